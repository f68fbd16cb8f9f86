/*
 * Exercises the SQLite store opened through daoFactory under Robolectric. Written rows read back
 * field by field, cities filter by a name substring, and the default city and comments round-trip.
 * Dates convert to and from text through MyDateFormat. The last test puts a directory at the
 * database path so the store cannot open, and checks that each DAO write answers 0.
 */
package com.talvaren.dao;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvaren.TestSupport;
import com.talvaren.dao.control.ConstantFactory;
import com.talvaren.dao.control.DaoInterfaceImpl;
import com.talvaren.dao.control.MyDateFormat;
import com.talvaren.dao.control.daoFactory;

/** The local store as the app opens it: daoFactory on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DaoStoreTest {
	private DaoInterfaceImpl dao;

	@Before
	public void setUp() throws Exception {
		TestSupport.fresh();
		dao = daoFactory.getInstance(RuntimeEnvironment.getApplication());
		// init must run before any read or write; fresh() dropped the previous DAO, so each test
		// gets a new instance on the same application.
		dao.init();
	}

	@Test
	public void storedRowsReadBackAsStored() {
		Date sync = MyDateFormat.stringToDate("2026-05-01 09:30:15");
		// addCity answers 0 for the first insert and 1 for the same city again; the list size of 2
		// below shows the repeat was not stored.
		assertEquals(0, dao.addCity(new City("北京", "bj")));
		assertEquals(1, dao.addCity(new City("北京", "bj")));
		dao.addCity(new City("上海", "sh"));
		dao.addCategory(new Category("惠选发布"));
		assertEquals(0, dao.addActivity(new ActivityOwn(7, "早餐券", 12, "半价", "北京", "惠选发布", "/p/7a", "/p/7b", sync)));
		ActivityOwn read = dao.getSpecificActivityOwn(7);
		assertEquals("早餐券", read.getName());
		assertEquals(Integer.valueOf(12), read.getStock());
		assertEquals("北京", read.getCityname());
		assertEquals("惠选发布", read.getCategoryname());
		assertEquals(sync, read.getSynctime());

		// The filter matches 京 inside 北京 only; null lists both stored cities.
		ArrayList<City> cities = dao.getAllCities("京");
		assertEquals(1, cities.size());
		assertEquals("bj", cities.get(0).getLabel());
		assertEquals(2, dao.getAllCities(null).size());

		assertNull(dao.getDefaultCity());
		dao.setDefaultCity("上海");
		assertEquals("上海", dao.getDefaultCity());

		dao.addComment(new Comment(3, 7, "13800000000", "好", sync));
		ArrayList<Comment> comments = dao.getCommentsFormer(0, 7);
		assertEquals(1, comments.size());
		assertEquals("好", comments.get(0).getComment());
		assertEquals(sync, comments.get(0).getTime());
	}

	@Test
	public void versionDatesRoundTripAndOrderAsText() {
		Date ver = MyDateFormat.stringToDate("2026-12-01 23:59:59");
		dao.setCityVer(ver);
		assertEquals(ver, dao.getCityVer());
		assertNull(MyDateFormat.stringToDate(""));
		assertNull(MyDateFormat.stringToDate("not a date"));
		assertNull(MyDateFormat.dateToString(null));
		// Because dates are kept as text, text order must follow time order: epoch 0 formats
		// before the 2026 value.
		assertTrue(MyDateFormat.dateToString(new Date(0)).compareTo(MyDateFormat.dateToString(ver)) < 0);
	}

	@Test
	public void writesAnswerZeroWhenTheStoreCannotOpen() {
		Context app = RuntimeEnvironment.getApplication();
		File file = app.getDatabasePath(ConstantFactory.DATABASE_NAME);
		// With the database deleted and a directory made at its path, SQLite has nothing it can
		// open; each DAO below then returns 0 and the test sees no exception.
		SQLiteDatabase.deleteDatabase(file);
		assertTrue(file.mkdirs());
		assertEquals(0, new AboutDao(app).addAbout(new About("1.0", "4000000000")));
		assertEquals(0, new CategoryDao(app).addCategory(new Category("惠选发布")));
		assertEquals(0, new CategoryDao(app).clearCategory());
		assertEquals(0, new CityDao(app).addCity(new City("北京", "bj")));
	}
}
