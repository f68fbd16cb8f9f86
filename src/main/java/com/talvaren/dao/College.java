/*
 * Holds a single name string, fixed at construction and read through getName.
 */
package com.talvaren.dao;

/**
 * 活动的场次名
 */
public class College {
	private String name;

	public College(String aName) {
		this.name = aName;
	}

	public String getName() {
		return name;
	}
}
