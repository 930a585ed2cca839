/*
 * Shows a fixed 120 by 100 dp popup with two text items, either below an anchor shifted to the
 * right or just above an anchor. Callers supply click handlers, the text and the text color for
 * both items. The screen width is read once in the constructor and reused for every later
 * showAsDropDown call.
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

public class PopupMore extends XtomObject {
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private TextView tv_collection;
    private TextView tv_message;
    private int screenWidth;

    public PopupMore(Context mContext) {
        this.mContext = mContext;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // This is the only place screenWidth is set, so later changes to the display width do not
        // reach showAsDropDown.
        screenWidth = wm.getDefaultDisplay().getWidth();
        mWindow = new PopupWindow(mContext);

        //设置背景,[1]不显示背景则不能dismiss
        //[2]不可直接获得焦点,要先setFocesable(true)
        mWindow.setWidth(DensityUtils.dp2px(mContext, 120));
        mWindow.setHeight(DensityUtils.dp2px(mContext, 100));
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.moremenu, null);
        tv_collection = (TextView)mViewGroup.findViewById(R.id.tv_collection);
        tv_message = (TextView)mViewGroup.findViewById(R.id.tv_message);
        mWindow.setContentView(mViewGroup);
        mWindow.setFocusable(true);
    }
    public void showAsDropDown(View view){
        // The x offset is measured from the anchor's left edge. For example, on a 1080 px screen
        // with a 360 px window (120 dp at 3x density), the offset is 720, so the popup's right
        // edge meets the screen edge only when the anchor starts at x = 0.
        mWindow.showAsDropDown(view,screenWidth - mWindow.getWidth(),0);
    }
    public void showAsDropUp(View anchor){
        int arry[] = new int[2];
        anchor.getLocationOnScreen(arry);
        // getLocationOnScreen fills [x, y] with the anchor's top-left corner. The popup's top is
        // placed one window height plus a 12 dp gap above that corner. For example, with y = 1800,
        // a height of 300 px and 12 dp = 36 px, the top lands at 1464.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, arry[0], arry[1] - mWindow.getHeight() - DensityUtils.dp2px(mContext,12));
    }
    public void setCollectionClick(View.OnClickListener onClickListener){
        tv_collection.setOnClickListener(onClickListener);
    }
    public void setMessageClick(View.OnClickListener onClickListener){
        tv_message.setOnClickListener(onClickListener);
    }
    public boolean isShowing(){
        return mWindow.isShowing();
    }
    public void dimiss(){
        mWindow.dismiss();
    }
    public void setTextColor(int color){
        tv_collection.setTextColor(color);
        tv_message.setTextColor(color);
    }
    public void setText(String text1,String text2){
        tv_collection.setText(text1);
        tv_message.setText(text2);
    }
}
