/*
 * Shows each type string as one RecyclerView row whose item view is a TextView, with background
 * colours cycling through four resources by position.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.R;

public class XiaosiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] typeLists;
    private LayoutInflater inflater;
    private int[] bg = {R.color.bg_1, R.color.bg_2, R.color.bg_3, R.color.bg_4};

    public XiaosiTypeAdapter(Context mContext, String[] types) {
        this.typeLists = types;

        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return typeLists == null ? 0 : typeLists.length;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ( (ColorViewHolder)viewHolder).view.setBackgroundResource(bg[position%4]);
        ((ColorViewHolder)viewHolder).view.setText(typeLists[position]);
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_xiaosi_type, viewGroup, false);
        return new ColorViewHolder(view);
    }
    class ColorViewHolder extends RecyclerView.ViewHolder{
        private TextView view;
        public ColorViewHolder(View itemView) {
            super(itemView);
            // The inflated item layout's root must itself be a TextView, or this cast throws.
            view= (TextView) itemView;

        }
    }
}
