/*
 * Pairs a default city name with a default category name. The fields are package-private and are
 * also exposed through getters and setters.
 */
package com.talvaren.dao;

public class DefaultConfig {
	String cityName;
	String categoryname;
	
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
