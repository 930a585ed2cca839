/*
 * HemaNetTask reads a request's id, URL path and description from this.
 */
package com.welvatro.hm_FrameWork;

/**
 * One server request: its id, the path it is sent to and what it is for.
 */
public interface HemaHttpInfomation {
	int getId();

	String getUrlPath();

	String getDescription();

	boolean isRootPath();
}
