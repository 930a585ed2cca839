/*
 * Shows the user's cards or vouchers of one kind, chosen by an int type fixed at construction that
 * picks backgrounds, the description line and the labels. getView reuses rows through a ViewHolder
 * whose constructor applies the type's theme and records the usable-card background in totalBg.
 * setData then writes the amount and expiry, and showView switches between a usable look and an
 * expired or spent look. The action button's label, set by showView, is what its click handler
 * reads to choose between giving the card away and asking MyCardActivity to delete it. An empty
 * list shows a single empty-view row.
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
import com.welvatro.xssh.activity.DonationActivity;
import com.welvatro.xssh.activity.MyCardActivity;
import com.welvatro.xssh.activity.MyCardDetailActivity;
import com.welvatro.xssh.model.CardInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 我的卡券的卡和券的adapter
 */
public class MyCardAdapter extends BaseHemaAdapter {
    /**
     * 卡券的不同类型
     */
    private int type;
    private LayoutInflater inflater;
    private List<CardInfo> cardList;
    private MyCardActivity activity;
    //满足转赠条件时的背景
    private int totalBg;

    public MyCardAdapter(MyCardActivity activity, List<CardInfo> cardList, int type) {
        super(activity);
        this.type = type;
        this.activity = activity;
        this.cardList = cardList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        int count = cardList == null ? 0 : cardList.size();
        // Reports one row when the list is null or empty, so there is still a row for getView to
        // fill with the empty view. isEmpty keeps reporting the true emptiness.
        return count == 0 ? 1 : count;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * 是否为空
     */
    @Override
    public boolean isEmpty() {
        int count = cardList == null ? 0 : cardList.size();
        return count == 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        // A recycled view without a ViewHolder tag is replaced by a fresh inflation instead of
        // being bound.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_my_card, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setData(position);
        // Tapping a row opens MyCardDetailActivity with the card id for every type except 5, whose
        // rows do not respond.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type != 5) {
                    Intent it = new Intent(mContext, MyCardDetailActivity.class);
                    it.putExtra("id", cardList.get(position).getId());
                    mContext.startActivity(it);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        //整体的背景
        private FrameLayout flMsg;
        //余额
        private TextView tvBalance;
        //说明
        private TextView tvDesc;
        //有效期
        private TextView tvValidityPeriod;
        //头像系列
        private ImageView ivHead;
        //过期的图片
        private ImageView ivOutDate;
        //删除或转赠的背景框
        private FrameLayout flDo;
        //删除或转赠的文本
        private TextView tvDo;

        public ViewHolder(View view) {
            flMsg = (FrameLayout) view.findViewById(R.id.fl_msg);
            tvBalance = (TextView) view.findViewById(R.id.tv_balance);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvValidityPeriod = (TextView) view.findViewById(R.id.tv_validity_period);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            ivOutDate = (ImageView) view.findViewById(R.id.iv_out_date);
            flDo = (FrameLayout) view.findViewById(R.id.fl_do);
            tvDo = (TextView) view.findViewById(R.id.tv_do);
            initTheme();
        }

        /**
         * 设置数据
         *
         * @param position
         */
        private void setData(final int position) {
            // Type 5 shows the fee alone, and other types prefix it with a balance label. Both
            // read getFee, while showView judges usability by getBalance.
            if (type == 5) {
                tvBalance.setText("￥" + cardList.get(position).getFee());
            } else {
                tvBalance.setText("余额￥" + cardList.get(position).getFee());
            }
            tvValidityPeriod.setText("有效期至" + cardList.get(position).getToDate());
            showView(position);
            // The click decides from the label text rather than from the card, so the branch
            // follows whatever showView last wrote. The give-away label opens DonationActivity
            // with the card id, and any other label deletes the card through MyCardActivity.
            flDo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tvDo.getText().toString().trim().equals("转赠")) {
                        Intent it = new Intent(mContext,
                                DonationActivity.class);
                        it.putExtra("id", cardList.get(position).getId());
                        mContext.startActivity(it);
                    } else {
                        activity.deleteCard(cardList.get(position).getId());
                    }
                }
            });
        }

        /**
         * 展示隐藏视图
         *
         * @param position
         */
        private void showView(int position) {
            // A card is usable only when its balance is above zero and its expiry has not passed.
            // A card with zero balance but a future date takes the else branch, so it has no
            // expired stamp but still gets a delete button.
            if (cardList.get(position).getBalance() > 0 && !isOutDate(cardList.get(position).getToDate())) {
                ivOutDate.setVisibility(View.GONE);
                // A valid type 5 row can be neither given away nor deleted, so it offers no action.
                if (type == 5) {
                    flMsg.setBackgroundResource(R.drawable.voucher);
                    ivHead.setImageResource(R.drawable.man);
                    flDo.setVisibility(View.INVISIBLE);
                } else {
                    if (type == 1) {
                        flMsg.setBackgroundResource(totalBg);
                        ivHead.setImageResource(R.drawable.woman);
                    } else {
                        flMsg.setBackgroundResource(totalBg);
                        ivHead.setImageResource(R.drawable.man);
                    }
                    // Non-voucher usable cards get the give-away label, icon and colour, and the
                    // click handler tests for this label.
                    tvDo.setText("转赠");
                    tvDo.setTextColor(mContext.getResources()
                            .getColor(R.color.background_login));
                    tvDo.setCompoundDrawablesWithIntrinsicBounds(null, mContext
                            .getResources().getDrawable(R.drawable.zhuanzeng),
                            null, null);
                }

            } else {
                if (isOutDate(cardList.get(position).getToDate())) {
                    ivOutDate.setVisibility(View.VISIBLE);
                } else {
                    ivOutDate.setVisibility(View.GONE);
                }
                // Spent or expired rows swap to greyed drawables and always offer delete. This
                // restores flDo's visibility, which a usable type 5 row sets to invisible.
                if (type == 5) {
                    flMsg.setBackgroundResource(R.drawable.voucher_d);
                    ivHead.setImageResource(R.drawable.man1);
                } else if (type == 1) {
                    flMsg.setBackgroundResource(R.drawable.card_invalid);
                    ivHead.setImageResource(R.drawable.woman1);
                } else {
                    flMsg.setBackgroundResource(R.drawable.card_invalid);
                    ivHead.setImageResource(R.drawable.man1);
                }
                flDo.setVisibility(View.VISIBLE);
                tvDo.setText("删除");
                tvDo.setTextColor(0xff6e6e6e);
                tvDo.setCompoundDrawablesWithIntrinsicBounds(null, mContext
                                .getResources().getDrawable(R.drawable.delete2), null,
                        null);
            }
        }

        /**
         * @param toDate
         * @return
         * @注释 判断是否过期
         */
        private boolean isOutDate(String toDate) {
            // Splits a year-month-day string on dashes, and fewer than three parts counts as
            // expired.
            String[] date = toDate.split("-");
            if (date.length < 3) {
                return true;
            }
            try {
                int year = Integer.parseInt(date[0]);
                // Calendar months start at zero, so the month is shifted down by one.
                int month = Integer.parseInt(date[1]) - 1;
                int day = Integer.parseInt(date[2]);
                Calendar cDate = Calendar.getInstance();
                // The expiry moment is the start of the given day, so a card already counts as
                // expired during its last listed day.
                cDate.set(year, month, day, 0, 0, 0);
                System.out.println(cDate.toString());
                Calendar now = Calendar.getInstance();
                if (now.before(cDate)) {
                    return false;
                }
            } catch (Exception localException) {
            }
            return true;
        }

        /**
         * 初始化主题
         */
        private void initTheme() {
            // Sets the starting background and description once per holder. Type 1 also picks its
            // head image here and type 5 hides the description, while other values change nothing
            // and leave totalBg untouched.
            if (type == 2) {
                flMsg.setBackgroundResource(R.drawable.card_chihuo);
                tvDesc.setText("(仅限小厮吃货)");
                totalBg = R.drawable.card_chihuo;
            } else if (type == 4) {
                flMsg.setBackgroundResource(R.drawable.card_waimai);
                tvDesc.setText("(仅限小厮外卖)");
                totalBg = R.drawable.card_waimai;
            } else if (type == 3) {
                flMsg.setBackgroundResource(R.drawable.card_jiayan);
                tvDesc.setText("(仅限小厮家宴)");
                totalBg = R.drawable.card_jiayan;
            } else if (type == 1) {
                flMsg.setBackgroundResource(R.drawable.card_meiye);
                ivHead.setImageResource(R.drawable.woman);
                tvDesc.setText("(仅限足疗/美业)");
                totalBg = R.drawable.card_meiye;
            } else if (type == 5) {
                flMsg.setBackgroundResource(R.drawable.voucher);
                tvDesc.setVisibility(View.GONE);
                totalBg = R.drawable.voucher;
            }
        }
    }


}
