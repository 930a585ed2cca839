/*
 * Backs a selectable list of the user's cards for paying. Each row shows one CardInfo's balance
 * and validity date, with a background and note picked once from the type given to the
 * constructor. Tapping a row's select area toggles a single shared selectIndex and redraws the
 * list, so at most one row shows as selected. getSelected then returns that card, or null when
 * nothing is picked. When the list is null or empty, one empty row is shown in place of the cards.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.CardInfo;

import java.util.List;

public class CardPayListAdapter extends BaseHemaAdapter {
    private List<CardInfo> cardList;
    private LayoutInflater inflater;
    /**
     * Index of the chosen card in cardList, or -1 when none is chosen; getSelected and each row's
     * select icon read it.
     */
    private int selectIndex = -1;
    private int type;//微型小卡类型（1-5依次是：吃货，外卖，家宴，美业，足疗）
    public CardPayListAdapter(Context mContext, List<CardInfo> cardList, int type) {
        super(mContext);
        this.type=type;
        this.cardList = cardList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        int count = cardList == null ? 0 : cardList.size();
        // Reports one row for an empty list so that getView can show the empty view in its place.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            convertView = getEmptyView(parent);
            setEmptyString("不存在该类型卡券！");
        } else {
            // A missing view, or one without a holder tag, is inflated anew so that the cast below
            // has a ViewHolder to read.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.item_card, parent, false);
                ViewHolder vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            // Rows are recycled, so the holder is filled again for each position and no text from
            // the last card stays.
            vh.setData(position);
        }
        return convertView;
    }

    class ViewHolder {
        private FrameLayout flMsg;
        private TextView tvBalance;
        private TextView tvDesc;
        private TextView tvValidityPeriod;
        private ImageView ivHead;
        private FrameLayout flSelect;
        private ImageView ivSelect;

        public ViewHolder(View view) {
            flMsg = (FrameLayout) view.findViewById(R.id.fl_msg);
            tvBalance = (TextView) view.findViewById(R.id.tv_balance);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvValidityPeriod = (TextView) view.findViewById(R.id.tv_validity_period);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            flSelect = (FrameLayout) view.findViewById(R.id.fl_select);
            ivSelect = (ImageView) view.findViewById(R.id.iv_select);
            // The theme depends only on the adapter's fixed type, so it is applied once when the
            // row is created, not on every bind.
            initTheme();
        }

        private void setData(final int position) {
            tvBalance.setText("余额￥" + cardList.get(position).getFee());
            tvValidityPeriod.setText("有效期至" + cardList.get(position).getToDate());
            // The listener is set again on each bind because a recycled row now stands for a
            // different position.
            flSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row clears the choice: with selectIndex 2, tapping row
                    // 2 sets -1, and tapping row 4 sets 4.
                    if(position==selectIndex){
                        selectIndex = -1;
                    }else{
                        selectIndex = position;
                    }
                    // Redrawing lets every visible row recheck its icon against the new index,
                    // which clears the old mark.
                    notifyDataSetChanged();
                }
            });

            ivSelect.setSelected(position==selectIndex);
        }

        private void initTheme(){
            // Types 4 and 5 share one look, and only they change the head image; any type outside
            // 1 to 6 keeps the layout's defaults.
            if (CardPayListAdapter.this.type == 1) {
                flMsg.setBackgroundResource(R.drawable.card_chihuo);
                tvDesc.setText("(仅限小厮吃货)");
            } else if (CardPayListAdapter.this.type == 2) {
                flMsg.setBackgroundResource(R.drawable.card_waimai);
                tvDesc.setText("(仅限小厮外卖)");
            } else if (CardPayListAdapter.this.type == 3) {
                flMsg.setBackgroundResource(R.drawable.card_jiayan);
                tvDesc.setText("(仅限小厮家宴)");
            } else if (CardPayListAdapter.this.type == 4||CardPayListAdapter.this.type == 5) {
                flMsg.setBackgroundResource(R.drawable.card_meiye);
                ivHead.setImageResource(R.drawable.woman);
                tvDesc.setText("(仅限足疗/美业)");
            } else if (CardPayListAdapter.this.type == 6) {
                flMsg.setBackgroundResource(R.drawable.voucher);
                tvDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @Title: getSelected
     * @Description:获取当前选中的卡券
     */
    public CardInfo getSelected(){
        // The index is used on cardList as it stands now, so it should match the current list.
        return selectIndex<0?null:cardList.get(selectIndex);
    }

    /**
     * Only stores the index; rows show it when they are next drawn, for example after
     * notifyDataSetChanged or a scroll.
     */
    public void setSelected(int selectPosition){
        selectIndex=selectPosition;
    }
}
