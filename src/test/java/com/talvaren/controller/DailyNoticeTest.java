/*
 * Checks the daily notice path. The controller, started as the home screen starts it, polls the
 * local server, stores the notice through the DAO and posts one Android notification whose tap
 * opens MainActivity. The second test drives RefreshNotifyMsg and bainaReceiver directly. It
 * counts UPDATE_NOTIFY broadcasts to show that a notice already stored is not broadcast again, and
 * that a blank or missing message posts nothing. Each test begins with TestSupport.fresh, so the
 * controller, DAO and local-info singletons are built anew.
 */
package com.talvaren.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvaren.TestSupport;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.dao.NotifyOwn;
import com.talvaren.dao.control.DaoInterfaceImpl;
import com.talvaren.dao.control.MyDateFormat;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.ui.MainActivity;

/** Job 19: the daily notice becomes a notification that opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DailyNoticeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
		// Shadow of the system notification manager; both tests read its count and stored
		// notifications, so it is taken after fresh() on the same application.
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void noticeIsStoredAndPostedAsNotificationOpeningHome() throws Exception {
		// as MainActivity.onCreate does
		ControlInterface control = CtrlFactory.getInstance(app);
		control.init();
		// Polling runs on background timers; waitFor pumps the main looper so the handler that
		// posts the notification gets to run. Stopping after the first one ends the polling before
		// the store is read.
		control.startWaitForNotify();
		assertTrue(TestSupport.waitFor(() -> notifications.size() == 1));
		control.stopWaitForNotify();

		NotifyOwn stored = daoFactory.getInstance(null).getNotify();
		// The notice's time is compared as text through MyDateFormat, so the stored date must
		// format to exactly this string.
		assertEquals("2024-06-01 08:00:00", MyDateFormat.dateToString(stored.getTime()));
		Notification n = notifications.getNotification(0);
		assertEquals(stored.getNotifyMsg(), n.tickerText.toString());
		// Only the PendingIntent's saved Intent is inspected; nothing is fired, so no activity
		// starts.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	private List<Intent> noticesSent() {
		// Reads every broadcast the application has sent so far, narrowed to UPDATE_NOTIFY; it is
		// called again after each run, so the counts are cumulative within the test.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> ControlInterface.UPDATE_NOTIFY.equals(i.getAction())).collect(Collectors.toList());
	}

	@Test
	public void onlyANewNoticeIsSentAndABlankOnePostsNothing() throws Exception {
		DaoInterfaceImpl dao = daoFactory.getInstance(app);
		dao.init();
		// Seeds an older notice so the first refresh gets a different one from the server and must
		// replace it.
		dao.setNotify(new NotifyOwn(MyDateFormat.stringToDate("2024-05-31 08:00:00"), "昨天的通知"));

		new RefreshNotifyMsg(app).run();
		assertEquals(1, noticesSent().size());
		String msg = noticesSent().get(0).getStringExtra(RefreshNotifyMsg.NOTIFY_MSG);
		assertNotEquals("昨天的通知", msg);
		assertEquals(msg, dao.getNotify().getNotifyMsg());

		// The second run gets the notice already stored, so the broadcast count stays at one.
		new RefreshNotifyMsg(app).run();
		assertEquals(1, noticesSent().size());

		// Drains the main looper so the first broadcast's notification is posted before counting;
		// the two direct onReceive calls, one with a whitespace message and one with no extra,
		// must leave the count at one.
		ShadowLooper.idleMainLooper();
		assertEquals(1, notifications.size());
		new bainaReceiver().onReceive(app, new Intent(ControlInterface.UPDATE_NOTIFY).putExtra("NOTIFY_MSG", "  "));
		new bainaReceiver().onReceive(app, new Intent(ControlInterface.UPDATE_NOTIFY));
		assertEquals(1, notifications.size());
	}
}
