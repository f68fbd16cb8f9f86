/*
 * Holds one category name, set in the constructor and only read afterwards.
 */
package com.talvaren.dao;

/**
 * 活动分类
 */
public class Category {
	/**
	 * 分类名
	 */
	private String name;

	public Category(String aName) {
		this.name = aName;
	}

	public String getName() {
		return name;
	}
}
