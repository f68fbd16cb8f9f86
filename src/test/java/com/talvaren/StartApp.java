package com.talvaren;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The start command, not a test (surefire's default names leave it out of the test run):
 * <pre>mvn -q test -Dtest=StartApp</pre>
 * Robolectric is the phone: the manifest's MAIN/LAUNCHER activity is resolved through the
 * PackageManager and started against the stand-in server (started here unless one already answers
 * on port 8080); each activity it starts is started in turn until the home screen stands, which is
 * then printed as it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		stubs.DaoServicesStub.startOnce();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = launch(intent);
		// the splash hands over by itself after its pictures
		while (activity.findViewById(R.id.lv_discount) == null && (intent = waitForStart(activity)) != null)
			activity = launch(intent);

		ListView list = (ListView) activity.findViewById(R.id.lv_discount);
		for (int i = 0; i < 600 && !loaded(activity, list); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		print(activity, list);
	}

	private static Activity launch(Intent intent) throws Exception {
		System.out.println("[start] " + intent.getComponent().getClassName());
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The activity this one starts within thirty seconds, or null when it stays. */
	private static Intent waitForStart(Activity a) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		return null;
	}

	/** Rows are shown, or the refresh ended and the screen says there are none. */
	private static boolean loaded(Activity home, ListView list) {
		TextView error = (TextView) home.findViewById(R.id.tv_main_error);
		boolean refreshed = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			refreshed |= "updateMain".equals(i.getAction());
		return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 2
				|| refreshed && error.getVisibility() == View.VISIBLE;
	}

	private static void print(Activity home, ListView list) {
		StringBuilder out = new StringBuilder("\n==== ").append(home.getString(R.string.app_name)).append(" — ")
				.append(home.getClass().getSimpleName()).append(" ====\n");
		out.append(text(home, R.id.tv_city)).append(" | ").append(text(home, R.id.tv_category)).append(" | ")
				.append(text(home, R.id.tv_categorychoose)).append('\n');
		if (home.findViewById(R.id.tv_main_error).getVisibility() == View.VISIBLE)
			out.append(text(home, R.id.tv_main_error)).append('\n');
		Adapter a = list.getAdapter();
		if (list.getVisibility() == View.VISIBLE && a != null) {
			// the first row is the pull-to-refresh header, the last the "load more" footer
			for (int i = 1; i < a.getCount() - 1; i++) {
				View row = a.getView(i, null, list);
				out.append(i).append(". ").append(text(row, R.id.tv_discountName)).append(" — ")
						.append(text(row, R.id.tv_discountBody)).append("  [")
						.append(picture(row, R.id.iv_discountImg)).append(']');
				String badge = picture(row, R.id.iv_flagImg);
				if (!badge.isEmpty())
					out.append(" <").append(badge).append('>');
				out.append('\n');
			}
			out.append("(").append(text(a.getView(a.getCount() - 1, null, list), R.id.xlistview_footer_hint_textview))
					.append(")\n");
		}
		System.out.println(out);
	}

	private static String text(Object holder, int id) {
		View v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((View) holder).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** "picture WxH", a drawable resource's name, or "" when the image view is empty. */
	private static String picture(View row, int id) {
		Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
		if (d == null || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null)
			return "";
		int res = shadowOf(d).getCreatedFromResId();
		return res > 0 ? row.getResources().getResourceEntryName(res)
				: "picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
	}
}
