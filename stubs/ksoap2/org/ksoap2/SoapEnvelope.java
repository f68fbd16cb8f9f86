// Stand-in for the ksoap2 client, written for this project: only what the app calls.
package org.ksoap2;

/**
 * A SOAP envelope: the outgoing body (bodyOut) and, after a call, the
 * incoming one (bodyIn). Only SOAP 1.1 is spoken.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
