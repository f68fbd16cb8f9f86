/*
 * Holds one comment: its id, qname, opinion text and time. Comment refresh code reads the id of
 * the last comment in a page to choose where the next request starts.
 */
package com.talvaren.controller;

import java.util.Date;

public class SingleComment {
	private int id;
	private String qname;
	private String opinion;
	private Date time;
	
	public SingleComment(int aId, String aQName, String aOpinion, Date aTime){
		this.id = aId;
		this.opinion = aOpinion;
		this.qname = aQName;
		this.time = aTime;
	}

	
	public String getOpinion() {
		return opinion;
	}

	public Date getTime() {
		return time;
	}
	public int getId(){
		return id;
	}


	public String getQname() {
		return qname;
	}
}
