/*
 * Shows the comments for one activity ID in a pull-to-refresh list and lets a logged-in user post
 * a new one. The list lives in commentArrayList, read from the controller, and firstCommentID and
 * lastCommentID track its first and last IDs after each read. A post runs on a worker thread that
 * reports to handler, which on success restarts the controller's comment refresh. The list is
 * rebuilt in full only when the receiver, registered between onResume and onPause, gets
 * "updateComment". While a post or refresh is pending, the inputs and load-more are disabled until
 * handler, the receiver or the back key turns them on again.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.SingleComment;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.view.XListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentActivity extends Activity implements
		XListView.IXListViewListener {

	/**
	 * Obtained during field initialisation, before onCreate runs. onCreate registers this activity
	 * as the comment context, and onDestroy clears it.
	 */
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private Button bt_submit;
	private ImageButton ib_back;
	private EditText et_comment;
	private ProgressBar progressBar;
	private int activityID;
	private MyAdapter myAdapter;
	private TextView tv_comment_error;
	private RelativeLayout layout_comment;
	private ArrayList<SingleComment> commentUpdateArrayList;

	private ArrayList<SingleComment> commentArrayList;
	private XListView lv_comment;
	private IntentFilter idFilter;
	private Handler mHandler;

	/**
	 * These hold the IDs of the first and last entries of commentArrayList. updateboundIds sets
	 * both to 0 when the list is null or empty.
	 */
	private int firstCommentID = -1;
	private int lastCommentID = 0;
	/**
	 * Used only as a monitor. The receiver and the load-more runnable both lock it while they
	 * replace or extend commentArrayList.
	 */
	private String lockString=new String();
	private boolean pullFlag=true;

	/**
	 * Codes the submit thread sends to handler; handleMessage switches on them.
	 */
	protected static final int SUCCESS = 0x10000;
	protected static final int COMMENT_ACTIVITY_MAY_DELETED = 0x10001;
	protected static final int SUBMIT_NETWORK_ERR = 0x10002;

	/**
	 * On "updateComment", rereads the full list (isLater false, from 0) and re-enables the inputs
	 * that submit or refresh disabled. The list is shown only when non-empty; otherwise the
	 * placeholder text stays.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("updateComment")) {
				synchronized (lockString) {
					commentArrayList = controlInterface.getCommentsOnActivity(
							false, 0, activityID);
					updateboundIds(commentArrayList);

					onLoad();
					bt_submit.setEnabled(true);
					ib_back.setEnabled(true);
					et_comment.setEnabled(true);
					lv_comment.setPullLoadEnable(true);
					if (progressBar.isShown())
						progressBar.setVisibility(View.GONE);

					if (commentArrayList != null && commentArrayList.size() != 0) {
						lv_comment.getmHeaderView().getmProgressBar()
								.setVisibility(View.GONE);
						lv_comment.setAdapter(myAdapter);
						lv_comment.setVisibility(View.VISIBLE);
						tv_comment_error.setVisibility(View.GONE);
						lv_comment.setXListViewListener(CommentActivity.this);
						myAdapter.notifyDataSetChanged();

					}
					// Removes the sticky broadcast so that the next registerReceiver in onResume
					// does not deliver the same "updateComment" again.
					removeStickyBroadcast(intent);
				}
			}
		}
	};

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs where views
	 * may be changed. The controls are re-enabled before the switch, so every outcome leaves the
	 * form usable.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			bt_submit.setEnabled(true);
			ib_back.setEnabled(true);
			et_comment.setEnabled(true);
			lv_comment.setPullLoadEnable(true);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				// The new comment is not added locally. Restarting the refresh lets the list
				// update through the "updateComment" receiver.
				controlInterface.stopRefreshComments();
				controlInterface.startRefreshComments(activityID);
				et_comment.setText("");
				Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				break;
			case COMMENT_ACTIVITY_MAY_DELETED:
				Toast.makeText(CommentActivity.this, "提交失败,该活动可能已经取消", Toast.LENGTH_SHORT)
						.show();
				// Redraws from the unchanged list. The text in et_comment is kept so the user can
				// retry.
				myAdapter.notifyDataSetChanged();
				break;
			case SUBMIT_NETWORK_ERR:
				Toast.makeText(CommentActivity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
				myAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Undoes the setCommentContext(this) call made in onCreate.
		controlInterface.setCommentContext(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		 tv_comment_error = (TextView) findViewById(R.id.tv_comment_error); 
		lv_comment = (XListView) findViewById(R.id.lv_comment);
		// Is -1 when the extra is missing. The value is passed unchanged to the controller and
		// back in the result intent.
		activityID = getIntent().getIntExtra("ACTIVITY_ID", -1);
		progressBar = ((ProgressBar) findViewById(R.id.comment_progressbar));
		layout_comment = (RelativeLayout) findViewById(R.id.layout_comment);
		progressBar.setIndeterminate(false);

		controlInterface.setCommentContext(this);
		idFilter = new IntentFilter();
		idFilter.addAction("updateComment");
		mHandler = new Handler();
		myAdapter = new MyAdapter(this);

		ib_back = (ImageButton) findViewById(R.id.ib_comment_back);
		// Returns RESULT_OK with the same ACTIVITY_ID so the caller can tell which activity's
		// comments were open.
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ACTIVITY_ID", activityID);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_submit = (Button) findViewById(R.id.bt_submitcomment);

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to LoginActivity with the activity ID.
				// onResume sets LoginActivity.LOGIN_DIRECTION to 3 beforehand.
				if (LocalControl.getInstance().isLogin()) {
					// Empty input only shows an error on the field, and no request is made.
					if (et_comment.length() == 0) {
						et_comment.setError("评论不能为空！");
						et_comment.requestFocus();
					} else {
						// Locks every input until handler answers. This keeps a second submit, a
						// back press or a load-more from running during the request.
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
						bt_submit.setEnabled(false);
						ib_back.setEnabled(false);
						et_comment.setEnabled(false);
						lv_comment.setPullLoadEnable(false);

						Thread mThread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Blocking call on the worker thread. RET_SUCCESS maps to SUCCESS
								// and COMMENT_ACTIVITY_MAY_DELETED to the same-named code. Any
								// other result, null included, maps to SUBMIT_NETWORK_ERR.
								ErrCode resCode = controlInterface
										.commentOnActivity(activityID, et_comment
												.getText().toString(),
												LocalControl.getInstance()
														.getPhone());
								if (ErrCode.RET_SUCCESS == resCode) {
									Message msg = new Message();
									msg.what = SUCCESS;
									handler.sendMessage(msg);
								}

								else if (ErrCode.COMMENT_ACTIVITY_MAY_DELETED == resCode) {
									Message msg = new Message();
									msg.what = COMMENT_ACTIVITY_MAY_DELETED;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = SUBMIT_NETWORK_ERR;
									handler.sendMessage(msg);
								}
							}
						});
						mThread.start();
					}
				} else {
					Intent intent = new Intent(CommentActivity.this,
							LoginActivity.class);
					intent.putExtra("ACTIVITY_ID", activityID);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		// The pull is handled on the main thread. If progressBar is showing, another request is
		// pending, so only the pull animation is stopped. Otherwise the inputs are locked until
		// the receiver gets "updateComment".
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pullFlag=true;
				if (progressBar.isShown()) {
					onLoad();
				} else {
					bt_submit.setEnabled(false);
					ib_back.setEnabled(false);
					et_comment.setEnabled(false);
					lv_comment.setPullLoadEnable(false);
					// A refresh that is already running is left alone, and its broadcast
					// re-enables the inputs.
					if (!controlInterface.isCommentStart()) {
						controlInterface.stopRefreshComments();
						controlInterface.startRefreshComments(activityID);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		pullFlag=false;
		// Registered here and unregistered in onPause, so only the visible activity reacts to
		// "updateComment".
		registerReceiver(broadcastReceiver, idFilter);
		LoginActivity.LOGIN_DIRECTION = 3;
		// Starts the refresh, then at once shows what getCommentsOnActivity returns now. The
		// receiver replaces this list when the refresh reports back.
		controlInterface.startRefreshComments(activityID);

		commentArrayList = controlInterface.getCommentsOnActivity(false, 0,
				activityID);
		updateboundIds(commentArrayList);
		// With no comments, the list is hidden and a placeholder is shown. Tapping it starts a
		// refresh, unless one is running, shows the spinner and locks the inputs until the
		// receiver fires.
		if (commentArrayList == null || commentArrayList.size() == 0) {
			lv_comment.setVisibility(View.GONE);
			tv_comment_error.setVisibility(View.VISIBLE);
			tv_comment_error.setText("暂无评价列表");
			tv_comment_error.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!controlInterface.isCommentStart()) {
						controlInterface.stopRefreshComments();
						controlInterface.startRefreshComments(activityID);
					}
					progressBar.setVisibility(View.VISIBLE);
					bt_submit.setEnabled(false);
					ib_back.setEnabled(false);
					et_comment.setEnabled(false);
				}
			});

		} else {
			firstCommentID = commentArrayList.get(0).getId();
			lastCommentID = commentArrayList.get(commentArrayList.size() - 1)
					.getId();
			// The adapter and the pull listener are attached only here or in the receiver, and
			// only when there are comments to show.
			lv_comment.setAdapter(myAdapter);
			lv_comment.setPullLoadEnable(true);
			lv_comment.setXListViewListener(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Balances startRefreshComments in onResume.
		controlInterface.stopRefreshComments();
		unregisterReceiver(broadcastReceiver);

	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (lockString) {
					pullFlag=false;
					// Appends the entries fetched after lastCommentID. Then the selection moves to
					// the adapter's count position, at the end of the list, so the new rows are in
					// view.
					geneItems(lastCommentID, false);
					myAdapter.notifyDataSetChanged();
					if (commentArrayList != null
							&& commentArrayList.size() != 0)
						lv_comment.setSelection(myAdapter.getCount());
					
					onLoad();
				}
			}
		});
	}

	/**
	 * commentID only chooses the branch; -1 replaces the whole list. Otherwise the fetch uses
	 * firstCommentID (isLater true, new items inserted at 0, 1, ... so they keep their order ahead of
	 * the old first entry) or lastCommentID (isLater false, appended). That branch needs
	 * commentArrayList to be non-null whenever items come back.
	 */
	private void geneItems(int commentID, boolean isLater) {
		if (commentID == (-1)) {
			commentArrayList = controlInterface.getCommentsOnActivity(false, 0,
					activityID);
			updateboundIds(commentArrayList);
		} else {
			if (isLater)
				commentUpdateArrayList = controlInterface
						.getCommentsOnActivity(isLater, firstCommentID,
								activityID);
			else
				commentUpdateArrayList = controlInterface
						.getCommentsOnActivity(isLater, lastCommentID, activityID);
			
			if (isLater && commentUpdateArrayList!=null&&commentUpdateArrayList.size()!=0) {
				for (int j = 0; j < commentUpdateArrayList.size(); j++) {
					commentArrayList.add(j, commentUpdateArrayList.get(j));
				}
			}
			else if (!isLater&& commentUpdateArrayList!=null&&commentUpdateArrayList.size()!=0) {
				for (int j = 0; j < commentUpdateArrayList.size(); j++) {
					commentArrayList.add(commentUpdateArrayList.get(j));
				}
			}
			// Recomputes both bounds after the merge, so the next load-more continues from the new
			// last entry.
			updateboundIds(commentArrayList);
		}
	}

	/**
	 * Ends both the header and footer animations and stamps the header with the current time in
	 * yyyy/MM/dd HH:mm:ss form.
	 */
	private void onLoad() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		lv_comment.stopRefresh();
		lv_comment.stopLoadMore();
		lv_comment.setRefreshTime(str);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only resets the screen, with no controller call. If the main spinner, header
		// spinner or footer spinner was showing, the key is consumed. A first press cancels the
		// wait, and a second press leaves through super.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(KeyEvent.KEYCODE_BACK == keyCode){
				bt_submit.setEnabled(true);
				ib_back.setEnabled(true);
				et_comment.setEnabled(true);
				boolean flag=false;
				boolean headFlag=false;
				boolean footFlag=false;
				// The footer spinner is only noted for the return value. Unlike the header
				// spinner, it is not hidden here.
				if(lv_comment.getmFooterView().getmProgressBar().isShown())
					footFlag=true;
				if(lv_comment.getmHeaderView().getmProgressBar().isShown()){
					headFlag=true;
					lv_comment.getmHeaderView().getmProgressBar().setVisibility(View.GONE);
				}
				lv_comment.setPullLoadEnable(true);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				lv_comment.stopRefresh();
				lv_comment.setRefreshTime(str);
				if (progressBar.isShown()) {
					progressBar.setVisibility(View.GONE);
					flag=true;
				}
				// Re-attaches the placeholder's click handler. This version shows the spinner but,
				// unlike the one in onResume, does not lock the inputs.
				if (commentArrayList == null || commentArrayList.size() == 0) {
					tv_comment_error.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!controlInterface.isCommentStart()) {
								controlInterface.stopRefreshComments();
								controlInterface.startRefreshComments(activityID);
							}
							progressBar.setVisibility(View.VISIBLE);
						}
					});
				}
				if(flag||headFlag||footFlag)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: IDs [7, 5, 3] give firstCommentID 7 and lastCommentID 3. A null or empty list sets
	 * both to 0.
	 */
	private void updateboundIds(ArrayList<SingleComment> commentArrayList) {
		if (commentArrayList != null && commentArrayList.size() != 0) {
			lastCommentID = commentArrayList.get(commentArrayList.size() - 1)
					.getId();
			firstCommentID = commentArrayList.get(0).getId();
		} else {
			lastCommentID = 0;
			firstCommentID = 0;
		}
	}

	/**
	 * Reads the activity's commentArrayList field directly. Replacing or extending that list shows
	 * up after notifyDataSetChanged without handing the list to the adapter. getItem and getItemId
	 * return null and 0.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Activity activity;

		public MyAdapter(Activity context) {
			inflater = LayoutInflater.from(context);
			this.activity = context;
		}

		@Override
		public int getCount() {
			return commentArrayList != null && commentArrayList.size() != 0 ? commentArrayList
					.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public class ViewHolder {
			TextView user;
			TextView time;
			TextView conent;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when no recycled one is given. Its child views are
			// cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.comment_list_item, null);
				// 发表评论的用户
				holder.user = (TextView) convertView
						.findViewById(R.id.tv_comment_user);
				// 发表评论的时间
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_comment_time);
				// 评论的内容
				holder.conent = (TextView) convertView
						.findViewById(R.id.tv_comment_conent);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.user.setText(commentArrayList.get(position).getQname());
			DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			holder.time.setText(fmt.format(commentArrayList.get(position)
					.getTime()));
			holder.conent
					.setText(commentArrayList.get(position).getOpinion());
			return convertView;
		}

	}
}
