/*
 * Lists service providers found by a search, one row each, with avatar, nickname, distance and
 * service count. Each row also shows either a delivery description or a sideways strip of service
 * tags, depending on the provider's category. getView reuses or inflates a row, lets the
 * ViewHolder bind the item and sets a click that opens ServantDetailActivity. Binding first turns
 * the category name into a number with getType, and initTheme uses that number to pick the name
 * colour and visibility. An empty or null list is drawn as one placeholder row.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ServantDetailActivity;
import com.welvatro.xssh.model.BoyInfo;
import com.welvatro.xssh.model.PersonImageTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

public class SearchBoyResultAdapter extends BaseHemaAdapter {

    private LayoutInflater inflater;
    private List<BoyInfo> boyList;
    private XtomListView listview;

    public SearchBoyResultAdapter(Context mContext, XtomListView listview, List<BoyInfo> boyList) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
        this.boyList = boyList;
        this.listview = listview;
    }

    /**
     * Turns the category name into the number that themes the row and is sent to the detail
     * screen; the five listed names give 1 to 5 in order, and any other name gives 0.
     */
    private int getType(String type){
        return type.equals("吃货") ? 1 : type.equals("外卖") ? 2 : type.equals("家宴") ? 3 : type.equals("足疗") ? 4 :
                type.equals("美业") ? 5 : 0;
    }

    @Override
    public int getCount() {
        // A null or empty list still counts one row, so the list draws the placeholder from
        // getEmptyView rather than nothing.
        int size = boyList == null ? 0 : boyList.size();
        return size == 0 ? 1 : size;
    }

    @Override
    public boolean isEmpty() {
        int size = boyList == null ? 0 : boyList.size();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // With no data the single counted row is the placeholder, so no item is read and no holder
        // is bound.
        if (isEmpty())
            return getEmptyView(parent);

        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_follow, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.setData(position);

        // The listener is set again on each bind, so a reused row opens the item now at this
        // position; the extras are the getType number and the item id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ServantDetailActivity.class);
                it.putExtra("type", getType(boyList.get(position).getSvtypename()));
                it.putExtra("id", boyList.get(position).getId());
                mContext.startActivity(it);
            }
        });

        return convertView;
    }

    class ViewHolder {

        private ImageView ivHead;
        private TextView tvName, tvDistance, tvCount, tvDesc;
        private RecyclerView rcvItem;

        private ViewHolder(View view) {
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            rcvItem = (RecyclerView) view.findViewById(R.id.rcv_item);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            // The tag strip scrolls sideways; initTheme gives it an adapter only for categories 4
            // and 5.
            rcvItem.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        public void setData(final int position) {
            int type = getType(boyList.get(position).getSvtypename());
            // initTheme runs first because the description code below overrides the tvDesc
            // visibility it sets.
            initTheme(position, type);
            tvName.setText(boyList.get(position).getNickname());
            tvDistance.setText(boyList.get(position).getDistance() + "km");
            tvCount.setText(boyList.get(position).getSvcount());
            // Only categories 1 and 2 get delivery text, built from whichever of the three fields
            // pass isNull; e.g. psfrom "20", psfee empty and psad "2" give "最低额度￥20起送，建议提前2h下单".
            // If none pass, desc stays empty and the view is hidden.
            if (type == 1 || type == 2) {
                String desc = "";
                if (!isNull(boyList.get(position).getPsfrom()))
                    desc += "最低额度￥" + boyList.get(position).getPsfrom() + "起送";
                if (!isNull(boyList.get(position).getPsfee()))
                    desc += "，配送费￥" + boyList.get(position).getPsfee();
                if (!isNull(boyList.get(position).getPsad()))
                    desc += "，建议提前" + boyList.get(position).getPsad() + "h下单";
                if (isNull(desc))
                    tvDesc.setVisibility(View.GONE);
                else {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(desc);
                }
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            // The avatar is loaded by a PersonImageTask queued on the list view under this
            // position; an avatar string that is not a valid URL shows the default head image
            // instead.
            try {
                URL url = new URL(boyList.get(position)
                        .getAvatar());
                PersonImageTask task = new PersonImageTask(ivHead, url, mContext);
                listview.addTask(position, 0, task);
            } catch (MalformedURLException e) {
                ivHead.setImageResource(R.drawable.head_hite1);
            }
        }

        /**
         * Tags come from splitting getSvtype on commas, so "a,b" gives two tags. Categories 1 to 3
         * hide the strip but keep its space with INVISIBLE, while 4 and 5 show it and hide the
         * description.
         */
        private void initTheme(int position, int keyType) {
            if (keyType == 4 || keyType == 5) {
                rcvItem.setAdapter(new XiaosiTypeAdapter(mContext, boyList.get(position).getSvtype().split(",")));
            }
            if (keyType == 1) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.chihuo));
                rcvItem.setVisibility(View.INVISIBLE);
                tvDesc.setVisibility(View.VISIBLE);
            } else if (keyType == 2) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.waimai));
                rcvItem.setVisibility(View.INVISIBLE);
                tvDesc.setVisibility(View.VISIBLE);
            } else if (keyType == 3) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.jiayan));
                rcvItem.setVisibility(View.INVISIBLE);
                tvDesc.setVisibility(View.GONE);
            } else if (keyType == 4) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.zuliao));
                rcvItem.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.GONE);
            } else if (keyType == 5) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.meiye));
                rcvItem.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.GONE);
            }
        }
    }
}
