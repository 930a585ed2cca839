/*
 * Common base for the app's activities. Network work goes through a BaseNetWorker made in
 * initNetWorker. An auto-login failure carrying error code 102 clears every activity and opens
 * LoginActivity. A single TextDialog is created on first use and reused after that. The last city
 * and district names are kept in shared preferences. The base also wraps the address and search
 * history database helpers, and builds OnekeyShare sheets whose image falls back to a
 * launcher-icon PNG cached on disk.
 */
package com.welvatro.xssh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.activity.LoginActivity;
import com.welvatro.xssh.db.AddressInfoDBHelper;
import com.welvatro.xssh.db.SearchDBHelper;
import com.welvatro.xssh.model.AddressInfo;
import com.welvatro.xssh.model.GoodDetailInfo;
import com.welvatro.xssh.model.SearchInfo;
import com.welvatro.xssh.view.TextDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * activity基类
 * <p/>
 */
public abstract class BaseActivity extends HemaActivity {
    /**
     * Stays null until the first showTextDialog call. After that, the same instance is reused by
     * both overloads.
     */
    private TextDialog dialog;

    /**
     * getNetWorker casts the worker to BaseNetWorker, so this factory must keep returning that
     * type.
     */
    @Override
    protected HemaNetWorker initNetWorker() {
        return new BaseNetWorker(mContext);
    }

    @Override
    public BaseNetWorker getNetWorker() {
        // If the superclass ever holds a worker of another type, this cast throws
        // ClassCastException.
        return (BaseNetWorker) super.getNetWorker();
    }

    @Override
    public BaseApplication getApplicationContext() {
        // Throws ClassCastException if the running application object is not a BaseApplication.
        return (BaseApplication) super.getApplicationContext();
    }

    /**
     * Returns true only for failedType 0 with error code 102, after finishing all activities and
     * starting the login screen. For example, failedType 0 with code 101 reaches the break and
     * returns false, as does any other failedType.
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
                        Intent it = new Intent(mContext, LoginActivity.class);
                        startActivity(it);
                        return true;
                }
                break;
        }
        return false;
    }

    public abstract void onItemClick(int position);

    @Override
    public void showTextDialog(String text) {
        // Lazy creation lets both overloads share one dialog instead of stacking new ones.
        if (dialog == null)
            dialog = new TextDialog(this);
        dialog.setText(text);
        dialog.show();
    }

    @Override
    public void showTextDialog(int text) {
        if (dialog == null)
            dialog = new TextDialog(this);
        dialog.setText(text);
        dialog.show();
    }

    @Override
    public void cancelTextDialog() {
        // Guards the case where no dialog has been shown yet.
        if (dialog != null)
            dialog.cancel();
    }

    public void saveCityName(String cityName) {
        // BaseFragment reads and writes the same "lastcity" key, so the value is shared between
        // activities and fragments.
        XtomSharedPreferencesUtil.save(this, "lastcity", cityName);
    }

    public String getCityName() {
        return XtomSharedPreferencesUtil.get(this, "lastcity");
    }

    public void saveDistrictName(String districtName) {
        // Stored under "lastdistance", the key read back by getDistrictName and by BaseFragment.
        XtomSharedPreferencesUtil.save(this, "lastdistance", districtName);
    }

    public String getDistrictName() {
        return XtomSharedPreferencesUtil.get(this, "lastdistance");
    }

    @Override
    protected boolean isNull(String str) {
        // Treats empty, null, the literal "null" and "无" as empty. The constant-first equals calls
        // cannot throw on null. There is no trimming, so isNull(" ") is false.
        return "".equals(str) || null == str || "null".equals(str) || "无".equals(str);
    }

    /**
     * 查询历史地址列表
     *
     * @return
     */
    public List<AddressInfo> getHistoryAddressList() {
        // A new helper is built on every call, and nothing is cached here.
        AddressInfoDBHelper helper = new AddressInfoDBHelper(this);
        List<AddressInfo> historyAddressList = helper.select();
        return historyAddressList;
    }

    /**
     * 添加一条记录
     *
     * @param addressInfo
     */
    public void addHistoryAddress(AddressInfo addressInfo) {
        AddressInfoDBHelper helper = new AddressInfoDBHelper(this);
        helper.insertOrUpdate(addressInfo);
    }

    /**
     * 清空历史记录信息
     */
    public void deleteHistoryAddress() {
        AddressInfoDBHelper helper = new AddressInfoDBHelper(this);
        helper.clear();

    }

    /**
     * 查询搜索记录
     *
     * @return
     */
    public List<SearchInfo> getHistorySearchList() {
        SearchDBHelper helper = new SearchDBHelper(this);
        List<SearchInfo> historySearchList = helper.select();
        return historySearchList;
    }

    /**
     * 添加一条搜索记录
     *
     * @param searchInfo
     */
    public void addHistorySearch(SearchInfo searchInfo) {
        SearchDBHelper helper = new SearchDBHelper(this);
        helper.insertOrUpdate(searchInfo);
    }

    /**
     * 清空搜索记录信息
     */
    public void deleteHistorySearch() {
        SearchDBHelper helper = new SearchDBHelper(this);
        helper.clear();

    }

    /**
     * Shares the app invite. The link is sys_plugins followed directly by "share/sdk.php", so
     * sys_plugins must end with a path separator. For example, "a/b/" gives "a/b/share/sdk.php".
     */
    public void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // 分享标题
        oks.setTitle(getResources().getString(R.string.app_name));
        String path = BaseApplication.getInstance().getSysInitInfo().getSys_plugins() + "share/sdk.php";
        String text = BaseApplication.getInstance().getSysInitInfo().getMsg_invite();
        // 分享文本
        oks.setText(text);
        String imgUrl = getLogoImagePath();
        // Can be null when getLogoImagePath failed.
        oks.setImagePath(imgUrl);
        oks.setUrl(path);
        oks.setTitleUrl(path);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // Each callback only shows a toast and does nothing else.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                XtomToastUtil.showShortToast(mContext, "分享失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                XtomToastUtil.showShortToast(mContext, "分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                XtomToastUtil.showShortToast(mContext, "分享取消");
            }
        });
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * Shares one good. The link adds "?id=" plus the good's id to the same base used by showShare.
     * For example, id 7 gives ".../share/sdk.php?id=7".
     */
    public void shareGood(GoodDetailInfo goodDetailInfo) {
        OnekeyShare oks = new OnekeyShare();
        // 分享标题
        oks.setTitle(getResources().getString(R.string.app_name));
        String path = BaseApplication.getInstance().getSysInitInfo().getSys_plugins() + "share/sdk.php" + "?id=" + goodDetailInfo.getId();
        String text = goodDetailInfo.getName();
        // 分享文本
        oks.setText(text);
        String imgUrl = null;
        // Only the first entry of ImgItems1 is used, and an empty or null list leaves imgUrl null.
        if (goodDetailInfo.getImgItems1() != null
                && goodDetailInfo.getImgItems1().size() > 0) {
            imgUrl = goodDetailInfo.getImgItems1().get(0).getImgurl();
        }
        if (!isNull(imgUrl)) {
            // Swaps the remote URL for its path in the local image cache. The existence check
            // below decides whether that file can actually be used.
            imgUrl = XtomImageCache.getInstance(mContext).getPathAtLoacal(
                    imgUrl);
            File file = new File(imgUrl);
            if (file.exists()) {
                oks.setImagePath(imgUrl);
            }else{
                // When the image has not been cached, the share falls back to the logo instead of
                // passing a missing file.
                imgUrl = getLogoImagePath();
                oks.setImagePath(imgUrl);
            }
        }else{
            imgUrl = getLogoImagePath();
            oks.setImagePath(imgUrl);
        }
        oks.setUrl(path);
        oks.setTitleUrl(path);

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                XtomToastUtil.showShortToast(mContext, "分享失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                XtomToastUtil.showShortToast(mContext, "分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                XtomToastUtil.showShortToast(mContext, "分享取消");
            }
        });
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * Writes the launcher icon as PNG to images/icon.png under the cache directory, only when that
     * file does not exist yet. Later calls reuse the file. Returns null if any Throwable occurs
     * along the way.
     */
    private String getLogoImagePath() {
        String imagePath = null;
        try {
            String cachePath_internal = XtomFileUtil.getCacheDir(mContext)
                    + "/images/";
            File dirFile = new File(cachePath_internal);
            if (!dirFile.exists())
                dirFile.mkdirs();
            imagePath = cachePath_internal + "icon.png";
            File file = new File(imagePath);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality argument of 100.
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Callers pass this null straight to setImagePath.
            imagePath = null;
        }
        log_i("imagePath=" + imagePath);
        return imagePath;
    }
}
