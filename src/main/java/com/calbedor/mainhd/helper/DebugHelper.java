/*
 * Holds a debug flag fixed to false; both logD overloads have empty bodies, so calls to them do
 * nothing.
 */
package com.calbedor.mainhd.helper;

public class DebugHelper
{
	static final boolean DEBUG = false;
	
	
	public static void logD(String className, String functionName, String msg) {
	}
	
	public static void logD(String className, String functionName,String variableName,
			String msg) {
	}
}
