/*
 * Converts ksoap2 SoapObject responses into Java values and app beans: dates, ints, strings,
 * lists, activities, colleges, profiles, comments and notices. Most converters treat a response
 * with no properties or a null first property as empty and return null, 0 or an empty list. The
 * activity and startup-picture converters also Base64-decode image fields and write them as PNG
 * files under baina/pic in LocalControl's file path, then store those paths in the result. Date
 * text is parsed with the pattern yyyy-MM-dd HH:mm:ss, and getRetCode maps integer server codes to
 * RetCode values.
 */
package com.talvaren.webserver;

import android.util.Base64;

import com.talvaren.controller.ActivityStatus;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.RetCode;
import com.talvaren.controller.SingleComment;
import com.talvaren.webserver.bean.ActivityObj;
import com.talvaren.webserver.bean.CollageObj;
import com.talvaren.webserver.bean.MyActivityObj;
import com.talvaren.webserver.bean.NotifyObj;
import com.talvaren.webserver.bean.ProfileObj;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class DataConversion {

	/**
	 * Codes read from each item's status field in ConvertToListOfMyActivity and mapped there to
	 * ActivityStatus values.
	 */
	public static final int ACTIVITY_STATUS_NONE = 0;
	public static final int ACTIVITY_STATUS_FAV = 1;
	public static final int ACTIVITY_STATUS_ORDER = 2;
	public static final int ACTIVITY_STATUS_REV = 3;
	
	/**
	 * Reads only the first property as a date and returns null when there are no properties, the
	 * first property is null, or the text does not parse.
	 */
	public static Date ConvertToDate(SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return null;
		if(results.getProperty(0)==null)
			return null;
		// The first 19 characters exactly fit the yyyy-MM-dd HH:mm:ss pattern, so any trailing
		// text such as fractional seconds is dropped. substring throws if the text is shorter than
		// 19 characters.
		String dateString = results.getProperty(0).toString().substring(0, 19);
		SimpleDateFormat formatT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = formatT.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return date;
	}

	/**
	 * Parses every property with Integer.valueOf, so a property that is not a decimal integer
	 * throws NumberFormatException.
	 */
	public static ArrayList<Integer> ConvertToListOfInteger(SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return new ArrayList<Integer>();
		if(results.getProperty(0)==null)
			return new ArrayList<Integer>();
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < results.getPropertyCount(); i++) {
			String string = results.getProperty(i).toString();
			Integer integer = Integer.valueOf(string);
			list.add(integer);
		}
		return list;
	}

	/**
	 * Copies each property's toString text in order. The empty-response checks return a new empty
	 * list instead of null.
	 */
	public static ArrayList<String> ConvertToListOfString(SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return new ArrayList<String>();
		if(results.getProperty(0)==null)
			return new ArrayList<String>();
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < results.getPropertyCount(); i++) {
			String string = results.getProperty(i).toString();
			list.add(string);
		}
		return list;
	}

	/**
	 * Returns null when the first property is null, otherwise that property's text. There is no
	 * property-count check.
	 */
	public static String ConvertToString(SoapObject results) {
		String string = null;
		Object property = results.getProperty(0);
		if(property!=null)
			string = results.getProperty(0).toString();
		
		return string;
	}

	/**
	 * Each property must be a nested SoapObject with id, status and activityName fields. id and
	 * status are parsed as ints.
	 */
	public static ArrayList<MyActivityObj> ConvertToListOfMyActivity(
			SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return new ArrayList<MyActivityObj>();
		ArrayList<MyActivityObj> list = new ArrayList<MyActivityObj>();
		for (int i = 0; i < results.getPropertyCount(); i++) {
			SoapObject temp = (SoapObject) results.getProperty(i);
			String strId = temp.getProperty("id").toString();
			int id = Integer.parseInt(strId);
			String strstatus = temp.getProperty("status").toString();
			int status = Integer.parseInt(strstatus);
			// Starts as NoneStatus, so a status outside 0 to 3 (for example 7) keeps NoneStatus.
			ActivityStatus activityStatus=ActivityStatus.NoneStatus;
			switch(status){
			case DataConversion.ACTIVITY_STATUS_NONE:
				activityStatus=ActivityStatus.NoneStatus;
				break;
			case DataConversion.ACTIVITY_STATUS_FAV:
				activityStatus=ActivityStatus.Faved;
				break;
			case DataConversion.ACTIVITY_STATUS_ORDER:
				activityStatus=ActivityStatus.Ordered;
				break;
			case DataConversion.ACTIVITY_STATUS_REV:
				activityStatus=ActivityStatus.Received;
				break;				
			}
			MyActivityObj bean = new MyActivityObj(id, temp.getProperty(
					"activityName")
					.toString(), activityStatus);

			list.add(bean);
		}
		return list;
	}

	/**
	 * Builds one ActivityObj per nested item from id, activityName, introduction, city, type,
	 * stock and synctime. Along the way it writes the item's picture and poster to disk, so each
	 * call touches the file system once per item.
	 */
	public static ArrayList<ActivityObj> ConvertToListOfActivityObj(
			SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return new ArrayList<ActivityObj>();
		if(results.getProperty(0)==null)
			return new ArrayList<ActivityObj>();
		
		ArrayList<ActivityObj> list = new ArrayList<ActivityObj>();
		for (int i = 0; i < results.getPropertyCount(); i++) {
			SoapObject temp = (SoapObject) results.getProperty(i);
			
			String strId = temp.getProperty("id").toString();
			int id = Integer.parseInt(strId);
			ActivityObj bean = new ActivityObj(id, temp.getProperty(
					"activityName").toString(), temp
					.getProperty("introduction").toString(), temp.getProperty(
					"city").toString(), temp.getProperty("type").toString());
			
			// If the directory is missing, mkdirs is tried and only the outcome is printed. If it
			// still fails, the FileOutputStream below throws FileNotFoundException, and that
			// exception is caught.
			String storDir = LocalControl.getInstance().getFilePath();
			String dir = storDir + File.separator + "baina" + File.separator
					+ "pic";

			String picContent = temp.getProperty("picContent").toString();
			String posterContent = temp.getProperty("posterContent").toString();
			File fileDir = new File(dir);
			if(!fileDir.exists()){
				boolean dirIsMk=fileDir.mkdirs();
				if(dirIsMk){
					System.out.println("dir make susccess!");
				}else{
					System.out.println("dir make failed!");
				}
			}else{
				System.out.println(dir);
			}
			// The file names come from the id text. For an id of 42 they are 42pic.png and
			// 42poster.png, and a later item with the same id overwrites them.
			String picPath = dir + File.separator + strId + "pic.png";
			String posterPath = dir + File.separator + strId + "poster.png";
			File picFile = new File(picPath);
			File posterFile = new File(posterPath);

			// Android's Base64.decode throws IllegalArgumentException on malformed input, and
			// nothing in this method catches it.
			byte[] picBytes = Base64.decode(picContent, Base64.DEFAULT);
			byte[] posterBytes = Base64.decode(posterContent, Base64.DEFAULT);

			// Write errors are only printed. The bean still receives both paths below even if a
			// file was not written.
			try {
				FileOutputStream osPic = new FileOutputStream(picFile);
				try {
					osPic.write(picBytes);
				} finally {
					osPic.close();
				}

				FileOutputStream osPoster = new FileOutputStream(posterFile);
				try {
					osPoster.write(posterBytes);
				} finally {
					osPoster.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			bean.setPicPath(picPath);
			bean.setPosterPath(posterPath);

			
			// stock must be decimal text, or parseInt throws NumberFormatException.
			String strStock = temp.getProperty("stock").toString();
			int stock = Integer.parseInt(strStock);
			
			bean.setStock(stock);
			
			// Starts at the current time, so unparsable synctime text leaves the time of
			// conversion instead of null.
			Date date = new Date();
			String tempDate = temp.getProperty("synctime").toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				date = sdf.parse(tempDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			bean.setSynctime(date);
			list.add(bean);
		}
		return list;
	}

	/**
	 * Does the same field reads and image writes as ConvertToListOfActivityObj, but for the first
	 * item only. It returns null on an empty response.
	 */
	public static ActivityObj ConvertToActivityObj(SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return null;
		if(results.getProperty(0)==null)
			return null;
		
		ActivityObj obj = null;
		// With a bound of 1 and the break at the end, the body runs once for property 0.
		for (int i = 0; i < 1; i++) {
			SoapObject temp = (SoapObject) results.getProperty(i);
			
			String strId = temp.getProperty("id").toString();
			int id = Integer.parseInt(strId);
			obj = new ActivityObj(id, temp.getProperty(
					"activityName").toString(), temp
					.getProperty("introduction").toString(), temp.getProperty(
					"city").toString(), temp.getProperty("type").toString());
			
			String storDir = LocalControl.getInstance().getFilePath();
			String dir = storDir + File.separator + "baina" + File.separator
					+ "pic";

			String picContent = temp.getProperty("picContent").toString();
			String posterContent = temp.getProperty("posterContent").toString();
			File fileDir = new File(dir);
			if(!fileDir.exists()){
				boolean dirIsMk=fileDir.mkdirs();
				if(dirIsMk){
					System.out.println("dir make susccess!");
				}else{
					System.out.println("dir make failed!");
				}
			}else{
				System.out.println(dir);
			}
			String picPath = dir + File.separator + strId + "pic.png";
			String posterPath = dir + File.separator + strId + "poster.png";
			File picFile = new File(picPath);
			File posterFile = new File(posterPath);

			byte[] picBytes = Base64.decode(picContent, Base64.DEFAULT);
			byte[] posterBytes = Base64.decode(posterContent, Base64.DEFAULT);

			try {
				FileOutputStream osPic = new FileOutputStream(picFile);
				try {
					osPic.write(picBytes);
				} finally {
					osPic.close();
				}

				FileOutputStream osPoster = new FileOutputStream(posterFile);
				try {
					osPoster.write(posterBytes);
				} finally {
					osPoster.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			obj.setPicPath(picPath);
			obj.setPosterPath(posterPath);

			String strStock = temp.getProperty("stock").toString();
			int stock = Integer.parseInt(strStock);
			
			obj.setStock(stock);
			
			Date date = new Date();
			String tempDate = temp.getProperty("synctime").toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				date = sdf.parse(tempDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			obj.setSynctime(date);
			break;
		}
		return obj;
	}
	

	/**
	 * Each nested item needs startTime, endTime and syncTime in yyyy-MM-dd HH:mm:ss plus id and
	 * collegeName. If any of the three dates fails to parse, the whole result is null rather than
	 * a partial or empty list.
	 */
	public static ArrayList<CollageObj> ConvertToListOfCollege(SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return new ArrayList<CollageObj>();
		if(results.getProperty(0)==null)
			return new ArrayList<CollageObj>();
		
		ArrayList<CollageObj> colleges = new ArrayList<CollageObj>();
		for (int i = 0; i < results.getPropertyCount(); i++) {
			SoapObject temp = (SoapObject) results.getProperty(i);
			Date date = new Date();
			String dateString = temp.getProperty("startTime").toString();
			SimpleDateFormat formatT = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date startTime=null;
			try {
				startTime = formatT.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			date = new Date();
			dateString = temp.getProperty("endTime").toString();
			formatT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date endTime=null;
			try {
				endTime = formatT.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			date = new Date();
			dateString = temp.getProperty("syncTime").toString();
			formatT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date syncTime=null;
			try {
				syncTime = formatT.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			int id=Integer.parseInt(temp.getProperty("id").toString());
			CollageObj college = new CollageObj(id,
					temp.getProperty("collegeName").toString(), startTime,
					endTime, syncTime);
			colleges.add(college);
		}
		return colleges;

	}

	/**
	 * Returns 0 for an empty response or a null first property, the same value a server 0 gives.
	 * getRetCode maps 0 to RTN_SUCCESS.
	 */
	public static int ConvertToInt(SoapObject results) {
		int num = 0;
		if (results.getPropertyCount() == 0)
			return num;
		if(results.getProperty(0)==null)
			return num;
		String str = results.getProperty(0).toString();
		num = Integer.parseInt(str);

		return num;
	}

	/**
	 * Reads only the first nested item. male counts as true only for the exact text true, so True
	 * or 1 gives false. errCode is parsed as an int and passed first to ProfileObj.
	 */
	public static ProfileObj ConvertToProFile(SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return null;
		if(results.getProperty(0)==null)
			return null;
		
		ProfileObj obj = null;
		boolean isMale;
		SoapObject temp = (SoapObject) results.getProperty(0);

		if ("true".equals(temp.getProperty("male").toString()))
			isMale = true;
		else
			isMale = false;
		obj = new ProfileObj(Integer.parseInt(temp.getProperty("errCode")
				.toString()), isMale,
				temp.getProperty("nickName").toString(), temp.getProperty(
						"eMail").toString());

		return obj;
	}

	/**
	 * Each nested item gives id, qname, opinion and time. If any one time fails to parse, the
	 * whole method returns null, dropping every comment already converted.
	 */
	public static ArrayList<SingleComment> ConvertToListOfSingleComment(
			SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return new ArrayList<SingleComment>();
		if(results.getProperty(0)==null)
			return new ArrayList<SingleComment>();
		
		ArrayList<SingleComment> list = new ArrayList<SingleComment>();
		SingleComment bean;
		
		for (int i = 0; i < results.getPropertyCount(); i++) {
			
			SoapObject temp = (SoapObject) results.getProperty(i);
			
			
			Date date = new Date();
			String tempSync = temp.getProperty("time").toString();
			SimpleDateFormat sdfSync = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				date = sdfSync.parse(tempSync);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			bean = new SingleComment(Integer.parseInt(temp.getProperty("id").toString()), temp.getProperty(
					"qname").toString(), temp
					.getProperty("opinion").toString(), date);

			list.add(bean);
		}
		return list;
	}
	
	/**
	 * Builds one NotifyObj from the first nested item's notifyMsg and time. It returns null if the
	 * response is empty or the time does not parse.
	 */
	public static NotifyObj ConvertToNotifyObj(SoapObject results) {
		NotifyObj bean = null;
		int count = results.getPropertyCount();
		if (count == 0)
			return null;
		if(results.getProperty(0)==null)
			return null;
		
		SoapObject temp = (SoapObject) results.getProperty(0);			
		
		String notifyMsg=temp.getProperty(
				"notifyMsg").toString();
			
		String tempSync = temp.getProperty("time").toString();
		SimpleDateFormat sdfSync = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdfSync.parse(tempSync);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}			
		
		bean=new NotifyObj(date,notifyMsg);	
		
		return bean;
	}
	
	/**
	 * Treats each property as Base64 image text and writes it to debut0.png, debut1.png and so on
	 * by position. Each call overwrites files from earlier calls, and the returned paths keep the
	 * same order.
	 */
	public static ArrayList<String> ConvertToListOfDebutPicPath(SoapObject results) {
		int count = results.getPropertyCount();
		if (count == 0)
			return new ArrayList<String>();
		if(results.getProperty(0)==null)
			return new ArrayList<String>();
		
		ArrayList<String> list = new ArrayList<String>();
		
		String storDir = LocalControl.getInstance().getFilePath();
		String dir = storDir + File.separator + "baina" + File.separator
				+ "pic";
		for (int i = 0; i < results.getPropertyCount(); i++) {
			
			
			String picContent = results.getProperty(i).toString();
			
			File fileDir = new File(dir);
			if(!fileDir.exists()){
				boolean dirIsMk=fileDir.mkdirs();
				if(dirIsMk){
					System.out.println("dir make susccess!");
				}else{
					System.out.println("dir make failed!");
				}
			}else{
				System.out.println(dir);
			}
			String picPath = dir + File.separator + "debut"+String.valueOf(i) + ".png";			
			File picFile = new File(picPath);
			
			byte[] picBytes = Base64.decode(picContent, Base64.DEFAULT);

			try {
				FileOutputStream osPic = new FileOutputStream(picFile);
				try {
					osPic.write(picBytes);
				} finally {
					osPic.close();
				}

				
			} catch (FileNotFoundException e) {
				System.out.println("dir make FileNotFoundException!");
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("dir make IOException!");
				e.printStackTrace();
			}
			
			// The path is added even when writing failed, so callers get one path per property
			// whatever the write outcome.
			list.add(picPath);
		}
		return list;
	}
	
	
	/**
	 * Codes 0, 1 and -1 through -9 each have their own RetCode. Any other value, such as 2 or -10,
	 * gives UNKNOWN_EXCEPTION.
	 */
	public static RetCode getRetCode(int resultType) {
		RetCode retCode;
		switch (resultType) {
		//common
		case 0:
			retCode = RetCode.RTN_SUCCESS; // 操作成功
			break;
		case 1:
			retCode = RetCode.ALREADY_DONE; // 操作已经进行过，不能再来一次
			break;

		//SMS_Manager
		case -9:
			retCode = RetCode.QUERY_IS_NULL; // 服务器查询为空，即服务器没有此条记录
			break;
		case -8:
			retCode = RetCode.EMAIL_DUPLICATE; // E-mail 重复
			break;
		case -7:
			retCode = RetCode.CUSTOMER_INFO_DUPLICATE; // 用户信息重复
			break;
		case -6: // LOGIN_FAIL
			retCode = RetCode.LOGIN_FAIL;
			break;
		case -5: // COMPARE_ACTIVITYCODE_FAIL
			retCode = RetCode.CMP_ACTIVITYCODE_FAIL;
			break;
		case -4: // COMPARE_AUTHCODE_FAIL
			retCode = RetCode.CMP_AUTHCODE_FAIL;
			break;
		case -3:
			retCode = RetCode.SMS_FAIL; // 短信发送失败
			break;
		case -2:
			retCode = RetCode.ACTIVITY_FLAG_FALSE;
			break;	
		case -1:
			retCode = RetCode.INTER_ERROR; // 内部错误
			break;
		default:
			retCode = RetCode.UNKNOWN_EXCEPTION;
		}
		return retCode;
	}
}
