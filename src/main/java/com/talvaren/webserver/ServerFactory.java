/*
 * Creates one serverImplement on the first getInstance call and then returns that same object.
 */
package com.talvaren.webserver;

public class ServerFactory {	
	private static serverImplement serverImpl=null;
	
	public static serverImplement getInstance(){
		if(serverImpl==null){
			serverImpl=new serverImplement();
		}		
		return serverImpl;
	}
}
