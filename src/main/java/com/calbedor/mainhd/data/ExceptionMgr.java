/*
 * Checked exception that carries an int category (network, JSON or database) along with an
 * optional message or cause. Each constructor stores the category, and callers read it with
 * getExceptType.
 */
package com.calbedor.mainhd.data;

public class ExceptionMgr extends Exception {
	public static final int NETWORK_ERROR = 1;
	public static final int JSON_ERROR = 2;
	public static final int DB_ERROR = 3;
	
	private int mExceptType = 0;
	
	public ExceptionMgr (int exceptType) {
		super();
		mExceptType = exceptType;
	}
	
	public ExceptionMgr (int exceptType, String detailMessage) {
		super(detailMessage);
		mExceptType = exceptType;
	}
	
	public ExceptionMgr (int exceptType, Throwable throwable) {
		super(throwable);
		mExceptType = exceptType;
	}
	
	public int getExceptType () {
		return mExceptType;
	}
}
