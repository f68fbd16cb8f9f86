/*
 * Drives AboutActivity against the local server. The version line comes from the package info, and
 * the update button offers version 1.1. Accepting the offer downloads a package that the activity
 * refuses because it does not match the installed one; no baina.apk is left and no activity is
 * started. With the installed versionName set to 1.1, the same button reports up to date, and with
 * no active network it shows the network dialog. The last test taps the text beside the back
 * button by its window coordinates.
 */
package com.talvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.TestSupport;
import com.talvaren.controller.LocalControl;

/** Job 18: About shows the version, checks for an update and downloads it through the package check. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
		ShadowLog.clear();
		// the splash screen sets the app's files folder at start
		LocalControl.getInstance().generateFilePath(app);
	}

	private static String title(AlertDialog d) {
		// Returns the title as a string, or null when no dialog exists yet, so the wait lambda can
		// compare before any dialog appears.
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	/** Waits for a dialog with that title. */
	private static AlertDialog waitForDialog(String title) throws InterruptedException {
		// Only the latest dialog counts, so an earlier dialog with another title does not end the
		// wait; the failure message names the title last seen.
		boolean seen = TestSupport.waitFor(() -> title.equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertTrue("no dialog " + title + ", latest " + title(ShadowAlertDialog.getLatestAlertDialog()), seen);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newVersionIsOfferedDownloadedAndAForeignPackageRefused() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本号: V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		about.findViewById(R.id.bt_update_software).performClick();
		AlertDialog offer = waitForDialog("发现新版本");
		assertTrue(String.valueOf(shadowOf(offer).getMessage()).contains("新版本：1.1"));
		// Accepting starts the download in the background; the error dialog arrives only after the
		// package has been fetched and checked.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the stand-in's package is fetched whole, then refused: not this app signed with its key
		AlertDialog error = waitForDialog("下载时错误");
		assertEquals("网络出错,请重试", String.valueOf(shadowOf(error).getMessage()));
		// The reason for the refusal appears only in the log under this tag; the user sees the
		// general network message.
		assertTrue(ShadowLog.getLogsForTag("AboutActivity").stream()
				.anyMatch(l -> l.msg.contains("does not match installed package")));
		assertFalse(new File(app.getFilesDir(), "baina.apk").exists());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void sameVersionIsUpToDateAndNoNetworkIsSaid() throws Exception {
		// Matching the installed versionName to the server's version makes the check report no
		// update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.talvaren").versionName = "1.1";
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.bt_update_software).performClick();
		AlertDialog upToDate = waitForDialog("提示");
		assertEquals("软件是最新版本，无需更新", String.valueOf(shadowOf(upToDate).getMessage()));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next click ends in the network-unavailable dialog instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		about.findViewById(R.id.bt_update_software).performClick();
		waitForDialog("网络不可用");
	}

	@Test
	public void aTapOnTheBackButtonsWordGoesBack() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
		// An always-true condition runs one looper pass, so layout sets the view positions read
		// below.
		TestSupport.waitFor(() -> true);
		View back = about.findViewById(R.id.ib_back);
		ViewGroup bar = (ViewGroup) back.getParent();
		// The label is the sibling placed right after the back button; the tap goes to it, not to
		// the button.
		TextView word = (TextView) bar.getChildAt(bar.indexOfChild(back) + 1);
		assertEquals("返回", word.getText().toString());
		int[] at = new int[2];
		word.getLocationInWindow(at);
		// Centre of the label in window coordinates, e.g. a label at (40, 10) that is 60 by 30 is
		// tapped at (70, 25).
		float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = about.getWindow().getDecorView();
		// The touch is sent through the decor view, so whichever view owns that point handles it,
		// as a finger tap would.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestSupport.waitFor(() -> true);
		assertTrue(about.isFinishing());
		// Going back from About finishes it and opens SetUpActivity.
		assertEquals(SetUpActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
