/*
 * Lists cards that can be bought, for a CardFragment. Each row shows a card's name and validity
 * date under a theme picked from the current type. Tapping a row opens CardDetailActivity with the
 * card's id. Tapping the buy icon passes the card to the fragment's cartAdd. setDateChange swaps
 * the type and redraws. The theme is applied on every bind, so recycled rows follow the new type.
 */
package com.welvatro.xssh.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.CardDetailActivity;
import com.welvatro.xssh.fragment.CardFragment;
import com.welvatro.xssh.model.CardInfo;

import java.util.ArrayList;

public class CardStroeListAdapter extends BaseHemaAdapter {
    private ArrayList<CardInfo> cardList;
    private LayoutInflater inflater;
    private int type;
	private CardFragment cardFragment;
    public CardStroeListAdapter(CardFragment cardFragment, int type, ArrayList<CardInfo> cardList) {
        // The base adapter is built from the fragment, and mContext, used below for the inflater
        // and for starting activities, comes from it.
        super(cardFragment);
        this.type = type;
        this.cardFragment=cardFragment;
        this.cardList = cardList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Changes only the theme type; the card list stays the same, and the redraw applies the new
     * theme to every visible row.
     */
    public void setDateChange(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = cardList == null ? 0 : cardList.size();
        // An empty or null list still reports one row so the empty view can be drawn.
        return count == 0 ? 1 : count;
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
    public boolean isEmpty() {
        int count = cardList == null ? 0 : cardList.size();
        return count == 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            convertView = getEmptyView(parent);
        } else {
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.item_store_card, parent, false);
                ViewHolder vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.setData(position);
            // Set on each bind so the click opens the card now at this position and not the one
            // the recycled row last held.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it=new Intent(mContext, CardDetailActivity.class);
                    // The detail screen gets the card through the "id" extra and not through the
                    // whole object.
                    it.putExtra("id",cardList.get(position).getId());
                    mContext.startActivity(it);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private FrameLayout flMsg;
        private TextView tvBalance;
        private TextView tvValidityPeriod;
        private ImageView ivHead;
        private ImageView ivBuy;
        public ViewHolder(View view) {
            flMsg = (FrameLayout) view.findViewById(R.id.fl_msg);
            tvBalance = (TextView) view.findViewById(R.id.tv_balance);
            tvValidityPeriod = (TextView) view.findViewById(R.id.tv_validity_period);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            ivBuy = (ImageView) view.findViewById(R.id.iv_buy);
        }

        private void setData(final int position) {
            // Done on every bind, not in the constructor, because the type can change after rows
            // exist.
            initTheme();
            tvBalance.setText(cardList.get(position).getName());
            tvValidityPeriod.setText("有效期至" + cardList.get(position).getToDate());
            ivBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment receives the card object itself and decides what adding to the
                    // cart does.
                    cardFragment.cartAdd(cardList.get(position));
                }
            });
        }

        private void initTheme(){
            // Type 5 is the only one here with the woman head image. A type not listed leaves the
            // row's earlier background and head, which on a recycled row may come from another
            // type.
            if (type == 4) {
                flMsg.setBackgroundResource(R.drawable.card_chihuo);
                ivHead.setImageResource(R.drawable.man);
            } else if (type == 3) {
                flMsg.setBackgroundResource(R.drawable.card_waimai);
                ivHead.setImageResource(R.drawable.man);
            } else if (type == 2) {
                flMsg.setBackgroundResource(R.drawable.card_jiayan);
                ivHead.setImageResource(R.drawable.man);
            } else if (type == 5) {
                flMsg.setBackgroundResource(R.drawable.card_meiye);
                ivHead.setImageResource(R.drawable.woman);
            }
        }
    }
}
