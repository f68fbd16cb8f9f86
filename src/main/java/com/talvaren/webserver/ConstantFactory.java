/*
 * Holds the SOAP namespace, endpoint URL and one method name as shared string constants.
 */
package com.talvaren.webserver;

public class ConstantFactory {

	public final static String NAMESPACE = "http://service.example:8080/axis/services/DAOServices";
	public final static String URL = "http://service.example:8080/axis/services/DAOServices?asmx";

	public final static String METHOD_FIND_HT_BY_TEST = "getConnection";
}
