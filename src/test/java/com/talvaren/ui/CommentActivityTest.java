package com.talvaren.ui;

import static com.talvaren.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.TestSupport;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.controller.control.YEController;
import com.talvaren.view.XListView;
import com.talvaren.webserver.ServerFactory;
import com.talvaren.webserver.serverImplement;

/** Job 11: the comments of an activity, read, paged, refreshed and posted, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	/** Opened from a detail screen: newest five, load more, then post after logging in on the way. */
	@Test
	public void postedCommentIsListedAfterLogin() throws Exception {
		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), DiscountDetailActivity.class);
		Activity detail = Robolectric.buildActivity(DiscountDetailActivity.class, toDetail.putExtra("ACTIVITY_ID", 7))
				.setup().get();
		View commentButton = detail.findViewById(R.id.ib_discount_detail_comment);
		assertTrue(waitFor(commentButton::isEnabled));
		commentButton.performClick();
		ActivityController<CommentActivity> firstScreen = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		CommentActivity first = firstScreen.get();
		XListView lv = first.findViewById(R.id.lv_comment);
		assertTrue(waitFor(() -> rows(lv) == 5));
		assertEquals("老赵", cell(lv, 0, R.id.tv_comment_user));
		assertEquals("好活动，点赞。", cell(lv, 0, R.id.tv_comment_conent));
		// The footer loads the next five older ones; times are in 24-hour form.
		lv.getmFooterView().performClick();
		assertTrue(waitFor(() -> rows(lv) == 10));
		assertEquals("服务台很好找。", cell(lv, 7, R.id.tv_comment_conent));
		assertEquals("2024/05/10 13:00:00", cell(lv, 7, R.id.tv_comment_time));

		// Logged out, posting opens the login screen, which leads back to this activity's comments.
		first.findViewById(R.id.bt_submitcomment).performClick();
		Intent toLogin = shadowOf(first).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		firstScreen.pause().stop();
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((TextView) login.findViewById(R.id.et_phonenum_login)).setText("13800000001");
		((TextView) login.findViewById(R.id.et_passwd_login)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(7, back.getIntExtra("ACTIVITY_ID", -1));

		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, back).setup().get();
		XListView list = comments.findViewById(R.id.lv_comment);
		TextView et = comments.findViewById(R.id.et_comment);
		View submit = comments.findViewById(R.id.bt_submitcomment);
		assertTrue(waitFor(() -> rows(list) == 5 && !CtrlFactory.getInstance(null).isCommentStart()));
		submit.performClick();
		assertEquals("评论不能为空！", String.valueOf(et.getError()));

		String text = "排队很快 " + System.nanoTime();
		et.setText(text);
		submit.performClick();
		assertTrue(waitFor(() -> rows(list) > 0 && text.equals(cell(list, 0, R.id.tv_comment_conent))));
		assertEquals("13800000001", cell(list, 0, R.id.tv_comment_user));
		assertEquals("", et.getText().toString());
		assertTrue(submit.isEnabled());
	}

	/** Pull to refresh fetches what others posted since and unlocks the inputs again. */
	@Test
	public void pullToRefreshShowsNewComments() throws Exception {
		CommentActivity comments = open(2);
		XListView lv = comments.findViewById(R.id.lv_comment);
		assertTrue(waitFor(() -> rows(lv) >= 2 && !CtrlFactory.getInstance(null).isCommentStart()));
		String text = "东门人少 " + System.nanoTime();
		assertEquals(ErrCode.RET_SUCCESS, CtrlFactory.getInstance(null).commentOnActivity(2, text, "小周"));

		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 1500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 1500, 0));
		assertTrue(waitFor(() -> text.equals(cell(lv, 0, R.id.tv_comment_conent))
				&& comments.findViewById(R.id.bt_submitcomment).isEnabled()));
	}

	/**
	 * A stop and start while a refresh is still waiting on the server (as when a comment is posted
	 * then) must leave a new refresh that runs, not the old one about to be stopped.
	 */
	@Test
	public void refreshStartedRightAfterStopRuns() throws Exception {
		YEController ctrl = CtrlFactory.getInstance(RuntimeEnvironment.getApplication());
		try (ServerSocket silent = new ServerSocket(0)) {
			silent.setSoTimeout(10000);
			transport("http://127.0.0.1:" + silent.getLocalPort() + "/axis/services/DAOServices?asmx");
			assertEquals(0, ctrl.startRefreshComments(2));
			Socket held = silent.accept(); // the refresh now waits for an answer that never comes
			transport(null); // later requests go to the stand-in server again
			ctrl.stopRefreshComments();
			assertEquals(0, ctrl.startRefreshComments(2));
			held.close();
			assertTrue(waitFor(() -> ctrl.getCommentsOnActivity(false, 0, 2) != null));
		}
	}

	/**
	 * Server unreachable: the refresh gives up and announces it, the placeholder stays, and a tap on it
	 * retries.
	 */
	@Test
	public void unreachableServerEndsRefreshAndTapRetries() throws Exception {
		// The refresh task's own transport, pointed at a port nothing listens on.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		transport("http://127.0.0.1:" + closed.getLocalPort() + "/axis/services/DAOServices?asmx");

		CommentActivity comments = open(7);
		TextView error = comments.findViewById(R.id.tv_comment_error);
		View progress = comments.findViewById(R.id.comment_progressbar);
		assertTrue(waitFor(() -> updates() > 0 && !CtrlFactory.getInstance(null).isCommentStart()));
		long announced = updates();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("暂无评价列表", error.getText().toString());
		assertEquals(View.GONE, comments.findViewById(R.id.lv_comment).getVisibility());

		error.performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertFalse(comments.findViewById(R.id.bt_submitcomment).isEnabled());
		assertTrue(waitFor(() -> updates() > announced && progress.getVisibility() == View.GONE));
		assertTrue(comments.findViewById(R.id.bt_submitcomment).isEnabled());
		assertEquals(View.VISIBLE, error.getVisibility());
	}

	private static void transport(String url) throws Exception {
		Field ht = serverImplement.class.getDeclaredField("ht");
		ht.setAccessible(true);
		ht.set(ServerFactory.getInstance(), url == null ? null : new HttpTransportSE(url));
	}

	private static CommentActivity open(int activityId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("ACTIVITY_ID", activityId);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	private static long updates() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "updateComment".equals(i.getAction())).count();
	}

	private static int rows(XListView lv) {
		return lv.getAdapter() == null ? 0
				: lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String cell(XListView lv, int row, int id) {
		View item = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
		return ((TextView) item.findViewById(id)).getText().toString();
	}
}
