package com.talvaren.controller;

/**
 * Holds the hotline phone number shown on the about page.
 */
public class AboutInfo {
    
	String hotLinePhone;
	
	/**
	 * 构造关于页面内容
	 * @param version 版本号  
	 * @param aHotLinePhone:热线电话
	 * @param logo: logo地址
	 */
	public AboutInfo (String version, String aHotLinePhone, String logo){
		this.hotLinePhone = aHotLinePhone;
	}
	
	public String getHotLinePhone(){
		return this.hotLinePhone;
	}
}
