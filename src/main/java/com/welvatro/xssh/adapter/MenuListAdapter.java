/*
 * Lists dishes for JiayanDetailActivity and draws a category header above the first dish of each
 * run of equal type names. The constructor and notifyChanged rebuild titlePosition from menuList.
 * getView hands each recycled row to a ViewHolder whose setData shows the header, name, optional
 * price and image, and wires the clicks. The cart icon calls back into the owning activity, while
 * the name and the picture open DishesDetailActivity with the dish id.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.DishesDetailActivity;
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.MenuInfo;
import com.welvatro.xssh.view.XtomScrollListView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;

public class MenuListAdapter extends BaseHemaAdapter {

    private LayoutInflater inflater;
    private List<MenuInfo> menuList;
    private JiayanDetailActivity activity;
    /**
     * Holds the indexes at which a new type name begins. getTitlePosition rebuilds it, and setData
     * reads it to decide whether a row shows its header.
     */
    private ArrayList<Integer> titlePosition = new ArrayList<>();
    private boolean isSingleProduct;
    private XtomListView listView;

    public MenuListAdapter(JiayanDetailActivity context, List<MenuInfo> menuList, XtomListView listView) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.activity = context;
        this.listView = listView;
        this.menuList = menuList;
        if (menuList != null) {
            getTitlePosition();
        }

    }

    /**
     * Walks the list once and records each index whose type name differs from the one before it,
     * so a run of one category shares a single header. For type names A, A, B, A it records 0, 2
     * and 3. A category that appears again later in the list therefore gets a second header.
     */
    private void getTitlePosition() {
        titlePosition.clear();
        String lastStr = "";
        for (int i = 0; i < menuList.size(); i++) {
            if (!lastStr.equals(menuList.get(i).getTypename())) {
                lastStr = menuList.get(i).getTypename();
                titlePosition.add(i);
            }
        }

    }

    /**
     * Only stores the flag, and rows change when they are next bound. Call notifyChanged
     * afterwards to show the change at once.
     */
    public void setSingleProduct(boolean fromPackage) {
        this.isSingleProduct = fromPackage;
    }

    @Override
    public int getCount() {
        return menuList == null ? 0 : menuList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent and keep their ViewHolder in the tag, so recycled
        // rows skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_menu, null, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // When the parent is an XtomScrollListView whose isOnMeasure flag is set, binding is
        // skipped, so a measuring pass neither queues image loads nor replaces listeners.
        if (!(parent instanceof XtomScrollListView) || !((XtomScrollListView) parent).isOnMeasure) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.setData(position);
        }
        return convertView;
    }

    class ViewHolder {

        private TextView tvMenu;
        private ImageView ivPic;
        private TextView tvName;
        private ImageView ivCar;
        private TextView tvOrderPrice;
        private View line;

        public ViewHolder(View view) {
            tvMenu = (TextView) view.findViewById(R.id.tv_menu);
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivCar = (ImageView) view.findViewById(R.id.iv_car);
            tvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);
            line = view.findViewById(R.id.line);
        }

        public void setData(final int position) {
            // The header text and divider line show only on the first row of a category. They are
            // hidden elsewhere because a recycled row may still show them.
            if (titlePosition.contains(position)) {
                tvMenu.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tvMenu.setText(menuList.get(position).getTypename());
            } else {
                tvMenu.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            tvName.setText(menuList.get(position).getName());
            if (isSingleProduct) {
                tvOrderPrice.setVisibility(View.VISIBLE);
                tvOrderPrice.setText("￥" + menuList.get(position).getPrice());
            } else {
                tvOrderPrice.setVisibility(View.GONE);
            }
            // The image load is queued on the list view under this row's position. A string that
            // is not a valid URL shows the fallback drawable instead.
            try {
                URL url = new URL(menuList.get(position).getImgurl());
                GoodImageTask task = new GoodImageTask(ivPic,
                        url, mContext);
                listView.addTask(position, 0,
                        task);

            } catch (MalformedURLException e) {
                ivPic.setImageResource(R.drawable.head_hite1);
            }
            // Listeners are replaced on every bind so they capture this row's position rather than
            // the one the recycled view last showed.
            ivCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.addToShopCar(menuList.get(position));
                }
            });
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, DishesDetailActivity.class);
                    it.putExtra("id", menuList.get(position).getId());
                    mContext.startActivity(it);
                }
            });

            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, DishesDetailActivity.class);
                    it.putExtra("id", menuList.get(position).getId());
                    mContext.startActivity(it);
                }
            });
        }

    }

    /**
     * Use this instead of notifyDataSetChanged after changing the list, so header positions are
     * recomputed before rows are redrawn. A list that was null at construction stays null here.
     */
    public void notifyChanged() {
        if (menuList != null) {
            getTitlePosition();
        }
        notifyDataSetChanged();
    }

}
