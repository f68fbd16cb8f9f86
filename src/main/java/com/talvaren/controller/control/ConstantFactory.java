/*
 * Holds fixed strings for the app's package file name, its download location and its package name.
 */
package com.talvaren.controller.control;

public class ConstantFactory {
	public static final String appName = "baina.apk";
	public static final String downPath = "http://www.downloads.example/apps/";
	public static final String appPackName = "com.talvaren";
}
