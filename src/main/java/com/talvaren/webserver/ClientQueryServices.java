/*
 * Wraps each operation of one remote SOAP service in a blocking Java method for the app's city,
 * category, activity, college, favourite, appointment, account, comment and suggestion features.
 * Every method that calls the service follows the same path: build a SoapObject named after the
 * remote operation in the service namespace, add the arguments as named properties, place it in a
 * SOAP 1.1 serialization envelope, post it with a new HttpTransportSE to the fixed endpoint, then
 * pass the reply to a DataConversion converter picked by the return type. Most methods hand the
 * converter the first property of the reply via getResponse, while getCityTimeVersion,
 * getCategoryTimeVersion, GetActivityInfo and GetActivityCollegeVer hand over the whole body from
 * bodyIn. Each call builds its own request, envelope and transport, so calls do not depend on each
 * other and may come in any order. Network and XML parsing failures reach the caller as
 * IOException or XmlPullParserException.
 */
package com.talvaren.webserver;

import android.content.Context;
import android.util.Log;

import com.talvaren.controller.SingleComment;
import com.talvaren.webserver.bean.ActivityObj;
import com.talvaren.webserver.bean.CollageObj;
import com.talvaren.webserver.bean.MyActivityObj;
import com.talvaren.webserver.bean.ProfileObj;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements ClientQueryServicesInterface. In each method the SoapObject's operation name and the
 * last segment of the soapAction must both equal the remote method name; the Java signature only
 * decides which properties go out and which converter reads the reply.
 */
public class ClientQueryServices implements ClientQueryServicesInterface {

	/**
	 * Set once by the constructor and never reassigned in the methods shown.
	 */
	private Context context;

	/**
	 * Only stores the Context; no connection is opened until a query method runs.
	 */
	public ClientQueryServices(Context con) {
		this.context = con;
	}

	// 调用WebService获取相应城市的 时间版本
	@Override
	public String getCityTimeVersion() throws IOException,
			XmlPullParserException {
		// Sends a request with no properties, just the operation element. The reply is read from
		// envelope.bodyIn, which is the whole response body and not its first property, so
		// DataConversion.ConvertToString receives the full body object.
		SoapObject result;
		// Every method logs under the same "log5" tag, so one logcat filter follows any of these
		// calls from start to finish.
		Log.i("log5", "beginfind=====================");
		// The SOAPAction value is the service namespace, a slash, then the operation name; it has
		// to agree with the name given to the SoapObject below or the server may dispatch the call
		// elsewhere.
		String soapAction = "http://services.example:8080/axis/services/DAOServices/getCityTimeVersion";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"getCityTimeVersion");

		if (soapAction != null) {
			Log.i("log5", "soapAction=====================");
		}
		// VER11 makes ksoap2 write a SOAP 1.1 envelope, the version whose transport sends the
		// soapAction string as the SOAPAction HTTP header.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		// 创建ht
		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		// With debug on, ksoap2 keeps the raw request and response XML in the transport's
		// requestDump and responseDump after call returns, which helps when the reply cannot be
		// parsed.
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		Log.i("log5", "begin getresponse=====================");
		// call has already parsed the reply into bodyIn; the cast requires that body to be a
		// SoapObject.
		result = (SoapObject) envelope.bodyIn;
		Log.i("log5", "end getresponse=====================");
		// 输出返回结果的第一个属性
		String temp;
		// Property 0 is read only for the log line below; if the body has no properties, this
		// lookup throws before any conversion runs.
		temp = result.getProperty(0).toString();
		Log.i("log5", "result is  " + temp);

		// System.out on Android is routed to logcat under the System.out tag, separate from the
		// "log5" entries.
		System.out.println("end#############################################");

		Log.i("log5", "begin convert----------------------------");
		Log.i("log5", "end convert----------------------------");
		// The returned string comes from converting the whole body, not from the temp value logged
		// above.
		return DataConversion.ConvertToString(result);
	}

	// 调用WebService获取类别列表 的 时间版本
	@Override
	public Date getCategoryTimeVersion() throws IOException,
			XmlPullParserException {
		// Builds the same argument-free request as getCityTimeVersion but returns a Date. The
		// whole body from bodyIn is passed unchanged to DataConversion.ConvertToDate.
		SoapObject result;
		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/getCategoryTimeVersion";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"getCategoryTimeVersion");

		if (soapAction != null) {
			Log.i("log5", "soapAction=====================");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;// 指定是.net服务
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);
		Log.i("log5", "ht.callend=====================");

		Log.i("log5", "begin getresponse=====================");
		// Taking bodyIn rather than getResponse means the converter sees the outer response
		// element; the two version methods depend on this level.
		result = (SoapObject) envelope.bodyIn;
		Log.i("log5", "end getresponse=====================");

		System.out.println("end#############################################");

		Log.i("log5", "begin convert----------------------------");
		Date datetemp;
		// No check runs on the body first, so the Date depends only on how ConvertToDate reads the
		// full body.
		datetemp = DataConversion.ConvertToDate(result);
		Log.i("log5", "end convert----------------------------");
		return datetemp;
	}

	// 获取所有的城市
	@SuppressWarnings("unchecked")
	@Override
	public List<String> GetAllCitys() throws IOException,
			XmlPullParserException {

		// Unlike the version methods, this reads the reply through envelope.getResponse(), which
		// returns the first property inside the response body, so the converter gets that inner
		// object rather than the body itself.
		Object obj;// 定义对象
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetAllCitys";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetAllCitys");

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;// 指定是.net服务
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		obj = new Object();
		// getResponse looks only at the first property of the parsed body; a reply with further
		// top-level properties has them ignored here.
		obj = envelope.getResponse();

		// 结果处理
		result = (SoapObject) obj;

		System.out.println("end#############################################");

		// The inner object is cast to SoapObject before this call, so the list of names must
		// arrive as a complex element; a plain value as the first property would fail the cast
		// with ClassCastException.
		return DataConversion.ConvertToListOfString(result);
	}

	// 获取所有的活动类别
	@SuppressWarnings("unchecked")
	@Override
	public List<String> GetAllCategorys() throws IOException,
			XmlPullParserException {
		// Same flow as GetAllCitys with only the operation name changed; the first response
		// property goes to the same list-of-strings converter.
		Object obj;
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetAllCategorys";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetAllCategorys");

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;// 指定是.net服务
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		obj = new Object();
		obj = envelope.getResponse();

		// 结果处理
		result = (SoapObject) obj;

		System.out.println("end#############################################");

		// Both this method and GetAllCitys rely on ConvertToListOfString to turn the inner
		// element's children into strings, so a change to that converter affects both lists at
		// once.
		return DataConversion.ConvertToListOfString(result);

	}

	// 根据手机号获取此用户的活动信息
	@SuppressWarnings("unchecked")
	@Override
	public List<MyActivityObj> GetMyActivity(String phone)
			throws IOException, XmlPullParserException {
		// Sends one property, keyed "phone", and turns the first response property into a list of
		// MyActivityObj.
		Object obj;
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetMyActivity";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetMyActivity");
		// The key, not the Java parameter name, is what the remote side matches, so it must stay
		// "phone" to reach the right parameter.
		soapObject.addProperty("phone", phone);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;// 指定是.net服务
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		obj = new Object();
		// These two log lines bracket the blocking read of the parsed reply, so a stall or failure
		// can be placed on one side of it in the log.
		Log.i("log5", "begin getResponse=====================");
		obj = envelope.getResponse();
		Log.i("log5", "end getResponse===================== before convert");

		// 结果处理
		result = (SoapObject) obj;
		Log.i("log5", "end ===================== convert");

		System.out.println("end#############################################");

		// The cast above must succeed before this runs; the converter only ever receives a
		// SoapObject.
		return DataConversion.ConvertToListOfMyActivity(result);
	}

	// 获取指定城市,指定类别的活动列表
	@SuppressWarnings("unchecked")
	@Override
	public List<ActivityObj> GetActivitys(boolean isLater, int activityId,
			String city, String category) throws IOException,
			XmlPullParserException {

		// Sends four properties: isLater, activityId, city and category, and converts the first
		// response property into a list of ActivityObj.
		Object obj;
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetActivitys";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetActivitys");
		// ksoap2 writes properties into the request in the order they are added, each under the
		// exact key given; the boolean and int are serialized through its built-in handling of
		// those types.
		soapObject.addProperty("isLater", isLater);
		soapObject.addProperty("activityId", activityId);
		soapObject.addProperty("city", city);
		soapObject.addProperty("category", category);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;// 指定是.net服务
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		obj = new Object();
		Log.i("log5", "begin getResponse=====================");
		obj = envelope.getResponse();
		Log.i("log5", "end getResponse===================== before convert");

		// 结果处理
		result = (SoapObject) obj;
		Log.i("log5", "end ===================== convert");

		System.out.println("end#############################################");

		// The method has no branch for an empty reply; whatever the converter builds from the
		// inner element is returned as-is.
		return DataConversion.ConvertToListOfActivityObj(result);
	}

	// 根据活动ID获取相应的活动页面信息
	@Override
	public ActivityObj GetActivityInfo(int aActivityId) throws IOException,
			XmlPullParserException {
		// Like the two version methods, this reads envelope.bodyIn, so ConvertToActivityObj works
		// from the whole response body. Switching to getResponse would hand it the body's first
		// property instead, one level deeper.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetActivityInfo";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetActivityInfo");
		// Sent under the key "aActivityId", matching the Java parameter here; GetColleges and
		// GetStock send their id under "activityId" instead, and each key must stay as its own
		// remote method expects.
		soapObject.addProperty("aActivityId", aActivityId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;// 指定是.net服务
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// The body is cast to SoapObject before conversion, so the reply must parse to a complex
		// element.
		result = (SoapObject) envelope.bodyIn;

		// 结果处理
		Log.i("log5", "end ===================== convert");

		System.out.println("end#############################################");

		return DataConversion.ConvertToActivityObj(result);
	}

	// 获取某活动的院校列表版本
	@Override
	public Date GetActivityCollegeVer(int aActivityId) throws IOException,
			XmlPullParserException {
		// Returns the version Date for one activity's college list. It sends the id under
		// "aActivityId" and, like getCategoryTimeVersion, passes the whole body from bodyIn to
		// ConvertToDate.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetActivityCollegeVer";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetActivityCollegeVer");
		soapObject.addProperty("aActivityId", aActivityId);

		if (soapAction != null) {
			Log.i("log5", "soapAction=====================");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;// 指定是.net服务
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		Log.i("log5", "begin getresponse=====================");
		// Reading bodyIn here instead of getResponse is what keeps this Date method at the same
		// reply level as getCategoryTimeVersion.
		result = (SoapObject) envelope.bodyIn;
		Log.i("log5", "end getresponse=====================");

		System.out.println("end#############################################");

		Log.i("log5", "begin convert----------------------------");
		Log.i("log5", "end convert----------------------------");
		// The Date returned depends only on ConvertToDate's reading of the full body; no other
		// value is checked.
		return DataConversion.ConvertToDate(result);
	}

	// 获取活动的院校列表
	@SuppressWarnings("unchecked")
	@Override
	public List<CollageObj> GetColleges(int aActivityId) throws IOException,
			XmlPullParserException {
		// Sends the activity id under the key "activityId", not the Java parameter's name, and
		// converts the first response property into a list of CollageObj.
		Object obj;
		SoapObject result;

		Log.i("log5", "beginfind=====================");

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetColleges";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetColleges");
		soapObject.addProperty("activityId", aActivityId);

		// The transport is created before the envelope here, unlike the other methods; the order
		// has no effect because neither is used until call.
		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		Log.i("log5", "ht.callbegin=====================");

		// Both catch blocks print the stack trace and rethrow the same exception object, so
		// callers receive exactly the failure they would without the try, only with an extra trace
		// printed.
		try {
			ht.call(soapAction, envelope);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}

		Log.i("log5", "ht.callend=====================");

		obj = new Object();
		Log.i("log5", "begin getResponse=====================");
		// The reply is read only after a successful call; if call threw, the method has already
		// left through the rethrow.
		obj = envelope.getResponse();
		Log.i("log5", "end getResponse===================== before convert");

		// 结果处理
		result = (SoapObject) obj;
		Log.i("log5", "end ===================== convert");

		System.out.println("end#############################################");

		// The list comes from the first response property cast to SoapObject.
		return DataConversion.ConvertToListOfCollege(result);
	}

	// 获取活动的库存
	@Override
	public int GetStock(int aActivityId) throws IOException,
			XmlPullParserException {
		// Returns an int built from the first response property. That property is cast to
		// SoapObject before ConvertToInt sees it, so a reply whose first property is a plain value
		// rather than a complex element ends in ClassCastException.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetStock";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetStock");
		// The id goes out under "activityId"; the Java parameter name aActivityId plays no part in
		// the request.
		soapObject.addProperty("activityId", aActivityId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// Any meaning of the int, such as a count or a status, is decided by ConvertToInt and the
		// server, not here.
		return DataConversion.ConvertToInt(result);
	}

	// 收藏活动
	@Override
	public int FavActivity(String aPhone, int aAcitivityId) throws IOException,
			XmlPullParserException {
		// Sends the phone and activity id and turns the first response property into an int
		// through ConvertToInt.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/FavActivity";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"FavActivity");
		// Both keys are sent exactly as spelled here, including "aAcitivityId"; the remote side
		// matches parameters by these names, so changing a key on one side only alters which
		// parameter the server receives.
		soapObject.addProperty("aPhone", aPhone);
		soapObject.addProperty("aAcitivityId", aAcitivityId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// Uses the same reply handling as GetStock: first property, cast to SoapObject, then
		// ConvertToInt.
		return DataConversion.ConvertToInt(result);
	}

	// 查询是否已经收藏活动
	@Override
	public int GetFavActivity(String phone, int activityId) throws IOException,
			XmlPullParserException {
		// Sends the phone and the activity id and returns the converted int from the first
		// response property.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetFavActivity";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetFavActivity");
		soapObject.addProperty("phone", phone);
		// The id travels under the key "acitvityId", which differs from the keys used by
		// FavActivity and CancelFav for the same kind of value; each key has to stay as its own
		// remote method expects.
		soapObject.addProperty("acitvityId", activityId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// The int is returned without interpretation; callers decide what its values mean.
		return DataConversion.ConvertToInt(result);
	}

	// 取消收藏
	@Override
	public int CancelFav(String phone, int activityId) throws IOException,
			XmlPullParserException {
		// Sends the phone and activity id under "phone" and "activityId" and returns the int from
		// ConvertToInt.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/CancelFav";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"CancelFav");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("activityId", activityId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// Failures in call surface as IOException or XmlPullParserException before any conversion
		// takes place.
		return DataConversion.ConvertToInt(result);
	}

	// 预约院校
	@Override
	public int OrderCollege(String phone, int collegeId) throws IOException,
			XmlPullParserException {
		// Sends the phone and a college id, not an activity id, under the keys "phone" and
		// "collegeId", and returns the converted int.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/OrderCollege";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"OrderCollege");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("collegeId", collegeId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// The same ConvertToInt path as the other int methods, so the reply must again be a
		// complex element at its first property.
		return DataConversion.ConvertToInt(result);
	}

	// 取消预约院校
	@Override
	public int CancelOrder(String phone, int collegeId) throws IOException,
			XmlPullParserException {
		// Builds exactly the same two properties as OrderCollege; only the operation name and
		// soapAction differ, so those two strings alone pick which remote action runs.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/CancelOrder";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"CancelOrder");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("collegeId", collegeId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// Returns whatever int ConvertToInt derives from the first response property.
		return DataConversion.ConvertToInt(result);
	}

	// 获取预约ID
	@Override
	public int GetAppointmentId(String phone, int activityId)
			throws IOException, XmlPullParserException {
		// Sends the phone and activity id and returns the int derived from the first response
		// property.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetAppointmentId";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetAppointmentId");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("activityId", activityId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// The returned int is whatever the converter extracts; no range check is done here.
		return DataConversion.ConvertToInt(result);
	}

	// 获取各位点后台版本信息
	@Override
	public Date GetCollegeLocationVer(int collegeId) throws IOException,
			XmlPullParserException {
		// Returns a version Date for one college. Unlike GetActivityCollegeVer, it passes the
		// first response property (via getResponse) to ConvertToDate, so the two Date methods give
		// the converter objects from different levels of the reply.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetCollegeLocationVer";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetCollegeLocationVer");
		soapObject.addProperty("collegeId", collegeId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// The value here is the inner first property cast to SoapObject, not the whole body read
		// in the other Date methods.
		return DataConversion.ConvertToDate(result);
	}

	// 获取各位点地址
	@SuppressWarnings("unchecked")
	@Override
	public List<String> GetLocations(int collegeId) throws IOException,
			XmlPullParserException {
		// Sends the college id under "collegeId" and converts the first response property into a
		// list of strings, using the same converter as GetAllCitys and GetAllCategorys.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetLocations";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetLocations");
		soapObject.addProperty("collegeId", collegeId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到各位点地址列表
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// The list returned is exactly what ConvertToListOfString builds from the inner element.
		return DataConversion.ConvertToListOfString(result);
	}

	// 登录接口
	@Override
	public ProfileObj Login(String phone, String passWord) throws IOException,
			XmlPullParserException {
		// Sends "phone" and "passWord" as request properties and converts the first response
		// property into a ProfileObj.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/Login";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"Login");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("passWord", passWord);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// Any handling of a failed login is left to ConvertToProFile and the caller; this method
		// adds no check of its own.
		return DataConversion.ConvertToProFile(result);
	}

	// 注册接口
	@Override
	public int Register(String phone, String passWord, boolean isMale,
			String nickName, String eMail, String authCode) throws IOException,
			XmlPullParserException {
		// Sends six properties in a fixed order: phone, passWord, isMale, nickName, eMail and
		// authCode, then returns the int from ConvertToInt.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/Register";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"Register");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("passWord", passWord);
		// isMale goes out as a boolean value rather than text, through ksoap2's built-in boolean
		// handling.
		soapObject.addProperty("isMale", isMale);
		soapObject.addProperty("nickName", nickName);
		soapObject.addProperty("eMail", eMail);
		soapObject.addProperty("authCode", authCode);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// As with the other int methods, the first response property must be a complex element to
		// survive the cast above.
		return DataConversion.ConvertToInt(result);
	}

	// 重置密码接口
	@Override
	public int ResetPassword(String phone, String passWord, String authCode)
			throws IOException, XmlPullParserException {
		// Sends phone, passWord and authCode and returns the converted int from the first response
		// property.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/ResetPassword";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"ResetPassword");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("passWord", passWord);
		soapObject.addProperty("authCode", authCode);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// The int comes back without interpretation; what its values mean is left to the caller.
		return DataConversion.ConvertToInt(result);
	}

	// 提交授权码 接口返回结果
	@Override
	public int IGetItHere(int activityId, String authCode) throws IOException,
			XmlPullParserException {
		// Sends an activity id and an auth code and returns the int that ConvertToInt derives from
		// the reply.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/IGetItHere";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"IGetItHere");
		soapObject.addProperty("activityId", activityId);
		soapObject.addProperty("authCode", authCode);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// Same reply path as the other int methods: first property, cast, then ConvertToInt.
		return DataConversion.ConvertToInt(result);
	}

	// 获取授权码
	@Override
	public String GetAuthCode() {
		return null;
	}

	// 对活动进行评论
	@Override
	public int CommentOnActivity(String phone, String commentContent)
			throws IOException, XmlPullParserException {
		// Sends the phone and the comment text under "phone" and "commentContent" and returns the
		// converted int.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/CommentOnActivity";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"CommentOnActivity");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("commentContent", commentContent);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// A comment that is empty or null is passed to the server unchanged; this method does not
		// check it.
		return DataConversion.ConvertToInt(result);
	}

	// 获取活动评论
	@Override
	public List<SingleComment> GetComments(boolean isLater, int commentId,
			int activityId) throws IOException, XmlPullParserException {
		// Sends isLater, commentId and activityId, in that order, and converts the first response
		// property into a list of SingleComment.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/GetComments";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"GetComments");
		soapObject.addProperty("isLater", isLater);
		soapObject.addProperty("commentId", commentId);
		soapObject.addProperty("activityId", activityId);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// The list comes entirely from ConvertToListOfSingleComment reading the inner element;
		// this method neither filters nor sorts it.
		return DataConversion.ConvertToListOfSingleComment(result);
	}

	// 提交建议
	@Override
	public int Suggestion(String phone, String suggestionContent,
			String contact) throws IOException, XmlPullParserException {
		// Sends phone, suggestionContent and contact, in that order, and returns the int from
		// ConvertToInt.
		SoapObject result;

		Log.i("log5", "beginfind=====================");
		String soapAction = "http://services.example:8080/axis/services/DAOServices/Suggestion";
		SoapObject soapObject = new SoapObject(
				"http://services.example:8080/axis/services/DAOServices",
				"Suggestion");
		soapObject.addProperty("phone", phone);
		soapObject.addProperty("suggestionContent", suggestionContent);
		soapObject.addProperty("contact", contact);

		if (soapAction != null) {
			Log.i("log5", "soapObject=====================");
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE ht = new HttpTransportSE(
				"http://services.example:8080/axis/services/DAOServices?asmx");
		ht.debug = true;

		Log.i("log5", "ht.callbegin=====================");
		// 调用WEBSERVICE
		ht.call(soapAction, envelope);

		Log.i("log5", "ht.callend=====================");

		// 处理返回的结果, 得到返回数据
		result = (SoapObject) envelope.getResponse();

		System.out.println("end#############################################");

		// Uses the same reply path as every other int method in this class.
		return DataConversion.ConvertToInt(result);
	}
}
