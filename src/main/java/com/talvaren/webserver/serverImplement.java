/*
 * Wraps the operations of one remote SOAP service as blocking calls that return plain values,
 * lists, beans or a RetCode. Apart from getActivityImages, each method builds a SoapObject naming
 * the operation and its arguments and puts it in a SOAP 1.1 envelope. It then makes sure the
 * single shared HttpTransportSE exists and hands the operation URL, the envelope and the transport
 * to a new AccessServer, which it starts and then waits on through its available field. Once the
 * wait returns, the method reads the response body back from the AccessServer's envelope, screens
 * out a missing body or a SoapFault, and passes the rest to a DataConversion helper. Failures come
 * back as null, -1, NETWORK_ERR or SOAP_FAULT, depending on the return type, and the only state
 * shared across calls is the lazily created transport.
 */
package com.talvaren.webserver;

import com.talvaren.controller.RetCode;
import com.talvaren.controller.SingleComment;
import com.talvaren.webserver.bean.ActivityObj;
import com.talvaren.webserver.bean.CollageObj;
import com.talvaren.webserver.bean.ImageInfo;
import com.talvaren.webserver.bean.MyActivityObj;
import com.talvaren.webserver.bean.NotifyObj;
import com.talvaren.webserver.bean.ProfileObj;

import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps no per-request data in fields: each call creates its own request, envelope and
 * AccessServer, and only the transport in ht is reused between calls.
 */
public class serverImplement implements serverInterface {
	/**
	 * Transport for the service endpoint. It stays null until the first network-calling method
	 * creates it inside a block synchronized on this instance, and every later call passes the
	 * same object to its AccessServer.
	 */
	private HttpTransportSE ht;

	/**
	 * Sends aTel and aCode to the compareCode operation and maps the integer the service returns
	 * to a RetCode through DataConversion.getRetCode. An interrupted wait, an exchange flagged as
	 * failed by AccessServer, or an empty body each give NETWORK_ERR. A fault body gives
	 * SOAP_FAULT, so callers can tell a server-side fault apart from transport trouble.
	 */
	@Override
	public RetCode checkAuthCode(String aTel, String aCode) {
		// This per-operation URL goes only to AccessServer. The transport created below is built
		// from a different address: the service base with ?asmx appended.
		String CHECK_AUTH_CODE_URL = "http://www.service.example:8080/axis/services/DAOServices/compareCode";
		// The first argument is the XML namespace of the request element and the second is its
		// element name, which names the remote operation being invoked.
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"compareCode");
		// ksoap2 writes properties in the order they are added, so the request carries aTel first
		// and aCode second.
		request.addProperty("aTel", aTel);
		request.addProperty("aCode", aCode);
		// VER11 selects a SOAP 1.1 envelope.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Both this assignment and setOutputSoapObject leave bodyOut pointing at request, so the
		// outgoing body is the same object either way.
		envelope.bodyOut = request;
		// dotNet = true switches ksoap2 to its .NET-style encoding of the request element and its
		// properties.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// Synchronizing on this makes the null check and the creation one atomic step. Two threads
		// calling at once therefore cannot each build a transport, and once ht is set it is never
		// replaced, because every assignment sits behind this same check.
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				// With debug off, the transport does not keep the raw request and response dumps.
				ht.debug = false;
			}
		}
		// A new AccessServer is made for every call, so concurrent calls never share an envelope,
		// even though they share ht.
		AccessServer as = new AccessServer(CHECK_AUTH_CODE_URL, envelope, ht);
		// Starting the AccessServer and then calling acquire on as.available makes the exchange
		// blocking for the caller; nothing below runs until acquire returns.
		as.start();
		try {
			// exceptionFlag and envelope are read only after this wait returns, so moving those
			// reads above it would mean inspecting the AccessServer before it has signalled.
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait is reported as NETWORK_ERR at once instead of reading a response
			// that may not have arrived.
			return RetCode.NETWORK_ERR;
		}

		// A set exceptionFlag means the exchange failed, and the envelope is not examined at all
		// in that case.
		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		// Takes the envelope held by the AccessServer after the exchange; the reply body is read
		// from this object.
		envelope = as.envelope;
		SoapObject result_request;
		// bodyIn is the whole response body. Scalar and bean results such as this one pass the
		// whole body to DataConversion without the getResponse unwrapping that the list methods
		// use.
		Object response = envelope.bodyIn;
		// A null body means nothing was parsed back, and it is treated the same as a transport
		// failure.
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		// This branch matches only when the runtime class is exactly SoapFault; any other object
		// goes on to the SoapObject cast.
		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// ConvertToInt pulls the integer result out of the body, and getRetCode turns it into a
		// RetCode. The mapping between the two lives entirely in DataConversion.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Calls getCityVer with no arguments and converts the reply with ConvertToDate. A failed
	 * exchange, an empty body and a fault all return null, so a caller sees no difference between
	 * a fault and a network problem.
	 */
	@Override
	public Date getCityVer() {
		final String CHECK_CITY_VER_URL = "http://www.service.example:8080/axis/services/DAOServices/getCityVer";
		// No properties are added, because the operation takes no arguments and the request
		// element is sent empty.
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getCityVer");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// Whichever network-calling method runs first creates ht here; every later call skips the
		// creation.
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(CHECK_CITY_VER_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A failed exchange returns null before the envelope is touched.
		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		// Reading bodyIn directly, rather than through getResponse, raises no SoapFault, so this
		// method needs no try block.
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		// A fault reply gives the same null as every other failure here.
		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// ConvertToDate receives the full body SoapObject, not an unwrapped child.
		return DataConversion.ConvertToDate(result_request);
	}

	/**
	 * Same flow as getCityVer, but for the getCategoryVer operation: no arguments, a reply
	 * converted by ConvertToDate, and null on any failure.
	 */
	@Override
	public Date getCategoryVer() {
		String CHECK_CATEGORY_VER_URL = "http://www.service.example:8080/axis/services/DAOServices/getCategoryVer";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getCategoryVer");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(CHECK_CATEGORY_VER_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}
		if (response.getClass().equals(SoapFault.class)) {
			// Prints a fixed marker to standard output before returning null for a fault; the
			// fault's own details are discarded.
			System.out.println("toString().equals");
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The date conversion is left entirely to DataConversion, including how the body's content
		// is parsed.
		return DataConversion.ConvertToDate(result_request);
	}

	/**
	 * Fetches a list of strings from getAllCitys. Unlike the scalar methods, it calls
	 * envelope.getResponse, which unwraps the body, so ConvertToListOfString receives the result
	 * carried inside the body rather than the body itself. Any exception raised while unwrapping
	 * or casting turns into null.
	 */
	@Override
	public ArrayList<String> getAllCitys() {
		final String GET_CITYS_NAME_URL = "http://www.service.example:8080/axis/services/DAOServices/getAllCitys";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getAllCitys");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_CITYS_NAME_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			// In ksoap2, getResponse throws SoapFault when the body is a fault and otherwise
			// returns the result carried inside the body.
			response = envelope.getResponse();
			// A null result, meaning nothing came back inside the body, yields null rather than an
			// empty list.
			if (null == response) {
				return null;
			}
			if (response.getClass().equals(SoapFault.class)) {
				return null;
			} else {
				result_request = (SoapObject) response;
			}
		} catch (Exception e) {
			return null;
		}
		// Conversion happens outside the try block, so an exception raised inside
		// ConvertToListOfString reaches the caller.
		return DataConversion.ConvertToListOfString(result_request);
	}

	/**
	 * Same unwrapping flow as getAllCitys, but for the getAllCategorys operation. It returns the
	 * converted list of names, or null when the wait, the exchange, the unwrapping or the cast
	 * fails.
	 */
	@Override
	public ArrayList<String> getAllCategorys() {

		// Operation URL for getAllCategorys, given to AccessServer only.
		String GET_CATEGORYS_NAME_URL = "http://www.service.example:8080/axis/services/DAOServices/getAllCategorys";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getAllCategorys");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_CATEGORYS_NAME_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			// getResponse unwraps the body here, so the cast below applies to the inner result.
			response = envelope.getResponse();
			if (null == response) {
				return null;
			}

			if (response.getClass().equals(SoapFault.class)) {
				return null;
			} else {
				result_request = (SoapObject) response;
			}
		} catch (Exception e) {
			return null;
		}
		// The inner SoapObject is converted to an ArrayList of String by DataConversion.
		return DataConversion.ConvertToListOfString(result_request);
	}

	/**
	 * Requests a list of activities filtered by the four arguments and converts the unwrapped
	 * result with ConvertToListOfActivityObj. The service decides what aIsLater and aActivityId
	 * select, and any failure gives null.
	 */
	@Override
	public ArrayList<ActivityObj> getActivitys(boolean aIsLater,
			int aActivityId, String aCity, String aCategory) {
		String GET_ACTIVITYS_URL = "http://www.service.example:8080/axis/services/DAOServices/getActivitys";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getActivitys");
		// The boolean and the int are boxed to Boolean and Integer when added. The four properties
		// go out in the order aIsLater, aActivityId, aCity, aCategory.
		request.addProperty("aIsLater", aIsLater);
		request.addProperty("aActivityId", aActivityId);
		request.addProperty("aCity", aCity);
		request.addProperty("aCategory", aCategory);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_ACTIVITYS_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			// The list comes from the unwrapped result, not the raw body, as in the other
			// list-returning methods.
			response = envelope.getResponse();
			if (null == response) {
				return null;
			}

			if (response.getClass().equals(SoapFault.class)) {
				return null;
			} else {
				result_request = (SoapObject) response;
			}
		} catch (Exception e) {
			return null;
		}
		// Each element of the unwrapped result becomes one ActivityObj inside DataConversion.
		return DataConversion.ConvertToListOfActivityObj(result_request);
	}

	/**
	 * Looks up a single activity by id. It reads bodyIn directly and converts the whole body with
	 * ConvertToActivityObj, returning null on an interrupted wait, a failed exchange, an empty
	 * body or a fault.
	 */
	@Override
	public ActivityObj getActivityInfo(int aActivityId) {
		final String GET_ACTIVITY_INFO_URL = "http://www.service.example:8080/axis/services/DAOServices/getActivityInfo";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getActivityInfo");
		// The id is the request's only property.
		request.addProperty("aActivityId", aActivityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_ACTIVITY_INFO_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Unlike several methods here, an interrupted wait returns null immediately.
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		envelope = as.envelope;
		SoapObject result_request;
		Object response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// A bean result, so the whole body goes to the converter.
		return DataConversion.ConvertToActivityObj(result_request);
	}

	@Override
	public ImageInfo getActivityImages(int aActivityId) {
		ImageInfo image = new ImageInfo();
		return image;
	}

	/**
	 * Asks getActivityCollageVer for the date belonging to one activity id and converts the body
	 * with ConvertToDate; null means the date could not be obtained.
	 */
	@Override
	public Date getActivityCollageVer(int aActivityId) {
		final String GET_ACTIVITY_COLLAGE_VER_URL = "http://www.service.example:8080/axis/services/DAOServices/getActivityCollageVer";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getActivityCollageVer");
		// The activity id is sent under the property name aActivityId.
		request.addProperty("aActivityId", aActivityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_ACTIVITY_COLLAGE_VER_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The full body is converted, not an unwrapped child.
		return DataConversion.ConvertToDate(result_request);
	}

	/**
	 * Fetches the collages of one activity as a list. It unwraps the reply with getResponse and
	 * converts it with ConvertToListOfCollege, and any failure gives null.
	 */
	@Override
	public ArrayList<CollageObj> getCollages(int aActivityId) {

		// Operation URL for getCollages.
		String GET_COLLEGES_URL = "http://www.service.example:8080/axis/services/DAOServices/getCollages";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getCollages");
		request.addProperty("aActivityId", aActivityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_COLLEGES_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait returns null at once.
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			response = envelope.getResponse();
			if (null == response) {
				return null;
			}

			if (response.getClass().equals(SoapFault.class)) {
				return null;
			} else {
				result_request = (SoapObject) response;
			}
		} catch (Exception e) {
			return null;
		}
		// The unwrapped result becomes the list of CollageObj.
		return DataConversion.ConvertToListOfCollege(result_request);
	}

	/**
	 * @param aActivityId
	 * @return the number of stock
	 */
	@Override
	public int getStock(int aActivityId) {

		// The return type is a primitive int, so -1 stands for every failure here: an interrupted
		// wait, a failed exchange, an empty body and a fault alike. Otherwise ConvertToInt on the
		// whole body supplies the value.
		final String GET_STOCK_URL = "http://www.service.example:8080/axis/services/DAOServices/getStock";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices", "getStock");
		request.addProperty("aActivityId", aActivityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_STOCK_URL,
				envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// -1 is returned instead of null, because a primitive cannot be null.
			return -1;
		}

		if (as.exceptionFlag) {
			return -1;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return -1;
		}

		if (response.getClass().equals(SoapFault.class)) {
			// A fault is not distinguished from a network failure; both give -1.
			return -1;
		} else {
			result_request = (SoapObject) response;
		}
		// The integer is taken from the whole body, as with the RetCode methods, but returned
		// unmapped.
		return DataConversion.ConvertToInt(result_request);
	}

	/**
	 * Sends aPhone and the activity id to favActivity and turns the integer reply into a RetCode.
	 * A failed exchange or an empty body gives NETWORK_ERR, and a fault gives SOAP_FAULT.
	 */
	@Override
	public RetCode favActivity(String aPhone, int aAcitivityId) {
		final String FAV_ACTIVITY_URL = "http://www.service.example:8080/axis/services/DAOServices/favActivity";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"favActivity");
		request.addProperty("aPhone", aPhone);
		// The id goes out under the property name aAcitivityId, spelled exactly as written;
		// changing the spelling changes the element name in the request.
		request.addProperty("aAcitivityId", aAcitivityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(FAV_ACTIVITY_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			// SOAP_FAULT is kept separate from NETWORK_ERR so the caller can react to a
			// server-side fault differently.
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// getRetCode maps the raw integer result to a RetCode value.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * @param aActivityId
	 *            : the collect activity id
	 */
	@Override
	public RetCode cancelFav(String aPhone, int aActivityId) {
		// Same RetCode flow as favActivity, but for cancelFav. This request names its id property
		// aActivityId, which differs from the spelling favActivity sends.
		final String CANCEL_FAV_URL = "http://www.service.example:8080/axis/services/DAOServices/cancelFav";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"cancelFav");
		// aPhone is added first, then the id.
		request.addProperty("aPhone", aPhone);
		request.addProperty("aActivityId", aActivityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(CANCEL_FAV_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			// A fault body maps to SOAP_FAULT; every other failure before conversion maps to
			// NETWORK_ERR.
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The integer status from the whole body becomes the returned RetCode.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Sends aPhone and aCollageId to orderCollage and returns the RetCode mapped from the integer
	 * reply, with NETWORK_ERR for transport problems and SOAP_FAULT for a fault.
	 */
	@Override
	public RetCode orderCollage(String aPhone, int aCollageId) {
		final String ORD_COLLAGE_URL = "http://www.service.example:8080/axis/services/DAOServices/orderCollage";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"orderCollage");
		request.addProperty("aPhone", aPhone);
		// The collage id is sent as aCollageId, after the phone.
		request.addProperty("aCollageId", aCollageId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(ORD_COLLAGE_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The outcome of the order comes only from the service's integer reply, mapped by
		// getRetCode.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Mirror of orderCollage for the cancelOrder operation, with the same two properties in the
	 * same order and the same RetCode mapping.
	 */
	@Override
	public RetCode cancelOrder(String aPhone, int aCollageId) {
		final String CANCEL_ORDER_URL = "http://www.service.example:8080/axis/services/DAOServices/cancelOrder";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"cancelOrder");
		request.addProperty("aPhone", aPhone);
		request.addProperty("aCollageId", aCollageId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(CANCEL_ORDER_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			// A failed exchange gives NETWORK_ERR before the envelope is read.
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The integer reply is mapped to a RetCode.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Returns the integer the getAppointmentId operation gives for a phone and activity id pair,
	 * or -1 when the exchange fails, the body is empty or a fault comes back.
	 */
	@Override
	public int getAppointmentId(String aPhone, int aActivityId) {
		final String GET_APPOINTMENT_ID_URL = "http://www.service.example:8080/axis/services/DAOServices/getAppointmentId";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getAppointmentId");
		// Properties go out in the order aPhone, aActivityId.
		request.addProperty("aPhone", aPhone);
		request.addProperty("aActivityId", aActivityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_APPOINTMENT_ID_URL, envelope,
				ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return -1;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return -1;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return -1;
		} else {
			result_request = (SoapObject) response;
		}
		// The integer is taken from the whole body and returned as is.
		return DataConversion.ConvertToInt(result_request);
	}

	/**
	 * Asks getCollageLocationVer for the date attached to one collage and converts the whole body
	 * with ConvertToDate; null means no date.
	 */
	@Override
	public Date getCollageLocationVer(int aCollageId){
		final String GET_COLLEGE_LOCATION_VERSION_URL = "http://www.service.example:8080/axis/services/DAOServices/getCollageLocationVer";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getCollageLocationVer");
		// The collage id is the only property, sent as aCollageId.
		request.addProperty("aCollageId", aCollageId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_COLLEGE_LOCATION_VERSION_URL,
				envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			// Prints the same fixed marker as the other fault branches, then returns null.
			System.out.println("toString().equals");
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		return DataConversion.ConvertToDate(result_request);
	}

	/**
	 * Fetches a list of location strings for one collage. Here the reply is unwrapped with
	 * getResponse before exceptionFlag is examined, and only that call sits inside the try block.
	 * Any exception from it returns null.
	 */
	@Override
	public ArrayList<String> getLocations(int aCollageId){
		final String GET_LOCATIONS_URL = "http://www.service.example:8080/axis/services/DAOServices/getLocations";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getLocations");
		// The id goes out under the property name collegeId, which differs from the aCollageId
		// naming used elsewhere in this class.
		request.addProperty("collegeId", aCollageId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_LOCATIONS_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			// getResponse throws SoapFault for a fault body, so a fault normally ends in the catch
			// below.
			response = envelope.getResponse();
		} catch (Exception e) {
			return null;
		}

		// The failure flag is checked after unwrapping in this method; either way, a set flag
		// returns null.
		if (as.exceptionFlag) {
			return null;
		}

		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			System.out.println("toString().equals");
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The unwrapped result is converted to a list of strings.
		return DataConversion.ConvertToListOfString(result_request);
	}

	/**
	 * Sends aPhone to getAuthCode and returns the string the service gives back, converted with
	 * ConvertToString, or null on any failure.
	 */
	@Override
	public String getAuthCode(String aPhone) {
		final String GET_AUTH_CODE_URL = "http://www.service.example:8080/axis/services/DAOServices/getAuthCode";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getAuthCode");
		// The phone number is the only property.
		request.addProperty("aPhone", aPhone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_AUTH_CODE_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The whole body is handed to ConvertToString.
		return DataConversion.ConvertToString(result_request);
	}

	/**
	 * Sends aPhone and aPwd to the login operation and builds a ProfileObj from the whole reply
	 * body with ConvertToProFile. Any failure returns null, and a fault also prints a marker line.
	 */
	@Override
	public ProfileObj login(String aPhone, String aPwd) {
		final String LOGIN_URL = "http://www.service.example:8080/axis/services/DAOServices/login";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices", "login");
		// The phone is added before the password.
		request.addProperty("aPhone", aPhone);
		request.addProperty("aPwd", aPwd);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(LOGIN_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			// A fault prints the fixed marker and yields null, the same result a failed exchange
			// gives.
			System.out.println("toString().equals");
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The ProfileObj is built from the whole body.
		return DataConversion.ConvertToProFile(result_request);
	}

	/**
	 * Sends five account fields to the register operation and returns the RetCode mapped from its
	 * integer reply. An interrupted wait, a failed exchange or an empty body gives NETWORK_ERR,
	 * and a fault gives SOAP_FAULT.
	 */
	@Override
	public RetCode register(String aPhone, String aPwd, boolean aIsMale,
			String aNickName, String aEMail) {
		String CREATE_URL = "http://www.service.example:8080/axis/services/DAOServices/register";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices", "register");
		// Properties are written in the order aPhone, aPwd, aIsMale, aNickName, aEMail, and
		// aIsMale is boxed to Boolean.
		request.addProperty("aPhone", aPhone);
		request.addProperty("aPwd", aPwd);
		request.addProperty("aIsMale", aIsMale);
		request.addProperty("aNickName", aNickName);
		request.addProperty("aEMail", aEMail);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(CREATE_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Interruption returns NETWORK_ERR at once.
			return RetCode.NETWORK_ERR;
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		SoapObject result_request;
		envelope = as.envelope;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The registration result is decided by the service's integer reply, which getRetCode
		// maps.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Sends aPhone and the new password string to resetPwd and returns the mapped RetCode, with
	 * NETWORK_ERR for transport problems and SOAP_FAULT for a fault.
	 */
	@Override
	public RetCode resetPwd(String aPhone, String aPwdString) {
		String RESET_PWD_URL = "http://www.service.example:8080/axis/services/DAOServices/resetPwd";

		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"resetPwd");
		request.addProperty("aPhone", aPhone);
		// The password goes out under the property name aPwdString.
		request.addProperty("aPwdString", aPwdString);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(RESET_PWD_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return RetCode.NETWORK_ERR;
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The integer status becomes a RetCode.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Sends aTel, aDetailId and aAuthCode to iGetItHere and returns the RetCode mapped from the
	 * integer reply.
	 */
	@Override
	public RetCode iGetItHere(String aTel, int aDetailId, String aAuthCode) {
		final String I_GET_IT_HERE_URL = "http://www.service.example:8080/axis/services/DAOServices/iGetItHere";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"iGetItHere");
		// The three properties are written in the order aTel, aDetailId, aAuthCode.
		request.addProperty("aTel", aTel);
		request.addProperty("aDetailId", aDetailId);
		request.addProperty("aAuthCode", aAuthCode);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(I_GET_IT_HERE_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait gives NETWORK_ERR without reading the envelope.
			return RetCode.NETWORK_ERR;
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// getRetCode maps the integer from the whole body.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Fetches the caller's activity list for a phone number. It unwraps the reply with getResponse
	 * and converts it with ConvertToListOfMyActivity, returning null on failure.
	 */
	@Override
	public ArrayList<MyActivityObj> getMyActivity(String aPhone) {
		final String GET_MY_ACTIVITY_URL = "http://www.service.example:8080/axis/services/DAOServices/getMyActivity";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getMyActivity");
		request.addProperty("aPhone", aPhone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_MY_ACTIVITY_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			// Interruption returns null without printing anything.
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			response = envelope.getResponse();
			if (null == response) {
				return null;
			}
			if (response.getClass().equals(SoapFault.class)) {
				return null;
			} else {
				result_request = (SoapObject) response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Each element of the unwrapped result becomes a MyActivityObj.
		return DataConversion.ConvertToListOfMyActivity(result_request);
	}

	/**
	 * Posts a comment text for an activity and returns the RetCode mapped from the service's
	 * integer reply.
	 */
	@Override
	public RetCode commentOnActivity(String aQName, String aComment,
			int aActivityId) {
		String COMMENT_ON_ACTIVITY = "http://www.service.example:8080/axis/services/DAOServices/commentOnActivity";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"commentOnActivity");
		// Properties are added as aQName, aActivityId, aComment, which differs from the parameter
		// order, and they are serialized in the order added.
		request.addProperty("aQName", aQName);
		request.addProperty("aActivityId", aActivityId);
		request.addProperty("aComment", aComment);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(COMMENT_ON_ACTIVITY, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Interruption returns NETWORK_ERR.
			return RetCode.NETWORK_ERR;
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The posting outcome comes from the integer reply mapped by getRetCode.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Fetches a list of SingleComment for an activity, passing isLater, commentId and activityId.
	 * The reply is unwrapped with getResponse and converted with ConvertToListOfSingleComment.
	 */
	@Override
	public ArrayList<SingleComment> getComments(boolean isLater, int commentId,
			int activityId) {
		String GET_COMMENTS = "http://www.service.example:8080/axis/services/DAOServices/getComments";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices","getComments");
		// The three properties go out in the order isLater, commentId, activityId.
		request.addProperty("isLater", isLater);
		request.addProperty("commentId", commentId);
		request.addProperty("activityId", activityId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_COMMENTS,
				envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		SoapObject result_request;
		envelope = as.envelope;
		try {
			// This try block catches only SoapFault, the checked exception getResponse declares;
			// any other exception thrown inside it reaches the caller.
			response = envelope.getResponse();

			if (null == response) {
				return null;
			}

			if (response.getClass().equals(SoapFault.class)) {
				return null;
			} else {
				result_request = (SoapObject) response;
			}
		} catch (SoapFault e) {
			e.printStackTrace();
			return null;
		}
		// The unwrapped result becomes the comment list.
		return DataConversion.ConvertToListOfSingleComment(result_request);
	}

	/**
	 * Sends a suggestion text with the phone number and a contact string, and returns the RetCode
	 * mapped from the integer reply.
	 */
	@Override
	public RetCode suggestion(String aPhone, String aSuggest, String aContact){
		String SUGGESTION_URL = "http://www.service.example:8080/axis/services/DAOServices/suggestion";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"suggestion");
		// Properties are written in the order aPhone, aSuggest, aContact.
		request.addProperty("aPhone", aPhone);
		request.addProperty("aSuggest", aSuggest);
		request.addProperty("aContact", aContact);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(SUGGESTION_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return RetCode.NETWORK_ERR;
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		int res = DataConversion.ConvertToInt(result_request);
		// getRetCode turns the integer status into the returned RetCode.
		return DataConversion.getRetCode(res);
	}

	/**
	 * Calls getProtocol with no arguments and returns its reply as a string through
	 * ConvertToString, or null on any failure.
	 */
	@Override
	public String getProtocol() {
		String GET_PROTOCOL_URL = "http://www.service.example:8080/axis/services/DAOServices/getProtocol";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices", "getProtocol");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_PROTOCOL_URL,
				envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Interruption returns null at once.
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The whole body is converted to a string.
		return DataConversion.ConvertToString(result_request);
	}

	/**
	 * Calls getDebutVer with no arguments and converts the reply with ConvertToDate; null means no
	 * date could be read.
	 */
	@Override
	public Date getDebutVer(){
		String GET_DEBUT_VERSION_URL = "http://www.service.example:8080/axis/services/DAOServices/getDebutVer";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getDebutVer");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_DEBUT_VERSION_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}

		if (as.exceptionFlag) {
			// A failed exchange gives null.
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// ConvertToDate receives the whole body.
		return DataConversion.ConvertToDate(result_request);
	}

	/**
	 * Invokes setDebutVer with an empty request and returns the RetCode mapped from the integer
	 * reply, or NETWORK_ERR or SOAP_FAULT on failure.
	 */
	@Override
	public RetCode setDebutVer(){
		String SET_DEBUT_VERSION_URL = "http://www.service.example:8080/axis/services/DAOServices/setDebutVer";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"setDebutVer");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(SET_DEBUT_VERSION_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			// Interruption returns NETWORK_ERR without printing.
			return RetCode.NETWORK_ERR;
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The integer status is mapped by getRetCode.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Fetches a list of integer ids filtered by city and category names. Only the unwrapping sits
	 * in the try block, and the fault check and cast happen after it.
	 */
	@Override
	public ArrayList<Integer> getActivityIds(String cityName, String categoryName) {
		String GET_ACTIVITY_IDS_URL = "http://www.service.example:8080/axis/services/DAOServices/getActivityIds";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getActivityIds");
		// The two properties go out as cityName and then categoryName.
		request.addProperty("cityName", cityName);
		request.addProperty("categoryName", categoryName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_ACTIVITY_IDS_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			response = envelope.getResponse();
			if (null == response) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (response.getClass().equals(SoapFault.class)) {
			// A fault object found after unwrapping prints the fixed marker and yields null.
			System.out.println("toString().equals");
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The unwrapped result becomes an ArrayList of Integer.
		return DataConversion.ConvertToListOfInteger(result_request);
	}

	/**
	 * Invokes the remote operation named getNotify, which is not the method's own name, and builds
	 * a NotifyObj from the whole body, returning null on any failure.
	 */
	@Override
	public NotifyObj getNotifyMsg() {
		String GET_NOTIFY_URL = "http://www.service.example:8080/axis/services/DAOServices/getNotify";
		// The element name getNotify must match the URL's last segment for this operation.
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getNotify");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_NOTIFY_URL,
				envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// ConvertToNotifyObj receives the whole body.
		return DataConversion.ConvertToNotifyObj(result_request);
	}

	/**
	 * Fetches a list of picture paths from getDebutPic, unwrapping the reply with getResponse and
	 * converting it with ConvertToListOfDebutPicPath.
	 */
	@Override
	public ArrayList<String> getDebutPic() {
		String GET_DEBUT_PICS_URL = "http://www.service.example:8080/axis/services/DAOServices/getDebutPic";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"getDebutPic");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_DEBUT_PICS_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		try {
			// getResponse throws SoapFault for a fault body, which the catch below turns into
			// null.
			response = envelope.getResponse();
			if (null == response) {
				return null;
			}

			if (response.getClass().equals(SoapFault.class)) {
				return null;
			} else {
				result_request = (SoapObject) response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The unwrapped result is converted into the list of path strings.
		return DataConversion.ConvertToListOfDebutPicPath(result_request);
	}

	/**
	 * Calls getHotLine with no arguments and returns its reply converted by ConvertToString, or
	 * null on any failure.
	 */
	@Override
	public String getHotLine() {
		final String GET_HOT_LINE_URL = "http://www.service.example:8080/axis/services/DAOServices/getHotLine";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices", "getHotLine");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_HOT_LINE_URL,
				envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Interruption returns null immediately.
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The whole body is handed to ConvertToString.
		return DataConversion.ConvertToString(result_request);
	}

	/**
	 * Sends updated profile fields for aTel to modifyMyInfo and returns the RetCode mapped from
	 * the integer reply.
	 */
	@Override
	public RetCode modifyMyInfo(String aTel, boolean aIsMale, String aNickName,
			String aEMaile) {
		String UPDATE_PROFILE_URL = "http://www.service.example:8080/axis/services/DAOServices/modifyMyInfo";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices",
				"modifyMyInfo");
		// Properties are written in the order aTel, aIsMale, aNickName, aEMaile, with aEMaile
		// spelled exactly as the element name sent.
		request.addProperty("aTel", aTel);
		request.addProperty("aIsMale", aIsMale);
		request.addProperty("aNickName", aNickName);
		request.addProperty("aEMaile", aEMaile);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(UPDATE_PROFILE_URL, envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return RetCode.NETWORK_ERR;
		}

		if (as.exceptionFlag) {
			return RetCode.NETWORK_ERR;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return RetCode.NETWORK_ERR;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return RetCode.SOAP_FAULT;
		} else {
			result_request = (SoapObject) response;
		}
		// The integer status from the whole body becomes the RetCode.
		int res = DataConversion.ConvertToInt(result_request);
		return DataConversion.getRetCode(res);
	}

	/**
	 * Calls getAppVersion with no arguments and returns the reply as a string through
	 * ConvertToString, or null when the wait, the exchange or the reply fails.
	 */
	@Override
	public String getAppVersion() {
		String GET_APP_VER_URL = "http://www.service.example:8080/axis/services/DAOServices/getAppVersion";
		SoapObject request = new SoapObject("http://www.service.example:8080/axis/services/DAOServices", "getAppVersion");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		synchronized (this) {
			if (null == ht) {
				ht = new HttpTransportSE("http://www.service.example:8080/axis/services/DAOServices?asmx");
				ht.debug = false;
			}
		}
		AccessServer as = new AccessServer(GET_APP_VER_URL,
				envelope, ht);
		as.start();
		try {
			as.available.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Interruption returns null at once.
			return null;
		}

		if (as.exceptionFlag) {
			return null;
		}

		Object response;
		envelope = as.envelope;
		SoapObject result_request;
		response = envelope.bodyIn;
		if (null == response) {
			return null;
		}

		if (response.getClass().equals(SoapFault.class)) {
			return null;
		} else {
			result_request = (SoapObject) response;
		}
		// The whole body is converted to the returned string.
		return DataConversion.ConvertToString(result_request);
	}
}
