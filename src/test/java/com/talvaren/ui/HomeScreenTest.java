/*
 * Robolectric tests that walk the launcher, splash, home list, city list and category screens the
 * way a user moves between them, checking what each screen shows and which activity it starts
 * next. Each test begins with TestSupport.fresh, so the app's singletons start empty, and each
 * next screen is built by start from the intent the previous one started, found through next. rows
 * and names read the home list's data rows, and updates counts "updateMain" broadcasts. Tests
 * compare that count before and after a refresh because the count includes every such broadcast
 * sent earlier in the test.
 */
package com.talvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.TestSupport;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.controller.control.YEController;
import com.talvaren.dao.control.DaoInterfaceImpl;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.view.XListView;

/** Jobs 1-4: launcher and splash, home list, city and category, as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * The Robolectric application context, used for the package manager, the window service and
	 * the controller singleton.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// The cast is unchecked: the caller's T must match the class named in the intent, or the
		// assignment at the call site throws ClassCastException.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each call sees the following
		// start; when nothing was started, i is null and getComponent throws NullPointerException.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Home as the rows show it: "name|summary" per data row. */
	private static List<String> rows(Activity main) {
		XListView lv = (XListView) main.findViewById(R.id.lv_discount);
		List<String> rows = new ArrayList<String>();
		// An absent adapter or a hidden list gives an empty list, so names then returns "".
		if (lv.getAdapter() == null || lv.getVisibility() != View.VISIBLE)
			return rows;
		Adapter a = lv.getAdapter();
		// Index 0 is the pull-to-refresh header and the last index is the "load more" footer, so a
		// count of 6 yields data rows 1 to 4.
		for (int i = 1; i < a.getCount() - 1; i++) {
			View row = a.getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.tv_discountName)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.tv_discountBody)).getText());
		}
		return rows;
	}

	private static String names(Activity main) {
		StringBuilder s = new StringBuilder();
		// Each name is the text before the first '|', followed by ';', which is why PAGE1 ends
		// with ';'.
		for (String r : rows(main))
			s.append(r.substring(0, r.indexOf('|'))).append(';');
		return s.toString();
	}

	private int updates() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			n += "updateMain".equals(i.getAction()) ? 1 : 0;
		return n;
	}

	/** The badge of a row: its drawable's resource, or 0 when cleared. */
	private static int badge(Activity main, int position) {
		ListView lv = (ListView) main.findViewById(R.id.lv_discount);
		// position is an adapter position that counts the header, so 1 is the first data row.
		ImageView flag = (ImageView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.iv_flagImg);
		Drawable d = flag.getDrawable();
		// A BitmapDrawable without a bitmap counts as a cleared badge and gives 0.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null ? 0
				: shadowOf(d).getCreatedFromResId();
	}

	/** The floating menu window that MainActivity adds in onResume. */
	private View floatMenu() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// Searches the views added to the window manager for the one with id composer; null when
		// none was added.
		for (View v : wm.getViews())
			if (v.getId() == R.id.composer)
				return v;
		return null;
	}

	/** Pulls the list down past its header and lets go. */
	private static void pullDown(XListView lv) {
		long t = SystemClock.uptimeMillis();
		// Four events 10 ms apart at x 100: down at y 100, moves to 250 and 400, and up at 400, a
		// 300-pixel drag.
		float[] ys = { 100, 250, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
	}

	private static final String PAGE1 = "西单书店满百减五十;鼓楼胡同骑行导览;国贸健身房周卡体验;朝阳公园亲子手工课;";

	private ActivityController<MainActivity> home() throws Exception {
		// Built without an intent, then held until the first page's four names are shown in order.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(TestSupport.waitFor(() -> names(home.get()).equals(PAGE1)));
		return home;
	}

	@Test
	public void launcherShowsDefaultSplashThenHandsOverToHome() throws Exception {
		// Resolved through the manifest's MAIN/LAUNCHER entry, so this checks which activity the
		// app opens with.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch);
		assertEquals(OpenImagActivity.class, splash.getClass());
		Gallery gallery = (Gallery) splash.findViewById(R.id.openimage);
		// A single picture, the loading drawable.
		assertEquals(1, gallery.getAdapter().getCount());
		ImageView picture = (ImageView) gallery.getAdapter().getView(0, null, gallery);
		assertEquals(R.drawable.loading, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// peekNextStartedActivity leaves the intent in place, so next can still take it on the
		// following line.
		assertTrue(TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		MainActivity main = start(next(splash, MainActivity.class));
		assertTrue(splash.isFinishing());
		assertTrue(TestSupport.waitFor(() -> names(main).equals(PAGE1)));
	}

	@Test
	public void homeListRefreshesLoadsMoreShowsBadgesMenuAndBack() throws Exception {
		ActivityController<MainActivity> home = home();
		MainActivity main = home.get();
		assertEquals("北京", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("惠选发布", ((TextView) main.findViewById(R.id.tv_category)).getText().toString());
		assertEquals("西单书店满百减五十|图书满100元减50元代金券，全场通用。", rows(main).get(0));
		XListView lv = (XListView) main.findViewById(R.id.lv_discount);
		ImageView pic = (ImageView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_discountImg);
		assertTrue(pic.getDrawable() instanceof BitmapDrawable);
		assertEquals(0, badge(main, 1));

		// pulling down past the header and letting go refreshes from the first page
		int before = updates();
		pullDown(lv);
		// Right after release the header's progress bar shows; the wait below needs it hidden
		// again, page one shown and a new broadcast.
		assertEquals(View.VISIBLE, lv.getmHeaderView().getmProgressBar().getVisibility());
		assertTrue(TestSupport.waitFor(() -> updates() > before && names(main).equals(PAGE1)
				&& lv.getmHeaderView().getmProgressBar().getVisibility() != View.VISIBLE));

		// a tap on the footer loads the next page
		lv.getmFooterView().performClick();
		// The footer appends the second page's three names after PAGE1's four.
		assertTrue(TestSupport.waitFor(() -> names(main).equals(PAGE1 + "三里屯咖啡买一送一;798艺术区摄影展门票;老北京涮肉双人套餐;")));

		// a row opens its detail
		lv.performItemClick(null, 2, 0);
		// Adapter position 2, the second data row, opens the detail screen with ACTIVITY_ID 6.
		assertEquals(6, next(main, DiscountDetailActivity.class).getIntExtra("ACTIVITY_ID", 0));

		// the floating menu: Login while logged out
		View menu = floatMenu();
		View mine = menu.findViewById(R.id.composer_button_mine);
		// The menu's buttons stay invisible until the show/hide button is tapped.
		assertEquals(View.INVISIBLE, mine.getVisibility());
		menu.findViewById(R.id.composer_buttons_show_hide_button).performClick();
		assertEquals(View.VISIBLE, mine.getVisibility());
		mine.performClick();
		next(main, LoginActivity.class);
		menu.findViewById(R.id.composer_button_setup).performClick();
		// getFlags must equal FLAG_ACTIVITY_REORDER_TO_FRONT exactly, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next(main, SetUpActivity.class).getFlags());

		// logged in with saved, booked and collected activities: badges, and the menu opens Mine
		String phone = TestSupport.newPhone();
		YEController c = CtrlFactory.getInstance(app);
		assertEquals(ErrCode.RET_SUCCESS, c.register(phone, "abc123", true, "首页", phone + "@example.com"));
		assertEquals(ErrCode.RET_SUCCESS, c.login(phone, "abc123"));
		assertEquals(ErrCode.RET_SUCCESS, c.discountAddFav(7));
		assertEquals(ErrCode.RET_SUCCESS, c.discountOrder(6, 1007));
		assertEquals(ErrCode.RET_SUCCESS, c.discountOrder(5, 1006));
		// Activity 5 is both ordered and got; its row must show the getted badge rather than
		// booked.
		assertEquals(ErrCode.RET_SUCCESS, c.iGetHereDiscount(phone, 5, 1006, "5501"));
		// A pause and resume rebinds the rows with the new login state, and the menu window is
		// fetched anew below.
		home.pause().resume();
		assertEquals(R.drawable.save, badge(main, 1));
		assertEquals(R.drawable.booked, badge(main, 2));
		assertEquals(R.drawable.getted, badge(main, 3));
		assertEquals(0, badge(main, 4));
		menu = floatMenu();
		menu.findViewById(R.id.composer_buttons_show_hide_button).performClick();
		menu.findViewById(R.id.composer_button_mine).performClick();
		next(main, MineActivity.class);

		// the first back only warns
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aRefreshThatFindsNothingClearsTheRowsAndSaysSo() throws Exception {
		MainActivity main = home().get();
		XListView lv = (XListView) main.findViewById(R.id.lv_discount);
		// nothing stored any more, and the refresh looks in a city without activities
		DaoInterfaceImpl dao = daoFactory.getInstance(app);
		// With nothing stored and a city that has no activities, the refresh has no rows to show.
		dao.clearActivity();
		dao.setDefaultCity("深圳");
		int before = updates();
		pullDown(lv);
		assertTrue(TestSupport.waitFor(() -> updates() > before));
		ShadowLooper.idleMainLooper();
		// Bounds one pixel larger make the list lay out again without a new measure.
		lv.layout(0, 0, lv.getWidth() + 1, lv.getHeight() + 1); // a layout pass with no new measure
		assertEquals("", names(main));
		TextView error = (TextView) main.findViewById(R.id.tv_main_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("暂无活动列表", error.getText().toString());
	}

	@Test
	public void cityListShowsEachCityOnceFiltersAndHomeFollows() throws Exception {
		// the first call fetches the cities from the server, then lists the stored ones: each once
		assertEquals(Arrays.asList("北京", "上海", "广州", "深圳", "杭州"), CtrlFactory.getInstance(app).getAllCitys(""));
		MainActivity main = home().get();
		main.findViewById(R.id.tv_city).performClick();
		CityListActivity cities = start(next(main, CityListActivity.class));
		ListView lv = (ListView) cities.findViewById(R.id.lv_city);
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null));
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("深圳", ((TextView) lv.getAdapter().getView(3, null, lv)).getText().toString());

		((EditText) cities.findViewById(R.id.et_search)).setText("深");
		// Typing "深" leaves only one city in the adapter.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		assertTrue(cities.isFinishing());
		// no activities there: the refresh still runs, then the home screen says so
		int before = updates();
		MainActivity shenzhen = start(next(cities, MainActivity.class));
		assertTrue(TestSupport.waitFor(() -> updates() > before));
		// Gives background work after the broadcast time to post its screen change, which
		// idleMainLooper then runs.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		TextView error = (TextView) shenzhen.findViewById(R.id.tv_main_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("暂无活动列表", error.getText().toString());

		// a second pick: the city's activities are fetched again
		shenzhen.findViewById(R.id.tv_city).performClick();
		CityListActivity again = start(next(shenzhen, CityListActivity.class));
		ListView lv2 = (ListView) again.findViewById(R.id.lv_city);
		assertTrue(TestSupport.waitFor(() -> lv2.getAdapter() != null));
		assertEquals(5, lv2.getAdapter().getCount());
		// Position 1 of the unfiltered list is 上海.
		lv2.performItemClick(null, 1, 1);
		MainActivity shanghai = start(next(again, MainActivity.class));
		assertTrue(TestSupport.waitFor(() -> names(shanghai).equals("外滩夜游船票;")));
		assertEquals("上海", ((TextView) shanghai.findViewById(R.id.tv_city)).getText().toString());
	}

	@Test
	public void categoryChoiceIsSavedOnOkOnlyAndHomeFollows() throws Exception {
		MainActivity main = home().get();
		main.findViewById(R.id.tv_categorychoose).performClick();
		CategoryActivity category = start(next(main, CategoryActivity.class));
		ListView lv = (ListView) category.findViewById(R.id.lv_category);
		// The OK button is enabled only once the categories have loaded.
		assertTrue(TestSupport.waitFor(() -> category.findViewById(R.id.bt_ok).isEnabled()));
		assertEquals(2, lv.getAdapter().getCount());
		// The first of the two categories starts checked, as none has been saved yet.
		assertEquals(0, lv.getCheckedItemPosition());
		// Checks the second category; it is saved only when OK is pressed.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		category.findViewById(R.id.bt_ok).performClick();
		MainActivity hot = start(next(category, MainActivity.class));
		assertTrue(TestSupport.waitFor(() -> names(hot).equals("王府井百货换季折扣;中关村数码配件特卖;")));
		assertEquals("热卖快讯", ((TextView) hot.findViewById(R.id.tv_category)).getText().toString());
		ListView list = (ListView) hot.findViewById(R.id.lv_discount);
		list.performItemClick(null, 1, 0);
		// In this category a row opens HotSaleActivity rather than the detail screen; position 1
		// carries ACTIVITY_ID 9.
		assertEquals(9, next(hot, HotSaleActivity.class).getIntExtra("ACTIVITY_ID", 0));

		// Cancel keeps the saved choice
		hot.findViewById(R.id.tv_categorychoose).performClick();
		CategoryActivity back = start(next(hot, CategoryActivity.class));
		ListView lv2 = (ListView) back.findViewById(R.id.lv_category);
		assertTrue(TestSupport.waitFor(() -> back.findViewById(R.id.bt_cancel).isEnabled()));
		// The check reflects the saved choice from the previous OK.
		assertEquals(1, lv2.getCheckedItemPosition());
		lv2.performItemClick(lv2.getAdapter().getView(0, null, lv2), 0, 0);
		back.findViewById(R.id.bt_cancel).performClick();
		next(back, MainActivity.class);
		// Checking the first category and then pressing Cancel leaves the saved default unchanged.
		assertEquals("热卖快讯", CtrlFactory.getInstance(app).getDefaultCategory());
	}
}
