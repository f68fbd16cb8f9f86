/*
 * Integer result codes: zero for success, negative for RTN_FAIL and QUERY_IS_NULL, positive for
 * ALREADY_DONE.
 */
package com.talvaren.dao.control;

/**
 * 返回码，定义
 * 
 * 
 */

public class RetCode {
	public static final int RTN_SUCCESS = 0;
	public static final int RTN_FAIL = -1;
	public static final int ALREADY_DONE=1;
	public static final int QUERY_IS_NULL=-9;
}
