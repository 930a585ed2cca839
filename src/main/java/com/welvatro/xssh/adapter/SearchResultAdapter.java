/*
 * Shows goods found by a search as a grid of square images with name and price, and opens a detail
 * screen when an item is tapped. The adapter-wide type, fixed at construction, both tints the
 * price and decides routing. Types 1 and 3 open ShangchengDetailActivity; any other type routes by
 * each item's keytype string. Images are loaded by GoodImageTask objects queued on the grid view,
 * and an empty or null list shows a single placeholder cell.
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

public class SearchResultAdapter extends BaseHemaAdapter {


    private LayoutInflater inflater;
    private LinearLayout.LayoutParams params;

    private List<GoodInfo> goodList;
    private XtomGridView gridView;
    /**
     * Fixed for the adapter's life; read when each holder is built and on each click.
     */
    private int type;

    public SearchResultAdapter(Context context, List<GoodInfo> goodList, XtomGridView gridView, int type) {
        super(context);
        this.type = type;
        inflater = LayoutInflater.from(context);
        // Two columns share the screen width minus 10dp; e.g. a 1080px screen with dp2px returning
        // 30 gives (1080 - 30) / 2 = 525px. The same value is used for height, so every image is
        // square.
        int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 10F)) / 2;
        params = new LinearLayout.LayoutParams(width, width);
        this.goodList = goodList;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // One cell is reported for an empty list so getView can return the placeholder.
        int size = goodList == null ? 0 : goodList.size();
        return size == 0 ? 1 : size;
    }

    @Override
    public boolean isEmpty() {
        int size = goodList == null ? 0 : goodList.size();
        return size == 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The lint suppression covers inflating the cell with a null parent below.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty())
            return getEmptyView(parent);
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.listitem_shangcheng, null,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.setData(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 3 open the same screen whatever the item's keytype is.
                if (type == 1 || type == 3) {
                    Intent it = new Intent(mContext, ShangchengDetailActivity.class);
                    it.putExtra("type_id", goodList.get(position).getId());
                    mContext.startActivity(it);
                } else {
                    // "2" opens JiayanDetailActivity with from 1, "3" and "4" open
                    // ChihuoDetailActivity with type 2 and 1, and "5" and "6" open
                    // MeiyeDetailActivity with type 1 and 2; any other keytype makes the tap do
                    // nothing.
                    String keytype = goodList.get(position).getKeytype();
                    if (keytype.equals("2")) {
                        Intent it = new Intent(mContext, JiayanDetailActivity.class);
                        it.putExtra("from", 1);
                        it.putExtra("type_id", goodList.get(position).getId());
                        mContext.startActivity(it);
                    } else if (keytype.equals("3")) {
                        Intent it = new Intent(mContext, ChihuoDetailActivity.class);
                        it.putExtra("type", 2);
                        it.putExtra("type_id", goodList.get(position).getId());
                        mContext.startActivity(it);
                    } else if (keytype.equals("4")) {
                        Intent it = new Intent(mContext, ChihuoDetailActivity.class);
                        it.putExtra("type", 1);
                        it.putExtra("type_id", goodList.get(position).getId());
                        mContext.startActivity(it);
                    } else if (keytype.equals("5")) {
                        Intent it = new Intent(mContext, MeiyeDetailActivity.class);
                        it.putExtra("type", 1);
                        it.putExtra("type_id", goodList.get(position).getId());
                        mContext.startActivity(it);
                    } else if (keytype.equals("6")) {
                        Intent it = new Intent(mContext, MeiyeDetailActivity.class);
                        it.putExtra("type", 2);
                        it.putExtra("type_id", goodList.get(position).getId());
                        mContext.startActivity(it);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView tvName, tvPrice;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            // Every image gets the shared square size computed in the constructor.
            image.setLayoutParams(params);
            // The price colour is set once per holder, which is enough because type never changes;
            // type 1 keeps the colour from the layout.
            if (type == 2)
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.jiayan));
            if (type == 3)
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.shangcheng));
        }

        public void setData(int position) {
            tvName.setText(goodList.get(position).getName());
            // The price is shown after the currency sign as given, so "12.5" appears as ￥12.5.
            tvPrice.setText("￥" + goodList.get(position).getPrice());
            // An image URL that fails to parse shows the default image instead of queuing a load
            // task.
            try {
                URL url = new URL(goodList.get(position)
                        .getImgurl());
                GoodImageTask task = new GoodImageTask(image, url, mContext);
                gridView.addTask(position, 0, task);
            } catch (MalformedURLException e) {
                image.setImageResource(R.drawable.head_hite1);
            }
        }
    }
}
