/*
 * Creates one shared LocalInfo on the first request and returns that same instance afterwards.
 */
package com.talvaren.controller;

public class LocalControl {
	private static LocalInfo localInfo = null;
	
	public static LocalInfo getInstance() {
		if ( localInfo==null ) {
			localInfo = new LocalInfo();
		}
		
		return localInfo;
	}

}
