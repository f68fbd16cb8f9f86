package com.talvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Gallery;

import com.talvaren.R;
import com.talvaren.TestSupport;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

/** Job 1, splash pictures: stored from the service, shown one after the other at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SplashPicturesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	@Test
	public void serverPicturesAreStoredThenShownBeforeHome() throws Exception {
		ActivityController<OpenImagActivity> first = Robolectric.buildActivity(OpenImagActivity.class).setup();
		assertEquals(1, ((Gallery) first.get().findViewById(R.id.openimage)).getAdapter().getCount());
		first.pause().stop().destroy();

		// as MainActivity.onCreate does
		ControlInterface control = CtrlFactory.getInstance(RuntimeEnvironment.getApplication());
		control.init();
		control.startRefreshDebut();
		assertTrue(TestSupport.waitFor(() -> control.getDebutPic() != null && control.getDebutPic().size() == 2));
		control.stopRefreshDebut();
		// the first start may already have asked for home; this test looks at the next start
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ArrayList<String> stored = control.getDebutPic();
		assertNotNull(BitmapFactory.decodeFile(stored.get(1)));

		OpenImagActivity next = Robolectric.buildActivity(OpenImagActivity.class).setup().get();
		Gallery gallery = (Gallery) next.findViewById(R.id.openimage);
		assertEquals(2, gallery.getAdapter().getCount());
		// the pictures turn every two seconds; after the last one the home screen opens
		assertTrue(TestSupport.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null));
		assertEquals(1, gallery.getSelectedItemPosition());
		Intent home = shadowOf(next).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(next.isFinishing());
	}
}
