package com.welvatro.xssh.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvatro.xssh.util.DensityUtils;

/**
 * Linear layout manager whose measured width is the sum of its children's widths, capped at screen
 * width minus 80 dp.
 */
public class RecyclerLayoutManager extends LinearLayoutManager{
    private int width;
    public RecyclerLayoutManager(Context context) {
        super(context);
        width = DensityUtils.getScreenWidth(context)- DensityUtils.dp2px(context,80);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // This local shadows the cap field, so the cap must be read as this.width.
        int width = 0;//计算RecyclerView的最终宽度
        int i = 0;
        try{
           // Each child is pulled from the recycler and measured in turn until the adapter runs
           // out of positions.
           View view = recycler.getViewForPosition(i);//从Recycler取出该位置的view
            while (view != null) {
                measureChild(view, widthSpec, heightSpec);//先测量子view
                int measuredWidth = view.getMeasuredWidth();//测量后才能拿到宽度
                width += measuredWidth;
                i++;//下一条
                view = recycler.getViewForPosition(i);
            }
        }catch (Exception e){
            //位置超出条目数时抛出异常,此时所有子view已累加完毕
            if(width > this.width){
                width = this.width;
            }
            // Measured size is set only in the catch branch, after the position past the last item
            // throws. The height argument is the size taken from the height measure spec.
            setMeasuredDimension(width, View.MeasureSpec.getSize(heightSpec));
        }

    }
}
