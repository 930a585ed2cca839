/*
 * handleIntent reads the WeChat answer from the starting intent and calls onResp on this activity.
 * finish follows at once, so the screen closes straight away.
 */
package com.welvatro.xssh.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welvatro.xssh.model.MsgEvent;

import de.greenrobot.event.EventBus;

/**
 * WeChat starts this screen with the answer of a payment: it posts the answer's errCode as the
 * "weixinpay" event ServicePayActivity waits for, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// The code is sent as text, so 0 arrives as "0".
		EventBus.getDefault().post(new MsgEvent("weixinpay", String.valueOf(resp.errCode)));
	}
}
