/*
 * Fills a two-column product grid for one of two sections, chosen by type (1 or 2), on a
 * shopping-cart activity. Price color and cart icon are fixed per adapter at construction. Each
 * row's image is loaded by a GoodImageTask queued on the XtomGridView for that position. If the
 * image URL is malformed, a placeholder image is shown. Tapping the cart icon builds a ShopCarInfo
 * from the good and hands it to the activity's addToShopCar. A null or empty list shows a single
 * empty view.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.BaseShopCarActivity;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.XtomGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * @Description:吃货模块商品列表适配器
 **/

public class ChihuoListAdapter extends BaseHemaAdapter {
    private LayoutInflater inflater;
    /**
     * A single LayoutParams instance is shared by every product image, so all images get the same
     * square size.
     */
    private LinearLayout.LayoutParams params;
    private BaseShopCarActivity activity;
    private List<GoodInfo> goodList;
    private XtomGridView gridView;
    private int type;//1为吃货2为外卖
    private int colors;
    public ChihuoListAdapter(BaseShopCarActivity activity, List<GoodInfo> goodList, XtomGridView gridView,int type) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        // Half of the screen width minus a 10dp gap, so two square cells fit across: for example,
        // on a 1080px screen where 10dp is 30px, each side is (1080 - 30) / 2 = 525px.
        int width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 10)) /2;
        params = new LinearLayout.LayoutParams(width, width);
        this.activity = activity;
        this.goodList = goodList;
        this.gridView = gridView;
        this.type=type;
        // Any type other than 1 uses the second color.
        if(type==1){
            colors= activity.getResources().getColor(R.color.chihuo);
        }else{
            colors= activity.getResources().getColor(R.color.waimai);
        }
    }


    @Override
    public int getCount() {
        int x = goodList == null ? 0 : goodList.size();
        return x == 0 ? 1 : x;
    }

    @Override
    public boolean isEmpty() {
        int x = goodList == null ? 0 : goodList.size();
        return x == 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            // Returns at once, skipping the holder, because the empty view is not a product row.
            return getEmptyView(parent);
        }
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.listitem_chihuo, parent, false);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.setData(position);
        return convertView;
    }


    class ViewHolder {
        private ImageView image;
        private TextView tvName;
        private TextView tvPrice;
        private ImageView ivCar;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            ivCar = (ImageView) view.findViewById(R.id.iv_car);
            // Color, size and icon depend only on adapter-wide fields, so they are set once per
            // inflated row.
            tvPrice.setTextColor(colors);
            image.setLayoutParams(params);
            // Types other than 1 and 2 leave the cart icon's background as the layout sets it.
            switch (type){
                case 1:
                    ivCar.setBackgroundResource(R.drawable.focus_point_1);
                    break;
                case 2:
                    ivCar.setBackgroundResource(R.drawable.focus_point_2);
                    break;
            }
        }

        public void setData(final int position) {
            tvName.setText(goodList.get(position).getName());
            tvPrice.setText("￥" + goodList.get(position).getPrice());
            try {
                URL url = new URL(goodList.get(position).getImgurl());
                GoodImageTask task = new GoodImageTask(image,
                        url,
                        mContext);
                // The image is not loaded here; the task is handed to the grid view keyed by this
                // position, with 0 as the second key.
                gridView.addTask(position, 0, task);
            } catch (MalformedURLException e) {
                // A URL that cannot be parsed falls back to a fixed drawable, so the row still has
                // an image.
                image.setImageResource(R.drawable.head_hite1);
            }

            ivCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The good is read again when clicked, from the list as it is then, and not
                    // when the row was bound.
                    GoodInfo info=  goodList.get(position);
                    // The cart item takes the good's id, name, price and image URL plus fixed
                    // literal values for the rest.
                    activity.addToShopCar(new ShopCarInfo(info.getId(),info.getName(),info.getPrice(),
                            1,"无","0",info.getImgurl()));
                }
            });
        }
    }

}
