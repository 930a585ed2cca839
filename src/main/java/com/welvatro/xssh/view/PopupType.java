/*
 * Shows a fixed 120 by 300 dp popup with six text options. Each option has its own click setter,
 * so callers wire up every handler they need. It can be shown below an anchor with a
 * screen-width-based offset, or just above an anchor. setShow marks one option as selected by
 * painting it in the highlight color after resetting all six to the plain color.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.util.DensityUtils;

import xtom.frame.XtomObject;

public class PopupType extends XtomObject {
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private TextView tv_all;
    private TextView tv_meiye;
    private TextView tv_chihuo;
    private TextView tv_jiayan;
    private TextView tv_waimai;
    private TextView tv_zuliao;
    private int screenWidth;

    public PopupType(Context mContext) {
        this.mContext = mContext;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        mWindow = new PopupWindow(mContext);

        //设置背景,[1]不显示背景则不能dismiss
        //[2]不可直接获得焦点,要先setFocesable(true)
        mWindow.setWidth(DensityUtils.dp2px(mContext, 120));
        mWindow.setHeight(DensityUtils.dp2px(mContext, 300));
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.typemenu, null);
        // Every click setter and setShow uses these six views directly, so the typemenu layout
        // must contain all six ids, or those calls fail with a NullPointerException.
        tv_all = (TextView)mViewGroup.findViewById(R.id.tv_all);
        tv_meiye = (TextView)mViewGroup.findViewById(R.id.tv_meiye);
        tv_chihuo = (TextView)mViewGroup.findViewById(R.id.tv_chihuo);
        tv_waimai = (TextView)mViewGroup.findViewById(R.id.tv_waimai);
        tv_jiayan = (TextView)mViewGroup.findViewById(R.id.tv_jiayan);
        tv_zuliao = (TextView)mViewGroup.findViewById(R.id.tv_zuliao);
        mWindow.setContentView(mViewGroup);
        mWindow.setFocusable(true);
    }
    public void showAsDropDown(View view){
        // The offset is added to the anchor's left edge. For example, 1080 / 2 - 360 / 2 = 360, so
        // the popup is centered on the screen only when the anchor starts at x = 0.
        mWindow.showAsDropDown(view,screenWidth / 2 - mWindow.getWidth() / 2,0);
    }
    public void showAsDropUp(View anchor){
        int arry[] = new int[2];
        anchor.getLocationOnScreen(arry);
        // The popup's top sits one window height plus a 12 dp gap above the anchor's top-left
        // corner. Its left edge lines up with the anchor's left edge.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, arry[0], arry[1] - mWindow.getHeight() - DensityUtils.dp2px(mContext,12));
    }
    public void setAllClick(View.OnClickListener onClickListener){
        tv_all.setOnClickListener(onClickListener);
    }
    public void setMeiyeClick(View.OnClickListener onClickListener){
        tv_meiye.setOnClickListener(onClickListener);
    }
    public void setChihuoClick(View.OnClickListener onClickListener){
        tv_chihuo.setOnClickListener(onClickListener);
    }
    public void setJiayanClick(View.OnClickListener onClickListener){
        tv_jiayan.setOnClickListener(onClickListener);
    }
    public void setWaimaiClick(View.OnClickListener onClickListener){
        tv_waimai.setOnClickListener(onClickListener);
    }
    public void setZuliaoClick(View.OnClickListener onClickListener){
        tv_zuliao.setOnClickListener(onClickListener);
    }
    public boolean isShowing(){
        return mWindow.isShowing();
    }
    public void dimiss(){
        mWindow.dismiss();
    }
    /**
     * The indices map as follows: 0 is tv_all, 1 is tv_chihuo, 2 is tv_waimai, 3 is tv_jiayan, 4
     * is tv_meiye and 5 is tv_zuliao. Any other value, including a negative one, leaves all six
     * views in the plain color, so nothing appears selected.
     */
    public void setShow(int position){
        // All six views are reset first, so the option highlighted by an earlier call goes back to
        // the plain color and at most one stays highlighted.
        tv_all.setTextColor(0xFF3F3F3F);
        tv_meiye.setTextColor(0xFF3F3F3F);
        tv_chihuo.setTextColor(0xFF3F3F3F);
        tv_waimai.setTextColor(0xFF3F3F3F);
        tv_jiayan.setTextColor(0xFF3F3F3F);
        tv_zuliao.setTextColor(0xFF3F3F3F);
        if(position == 0){
            tv_all.setTextColor(0xFFFEC200);
        }else if(position == 4){
            tv_meiye.setTextColor(0xFFFEC200);
        }else if(position == 5){
            tv_zuliao.setTextColor(0xFFFEC200);
        }else if(position == 1){
            tv_chihuo.setTextColor(0xFFFEC200);
        }else if(position == 2){
            tv_waimai.setTextColor(0xFFFEC200);
        }else if(position == 3){
            tv_jiayan.setTextColor(0xFFFEC200);
        }
    }
}
