/*
 * Shows the user's collected goods as a grid of square pictures with name and price. An int type
 * set through setType picks the price colour and which detail screen a tap opens. In edit mode
 * each cell shows a checkbox that toggles the item's selected flag in the list itself, and
 * getSelectId turns those flags into a comma-separated id string; leaving edit mode clears them.
 * Taps outside edit mode go through toActivity, and an empty list shows a single empty-view cell.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ChihuoDetailActivity;
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.activity.MeiyeDetailActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.XtomGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MyCollectionListAdapter extends BaseHemaAdapter {

    private List<GoodInfo> goodList;
    private int type;
    private boolean isEdit;
    /**
     * One square LayoutParams instance shared by every cell's image.
     */
    private LinearLayout.LayoutParams params;
    private LayoutInflater inflater;
    private XtomGridView gridView;

    public MyCollectionListAdapter(Context context, List<GoodInfo> goodList, XtomGridView gridView) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Each image side is half the screen width after subtracting 10 dp. If that converts to 30
        // px on a 1080 px screen, the side is (1080 - 30) / 2 = 525 px.
        int width = (DensityUtils.getScreenWidth(context) - DensityUtils
                .dp2px(context, 10.0F)) / 2;
        params = new LinearLayout.LayoutParams(width, width);
        this.goodList = goodList;
        this.gridView = gridView;
    }

    /**
     * Turning edit mode off resets every item's selection, so the next edit session starts with
     * nothing ticked. Either way the grid is redrawn to show or hide the checkboxes.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (!isEdit) {
            for (GoodInfo info : goodList) {
                info.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the key ids of selected items in list order with commas, then drops the trailing
     * comma. Selected ids 3 and 7 give 3,7, and no selection gives an empty string.
     */
    public String getSelectId() {
        String ids = "";
        for (GoodInfo info : goodList) {
            if (info.isSelected()) {
                ids = ids + info.getKeyid();
                ids = ids + ",";
            }
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Redrawing lets initTheme apply the new colour to existing cells. Until this is called, type
     * is 0, which matches no branch in toActivity or initTheme.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = goodList == null ? 0 : goodList.size();
        // Reports one cell for an empty or null list, so getView can return the empty view in it.
        return count == 0 ? 1 : count;
    }

    /**
     * @return
     * @注释 是否为空
     */
    @Override
    public boolean isEmpty() {
        int count = goodList == null ? 0 : goodList.size() ;
        return count == 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.listitem_my_collection, null, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setData(position);
        // In edit mode a tap on the cell does nothing, leaving selection to the checkbox.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    toActivity(position);
                }
            }
        });
        return convertView;
    }

    /**
     * @param position
     * @注释 跳转到各自的详情
     */
    public void toActivity(int position) {
        // Types 1 and 2 share one detail screen and pass the type on. Types 4 and 5 share another,
        // which receives 2 for type 4 and 1 for type 5. A type outside 1 to 6 opens nothing.
        if (type == 1 || type == 2) {
            Intent it = new Intent(mContext, ChihuoDetailActivity.class);
            it.putExtra("type", type);
            it.putExtra("type_id", goodList.get(position).getKeyid());
            mContext.startActivity(it);
        } else if (type == 3) {
            Intent it = new Intent(mContext, JiayanDetailActivity.class);
            it.putExtra("type_id", goodList.get(position).getKeyid());
            mContext.startActivity(it);
        } else if (type == 4 || type == 5) {
            Intent it = new Intent(mContext, MeiyeDetailActivity.class);
            it.putExtra("type", type == 4 ? 2 : 1);
            it.putExtra("type_id", goodList.get(position).getKeyid());
            mContext.startActivity(it);
        } else if (type == 6) {
            Intent it = new Intent(mContext,
                    ShangchengDetailActivity.class);
            it.putExtra("type_id", goodList.get(position).getKeyid());
            mContext.startActivity(it);
        }
    }

    class ViewHolder {
        //图片
        private ImageView image;
        //店铺名
        private TextView tvName;
        //价格
        private TextView tvPrice;
        //是否为需要取消收藏的
        private ImageView ivCheckbox;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            ivCheckbox = (ImageView) view.findViewById(R.id.iv_checkbox);
            image.setLayoutParams(params);
        }

        /**
         * 设置数据
         *
         * @param position
         */
        public void setData(final int position) {
            // Applied on every bind because setType can change the type after holders exist.
            initTheme();
            tvName.setText(goodList.get(position).getName());
            tvPrice.setText("￥" + goodList.get(position).getPrice());
            // The picture load is queued on the grid view under this cell's position. A malformed
            // URL shows the fallback drawable instead.
            try {
                URL url = new URL(goodList.get(position).getImgurl());
                GoodImageTask task = new GoodImageTask(image, url,
                        mContext);
                gridView.addTask(position, 0,
                        task);

            } catch (MalformedURLException e) {
                image.setImageResource(R.drawable.head_hite1);
            }
            if (isEdit) {
                ivCheckbox.setVisibility(View.VISIBLE);
            } else {
                ivCheckbox.setVisibility(View.GONE);
            }
            ivCheckbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the flag stored on the GoodInfo itself, so the choice survives
                    // recycling, then redraws the grid so the checkbox reflects it.
                    goodList.get(position).setSelected(
                            !goodList.get(position).isSelected());
                    notifyDataSetChanged();
                }
            });
            // Set on each bind because a recycled cell may still show another item's selected
            // state.
            ivCheckbox.setSelected(goodList.get(position).isSelected());
        }

        /**
         * 初始化主题
         */
        private void initTheme() {
            // A type outside 1 to 6 leaves whatever colour the recycled view last had.
            if (type == 1) {
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.chihuo));
            } else if (type == 2) {
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.waimai));
            } else if (type == 3) {
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.jiayan));
            } else if (type == 4) {
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.zuliao));
            } else if (type == 5) {
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.meiye));
            } else if (type == 6) {
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.shangcheng));
            }
        }

    }

}
