/*
 * Holds a version string and a phone number, both set only in the constructor.
 */
package com.talvaren.dao;

/**
 * 版本号与客服电话
 */
public class About {
	private String version;
	private String phone;

	public About(String aVersion, String aPhone) {
		this.version = aVersion;
		this.phone = aPhone;
	}

	public String getVersion() {
		return version;
	}

	public String getPhone() {
		return phone;
	}
}
