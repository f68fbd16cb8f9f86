package com.talvaren;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.shadows.ShadowLooper;

import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.webserver.ServerFactory;

/** Starts the stand-in server and gives each test the app's singletons fresh, as a new process would. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Call first in every Robolectric test (@Before). */
	public static void fresh() throws Exception {
		stubs.DaoServicesStub.startOnce();
		Object old = take(CtrlFactory.class, "control");
		if (old != null) {
			for (String name : new String[] { "activityTimer", "commentTimer", "notifyTimer", "debutTimer" }) {
				Timer timer = (Timer) field(old.getClass(), name).get(old);
				if (timer != null)
					timer.cancel();
			}
		}
		take(daoFactory.class, "dao");
		take(LocalControl.class, "localInfo");
		take(ServerFactory.class, "serverImpl");
	}

	/**
	 * Runs the main looper until cond holds, for at most ten seconds of background work. Fails
	 * when a handler has interrupted the main (= test) thread.
	 */
	public static boolean waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (Thread.interrupted())
				throw new AssertionError("a handler interrupted the main thread");
			if (cond.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	private static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 100_000_000L);

	/** A phone number no other test of this run has used (the server's state lives for the JVM). */
	public static String newPhone() {
		return "177" + String.format("%08d", SEQ.incrementAndGet() % 100_000_000L);
	}

	/** The latest code the stand-in "sent" to this phone, from its SMS outbox; null when none. */
	public static String smsCode(String phone) throws Exception {
		String code = null;
		for (String line : Files.readAllLines(stubs.DaoServicesStub.outboxPath()))
			if (line.startsWith(phone + " "))
				code = line.substring(phone.length() + 1).trim();
		return code;
	}

	private static Object take(Class<?> c, String name) throws Exception {
		Field f = field(c, name);
		Object v = f.get(null);
		f.set(null, null);
		return v;
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
