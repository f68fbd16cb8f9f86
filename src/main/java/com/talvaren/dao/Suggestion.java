/*
 * Mutable holder for one piece of user feedback: the text, the time it was given and a contact
 * string, matching the columns SuggestionDao stores.
 */
package com.talvaren.dao;

import java.util.Date;

public class Suggestion {
	private String suggestion;
	private Date time;
	private String contact;
	
	public void setSuggestion(String suggestion){
		this.suggestion = suggestion;
	}
	
	public String getSuggestion(){
		return suggestion;
	}
	
	public void setTime(Date time){
		this.time = time;
	}
	
	public Date getTime(){
		return time;
	}
	
	public void setContact(String contact){
		this.contact = contact;
	}
	
	public String getContact(){
		return contact;
	}
	
}
