/*
 * Builds a full-screen PopupWindow around the inflated popupmenu layout, which holds a list, a
 * cancel text view and a backing view. Callers fill the list with setitems, attach an item
 * listener with setlistviewclick, and then call show or showAsDropDown. A tap on the backing view
 * or on the cancel view closes the window through dimiss, which also triggers any listener
 * registered with setondismisslisener.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.PopupMenuAdapter;

import java.util.List;

import xtom.frame.XtomAdapter;
import xtom.frame.XtomObject;

public class PopupMenu extends XtomObject{
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private ListView listview;
    private XtomAdapter adapter;
    private List<String> items;
    private TextView btn_cancel;

    public PopupMenu(Context mContext) {
        this.mContext = mContext;
        mWindow = new PopupWindow(mContext);

        //设置背景,[1]不显示背景则不能dismiss
        //[2]不可直接获得焦点,要先setFocesable(true)
        mWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        // The layout is inflated with a null parent, so the window's own MATCH_PARENT width and
        // height decide the size, not the layout's root parameters.
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.popupmenu, null);
        View downview = (View)mViewGroup.findViewById(R.id.downview);
        listview = (ListView)mViewGroup.findViewById(R.id.listview);
        btn_cancel = (TextView) mViewGroup.findViewById(R.id.btn_cancel);
        mWindow.setContentView(mViewGroup);
        downview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
    }
    public void show(){
        // The popup is centered with zero x and y offsets, so it is not placed relative to any
        // other on-screen view.
        mWindow.showAtLocation(mViewGroup,
                Gravity.CENTER,
                0, 0);
    }
    public void showAsDropDown(View view){
        mWindow.showAsDropDown(view);
    }
    /**
     * Tapping an item does not close the popup by itself; the listener must call dimiss if the
     * menu should close.
     */
    public void setlistviewclick(AdapterView.OnItemClickListener listener){
        listview.setOnItemClickListener(listener);
    }
    /**
     * Only the first call creates the adapter, and it builds it with that call's list. Later calls
     * just notify that same adapter, so a new list passed here is stored in items but is not
     * handed to the adapter.
     */
    public void setitems(List<String> items){
        this.items = items;
        if(adapter == null){
            adapter = new PopupMenuAdapter(mContext,this.items);
            listview.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    public void setondismisslisener(PopupWindow.OnDismissListener onDismissListener){
        mWindow.setOnDismissListener(onDismissListener);
    }
    public boolean isShowing(){
        return mWindow.isShowing();
    }
    /**
     * Dismissing runs the OnDismissListener registered through setondismisslisener, if there is
     * one.
     */
    public void dimiss(){
        mWindow.dismiss();
    }
}
