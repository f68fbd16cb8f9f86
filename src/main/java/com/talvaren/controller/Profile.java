/*
 * Holds a gender flag, a nickname and an email, all set once in the constructor and read through
 * getters. LocalInfo replaces the whole object on each update.
 */
package com.talvaren.controller;

/**
 * 一个玩伴的个人信息
 */
public class Profile {
    
	private boolean isMale;
    private String nickName;
    private String eMail;
    
    public Profile(boolean aIsMale,String aNickName,String aEmail){
    	isMale=aIsMale;
    	nickName=aNickName;
    	eMail=aEmail;
    }
    
    public boolean getIsMale(){
    	return isMale;
    }
    
    public String getNickName(){
    	return this.nickName;
    }
    public String geteMail(){
    	return this.eMail;
    }
}
