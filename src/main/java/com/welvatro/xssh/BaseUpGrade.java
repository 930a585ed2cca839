/*
 * Decides whether to update by comparing the installed version with the server's latest from
 * SysInitInfo, then either toasts that the app is current or opens the update address with a view
 * intent, toasting instead when nothing can open it.
 */
package com.welvatro.xssh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.xssh.model.SysInitInfo;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;

/**
 * 软件升级
 * <p>
 * Runs after the user has agreed to upgrade in the settings screen's own dialog, so a newer
 * server version is fetched straight away: its download address is opened with ACTION_VIEW.
 */
public class BaseUpGrade extends XtomObject {
	private Context mContext;

	public BaseUpGrade(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Compares the app's version with the server's android_last_version (dotted, number by
	 * number); when the server's is newer opens android_update_url, otherwise says the app is the
	 * newest.
	 */
	public void upGrade(SysInitInfo sysInitInfo) {
		String version = HemaUtil.getAppVersionForSever(mContext);
		String sysVersion = sysInitInfo.getAndroid_last_version();
		// HemaUtil makes the comparison; when no update is needed both versions appear in the
		// toast.
		if (!HemaUtil.isNeedUpDate(version, sysVersion)) {
			XtomToastUtil.showShortToast(mContext, "当前客户端版本是" + version
					+ ",服务器最新版本是" + sysVersion + ",已经是最新版本了~");
			return;
		}
		String url = sysInitInfo.getAndroid_update_url();
		log_i("upGrade url = " + url);
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url.trim()));
		// Starting an activity from a context that is not an activity requires the new-task flag.
		if (!(mContext instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			mContext.startActivity(it);
		} catch (ActivityNotFoundException e) {
			// no address, or nothing on the device opens it
			XtomToastUtil.showShortToast(mContext, "无法打开下载地址");
		}
	}
}
