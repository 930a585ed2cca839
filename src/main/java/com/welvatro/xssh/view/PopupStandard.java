/*
 * Shows a list of RuleItem entries in a popup that is 120 dp wide with a height that wraps its
 * content. The popup appears either centered over the activity window or centered below an anchor
 * view. Callers must call setitems before setPosition has any effect. setPosition passes the
 * selected index to the adapter and redraws the list.
 */
package com.welvatro.xssh.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.PopupStandardAdapter;
import com.welvatro.xssh.model.RuleItem;
import com.welvatro.xssh.util.DensityUtils;

import java.util.List;

import xtom.frame.XtomObject;

public class PopupStandard extends XtomObject {
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private ListView listview;
    private PopupStandardAdapter adapter;
    private List<RuleItem> items;

    public PopupStandard(Context mContext) {
        this.mContext = mContext;
        mWindow = new PopupWindow(mContext);

        //设置背景,[1]不显示背景则不能dismiss
        //[2]不可直接获得焦点,要先setFocesable(true)
        mWindow.setWidth(DensityUtils.dp2px(mContext, 120));
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.popupstandard, null);
        listview = (ListView) mViewGroup.findViewById(R.id.listview);
        mWindow.setContentView(mViewGroup);

    }

    /**
     * The decor view is used only as the anchor for a centered placement, and the cast requires
     * the constructor's Context to be an Activity, otherwise it throws ClassCastException.
     */
    public void show() {
        mWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.CENTER,
                0, 0);
    }

    public void showAsDropUp(View anchor) {
        int arry[] = new int[2];
        anchor.getLocationOnScreen(arry);
        // Horizontally, the popup is centered on the anchor; vertically, it starts 10 dp below the
        // anchor's bottom edge. For example, with an anchor at x = 100 and width 200, and a 360 px
        // window, x = 100 + 100 - 180 = 20. With y = 500, height 80 and 10 dp = 30 px, the popup's
        // top is at 610.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, arry[0] + anchor.getWidth() / 2 - mWindow.getWidth() / 2, arry[1] + anchor.getHeight() + DensityUtils.dp2px(mContext, 10));
    }

    public void setlistviewclick(AdapterView.OnItemClickListener listener) {
        listview.setOnItemClickListener(listener);
    }

    /**
     * As in the other list popups, only the first call's list is given to the adapter, and later
     * calls just trigger a refresh.
     */
    public void setitems(List<RuleItem> items) {
        this.items = items;
        if (adapter == null) {
            adapter = new PopupStandardAdapter(mContext, this.items);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Before setitems has created the adapter, this call does nothing, so the chosen index is
     * lost.
     */
    public void setPosition(int position) {
        if (adapter != null) {
            adapter.setPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void setondismisslisener(PopupWindow.OnDismissListener onDismissListener) {
        mWindow.setOnDismissListener(onDismissListener);
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dimiss() {
        mWindow.dismiss();
    }
}
