// Stand-in for the ksoap2 client, written for this project: only what the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/**
 * The envelope the app builds. dotNet is kept for the callers but changes
 * nothing: request children are always written unqualified.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first child of bodyIn: null when it has none (or there is no
	 * bodyIn). When bodyIn has several children the first is returned. An
	 * empty element here is an empty list, so it comes back as an empty
	 * SoapObject rather than "".
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		if (!(bodyIn instanceof SoapObject))
			return null;
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() == 0)
			return null;
		Object first = body.getProperty(0);
		if ("".equals(first))
			return new SoapObject(null, body.getPropertyName(0));
		return first;
	}
}
