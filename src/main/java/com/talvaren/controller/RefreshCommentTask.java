package com.talvaren.controller;

import android.content.Intent;

import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.dao.Comment;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.webserver.ServerFactory;
import com.talvaren.webserver.serverInterface;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * 后台刷新评论
 * 
 */
public class RefreshCommentTask extends TimerTask{
	private int activityId;
	private int lastCommentId;
	private volatile boolean isRun;
	
	private Semaphore mutex;
	
	/**
	 * 构造函数，启动时使用
	 * @param startCommentId 已经存储的最大值，避免重复下载
	 */
	public RefreshCommentTask(int startCommentId,int aActivityId){
		this.isRun = false;
		this.activityId = aActivityId;
		this.lastCommentId = startCommentId;
		this.mutex = new Semaphore(1);
	}
	
	@Override
	public void run() {
		try {
			mutex.acquire();
		} catch (final InterruptedException e) {
			e.printStackTrace();
			return;
		}
		try {
			this.isRun = true;
			
			// Pages through comments, starting after lastCommentId on each request.
			while ( true ){
				if ( !this.isRun ){
					break;
				}
				ArrayList<SingleComment> tempComments = ServerFactory.getInstance().getComments(true, this.lastCommentId, this.activityId);

				// A null result stores nothing and keeps lastCommentId unchanged.
				if ( tempComments!=null ){
					for (SingleComment comment : tempComments) {
						daoFactory.getInstance(null).addComment(new Comment(comment.getId(),this.activityId,comment.getQname(),comment.getOpinion(),comment.getTime()));
					}
				}
	
				//集合中的最后一项作为下次请求的起点
				if ( tempComments!=null&&tempComments.size()!=0 ){	
					lastCommentId = tempComments.get(tempComments.size()-1).getId();
				}
				
				// A null result (server unreachable) or a page with fewer than 10 comments ends the
				// loop. Pages of 10, 10 and 3 take three requests.
				if ( tempComments==null||tempComments.size()<serverInterface.iGetCommentOnce ){
					break;
				}
			}
		}
		finally{
			mutex.release();
			this.isRun = false;
        	Intent intent = new Intent(ControlInterface.UPDATE_COMMENT);
        	// Broadcasts through the comment context held by CtrlFactory, because this task stores
        	// no Context.
        	CtrlFactory.getInstance(null).getCommentContext().sendStickyBroadcast(intent);
		}
	}
	
	
	public void stopRefresh(){
		// Cleared first, so a running loop ends after its current page instead of running on
		// while this waits for the permit.
		this.isRun = false;
		try{
			mutex.acquireUninterruptibly();
			super.cancel();
		}
		finally{
			this.isRun = false;
			mutex.release();
		}

	}

	public boolean isRefreshing(){
		return this.isRun;
	}
}
