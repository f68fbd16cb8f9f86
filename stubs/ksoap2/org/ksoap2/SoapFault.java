// Stand-in for the ksoap2 client, written for this project: only what the app calls.
package org.ksoap2;

import java.io.IOException;

/**
 * A soap:Fault received from the server. HttpTransportSE puts it in
 * bodyIn; SoapSerializationEnvelope.getResponse() throws it.
 */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '"
				+ faultstring + "'";
	}
}
