/*
 * Value object for one comment: server id, owning activity id, the commenter's phone, the text and
 * the time, all fixed by the constructor and read through getters.
 */
package com.talvaren.dao;

import java.util.Date;

/**
 * 对一个活动的评论
 */
public class Comment {
	/**
	 * 评论在服务器上的id
	 */
	private int sid;
	/**
	 * Id of the activity this comment is attached to.
	 */
	private int activityid;
	/**
	 * 评论者
	 */
	private String phone;
	private String comment;
	private Date time;

	public Comment(int aSid, int aActivityid, String aPhone, String aComment, Date aTime) {
		this.sid = aSid;
		this.activityid = aActivityid;
		this.phone = aPhone;
		this.comment = aComment;
		this.time = aTime;
	}

	public int getSid() {
		return sid;
	}

	public int getActivityid() {
		return activityid;
	}

	public String getPhone() {
		return phone;
	}

	public String getComment() {
		return comment;
	}

	public Date getTime() {
		return time;
	}
}
