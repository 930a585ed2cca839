/*
 * Stand-in for the WeChat SDK (not served): hears WeChat's answers through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The WeChat SDK's handler also has onReq, for requests that come from WeChat.
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
