/*
 * Lists card history entries, each showing a name, a time and a fee. The constructor's type
 * decides how fees are shown. With type 1, every fee is shown as a charge. Otherwise the sign of
 * the fee string picks the prefix and one of two colors read once at construction. A null or empty
 * list is shown as a single empty view.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.CardHisInfo;

import java.util.List;

public class ConsumerRecordAdapter extends BaseHemaAdapter {
    private LayoutInflater inflater;
    private List<CardHisInfo> cardHisList;
    private int type;
    /**
     * Color for fees that start with "-"; addColor is for all other fees, and both apply only when
     * type is not 1.
     */
    private int removeColor;
    private int addColor;
    public ConsumerRecordAdapter(Context mContext, List<CardHisInfo> cardHisList, int type) {
        super(mContext);
        inflater = LayoutInflater .from(mContext);
        this.cardHisList=cardHisList;
        this.type=type;
        removeColor=mContext.getResources().getColor(R.color.shangcheng);
        addColor=mContext.getResources().getColor(R.color.waimai);
    }

    @Override
    public int getCount() {
        int counts=cardHisList == null ? 0 : cardHisList.size();
        // Returns one row for an empty list so the empty view has a slot.
        return counts == 0 ? 1 : counts;
    }

    @Override
    public boolean isEmpty() {
        int counts=cardHisList == null ? 0 : cardHisList.size();
        return counts == 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if(isEmpty()){
            convertView=getEmptyView(parent);
        }else{
            // Views without a holder tag are inflated anew before the cast below.
            if(convertView==null||convertView.getTag()==null){
                convertView=inflater.inflate(R.layout.item_record,parent,false);
                ViewHolder vh=new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            ViewHolder vh= (ViewHolder) convertView.getTag();
            vh.setData(position);
        }
        return convertView;
    }

    class ViewHolder{
        private TextView tvDesc;
        private TextView tvTime;
        private TextView tvPrice;

        public ViewHolder(View view){
            tvDesc= (TextView) view.findViewById(R.id.tv_desc);
            tvTime= (TextView) view.findViewById(R.id.tv_time);
            tvPrice= (TextView) view.findViewById(R.id.tv_price);
        }

        private void setData(int position){
            // Type 1 always puts "-￥" before the fee and sets no text color, so the color comes
            // from the layout.
            if(type==1){
                tvDesc.setText(cardHisList.get(position).getName());
                tvPrice.setText("-￥" + cardHisList.get(position).getFee());
                tvTime.setText(cardHisList.get(position).getRegdate());
            }else{
                tvDesc.setText(cardHisList.get(position).getName());
                // The sign is read from the fee text itself, so the fee must be a string and must
                // not be null.
                if(cardHisList.get(position).getFee().startsWith("-")){
                    tvPrice.setTextColor(removeColor);
                    // Swaps the minus for minus and currency sign, so "-12.5" becomes "-￥12.5";
                    // String.replace changes every "-" in the text, not just the first.
                    tvPrice.setText(cardHisList.get(position).getFee().replace("-","-￥"));
                }else{
                    tvPrice.setTextColor(addColor);
                    // Any fee without a leading minus counts as income, so "12.5" is shown as
                    // "+￥12.5".
                    tvPrice.setText("+￥"+cardHisList.get(position).getFee());
                }
                tvTime.setText(cardHisList.get(position).getRegdate());
            }
        }
    }

}
