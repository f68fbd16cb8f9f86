/*
 * Holds a city's name and its label, both set in the constructor and exposed only through getters.
 */
package com.talvaren.dao;

/**
 * 城市：名字与检索用的标签
 */
public class City {
	private String name;
	private String label;

	public City(String aName, String aLabel) {
		this.name = aName;
		this.label = aLabel;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
