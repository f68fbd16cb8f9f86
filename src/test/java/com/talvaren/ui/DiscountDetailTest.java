/*
 * Robolectric tests that drive the detail, booking, cancelling and on-site collection screens the
 * way a user would, then check both the views and the controller's stored state. Each test starts
 * from TestSupport.fresh() with picture paths set up, often registers and logs in through the
 * controller, and opens screens either directly or by following the intent the previous screen
 * started. The next and open helpers pass control from screen to screen. Server work runs
 * asynchronously, so every load is awaited through a progress bar going GONE or a screen finishing
 * before anything is asserted.
 */
package com.talvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.TestSupport;
import com.talvaren.controller.ActivityStatus;
import com.talvaren.controller.Collage;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.controller.control.YEController;

/** Jobs 5-10: activity and hot-sale detail, save, book, cancel booking, collect on site. */
@RunWith(RobolectricTestRunner.class)
public class DiscountDetailTest {
	/**
	 * The application context, shared by the controller, the intents built here and the poster
	 * paths under its files directory.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
		// as OpenImagActivity does at start: pictures go under the app's files directory
		LocalControl.getInstance().generateFilePath(app);
	}

	/**
	 * Tests book, favourite and read stock through this controller directly, so a screen can be
	 * put into a state without walking through the screens that would set it.
	 */
	private YEController ctl() {
		return CtrlFactory.getInstance(app);
	}

	/**
	 * Turns a timed-out wait into a failure at the wait itself, rather than at a later assertion
	 * that would report a misleading value.
	 */
	private static void await(BooleanSupplier cond) throws Exception {
		assertTrue(TestSupport.waitFor(cond));
	}

	/**
	 * A null intent means the previous screen started nothing; the message then names the screen
	 * that was expected. setup() takes the activity through create, start and resume before it is
	 * returned.
	 */
	private static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> c) {
		assertNotNull("nothing started, expected " + c.getSimpleName(), intent);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so a second call gives
	 * the following start or null; the login step uses peekNextStartedActivity to wait without
	 * consuming it.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** A fresh registered user, logged in through the controller. */
	private void loggedIn() {
		// The same new phone number is used as the login name and as the local part of the e-mail
		// address.
		String phone = TestSupport.newPhone();
		assertEquals(ErrCode.RET_SUCCESS, ctl().register(phone, "abc123", false, "详情", phone + "@example.com"));
		assertEquals(ErrCode.RET_SUCCESS, ctl().login(phone, "abc123"));
	}

	/** The detail started by this intent, loaded. */
	private static ActivityController<DiscountDetailActivity> detail(Intent intent) throws Exception {
		ActivityController<DiscountDetailActivity> d = open(intent, DiscountDetailActivity.class);
		// A GONE progress bar is taken as the end of the load, whether it succeeded or failed; the
		// unknown-activity case relies on this too.
		await(() -> d.get().findViewById(R.id.discount_progressbar).getVisibility() == View.GONE);
		return d;
	}

	/** The detail as MainActivity opens it. */
	private ActivityController<DiscountDetailActivity> detail(int id) throws Exception {
		return detail(new Intent(app, DiscountDetailActivity.class).putExtra("ACTIVITY_ID", id));
	}

	private static ActivityController<DiscountDetailActivity> reload(ActivityController<DiscountDetailActivity> d)
			throws Exception {
		// Pause then resume makes the detail load again, so a booking or collection made on
		// another screen shows in the bar and the stock before anything is asserted.
		d.pause().resume();
		await(() -> d.get().findViewById(R.id.discount_progressbar).getVisibility() == View.GONE);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Which bottom bar shows: bottom, booked, getted or finish. */
	private static String bar(Activity a) {
		// The four bars are checked in a fixed order, and each visible one appends its name.
		// Exactly one visible bar gives its name, none gives "", and two give a joined string such
		// as "bottombooked", so comparing with a single name also proves the other bars are
		// hidden.
		int[] ids = { R.id.relative_bottom_detail, R.id.relative_booked_detail, R.id.relative_getted_detail,
				R.id.relative_finish_detail };
		String[] names = { "bottom", "booked", "getted", "finish" };
		String s = "";
		for (int i = 0; i < ids.length; i++)
			if (a.findViewById(ids[i]).getVisibility() == View.VISIBLE)
				s += names[i];
		return s;
	}

	private static String sessions(Activity a) {
		// Every child of the session layout must be a TextView, or the cast fails. Each text is
		// followed by ';', so two sessions A and B read "A;B;".
		LinearLayout l = (LinearLayout) a.findViewById(R.id.layout_discount_detail_spot);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++)
			s.append(((TextView) l.getChildAt(i)).getText()).append(';');
		return s.toString();
	}

	private static Bitmap poster(Activity a) {
		// A null drawable or any other drawable type fails the instanceof assertion before the
		// cast.
		Drawable d = ((ImageView) a.findViewById(R.id.imageView_poster)).getDrawable();
		assertTrue(d instanceof BitmapDrawable);
		return ((BitmapDrawable) d).getBitmap();
	}

	/** Home with its first page (4 rows between the list's header and footer). */
	private ActivityController<MainActivity> home() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ListView lv = (ListView) home.get().findViewById(R.id.lv_discount);
		// With one header and one footer around the four rows, the adapter count is 6.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6);
		return home;
	}

	/**
	 * Positions count the list header, so position 1 is the first row. A missing ACTIVITY_ID extra
	 * reads as 0 and fails the check.
	 */
	private static Intent tapRow(MainActivity main, int position, int expectedId) {
		((ListView) main.findViewById(R.id.lv_discount)).performItemClick(null, position, 0);
		Intent i = next(main);
		assertEquals(expectedId, i.getIntExtra("ACTIVITY_ID", 0));
		return i;
	}

	/** The status badge of a home row: its drawable's resource, 0 when none. */
	private static int badge(MainActivity main, int position) {
		ListView lv = (ListView) main.findViewById(R.id.lv_discount);
		// A null convertView makes the adapter build a fresh row, so the badge comes from the
		// current data and not from a recycled view.
		Drawable d = ((ImageView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.iv_flagImg)).getDrawable();
		// A BitmapDrawable without a bitmap counts as no badge (0); any other drawable is
		// identified by the resource it was created from.
		return d == null || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null ? 0
				: shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void homeRowShowsDetailWithPosterStockIntroductionAndSessions() throws Exception {
		MainActivity main = home().get();
		// The home row at position 2 opens activity 6.
		DiscountDetailActivity d = detail(tapRow(main, 2, 6)).get();
		assertEquals("鼓楼胡同骑行导览", text(d, R.id.tv_discount_name));
		assertEquals("胡同文化骑行导览，提供单车和讲解。", text(d, R.id.tv_discount_detail_introduce));
		// Stock is read live from the controller, so the test holds whatever the starting stock
		// is.
		assertEquals("库存" + ctl().getStock(6) + "件", text(d, R.id.tv_stocknum));
		assertEquals("上午场: 2024/06/01-2030/12/31;下午场: 2024/06/01-2030/12/31;", sessions(d));
		// The poster is expected under the path set up by generateFilePath, named by activity id;
		// the next checks confirm the bitmap came from that file and that the file is not empty.
		String posterPath = app.getFilesDir() + "/baina/pic/6poster.png";
		assertTrue(shadowOf(poster(d)).getDescription().startsWith("Bitmap for file:" + posterPath));
		assertTrue(new java.io.File(posterPath).length() > 0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.scrollview_detail).getVisibility());
		assertEquals("bottom", bar(d));
		assertEquals("收藏", text(d, R.id.bt_discount_detail_save));
		assertTrue(d.findViewById(R.id.bt_discount_detail_book).isEnabled());
		// a poster that cannot be read gives way to default_poster, looked up by name
		assertEquals(R.drawable.default_poster, shadowOf(d.getRes("")).getCreatedFromResId());

		// a second visit shows the same sessions and the live stock
		DiscountDetailActivity again = detail(6).get();
		assertEquals("上午场: 2024/06/01-2030/12/31;下午场: 2024/06/01-2030/12/31;", sessions(again));
		assertEquals("库存" + ctl().getStock(6) + "件", text(again, R.id.tv_stocknum));
		assertTrue(shadowOf(poster(again)).getDescription().startsWith("Bitmap for file:" + posterPath));

		// the comment button opens the comments of this activity
		d.findViewById(R.id.ib_discount_detail_comment).performClick();
		Intent comment = next(d);
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(6, comment.getIntExtra("ACTIVITY_ID", 0));
	}

	@Test
	public void hotSaleRowShowsTitlePictureTextAndOpensComments() throws Exception {
		// With this category, home shows two rows between header and footer, so the adapter count
		// becomes 4.
		ctl().setDefaultCategory("热卖快讯");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ListView lv = (ListView) home.get().findViewById(R.id.lv_discount);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		HotSaleActivity hot = open(tapRow(home.get(), 1, 9), HotSaleActivity.class).get();
		await(() -> hot.findViewById(R.id.hotsale_progressbar).getVisibility() == View.GONE);
		assertEquals("王府井百货换季折扣", text(hot, R.id.tv_hotsale_titile));
		assertEquals("春夏换季服饰五折起，会员再享九五折。", text(hot, R.id.tv_hotsale_introduce));
		Drawable pic = ((ImageView) hot.findViewById(R.id.iv_salediscount)).getDrawable();
		assertTrue(shadowOf(((BitmapDrawable) pic).getBitmap()).getDescription()
				.startsWith("Bitmap for file:" + app.getFilesDir() + "/baina/pic/9poster.png"));

		hot.findViewById(R.id.ib_hotsale_comment).performClick();
		Intent comment = next(hot);
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(9, comment.getIntExtra("ACTIVITY_ID", 0));
		// Back from the hot-sale screen starts MainActivity and finishes itself; both are
		// asserted.
		hot.findViewById(R.id.ib_discount_detail_back).performClick();
		assertEquals(MainActivity.class.getName(), next(hot).getComponent().getClassName());
		assertTrue(hot.isFinishing());
	}

	@Test
	public void saveLeadsToLoginThenSavesAndUnsavesWithHomeBadge() throws Exception {
		String phone = TestSupport.newPhone();
		// The user is registered but not logged in, so the first tap on save has to go through the
		// login screen.
		assertEquals(ErrCode.RET_SUCCESS, ctl().register(phone, "abc123", true, "收藏者", phone + "@example.com"));
		ActivityController<MainActivity> home = home();
		MainActivity main = home.get();
		DiscountDetailActivity d = detail(tapRow(main, 1, 7)).get();

		// logged out: the save button asks for a login, which comes back to this detail
		d.findViewById(R.id.bt_discount_detail_save).performClick();
		LoginActivity login = open(next(d), LoginActivity.class).get();
		((EditText) login.findViewById(R.id.et_phonenum_login)).setText(phone);
		((EditText) login.findViewById(R.id.et_passwd_login)).setText("abc123");
		login.findViewById(R.id.bt_login).performClick();
		// Login finishes asynchronously; peeking waits for the started intent without taking it
		// off the queue, so next() below can still read it.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent back = next(login);
		assertEquals(7, back.getIntExtra("ACTIVITY_ID", 0));
		DiscountDetailActivity d2 = detail(back).get();

		Button save = (Button) d2.findViewById(R.id.bt_discount_detail_save);
		assertEquals("收藏", save.getText().toString());
		save.performClick();
		await(() -> save.getText().toString().equals("取消收藏"));
		assertEquals(ActivityStatus.Faved, ctl().getActivityStatus(7));
		// Pausing and resuming home redraws its rows, so badge reads the new status; home position
		// 1 is activity 7.
		home.pause().resume();
		assertEquals(R.drawable.save, badge(main, 1));

		save.performClick();
		await(() -> save.getText().toString().equals("收藏"));
		assertEquals(ActivityStatus.NoneStatus, ctl().getActivityStatus(7));
		home.pause().resume();
		assertEquals(0, badge(main, 1));
	}

	@Test
	public void bookListsOpenSessionsWithSpotsAndConfirmBooksOne() throws Exception {
		loggedIn();
		ActivityController<DiscountDetailActivity> c = detail(6);
		// Stock is taken before booking, so the later check expects exactly one less than this
		// value and not a fixed number.
		int stock = ctl().getStock(6);
		c.get().findViewById(R.id.bt_discount_detail_book).performClick();
		ChooseSpotActivity choose = open(next(c.get()), ChooseSpotActivity.class).get();
		await(() -> choose.findViewById(R.id.book_progressbar).getVisibility() == View.GONE);
		ListView lv = (ListView) choose.findViewById(R.id.lv_choose_spot);
		// Two rows, matching the two sessions activity 6 shows on its detail screen.
		assertEquals(2, lv.getAdapter().getCount());

		// nothing chosen: refused with the screen's own message
		choose.findViewById(R.id.bt_book_confirm).performClick();
		assertEquals("请选择活动场次", ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());

		// a tapped row opens with its pickup spots and is checked
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// Runs the work the tap posted to the main looper, so the rows are laid out again before
		// getChildAt reads them.
		ShadowLooper.idleMainLooper();
		View row = lv.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_choose_spot).getVisibility());
		assertTrue(((RadioButton) row.findViewById(R.id.radio_collage)).isChecked());
		assertEquals("下午场派发点", ((TextView) row.findViewById(R.id.tv_collage_spot)).getText().toString());
		// The spots text begins and ends with a newline and puts a blank line between entries,
		// each entry numbered from 1.
		assertEquals("\n地点 1:鼓楼东大街租车点\n\n地点 2:南锣鼓巷北口\n",
				((TextView) row.findViewById(R.id.tv_collage_spotinfo)).getText().toString());
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.layout_choose_spot).getVisibility());
		// a redraw keeps it open; only a second tap closes it
		lv.getAdapter().getView(1, row, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_choose_spot).getVisibility());
		// The second tap closes the row; the third tap below opens and selects it again, so
		// confirm has a session to book.
		lv.performItemClick(row, 1, 0);
		lv.getAdapter().getView(1, row, lv);
		assertEquals(View.GONE, row.findViewById(R.id.layout_choose_spot).getVisibility());
		lv.performItemClick(row, 1, 0);

		choose.findViewById(R.id.bt_book_confirm).performClick();
		await(choose::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// The second row is the afternoon session, whose collage id is 1008, the same pairing the
		// last test uses.
		assertEquals(1008, ctl().getDiscountAppointCollageId(6));

		// back on the detail: the booked bar, the booked session in red, one less in stock
		DiscountDetailActivity d = reload(c).get();
		assertEquals("booked", bar(d));
		assertEquals("库存" + (stock - 1) + "件", text(d, R.id.tv_stocknum));
		LinearLayout spots = (LinearLayout) d.findViewById(R.id.layout_discount_detail_spot);
		// The booked session's line is drawn in the red colour resource and the other line is not,
		// which tells which session holds the booking.
		int red = d.getResources().getColor(R.color.red);
		assertNotEquals(red, ((TextView) spots.getChildAt(0)).getCurrentTextColor());
		assertEquals(red, ((TextView) spots.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void cancelBookingShowsTheBookedSessionAndGivesItBack() throws Exception {
		loggedIn();
		// Books the morning session (1007) through the controller, so the detail opens already
		// showing the booked bar.
		assertEquals(ErrCode.RET_SUCCESS, ctl().discountOrder(6, 1007));
		ActivityController<DiscountDetailActivity> c = detail(6);
		assertEquals("booked", bar(c.get()));
		int stock = ctl().getStock(6);

		c.get().findViewById(R.id.bt_discount_detail_viewbook).performClick();
		CancelBooked cancel = open(next(c.get()), CancelBooked.class).get();
		await(() -> cancel.findViewById(R.id.cancel_progressbar).getVisibility() == View.GONE);
		ListView lv = (ListView) cancel.findViewById(R.id.lv_choose_spot);
		// Counts the rows actually laid out, with the booked session first and already checked.
		assertEquals(2, lv.getChildCount());
		assertTrue(((RadioButton) lv.getChildAt(0).findViewById(R.id.radio_collage)).isChecked());
		assertFalse(((RadioButton) lv.getChildAt(1).findViewById(R.id.radio_collage)).isChecked());
		assertEquals("上午场", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_collage_name)).getText().toString());
		// a tapped row stays open through a redraw, and a recycled row takes its own check
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// Binding twice in a row checks that the open state survives repeated rebinding and not
		// only the first redraw.
		View second = lv.getAdapter().getView(1, lv.getChildAt(1), lv);
		second = lv.getAdapter().getView(1, second, lv);
		assertEquals(View.VISIBLE, second.findViewById(R.id.layout_choose_spot).getVisibility());
		// Row 0's checked view is reused for position 1, which must take its own unchecked state
		// and not keep the old check.
		View recycled = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
		assertFalse(((RadioButton) recycled.findViewById(R.id.radio_collage)).isChecked());
		// opened without the session list, the screen shows no rows instead of failing
		CancelBooked bare = open(new Intent(app, CancelBooked.class).putExtra("ACTIVITY_ID", 6), CancelBooked.class).get();
		await(() -> bare.findViewById(R.id.cancel_progressbar).getVisibility() == View.GONE);
		assertEquals(0, ((ListView) bare.findViewById(R.id.lv_choose_spot)).getAdapter().getCount());

		cancel.findViewById(R.id.bt_book_cancel).performClick();
		await(cancel::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertEquals("成功取消预约", ShadowToast.getTextOfLatestToast());

		DiscountDetailActivity d = reload(c).get();
		assertEquals("bottom", bar(d));
		assertTrue(d.findViewById(R.id.bt_discount_detail_book).isShown());
		// Cancelling returns the unit to stock, and the booked collage id reads 0 again.
		assertEquals("库存" + (stock + 1) + "件", text(d, R.id.tv_stocknum));
		assertEquals(0, ctl().getDiscountAppointCollageId(6));
	}

	@Test
	public void collectOnSiteRefusesAWrongCodeAndTakesTheSessionsCode() throws Exception {
		loggedIn();
		assertEquals(ErrCode.RET_SUCCESS, ctl().discountOrder(4, 1005));
		ActivityController<MainActivity> home = home();
		MainActivity main = home.get();
		// Home position 4 is activity 4, booked above, so its row shows the booked badge.
		assertEquals(R.drawable.booked, badge(main, 4));
		ActivityController<DiscountDetailActivity> c = detail(tapRow(main, 4, 4));
		DiscountDetailActivity d = c.get();
		assertEquals("booked", bar(d));

		d.findViewById(R.id.bt_discount_detail_get).performClick();
		Intent get = next(d);
		assertEquals(4, get.getIntExtra("ACTIVITY_ID", 0));
		// DETAIL_ID carries the booked session's collage id, which the collection screen checks
		// the code against.
		assertEquals(1005, get.getIntExtra("DETAIL_ID", 0));
		GetOnSpotActivity spot = open(get, GetOnSpotActivity.class).get();
		EditText code = (EditText) spot.findViewById(R.id.et_active_code);

		// another session's code is wrong here: the screen stays and the booking stays
		code.setText("5101");
		spot.findViewById(R.id.bt_ok).performClick();
		// The button is enabled again once the code check has finished, so the wait ends only
		// after the answer has arrived.
		await(() -> spot.findViewById(R.id.bt_ok).isEnabled());
		assertEquals("激活代码错误,请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("请重新输入激活代码", text(spot, R.id.tv_title));
		assertFalse(spot.isFinishing());
		assertEquals(ActivityStatus.Ordered, ctl().getActivityStatus(4));

		code.setText("5401");
		spot.findViewById(R.id.bt_ok).performClick();
		await(spot::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(spot).getResultCode());
		assertEquals("getted", bar(reload(c).get()));
		home.pause().resume();
		assertEquals(R.drawable.getted, badge(main, 4));
		assertEquals(ActivityStatus.Received, ctl().getActivityStatus(4));
	}

	@Test
	public void bottomBarFollowsStatusAndAnEndedActivityShowsFinished() throws Exception {
		loggedIn();
		// Favouriting alone keeps the ordinary bottom bar; only the save button's label changes.
		assertEquals(ErrCode.RET_SUCCESS, ctl().discountAddFav(3));
		DiscountDetailActivity saved = detail(3).get();
		assertEquals("bottom", bar(saved));
		assertEquals("取消收藏", text(saved, R.id.bt_discount_detail_save));

		// the last session ended: the finished bar replaces the others, stock reads 结束
		DiscountDetailActivity ended = detail(1).get();
		// For activity 1, whose only session ended in 2023, the finished bar replaces the others.
		assertEquals("finish", bar(ended));
		assertEquals("结束", text(ended, R.id.tv_stocknum));
		assertEquals("第一期 周末场: 2023/03/01-2023/03/31;", sessions(ended));

		// an unknown activity says the load failed
		DiscountDetailActivity none = detail(999).get();
		// An unknown id still hides the progress bar, so detail() returns, and the error text is
		// shown instead of the content.
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_content_error).getVisibility());
		assertEquals("获取活动详情失败", text(none, R.id.tv_content_error));
	}

	@Test
	public void chooseSpotOffersOnlySessionsEndingAfterToday() throws Exception {
		// a session ending later today is over for booking, like one that ended yesterday
		Calendar today = Calendar.getInstance();
		// Only the hour and minute are set; seconds and milliseconds keep their current values.
		// Each session below therefore ends at 23:59 on its day. Run at 10:00, today's session
		// still has about 14 hours to go, yet it must be left out, so the screen compares whole
		// days and not the current time.
		today.set(Calendar.HOUR_OF_DAY, 23);
		today.set(Calendar.MINUTE, 59);
		long day = 24L * 3600 * 1000, end = today.getTimeInMillis();
		// Every session starts 30 days before today's end, so a start date never excludes one.
		Date start = new Date(end - 30 * day);
		ArrayList<Collage> list = new ArrayList<Collage>();
		list.add(new Collage(1002, "昨天结束", start, new Date(end - day)));
		list.add(new Collage(1003, "今天结束", start, new Date(end)));
		list.add(new Collage(1004, "明天结束", start, new Date(end + day)));
		ChooseSpotActivity choose = open(new Intent(app, ChooseSpotActivity.class).putExtra("ACTIVITY_ID", 2)
				.putParcelableArrayListExtra("COLLAGE_LIST", list), ChooseSpotActivity.class).get();
		await(() -> choose.findViewById(R.id.book_progressbar).getVisibility() == View.GONE);
		ListView lv = (ListView) choose.findViewById(R.id.lv_choose_spot);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("明天结束", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_collage_name)).getText().toString());

		// all over: the screen says so
		list.remove(2);
		ChooseSpotActivity over = open(new Intent(app, ChooseSpotActivity.class).putExtra("ACTIVITY_ID", 2)
				.putParcelableArrayListExtra("COLLAGE_LIST", list), ChooseSpotActivity.class).get();
		await(() -> over.findViewById(R.id.book_progressbar).getVisibility() == View.GONE);
		// With no open session, the list is hidden and the error text replaces it.
		assertEquals(View.GONE, over.findViewById(R.id.lv_choose_spot).getVisibility());
		assertEquals("该活动已过期", text(over, R.id.tv_choosespot_error));
	}

	@Test
	public void cancelOnChooseSpotWithNoSessionChosenKeepsTheBooking() throws Exception {
		loggedIn();
		assertEquals(ErrCode.RET_SUCCESS, ctl().discountOrder(6, 1008));
		// Both sessions started a day ago and end in nine days, so both are offered.
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		ArrayList<Collage> list = new ArrayList<Collage>();
		list.add(new Collage(1007, "上午场", new Date(now - day), new Date(now + 9 * day)));
		list.add(new Collage(1008, "下午场", new Date(now - day), new Date(now + 9 * day)));
		ChooseSpotActivity choose = open(new Intent(app, ChooseSpotActivity.class).putExtra("ACTIVITY_ID", 6)
				.putParcelableArrayListExtra("COLLAGE_LIST", list), ChooseSpotActivity.class).get();
		await(() -> choose.findViewById(R.id.book_progressbar).getVisibility() == View.GONE);
		// Cancel with no row chosen must leave the booking made above in place, still on collage
		// 1008.
		choose.findViewById(R.id.bt_book_cancel).performClick();
		await(choose::isFinishing);
		assertEquals(1008, ctl().getDiscountAppointCollageId(6));
	}
}
