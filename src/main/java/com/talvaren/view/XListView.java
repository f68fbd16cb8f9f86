/*
 * ListView that adds a pull-down header for refresh and a footer for loading more, reporting both
 * through IXListViewListener. onTouchEvent grows the header by a damped share of each downward
 * move while the list is at the top. On release it starts a refresh if the header was pulled past
 * its content height, or collapses it otherwise. The footer starts hidden; once load-more is
 * enabled, a tap on it or coming to rest at the last row starts a load. The mPullRefreshing and
 * mPullLoading flags block repeats until the owner calls stopRefresh or stopLoadMore.
 */
package com.talvaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、加载更多的ListView
 * 头部（XListViewHeader）是列表的第一行，数据行从position 1开始；
 * 底部（XListViewFooter）在开启加载更多时显示，点击它或滑到底部停下时加载更多
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this, so a 90-pixel drag adds 50 pixels of header.
	 */
	private final static float OFFSET_RATIO = 1.8f;// 下拉阻尼

	/**
	 * -1 marks that no gesture is being tracked; it is reset whenever a gesture ends.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new XListViewHeader(context);
		// Added as non-selectable rows, so the header sits at position 0 and the footer last, and
		// both count in getCount.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		addFooterView(mFooterView, null, false);
		mFooterView.hide();
		setOnScrollListener(this);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any pending load state so the footer starts tappable again.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		// Collapsing to zero ends the refresh visually, after the hint goes back to its normal
		// text.
		mHeaderView.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		// Only acts while a load is running; otherwise the call changes nothing.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public XListViewHeader getmHeaderView() {
		return mHeaderView;
	}

	public XListViewFooter getmFooterView() {
		return mFooterView;
	}

	private void startLoadMore() {
		// Refuses a second load while one runs, and refuses any load with the feature off or no
		// listener set.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterView.setState(XListViewFooter.STATE_LOADING);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when a move arrives without a preceding down, so the first delta is zero
		// rather than measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部往下拉（或头部已露出）时拉出头部
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a header at 20 and a 36-pixel downward move give 20 + 20 = 40. Upward
				// moves shrink it, and setVisibleHeight clamps at zero.
				int height = mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO);
				mHeaderView.setVisibleHeight(height);
				mHeaderView.setState(height > mHeaderView.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				// Keeps the list pinned at its first row while the header is being pulled.
				setSelection(0);
			}
			break;
		default:
			// Every action other than down and move, such as up or cancel, ends the gesture here.
			mLastY = -1;
			// 松开时拉过头部高度则刷新，否则收起
			if (!mPullRefreshing && getFirstVisiblePosition() == 0) {
				if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
						&& mListViewListener != null) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					// Snaps the header to its content height, so the refreshing hint stays visible
					// until stopRefresh.
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
					mListViewListener.onRefresh();
				} else {
					mHeaderView.setVisibleHeight(0);
				}
			}
			break;
		}
		// Touches always reach ListView as well, so normal scrolling and clicks still work during
		// a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 头部已滚出、滑到底部停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes header and footer, so getCount() - 1 is the footer row.
			// firstVisiblePosition > 0 needs the header scrolled off, so a list short enough to
			// show the header never triggers this.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
