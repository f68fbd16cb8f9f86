package com.talvaren.webserver;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvaren.TestSupport;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.RetCode;
import com.talvaren.webserver.bean.ActivityObj;
import com.talvaren.webserver.bean.ProfileObj;

/** The app's own SOAP calls (serverImplement) over HTTP to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	private serverImplement server;

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
		server = ServerFactory.getInstance();
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		String phone = TestSupport.newPhone();
		server.getAuthCode(phone);
		String code = TestSupport.smsCode(phone);
		assertNotNull(code);
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(RetCode.CMP_AUTHCODE_FAIL, server.checkAuthCode(phone, wrong));
		assertEquals(RetCode.RTN_SUCCESS, server.checkAuthCode(phone, code));
		assertEquals(RetCode.RTN_SUCCESS, server.register(phone, "abc123", false, "小红", phone + "@example.com"));
		assertEquals(RetCode.CUSTOMER_INFO_DUPLICATE, server.register(phone, "abc123", false, "小红", ""));

		ProfileObj ok = server.login(phone, "abc123");
		assertEquals(0, ok.getErrCode());
		assertEquals("小红", ok.getNickName());
		assertFalse(ok.isMale());
		assertEquals(phone + "@example.com", ok.geteMail());
		assertNotEquals(0, server.login(phone, "abc124").getErrCode());
	}

	@Test
	public void activitiesArriveWithTheirPicturesStored() {
		LocalControl.getInstance().generateFilePath(RuntimeEnvironment.getApplication());
		ArrayList<ActivityObj> list = server.getActivitys(true, 0, "北京", "惠选发布");
		assertEquals(server.getActivityIds("北京", "惠选发布").size(), list.size());
		assertTrue(list.size() > 4);
		ActivityObj first = list.get(0);
		assertEquals("北京", first.getCity());
		assertEquals("惠选发布", first.getType());
		File pic = new File(first.getPicPath());
		assertTrue(pic.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
		assertTrue(pic.length() > 0 && new File(first.getPosterPath()).length() > 0);
	}

	@Test
	public void bookingTakesStockAndCancellingGivesItBack() throws Exception {
		String phone = TestSupport.newPhone();
		assertEquals(RetCode.RTN_SUCCESS, server.register(phone, "abc123", true, "booker", ""));
		int stock = server.getStock(7);
		assertEquals(RetCode.RTN_SUCCESS, server.orderCollage(phone, 1009));
		assertEquals(stock - 1, server.getStock(7));
		assertEquals(1009, server.getAppointmentId(phone, 7));
		assertEquals(RetCode.RTN_SUCCESS, server.cancelOrder(phone, 1009));
		assertEquals(stock, server.getStock(7));
	}
}
