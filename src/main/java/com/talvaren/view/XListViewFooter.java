/*
 * Footer row for XListView that inflates discount_list_foot and switches between a hint and a
 * progress bar. hide and show toggle only the inner content view, so the footer itself stays added
 * to the list.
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
 * XListView 的底部（discount_list_foot）：点击加载更多
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	/**
	 * setState tests only STATE_LOADING; any other value shows the hint.
	 */
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.discount_list_foot, this);
		mContentView = findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// 加载中只显示进度条，否则只显示“查看更多”
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mHintView.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		// The hint is reset to the same string for every state.
		mHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	public void hide() {
		// Hides the inner content rather than this layout, so the row stays in the list with
		// nothing shown.
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}

	public TextView getmHintView() {
		return mHintView;
	}

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}
}
