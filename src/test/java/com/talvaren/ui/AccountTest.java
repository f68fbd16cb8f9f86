/*
 * Walks the account screens end to end under Robolectric against the local server. It covers login
 * from the home menu, four-step registration with the SMS code read from the server's outbox,
 * password reset, the saved, booked and collected lists opened from Mine, profile editing with
 * logout, and the form checks. Server state outlives each test, so every account uses a number
 * from newPhone. LoginActivity.LOGIN_DIRECTION is a static and decides where login and back lead,
 * so it is set before each login screen starts. Each next screen is built by hand from the intent
 * the previous screen recorded.
 */
package com.talvaren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.TestSupport;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.controller.control.YEController;
import com.talvaren.webserver.serverImplement;

/** Jobs 12-16: log in, register, reset password, my lists, my account; then the form rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
	}

	/**
	 * Fails the test when the condition does not hold within waitFor's limit.
	 */
	private static void await(BooleanSupplier cond) throws Exception {
		assertTrue(TestSupport.waitFor(cond));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) {
		try {
			// Builds whatever activity the intent names, so a test follows the app's own
			// navigation without naming the class again.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Robolectric removes the intent it returns, so each started screen can be taken only
		// once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static EditText edit(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		return e;
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly, so only the activity's own back handling runs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Home, then its floating menu's "mine" button; returns the screen that button opens. */
	private Intent homeMine(ActivityController<MainActivity> home) {
		// The floating menu is looked up among all views the window manager holds, newest first,
		// by the mine button it contains.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = wm.getViews();
		View menu = null;
		for (int i = views.size() - 1; menu == null && i >= 0; i--)
			menu = views.get(i).findViewById(R.id.composer_button_mine) != null ? views.get(i) : null;
		// The menu has to be expanded before its mine button is clicked.
		menu.findViewById(R.id.composer_buttons_show_hide_button).performClick();
		menu.findViewById(R.id.composer_button_mine).performClick();
		return shadowOf(home.get()).getNextStartedActivity();
	}

	/** Fills the login form, submits it and waits for the answer; returns the screen opened. */
	private static Intent logIn(LoginActivity login, String phone, String pwd) throws Exception {
		edit(login, R.id.et_phonenum_login, phone);
		edit(login, R.id.et_passwd_login, pwd);
		login.findViewById(R.id.bt_login).performClick();
		// The wait ends once the login button is enabled again; the returned intent is null when
		// nothing was started.
		await(() -> login.findViewById(R.id.bt_login).isEnabled());
		return shadowOf(login).getNextStartedActivity();
	}

	private static void register(String phone, String pwd, boolean male, String nick, String email) {
		// Registers through the server client without going through the screens, so a test starts
		// with a known account.
		assertEquals("RTN_SUCCESS", new serverImplement().register(phone, pwd, male, nick, email).name());
	}

	private static String row(ListView lv, int position, int textId) {
		// Builds one row straight from the adapter, with no layout pass, and reads a single text
		// view from it.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(textId)).getText().toString();
	}

	@Test
	public void job12_logInFromHomeGoesWhereAskedAndSurvivesRestart() throws Exception {
		String phone = TestSupport.newPhone();
		register(phone, "abc123", true, "login12", phone + "@example.com");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// While logged out, the menu's mine button leads to login.
		Intent toLogin = homeMine(home);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = start(toLogin);

		assertNull(logIn(login, "", "abc123"));
		assertEquals("手机号码不能为空！", error(login, R.id.et_phonenum_login));
		assertNull(logIn(login, "177-0000", "abc123"));
		assertEquals("手机号码含有特殊字符！", error(login, R.id.et_phonenum_login));
		assertNull(logIn(login, phone, "wrong99"));
		assertEquals("手机号或者密码错误", error(login, R.id.et_passwd_login));
		// A wrong password empties the password field and leaves the user logged out.
		assertEquals("", ((EditText) login.findViewById(R.id.et_passwd_login)).getText().toString());
		assertFalse(LocalControl.getInstance().isLogin());

		Intent after = logIn(login, phone, "abc123");
		assertEquals(MineActivity.class.getName(), after.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(phone, LocalControl.getInstance().getPhone());

		// a new process: the home screen restores the login from the database
		home.pause().stop().destroy();
		// fresh() cancels the old controller's timers and clears the singletons, so the login read
		// next can only come from storage.
		TestSupport.fresh();
		assertFalse(LocalControl.getInstance().isLogin());
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(LocalControl.getInstance().isLogin());
		assertEquals(phone, LocalControl.getInstance().getPhone());
		assertEquals("login12", CtrlFactory.getInstance(app).getProfile().getNickName());
		assertEquals(MineActivity.class.getName(), homeMine(again).getComponent().getClassName());
	}

	@Test
	public void job13_registerInFourStepsThenLogIn() throws Exception {
		String phone = TestSupport.newPhone();
		// Direction 1 sends a finished login to Mine, as the direction table in the last test
		// shows.
		LoginActivity.LOGIN_DIRECTION = 1;
		LoginActivity login = start(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.bt_register).performClick();
		RegisterActivity reg = start(next(login, RegisterActivity.class));

		// phone and the agreement; the agreement link shows the server's text
		edit(reg, R.id.et_input_phone_num, phone);
		reg.findViewById(R.id.bt_next).performClick();
		// Without the agreement ticked, next stops and puts the error on the agreement text.
		assertEquals("请同意用户协议", error(reg, R.id.tv_userprotocol));
		assertNull(shadowOf(reg).getNextStartedActivity());
		reg.findViewById(R.id.tv_userprotocol).performClick();
		UserProtocolActivity protocol = start(next(reg, UserProtocolActivity.class));
		TextView text = (TextView) protocol.findViewById(R.id.tv_user_protocol);
		await(() -> text.getText().toString().startsWith("百纳惠选用户协议"));
		assertEquals(View.GONE, protocol.findViewById(R.id.protocol_progressbar).getVisibility());
		reg.findViewById(R.id.cb_allow).performClick();
		reg.findViewById(R.id.bt_next).performClick();
		Register1Activity code = start(next(reg, Register1Activity.class));
		assertEquals("您的手机号：" + phone, ((TextView) code.findViewById(R.id.tv_yourphone)).getText().toString());

		// the SMS code: a wrong one is refused, the one in the outbox passes
		code.findViewById(R.id.bt_getidentifycode).performClick();
		// The progress bar hides once the code request returns; by then the outbox holds the code.
		await(() -> code.findViewById(R.id.getauthcode_progressbar).getVisibility() == View.GONE);
		String sms = TestSupport.smsCode(phone);
		// Chooses a wrong code that is certain to differ from the real one.
		edit(code, R.id.et_inputidentifycode, sms.equals("000000") ? "111111" : "000000");
		code.findViewById(R.id.bt_next).performClick();
		await(() -> "验证码错误".equals(error(code, R.id.et_inputidentifycode)));
		assertNull(shadowOf(code).getNextStartedActivity());
		edit(code, R.id.et_inputidentifycode, sms);
		code.findViewById(R.id.bt_next).performClick();
		await(() -> code.findViewById(R.id.bt_next).isEnabled());
		Register2Activity pwd = start(next(code, Register2Activity.class));

		edit(pwd, R.id.et_passwd, "reg123");
		edit(pwd, R.id.et_passedconfirm, "reg123");
		pwd.findViewById(R.id.bt_next).performClick();
		Intent toInfo = next(pwd, Register3Activity.class);
		// The password travels to the last step as an extra; the account is created only on that
		// step.
		assertEquals("reg123", toInfo.getStringExtra("PASSWORD"));
		Register3Activity info = start(toInfo);
		edit(info, R.id.et_name, "newbie");
		((RadioButton) info.findViewById(R.id.rgb_female)).setChecked(true);
		edit(info, R.id.et_email, phone + "@example.com");
		info.findViewById(R.id.bt_finishregister).performClick();
		await(info::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Finishing registration also closes the earlier step screens.
		assertTrue(reg.isFinishing() && code.isFinishing());

		// the new account logs in with what was sent
		Intent toMine = logIn(start(next(info, LoginActivity.class)), phone, "reg123");
		assertEquals(MineActivity.class.getName(), toMine.getComponent().getClassName());
		assertEquals("newbie", CtrlFactory.getInstance(app).getProfile().getNickName());
		assertFalse(CtrlFactory.getInstance(app).getProfile().getIsMale());
		assertEquals(phone + "@example.com", CtrlFactory.getInstance(app).getProfile().geteMail());

		// the same phone again
		Register3Activity twice = start(new Intent(toInfo));
		edit(twice, R.id.et_name, "other");
		twice.findViewById(R.id.bt_finishregister).performClick();
		await(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(twice.isFinishing());

		// a process restored on the last step has none of the earlier screens: login still opens
		RegisterActivity.instance = null;
		Register1Activity.instance = null;
		Register2Activity.instance = null;
		String restoredPhone = TestSupport.newPhone();
		Register3Activity restored = start(new Intent(toInfo).putExtra("PHONE_NUM", restoredPhone));
		edit(restored, R.id.et_name, "restored");
		edit(restored, R.id.et_email, restoredPhone + "@example.com");
		restored.findViewById(R.id.bt_finishregister).performClick();
		await(restored::isFinishing);
		next(restored, LoginActivity.class);
	}

	@Test
	public void job14_resetPasswordKeepsTheActivityIdOnEveryWayBack() throws Exception {
		String phone = TestSupport.newPhone();
		register(phone, "old123", true, "reset14", phone + "@example.com");
		LoginActivity.LOGIN_DIRECTION = 2;
		// Direction 2 with ACTIVITY_ID 7 makes a successful login end on that activity's detail,
		// so every screen on the way must pass the id along.
		LoginActivity login = start(new Intent(app, LoginActivity.class).putExtra("ACTIVITY_ID", 7));
		login.findViewById(R.id.bt_forgetpasswd).performClick();
		Intent toReset = next(login, PasswdResetActivity.class);

		PasswdResetActivity leave = start(toReset);
		leave.findViewById(R.id.ib_back_resetpasswd).performClick();
		assertEquals(7, next(leave, LoginActivity.class).getIntExtra("ACTIVITY_ID", -1));
		// The intent recorded from login is reused, since each start builds a new activity.
		PasswdResetActivity leaveByKey = start(toReset);
		back(leaveByKey);
		assertEquals(7, next(leaveByKey, LoginActivity.class).getIntExtra("ACTIVITY_ID", -1));

		PasswdResetActivity reset = start(toReset);
		edit(reset, R.id.et_inputphone, phone);
		reset.findViewById(R.id.bt_getidentifycode).performClick();
		await(() -> reset.findViewById(R.id.getauthcode_progressbar).getVisibility() == View.GONE);
		edit(reset, R.id.et_inputidentifycode, TestSupport.smsCode(phone));
		reset.findViewById(R.id.ib_next_resetpasswd).performClick();
		await(() -> reset.findViewById(R.id.ib_next_resetpasswd).isEnabled());
		// The verified phone goes to the new-password screen in the extra named phone.
		Intent toNew = next(reset, PasswdReset1Activity.class);
		assertEquals(phone, toNew.getStringExtra("phone"));

		PasswdReset1Activity leaveNew = start(toNew);
		leaveNew.findViewById(R.id.ib_back_resetpasswd).performClick();
		assertEquals(7, next(leaveNew, PasswdResetActivity.class).getIntExtra("ACTIVITY_ID", -1));

		PasswdReset1Activity pwd = start(toNew);
		edit(pwd, R.id.et_passwd, "new456");
		edit(pwd, R.id.et_passedconfirm, "new456");
		pwd.findViewById(R.id.ib_finish_resetpasswd).performClick();
		await(pwd::isFinishing);
		assertEquals("重置密码成功,请登录", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		LoginActivity relogin = start(next(pwd, LoginActivity.class));
		// After the reset the old password is refused.
		assertNull(logIn(relogin, phone, "old123"));
		assertEquals("手机号或者密码错误", error(relogin, R.id.et_passwd_login));
		Intent detail = logIn(relogin, phone, "new456");
		assertEquals(DiscountDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7, detail.getIntExtra("ACTIVITY_ID", -1));
	}

	/** Opens a list from Mine and waits for it to load; returns the list's activity. */
	private static Activity openList(MineActivity mine, int row, Class<?> expected) throws Exception {
		ListView rows = (ListView) mine.findViewById(R.id.lv_mine);
		rows.performItemClick(null, row, 0);
		Activity list = start(next(mine, expected));
		// Each list screen has its own progress bar; when it hides, loading is done.
		int pb = expected == SavedActivity.class ? R.id.save_progressbar
				: expected == BookedActivity.class ? R.id.book_progressbar : R.id.getted_progressbar;
		await(() -> list.findViewById(pb).getVisibility() == View.GONE);
		return list;
	}

	@Test
	public void job15_savedBookedAndCollectedListsFromMine() throws Exception {
		String phone = TestSupport.newPhone();
		register(phone, "abc123", true, "lists15", phone + "@example.com");
		serverImplement server = new serverImplement();
		// One saved and one booked entry are set up on the server before login, so the lists have
		// rows.
		assertEquals("RTN_SUCCESS", server.favActivity(phone, 3).name());
		assertEquals("RTN_SUCCESS", server.orderCollage(phone, 1005).name());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MineActivity mine = start(logIn(start(homeMine(home)), phone, "abc123"));

		// Rows 1 to 3 of Mine open the saved, booked and collected lists; row 0 is the profile.
		Activity saved = openList(mine, 1, SavedActivity.class);
		ListView lv = (ListView) saved.findViewById(R.id.lv_saved);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("三里屯咖啡买一送一", row(lv, 0, R.id.tv_discountName));
		lv.performItemClick(null, 0, 0);
		assertEquals(3, next(saved, DiscountDetailActivity.class).getIntExtra("ACTIVITY_ID", -1));
		saved.findViewById(R.id.ib_back).performClick();
		mine = start(next(saved, MineActivity.class));

		Activity booked = openList(mine, 2, BookedActivity.class);
		lv = (ListView) booked.findViewById(R.id.lv_booked);
		assertEquals("朝阳公园亲子手工课", row(lv, 0, R.id.tv_discountName));
		back(booked);
		mine = start(next(booked, MineActivity.class));

		Activity getted = openList(mine, 3, GettedActivity.class);
		// With nothing collected, the list is hidden and the empty text is shown instead.
		assertEquals(View.GONE, getted.findViewById(R.id.lv_getted).getVisibility());
		assertEquals("暂无已领取列表", ((TextView) getted.findViewById(R.id.tv_getted_activity_error)).getText());

		// later actions show on the next visit
		YEController c = CtrlFactory.getInstance(app);
		assertEquals(ErrCode.RET_SUCCESS, c.discountOrder(5, 1006));
		// Booking and then collecting through the controller makes the entry appear on the next
		// visit.
		assertEquals(ErrCode.RET_SUCCESS, c.iGetHereDiscount(phone, 5, 1006, "5501"));
		getted.findViewById(R.id.ib_back).performClick();
		mine = start(next(getted, MineActivity.class));
		getted = openList(mine, 3, GettedActivity.class);
		lv = (ListView) getted.findViewById(R.id.lv_getted);
		assertEquals("国贸健身房周卡体验", row(lv, 0, R.id.tv_discountName));
		lv.performItemClick(null, 0, 0);
		assertEquals(5, next(getted, DiscountDetailActivity.class).getIntExtra("ACTIVITY_ID", -1));
	}

	@Test
	public void bookedListFollowsChangesMadeWhileAway() throws Exception {
		String phone = TestSupport.newPhone();
		register(phone, "abc123", true, "away15", phone + "@example.com");
		YEController c = CtrlFactory.getInstance(app);
		assertEquals(ErrCode.RET_SUCCESS, c.login(phone, "abc123"));
		assertEquals(ErrCode.RET_SUCCESS, c.discountOrder(4, 1005));
		// The list is opened directly, without Mine, relying on the login made through the
		// controller.
		ActivityController<BookedActivity> booked = Robolectric.buildActivity(BookedActivity.class).setup();
		View progress = booked.get().findViewById(R.id.book_progressbar);
		ListView lv = (ListView) booked.get().findViewById(R.id.lv_booked);
		TextView none = (TextView) booked.get().findViewById(R.id.tv_booked_activity_error);
		await(() -> progress.getVisibility() == View.GONE);
		assertEquals(1, lv.getAdapter().getCount());

		// cancelled meanwhile: back on the screen the old row goes at once and the list still lays out
		assertEquals(ErrCode.RET_SUCCESS, c.discountCancelOrder(4, 1005));
		// Pause and resume reload the list; the layout pass with no new measure checks that the
		// list still lays out after its rows change.
		booked.pause().resume();
		lv.layout(0, 0, lv.getWidth() + 1, lv.getHeight() + 1); // a layout pass with no new measure
		await(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("暂无预约列表", none.getText().toString());

		// booked again: the list comes back in place of the text
		assertEquals(ErrCode.RET_SUCCESS, c.discountOrder(4, 1005));
		booked.pause().resume();
		await(() -> progress.getVisibility() == View.GONE);
		// Once booked again, the list is visible and the empty text is hidden.
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, none.getVisibility());
		assertEquals("朝阳公园亲子手工课", row(lv, 0, R.id.tv_discountName));
	}

	@Test
	public void job16_mineShowsTheUserEditsTheProfileAndLogsOut() throws Exception {
		String phone = TestSupport.newPhone();
		register(phone, "abc123", false, "me16", phone + "@example.com");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Intent toMine = logIn(start(homeMine(home)), phone, "abc123");
		ActivityController<MineActivity> mineCtl = Robolectric.buildActivity(MineActivity.class, toMine).setup();
		MineActivity mine = mineCtl.get();
		ListView rows = (ListView) mine.findViewById(R.id.lv_mine);
		// Mine has four rows: the profile line with nickname and phone, then the three lists.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("me16（" + phone + "）", row(rows, 0, R.id.tv_list_item));
		assertEquals("已收藏", row(rows, 1, R.id.tv_list_item));

		rows.performItemClick(null, 0, 0);
		Intent toInfo = next(mine, MineInfoActivity.class);
		MineInfoActivity info = start(toInfo);
		assertEquals("me16", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
		assertTrue(((RadioButton) info.findViewById(R.id.rgb_female)).isChecked());
		assertEquals(phone + "@example.com", ((EditText) info.findViewById(R.id.et_email)).getText().toString());

		// an email another user has is refused with the controller's message
		edit(info, R.id.et_name, "renamed");
		edit(info, R.id.et_email, "xiaoming@example.com");
		info.findViewById(R.id.bt_savemodify).performClick();
		await(() -> info.findViewById(R.id.bt_savemodify).isEnabled());
		assertEquals("邮箱重复", error(info, R.id.et_email));
		// The refused edit leaves the stored profile unchanged.
		assertEquals("me16", CtrlFactory.getInstance(app).getProfile().getNickName());

		((RadioButton) info.findViewById(R.id.rgb_male)).setChecked(true);
		edit(info, R.id.et_email, "new" + phone + "@example.com");
		info.findViewById(R.id.bt_savemodify).performClick();
		await(info::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		MineInfoActivity reopened = start(toInfo);
		assertEquals("renamed", ((EditText) reopened.findViewById(R.id.et_name)).getText().toString());
		assertTrue(((RadioButton) reopened.findViewById(R.id.rgb_male)).isChecked());
		assertEquals("new" + phone + "@example.com", ((EditText) reopened.findViewById(R.id.et_email)).getText().toString());
		// Resuming Mine rereads the profile, so the first row shows the new nickname.
		mineCtl.pause().resume();
		assertEquals("renamed（" + phone + "）", row(rows, 0, R.id.tv_list_item));

		mine.findViewById(R.id.bt_logout).performClick();
		// Logout clears the login at once, and the home screen started next does not restore it.
		assertFalse(LocalControl.getInstance().isLogin());
		ActivityController<MainActivity> after = Robolectric.buildActivity(MainActivity.class,
				next(mine, MainActivity.class)).setup();
		assertFalse(LocalControl.getInstance().isLogin());
		assertEquals(LoginActivity.class.getName(), homeMine(after).getComponent().getClassName());
	}

	@Test
	public void formRulesForPhonePasswordNicknameAndEmail() throws Exception {
		// phone: empty, then other characters; the register screen and the reset screen alike
		RegisterActivity reg = start(new Intent(app, RegisterActivity.class));
		reg.findViewById(R.id.cb_allow).performClick();
		reg.findViewById(R.id.bt_next).performClick();
		assertEquals("手机号码不能为空！", error(reg, R.id.et_input_phone_num));
		edit(reg, R.id.et_input_phone_num, "138 0000");
		reg.findViewById(R.id.bt_next).performClick();
		assertEquals("手机号码含有特殊字符！", error(reg, R.id.et_input_phone_num));
		assertNull(shadowOf(reg).getNextStartedActivity());
		PasswdResetActivity reset = start(new Intent(app, PasswdResetActivity.class));
		reset.findViewById(R.id.bt_getidentifycode).performClick();
		// On the reset screen, asking for a code with an empty phone gives its own message, not
		// the register screen's.
		assertEquals("请输入手机号", error(reset, R.id.et_inputphone));
		edit(reset, R.id.et_inputphone, "138a");
		reset.findViewById(R.id.ib_next_resetpasswd).performClick();
		assertEquals("手机号码含有特殊字符！", error(reset, R.id.et_inputphone));
		edit(reset, R.id.et_inputphone, "13800000001");
		reset.findViewById(R.id.ib_next_resetpasswd).performClick();
		assertEquals("验证码不能为空！", error(reset, R.id.et_inputidentifycode));

		// password: both fields equal, 6-12 long, no punctuation, no Chinese (register and reset)
		Register2Activity r2 = start(new Intent(app, Register2Activity.class).putExtra("PHONE_NUM", "13800000009"));
		PasswdReset1Activity p1 = start(new Intent(app, PasswdReset1Activity.class).putExtra("phone", "13800000009"));
		// Each case holds the password, the confirmation, the expected error and the text left in
		// the password field: a mismatch or a wrong length empties the field, while punctuation or
		// Chinese characters leave it as typed.
		String[][] cases = { { "abc123", "abc124", "两次密码输入不相同！", "" }, { "abc12", "abc12", "密码应为6-12位字符", "" },
				{ "abcdefg1234567", "abcdefg1234567", "密码应为6-12位字符", "" },
				{ "abc!123", "abc!123", "密码不能含有特殊字符", "abc!123" },
				{ "abc中文123", "abc中文123", "密码不能含有中文字符", "abc中文123" } };
		for (String[] c : cases) {
			for (Activity a : new Activity[] { r2, p1 }) {
				edit(a, R.id.et_passwd, c[0]);
				edit(a, R.id.et_passedconfirm, c[1]);
				a.findViewById(a == r2 ? R.id.bt_next : R.id.ib_finish_resetpasswd).performClick();
				assertEquals(c[0], c[2], error(a, R.id.et_passwd));
				assertEquals(c[0], c[3], ((EditText) a.findViewById(R.id.et_passwd)).getText().toString());
			}
		}
		assertNull(shadowOf(r2).getNextStartedActivity());
		// Underscore, space and hyphen pass the punctuation rule, so this password moves on to the
		// last step.
		edit(r2, R.id.et_passwd, "ab_12 -");
		edit(r2, R.id.et_passedconfirm, "ab_12 -");
		r2.findViewById(R.id.bt_next).performClick();
		assertEquals("ab_12 -", next(r2, Register3Activity.class).getStringExtra("PASSWORD"));

		// nickname and email: nothing is sent while one is wrong
		Register3Activity r3 = start(new Intent(app, Register3Activity.class).putExtra("PHONE_NUM", TestSupport.newPhone()));
		// Each form holds the nickname, the email, the field that must carry the error and the
		// error text: empty, over 50 characters, containing @ or Chinese for the nickname, and abc
		// or a@b for the email.
		String[][] forms = { { "", "", "et_name", "请输入昵称！" },
				{ "x".repeat(51), "", "et_name", "昵称不能超过50个字符！" }, { "a@b", "", "et_name", "昵称不能含有特殊字符" },
				{ "小明", "", "et_name", "昵称不能含有中文字符" }, { "ok", "abc", "et_email", "邮箱格式不对!" },
				{ "ok", "a@b", "et_email", "邮箱格式不对!" } };
		for (String[] f : forms) {
			edit(r3, R.id.et_name, f[0]);
			edit(r3, R.id.et_email, f[1]);
			r3.findViewById(R.id.bt_finishregister).performClick();
			int id = f[2].equals("et_name") ? R.id.et_name : R.id.et_email;
			assertEquals(f[0] + "/" + f[1], f[3], error(r3, id));
			((TextView) r3.findViewById(id)).setError(null);
			assertTrue(r3.findViewById(R.id.bt_finishregister).isEnabled());
		}
	}

	@Test
	public void loginDirectionChoosesWhereLoginAndBackLead() throws Exception {
		String phone = TestSupport.newPhone();
		register(phone, "abc123", true, "dir", phone + "@example.com");
		// The index is LOGIN_DIRECTION, giving where a successful login leads and where back
		// leads, e.g. direction 4 logs in to Mine but backs out to SetUpActivity.
		Class<?>[] afterLogin = { MainActivity.class, MineActivity.class, DiscountDetailActivity.class,
				CommentActivity.class, MineActivity.class };
		Class<?>[] onBack = { MainActivity.class, MainActivity.class, DiscountDetailActivity.class,
				CommentActivity.class, SetUpActivity.class };
		Intent withId = new Intent(app, LoginActivity.class).putExtra("ACTIVITY_ID", 4);
		for (int d = 0; d < 5; d++) {
			LoginActivity.LOGIN_DIRECTION = d;
			LoginActivity leave = start(withId);
			leave.findViewById(R.id.ib_back_login).performClick();
			Intent b = next(leave, onBack[d]);
			LoginActivity login = start(withId);
			Intent i = logIn(login, phone, "abc123");
			assertEquals("direction " + d, afterLogin[d].getName(), i.getComponent().getClassName());
			// Only direction 2 must carry ACTIVITY_ID, both after login and on back.
			if (d == 2) {
				assertEquals(4, i.getIntExtra("ACTIVITY_ID", -1));
				assertEquals(4, b.getIntExtra("ACTIVITY_ID", -1));
			}
			// Mine leads back the way the login screen would
			if (afterLogin[d] == MineActivity.class) {
				MineActivity mine = start(i);
				mine.findViewById(R.id.ib_back_mine).performClick();
				next(mine, onBack[d]);
			}
		}
	}
}
