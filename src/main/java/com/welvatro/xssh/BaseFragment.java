/*
 * Fragment counterpart of BaseActivity. It uses the same BaseNetWorker, the same code-102 relogin
 * handling, the same "lastcity" and "lastdistance" preference keys and the same isNull rule. Each
 * of these takes getActivity() as its context, so the fragment must be attached when they run.
 */
package com.welvatro.xssh;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.activity.LoginActivity;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * fragment基类
 * <p/>
 */
public abstract class BaseFragment extends HemaFragment {
    @Override
    protected HemaNetWorker initNetWorker() {
        return new BaseNetWorker(getActivity());
    }

    @Override
    public BaseNetWorker getNetWorker() {
        return (BaseNetWorker) super.getNetWorker();
    }

    /**
     * Returns true only for failedType 0 with error code 102, after finishing all activities and
     * starting LoginActivity from the host activity. Every other combination returns false.
     */
    @Override
    public boolean onAutoLoginFailed(HemaNetWorker netWorker,
                                     HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
        switch (failedType) {
            case 0:
                int error_code = baseResult.getError_code();
                switch (error_code) {
                    case 102:
                        XtomActivityManager.finishAll();
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        startActivity(it);
                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * Writes the same key as BaseActivity.saveCityName, so a city saved from a fragment can be
     * read back from an activity.
     */
    public void saveCityName(String cityName) {
        XtomSharedPreferencesUtil.save(getActivity(), "lastcity", cityName);
    }

    public String getCityName() {
        return XtomSharedPreferencesUtil.get(getActivity(), "lastcity");
    }

    public void saveDistrictName(String districtName) {
        XtomSharedPreferencesUtil.save(getActivity(), "lastdistance", districtName);
    }

    public String getDistrictName() {
        return XtomSharedPreferencesUtil.get(getActivity(), "lastdistance");
    }

    @Override
    protected boolean isNull(String str) {
        // Must stay identical to BaseActivity.isNull, or the two bases will disagree on which
        // strings count as empty.
        return "".equals(str) || null == str || "null".equals(str) || "无".equals(str);
    }
}
