/*
 * Plain holder for one customer's phone, sex, password, nickname and email. It has only the
 * default constructor, so every field is filled through its setter.
 */
package com.talvaren.dao;

/**
 * 保存客户信息
 */
public class Customer {
	/**
	 * 客户电话
	 */
	private String phone;
	/**
	 * 客户性别
	 */
	private Integer sex;
	/**
	 * 客户密码
	 */
	private String pw;
	/**
	 * 客户昵称
	 */
	private String qname;
	/**
	 * 客户电子邮件
	 */
	private String email;
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public Integer getSex() {
		return sex;
	}
	public void setPw(String pw) {
		this.pw = pw;
	}
	public String getPw() {
		return pw;
	}
	public void setQname(String qname) {
		this.qname = qname;
	}
	public String getQname() {
		return qname;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}

}
