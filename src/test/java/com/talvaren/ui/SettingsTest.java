/*
 * Robolectric tests of the settings screen and the feedback form: the hotline item, the About and
 * feedback items, the back button and back key returning home, and how feedback handles blank text
 * and an unreachable service. Failure is forced by replacing the ht transport inside the
 * controller's serverControl object with one pointing at port 1 on localhost.
 */
package com.talvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.talvaren.R;
import com.talvaren.TestSupport;
import com.talvaren.controller.control.CtrlFactory;

/** Job 17: settings with hotline, feedback and the way to About and back home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	/** Opens settings the way the home screen's floating menu does. */
	private SetUpActivity openSettings() {
		// Uses the same flag the home screen's floating menu sets when it opens settings.
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SetUpActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return Robolectric.buildActivity(SetUpActivity.class, fromHome).setup().get();
	}

	private static String started(android.app.Activity a) {
		// Consumes the next started intent; throws NullPointerException when no activity was
		// started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsShowHotlineSendFeedbackAndLeadToAboutAndHome() throws Exception {
		SetUpActivity setUp = openSettings();
		assertEquals(4, LoginActivity.LOGIN_DIRECTION);
		ListView list = (ListView) setUp.findViewById(R.id.lv_setup);
		// The third item ends with the hotline number only once loading has finished.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItem(2).toString().endsWith("400-800-1234")));

		// Position 1 opens feedback; position 0 opens About.
		list.performItemClick(null, 1, 1);
		Intent toFeedback = shadowOf(setUp).getNextStartedActivity();
		assertEquals(SuggestFeedbackActivity.class.getName(), toFeedback.getComponent().getClassName());
		SuggestFeedbackActivity feedback = Robolectric.buildActivity(SuggestFeedbackActivity.class, toFeedback)
				.setup().get();
		((EditText) feedback.findViewById(R.id.et_suggest)).setText("希望周末多一些活动 " + System.nanoTime());
		((EditText) feedback.findViewById(R.id.tv_email)).setText("me@example.com");
		feedback.findViewById(R.id.tv_suggest).performClick();
		// After a successful send the form finishes and shows "提交成功".
		assertTrue(TestSupport.waitFor(feedback::isFinishing));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 0, 0);
		assertEquals(AboutActivity.class.getName(), started(setUp));

		SetUpActivity again = openSettings();
		again.findViewById(R.id.ib_back_setup).performClick();
		assertEquals(MainActivity.class.getName(), started(again));
		// The back button both starts MainActivity and finishes settings; the back key below only
		// has its start checked.
		assertTrue(again.isFinishing());
		SetUpActivity third = openSettings();
		third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), started(third));
	}

	@Test
	public void emptyFeedbackIsRefusedAndAFailedSendSaysSo() throws Exception {
		SuggestFeedbackActivity feedback = Robolectric.buildActivity(SuggestFeedbackActivity.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.et_suggest);
		text.setText("   ");
		feedback.findViewById(R.id.tv_suggest).performClick();
		assertNotNull(text.getError());
		// Whitespace-only text is refused with an error, and the send button stays enabled.
		assertTrue(feedback.findViewById(R.id.tv_suggest).isEnabled());

		// the service cannot be reached: the controller's transport points at a closed port
		Object server = field(CtrlFactory.getInstance(feedback), "serverControl");
		Field ht = server.getClass().getDeclaredField("ht");
		ht.setAccessible(true);
		ht.set(server, new HttpTransportSE("http://127.0.0.1:1/axis/services/DAOServices?asmx"));
		text.setText("意见");
		feedback.findViewById(R.id.tv_suggest).performClick();
		assertTrue(TestSupport.waitFor(() -> "提交建议失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(feedback.isFinishing());
		// A failed send keeps the form open and the button usable for another try.
		assertTrue(feedback.findViewById(R.id.tv_suggest).isEnabled());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only finds fields declared by the object's own class, not by its
		// superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
