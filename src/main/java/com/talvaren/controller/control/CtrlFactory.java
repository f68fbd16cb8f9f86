/*
 * Keeps one lazily created YEController for the whole process. setContext forwards a non-null
 * Context only once that instance exists.
 */
package com.talvaren.controller.control;

import android.content.Context;

public class CtrlFactory {
	private static YEController control=null;
	
	public static YEController getInstance(Context context){
		// A Context given on later calls is ignored here; setContext is the way to change it.
		if(control == null){
			control = new YEController(context);			
		}
		return control;		
	}
	
	public static void setContext(Context aContext){
		if(aContext !=null && control != null){
			control.setContext(aContext);			
		}
	}
}
