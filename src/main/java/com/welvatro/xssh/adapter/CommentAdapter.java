/*
 * Turns each comment tag string into a TextView for a TagFlowLayout, with a background chosen by
 * the section type given to the constructor.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.view.TagFlowLayout.FlowLayout;
import com.welvatro.xssh.view.TagFlowLayout.TagAdapter;

import java.util.List;

/**
 * @Description:评价模块列表适配器
 **/

public class CommentAdapter extends TagAdapter<String> {
    private LayoutInflater mInflater;
    private int type;

    public CommentAdapter(Context context, List<String> datas,int type) {
        super(datas);
        mInflater = LayoutInflater.from(context);
        this.type=type;
    }

    @Override
    public View getView(FlowLayout parent, int position, String t) {
        // A new view is inflated for every tag, with nothing reused.
        TextView tv = (TextView) mInflater.inflate(R.layout.item_comment, parent,
                false);
        // Exactly one of types 1 to 6 matches, and any other type keeps the layout's own
        // background.
        if(type==1)tv.setBackgroundResource(R.drawable.bg_comment_chihuo);
        if(type==2)tv.setBackgroundResource(R.drawable.bg_comment_shangcheng);
        if(type==3)tv.setBackgroundResource(R.drawable.bg_comment_waimai);
        if(type==4)tv.setBackgroundResource(R.drawable.bg_comment_jiayan);
        if(type==5)tv.setBackgroundResource(R.drawable.bg_comment_zuliao);
        if(type==6)tv.setBackgroundResource(R.drawable.bg_comment_meiye);
        tv.setText(t);
        return tv;
    }
}
