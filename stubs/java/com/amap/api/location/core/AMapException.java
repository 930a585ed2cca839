/*
 * Stand-in for the AMap location SDK (not served): the error attached to a location fix.
 */
package com.amap.api.location.core;

/**
 * Error of a location fix; code 0 means the fix succeeded.
 */
public class AMapException extends Exception {
	private final int errorCode;

	public AMapException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
