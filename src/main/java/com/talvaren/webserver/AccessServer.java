/*
 * Runs one ksoap2 HTTP call on its own thread and records whether it failed. Every instance
 * synchronizes on the static callLock, so calls from different threads run one at a time. The
 * constructor takes the semaphore's only permit and run gives it back when it ends, so acquiring
 * the semaphore after start waits for the call. exceptionFlag is set on an IO or XML parse error,
 * or if that first acquire is interrupted.
 */
package com.talvaren.webserver;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @functional call webservice method
 * */
public class AccessServer extends Thread {
	public static String callLock = new String();
	String soapAction = "";
	SoapObject soapObject = null;
	SoapSerializationEnvelope envelope = null;
	HttpTransportSE ht = null;
	Semaphore available = null;
	boolean exceptionFlag = false;
	
	public AccessServer(String action,SoapSerializationEnvelope env,HttpTransportSE httpTrans){
		soapAction = action;
		envelope = env;
		ht = httpTrans;
		available = new Semaphore(1);
		try{
			available.acquire();
		}catch(InterruptedException ie){
			ie.printStackTrace();
			exceptionFlag = true;
		}
		
	}
	@Override
	public void run(){
		try{
			if(callLock == null){
				available.release();
				return;
			}
			// The shared static lock serializes calls across all AccessServer threads.
			synchronized(callLock){
				ht.call(soapAction, envelope);
			}
			
		}
		catch(IOException ioe){
			exceptionFlag = true;
			available.release();
		}catch(XmlPullParserException xpe){
			exceptionFlag = true;
			available.release();
		}
		available.release();
	}

}
