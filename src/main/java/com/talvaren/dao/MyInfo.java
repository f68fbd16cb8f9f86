/*
 * Mutable record of a user's profile: phone, qname and email as strings, sex and islogin as ints,
 * all set together by the constructor and one by one by the setters.
 */
package com.talvaren.dao;

public class MyInfo {
	
	private String phone;
	private String qname;
	private int sex;
	private String email;
	private int islogin;
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getQname() {
		return qname;
	}
	public void setQname(String qname) {
		this.qname = qname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getIslogin() {
		return islogin;
	}
	public void setIslogin(int islogin) {
		this.islogin = islogin;
	}
	/**
	 * sex and islogin are plain int codes; nothing here limits which values they may take.
	 */
	public MyInfo(String phone, String qname, int sex, String email,int islogin) {
		super();
		this.phone = phone;
		this.qname = qname;
		this.sex = sex;
		this.email = email;
		this.islogin = islogin;
	}


	
	
}
