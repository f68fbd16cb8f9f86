/*
 * Header row for XListView that inflates discount_list_head. It takes its first child as a
 * container whose layout height is the visible pull distance, with a fixed-height content view
 * inside it. setState picks the hint string and progress visibility, and setVisibleHeight and
 * getVisibleHeight write and read the container's layout height. getContentHeight gives the
 * threshold XListView compares against.
 */
package com.talvaren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvaren.R;

/**
 * XListView 的头部（discount_list_head）：下拉时露出，松开后刷新
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private View mContainer;// 高度随下拉变化的容器
	private View mContent;// 固定高度的内容
	private TextView mHintView;
	private TextView mTimeView;
	private ProgressBar mProgressBar;

	public XListViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.discount_list_head, this);
		// The container is found by position, so the layout's first child must be the resizable
		// one.
		mContainer = getChildAt(0);
		mContent = findViewById(R.id.xlistview_header_content);
		mHintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeView = (TextView) findViewById(R.id.xlistview_header_time);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		setState(STATE_NORMAL);
		// Starts collapsed, so nothing shows until the user pulls.
		setVisibleHeight(0);
	}

	public void setState(int state) {
		// 只有刷新中才显示进度条，其余时候进度条不算显示
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_NORMAL) {
			mHintView.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHintView.setText(R.string.xlistview_header_hint_loading);
		}
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Negative heights clamp to zero. For example, a header at 10 moved up by 36 pixels asks
		// for -10 and gets 0.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	/** 拉过这个高度再松开才刷新 */
	public int getContentHeight() {
		// Returns the declared layout height of the content view, not a measured one.
		return mContent.getLayoutParams().height;
	}

	public void setRefreshTime(String time) {
		mTimeView.setText(time);
	}

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}
}
