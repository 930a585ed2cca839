/*
 * Adapts a list of OrderInfo records into rows of an order-history list. getView binds each row
 * through a ViewHolder. setData derives a status label from the order's lock and payflag through
 * getPayType, and that label decides which action buttons appear and what the main button says.
 * The button's text is read back on click to choose between opening the payment page, opening a
 * review page, and confirming receipt. Deleting, cancelling and confirming receipt go through the
 * fragment's network worker after a confirmation dialog. addView fills the row with one sub-view
 * per ordered good and queues their image loads on the list view.
 */
package com.welvatro.xssh.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseFragment;
import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.CommentActivity;
import com.welvatro.xssh.activity.CustomerActivity;
import com.welvatro.xssh.activity.OrderDetailActivity;
import com.welvatro.xssh.activity.ServicePayActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodOrderInfo;
import com.welvatro.xssh.model.OrderInfo;
import com.welvatro.xssh.view.ButtonDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

public class OrderListAdapter extends BaseHemaAdapter {
    /**
     * Built once from mContext in the constructor and reused for every row and every good sub-view
     * inflated in addView.
     */
    private LayoutInflater inflater;
    /**
     * The adapter keeps the reference it was given, not a copy, so every method reads the list's
     * current contents; null and empty are both treated as no orders.
     */
    private List<OrderInfo> orderList;
    /**
     * Supplies the network worker for the remove, cancel and receipt requests that the row buttons
     * send.
     */
    private BaseFragment fragment;
    /**
     * Receives the image-loading tasks queued in addView, keyed by row position and by the good's
     * index within that row.
     */
    private XtomListView listView;

    public OrderListAdapter(BaseFragment fragment,
                            List<OrderInfo> orderList, XtomListView listView) {
        super(fragment);
        this.listView = listView;
        inflater = LayoutInflater.from(mContext);
        this.orderList = orderList;
        this.fragment = fragment;
    }

    /**
     * Reports one row when there are no orders so that the list still has a slot for the empty
     * view returned by getView; for example, a null or empty list gives a count of 1.
     */
    @Override
    public int getCount() {
        int i = orderList == null ? 0 : orderList.size();
        return i == 0 ? 1 : i;
    }

    /**
     * Counts orders directly rather than using getCount, which never returns 0, so getView can
     * tell the placeholder slot apart from a real first order.
     */
    @Override
    public boolean isEmpty() {
        int i = orderList == null ? 0 : orderList.size();
        return i == 0;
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
     * Binds a row by reusing the recycled view's ViewHolder when one is attached, and returns the
     * empty view instead when there are no orders.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        // A recycled view with no tag gets a fresh layout and holder, so the cast below only ever
        // meets views that carry a holder set here.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_all_order, parent,
                    false);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.setData(position);
        // The click listener is replaced on every bind because it captures position; a recycled
        // view would otherwise open the detail page of the order it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, OrderDetailActivity.class);
                it.putExtra("orderId", orderList.get(position).getOrder());
                it.putExtra("type", getType(position));
                mContext.startActivity(it);
            }
        });
        return convertView;
    }

    // Maps the order's keytype to the type passed to the detail page
    private int getType(int position) {
        // With a null keytype or "1" the result is 6, "2" gives 3, "3" gives 2, "4" gives 1, "5"
        // gives 5, "6" gives 4 and any other value gives 0; for example, keytype "4" opens the
        // detail page with type 1.
        return isNull(orderList.get(position).getKeytype())
                ? 6
                : !orderList.get(position).getKeytype().equals("1")
                ? orderList.get(position).getKeytype().equals("2")
                ? 3
                : orderList.get(position).getKeytype().equals("3")
                ? 2
                : orderList.get(position).getKeytype().equals("4")
                ? 1
                : orderList.get(position).getKeytype().equals("5")
                ? 5
                : orderList.get(position).getKeytype().equals("6")
                ? 4 : 0
                : 6;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated layout, and rebinds them
     * to whichever order the row shows now.
     */
    class ViewHolder {

        private TextView tvOrderNumber;
        private TextView tvOrderStatus;
        private LinearLayout llOrderGood;
        private TextView tvOrderCount;
        private TextView tvTotalMoney;
        private TextView tvDelete;
        private TextView tvCancel;
        private TextView tvGo;
        private TextView tvFreight;
        private LinearLayout llOperation;
        private View lineOperation;

        private ViewHolder(View view) {
            tvOrderNumber = (TextView) view.findViewById(R.id.tv_order_number);
            tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
            llOrderGood = (LinearLayout) view.findViewById(R.id.ll_order_good);
            tvOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
            tvTotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvGo = (TextView) view.findViewById(R.id.tv_go);
            tvFreight = (TextView) view.findViewById(R.id.tv_freight);
            llOperation = (LinearLayout) view.findViewById(R.id.ll_operation);
            lineOperation = view.findViewById(R.id.line_operation);
        }

        /**
         * Every visibility is set explicitly for each status it handles, because the holder is
         * recycled and would otherwise keep the buttons of the order it showed last.
         */
        public void setData(final int position) {
            tvOrderNumber.setText(orderList.get(position).getOrder());
            // The label computed here is compared against fixed strings below, so those strings
            // must match getPayType's results exactly.
            final String orderStatus = getPayType(orderList.get(position));
            tvOrderStatus.setText(orderStatus);
            // Produces text such as "共3件商品 合计：" for an order whose buycount is 3, and the total
            // follows in its own view.
            tvOrderCount.setText("共" + orderList.get(position).getBuycount() + "件商品 合计：");
            tvTotalMoney.setText(orderList.get(position).getTotal());
            // The freight note appears only for orders with no keytype and a freight above zero;
            // freight "12.5" shows "(含运费￥12.5)", while "0" or an empty freight hides it.
            if (isNull(orderList.get(position).getKeytype()) && !(isNull(orderList.get(position).getFreight())) && Double.parseDouble(orderList.get(position).getFreight()) > 0) {
                tvFreight.setVisibility(View.VISIBLE);
                tvFreight.setText("(含运费￥" + orderList.get(position).getFreight() + ")");
            } else {
                tvFreight.setVisibility(View.GONE);
            }
            // An order awaiting payment shows delete, cancel and a pay button, and the pay text is
            // what the tvGo handler later matches on.
            if (orderStatus.equals("待付款")) {
                llOperation.setVisibility(View.VISIBLE);
                lineOperation.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                tvGo.setText("去支付");
                tvGo.setVisibility(View.VISIBLE);
            }
            // Hiding the whole operation bar leaves the children's previous visibilities
            // irrelevant, so they are not reset here or in the last two status cases.
            if (orderStatus.equals("待发货")) {
                llOperation.setVisibility(View.GONE);
                lineOperation.setVisibility(View.GONE);
            }
            if (orderStatus.equals("待收货")) {
                llOperation.setVisibility(View.VISIBLE);
                lineOperation.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvGo.setVisibility(View.VISIBLE);
                tvGo.setText("确认收货");
            }
            if (orderStatus.equals("待评价")) {
                llOperation.setVisibility(View.VISIBLE);
                lineOperation.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvGo.setVisibility(View.VISIBLE);
                tvGo.setText("去评价");
            }
            if (orderStatus.equals("交易成功")) {
                llOperation.setVisibility(View.VISIBLE);
                lineOperation.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvGo.setVisibility(View.GONE);
            }
            // A closed order shows no cancel or action button; delete is offered only when the
            // order was closed by payflag "5" and not by a lock of "1".
            if (orderStatus.equals("交易关闭")) {
                llOperation.setVisibility(View.VISIBLE);
                lineOperation.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvGo.setVisibility(View.GONE);
                if (!orderList.get(position).getLock().equals("1")) {
                    tvDelete.setVisibility(View.VISIBLE);
                }
            }
            if (orderStatus.equals("待消费")) {
                llOperation.setVisibility(View.GONE);
                lineOperation.setVisibility(View.GONE);
            }
            if (orderStatus.equals("待确认")) {
                llOperation.setVisibility(View.GONE);
                lineOperation.setVisibility(View.GONE);
            }

            addView(position);
            // Each bind installs a new listener whose dialog starts null, so the dialog is built
            // on the first click and reused on later clicks until the row is bound again.
            tvDelete.setOnClickListener(new View.OnClickListener() {
                private ButtonDialog btn;

                @Override
                public void onClick(View v) {
                    if (btn == null) {
                        btn = new ButtonDialog(mContext);
                        btn.setText("确定删除订单？");
                        btn.setTheme(3);
                        btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                        btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                        btn.setButtonListener(new ButtonDialog.OnButtonListener() {
                            @Override
                            public void onSureButtonClick(ButtonDialog dialog) {
                                // The remove request is sent before the dialog is dismissed; this
                                // listener does not refresh the list itself.
                                fragment.getNetWorker().orderRemove(
                                        orderList.get(position).getOrder());
                                btn.cancel();
                            }

                            @Override
                            public void onCloseButtonClick(ButtonDialog dialog) {
                                btn.cancel();
                            }
                        });
                    }
                    btn.show();
                }
            });
            // Same lazily built confirmation pattern as delete, but the dialog is dismissed before
            // the cancel request is sent.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                private ButtonDialog btn;

                @Override
                public void onClick(View v) {
                    if (btn == null) {
                        btn = new ButtonDialog(mContext);
                        btn.setText("确定取消订单？");
                        btn.setTheme(3);
                        btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                        btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                        btn.setButtonListener(new ButtonDialog.OnButtonListener() {
                            @Override
                            public void onSureButtonClick(ButtonDialog dialog) {
                                btn.cancel();
                                fragment.getNetWorker().cancelSave(
                                        orderList.get(position).getOrder());
                            }

                            @Override
                            public void onCloseButtonClick(ButtonDialog dialog) {
                                btn.cancel();
                            }
                        });
                    }
                    btn.show();
                }
            });
            // Chooses its action from tvGo's current text, which setData sets from the order
            // status; a text matching none of the three branches makes the click do nothing.
            tvGo.setOnClickListener(new View.OnClickListener() {
                private ButtonDialog btn;

                @Override
                public void onClick(View v) {
                    String content = tvGo.getText().toString();
                    if (content.equals("去支付")) {
                        Intent it = new Intent(mContext,
                                ServicePayActivity.class);
                        // Only a null keytype is checked here before calling getType(String),
                        // which needs a non-null value; null maps to 6, the same as keytype "1".
                        if (orderList.get(position).getKeytype() == null) {
                            it.putExtra("type", 6);
                        } else {
                            it.putExtra("type",
                                    getType(orderList.get(position).getKeytype()));
                        }
                        // A waiter id that is present and not "0" marks the payment as a waiter
                        // order; for example, "15" sends isWaiter 1, and "0" or an empty id sends
                        // 0.
                        if (!isNull(orderList.get(position).getWaiter_id())
                                && !orderList.get(position).getWaiter_id().equals("0")) {
                            it.putExtra("isWaiter", 1);
                        } else {
                            it.putExtra("isWaiter", 0);
                        }
                        it.putExtra("from", 1);
                        it.putExtra("orderId", orderList.get(position).getOrder());
                        it.putExtra("money", orderList.get(position).getTotal());
                        mContext.startActivity(it);
                    } else if (content.equals("去评价")) {
                        // Orders with no keytype or keytype "1" are reviewed per good, so the
                        // goods list is passed along; every other keytype opens the review page
                        // with the order's waiter id.
                        if (isNull(orderList.get(position).getKeytype())) {
                            Intent it = new Intent(mContext,
                                    CustomerActivity.class);
                            it.putExtra("from", 2);
                            it.putExtra("order", orderList.get(position).getOrder());
                            it.putParcelableArrayListExtra("goodOrderList",
                                    orderList.get(position).getBlogItems());
                            mContext.startActivity(it);
                        } else if (orderList.get(position).getKeytype().equals("1")) {
                            Intent it = new Intent(mContext,
                                    CustomerActivity.class);
                            it.putExtra("from", 2);
                            it.putExtra("order", orderList.get(position).getOrder());
                            it.putParcelableArrayListExtra("goodOrderList",
                                    orderList.get(position).getBlogItems());
                            mContext.startActivity(it);
                        } else {
                            Intent it = new Intent(mContext,
                                    CommentActivity.class);
                            it.putExtra("type", 1);
                            it.putExtra("order", orderList.get(position).getOrder());
                            it.putExtra("waiter_id", orderList.get(position).getWaiter_id());
                            mContext.startActivity(it);
                        }
                    } else if (content.equals("确认收货")) {
                        // The receipt dialog is created inside this branch only, so it is built
                        // the first time the button reads the receive-confirmation text.
                        if (btn == null) {
                            btn = new ButtonDialog(mContext);
                            btn.setText("确定您已收到货物？");
                            btn.setTheme(3);
                            btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                            btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                            btn.setButtonListener(new ButtonDialog.OnButtonListener() {
                                @Override
                                public void onSureButtonClick(ButtonDialog dialog) {
                                    btn.cancel();
                                    fragment.getNetWorker().receiptSave(
                                            orderList.get(position).getOrder());
                                }

                                @Override
                                public void onCloseButtonClick(ButtonDialog dialog) {
                                    btn.cancel();
                                }
                            });
                        }
                        btn.show();
                    }
                }
            });
        }

        /**
         * Gives the same results as the outer getType(int) for non-null values, for example "3"
         * gives 2 and an unknown value gives 0, but it calls equals on keytype, so the caller must
         * pass a non-null string.
         */
        private int getType(String keytype) {
            return keytype.equals("1")
                    ? 6
                    : keytype.equals("2")
                    ? 3
                    : keytype.equals("3")
                    ? 2
                    : keytype.equals("4")
                    ? 1
                    : keytype.equals("5")
                    ? 5
                    : keytype.equals("6")
                    ? 4 : 0;
        }

        /**
         * Rebuilds the goods area from scratch each bind, with one inflated item_order view per
         * good in the order.
         */
        private void addView(int position) {
            // The holder's container is reused across rows, so without this clear the goods of
            // earlier orders would pile up above the current ones.
            llOrderGood.removeAllViews();
            // Orders with no keytype are the only ones that show each good's rule as an attribute
            // line, and that line is hidden when the rule is empty.
            if (isNull(orderList.get(position).getKeytype())) {
                for (int i = 0; i < orderList.get(position).getBlogItems().size(); i++) {
                    GoodOrderInfo info = orderList.get(position)
                            .getBlogItems().get(i);
                    View view = inflater.inflate(R.layout.item_order,
                            llOrderGood, false);
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
                    TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                    TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                    try {
                        URL url = new URL(info.getImgurl());
                        // Each image task for this row uses the item's index in the list, so the
                        // tasks of one row do not share an index.
                        listView.addTask(position, i, new GoodImageTask(image, url, mContext, view));
                    } catch (MalformedURLException e) {
                        // A malformed image URL leaves the placeholder image set and queues no
                        // task, and the rest of the good's fields are still filled.
                        image.setImageResource(R.drawable.head_hite1);
                    }
                    tvName.setText(info.getName());
                    if (!isNull(info.getRule())) {
                        tvAttribute.setVisibility(View.VISIBLE);
                        tvAttribute.setText(info.getRule());
                    } else {
                        tvAttribute.setVisibility(View.GONE);
                    }
                    tvPrice.setText("￥" + info.getPrice());
                    tvCount.setText("x" + info.getBuycount());
                    llOrderGood.addView(view);
                }
            } else if (orderList.get(position).getKeytype().equals("2")) {
                for (int i = 0; i < orderList.get(position).getBlogItems().size(); i++) {
                    GoodOrderInfo info = orderList.get(position)
                            .getBlogItems().get(i);
                    View view = inflater.inflate(R.layout.item_order,
                            llOrderGood, false);
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
                    TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                    TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                    try {
                        URL url = new URL(info.getImgurl());
                        listView.addTask(position, i, new GoodImageTask(image, url, mContext, view));
                    } catch (MalformedURLException e) {
                        image.setImageResource(R.drawable.head_hite1);
                    }
                    tvName.setText(info.getName());
                    tvAttribute.setVisibility(View.GONE);
                    tvPrice.setText("￥" + info.getPrice());
                    tvCount.setText("x" + info.getBuycount());
                    llOrderGood.addView(view);
                }
                for (int i = 0; i < orderList.get(position).getStarItems().size(); i++) {
                    GoodOrderInfo info = orderList.get(position)
                            .getStarItems().get(i);
                    View view = inflater.inflate(R.layout.item_order,
                            llOrderGood, false);
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
                    TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                    TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                    try {
                        URL url = new URL(info.getImgurl());
                        // Star item indices are offset by the blog item count so they continue
                        // after the blog items' indices; with 3 blog items the star tasks use
                        // indices 3, 4 and so on.
                        listView.addTask(position, orderList.get(position)
                                .getBlogItems().size() + i, new GoodImageTask(image, url, mContext, view));
                    } catch (MalformedURLException e) {
                        image.setImageResource(R.drawable.head_hite1);
                    }
                    tvName.setText(info.getName());
                    tvAttribute.setVisibility(View.GONE);
                    tvPrice.setText("￥" + info.getPrice());
                    tvCount.setText("x" + info.getBuycount());
                    llOrderGood.addView(view);
                }
            } else {
                // Every other keytype lists only the blog items and always hides the attribute
                // line.
                for (int i = 0; i < orderList.get(position).getBlogItems().size(); i++) {
                    GoodOrderInfo info = orderList.get(position)
                            .getBlogItems().get(i);
                    View view = inflater.inflate(R.layout.item_order,
                            llOrderGood, false);
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
                    TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                    TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                    try {
                        URL url = new URL(info.getImgurl());
                        listView.addTask(position, i, new GoodImageTask(image, url, mContext, view));
                    } catch (MalformedURLException e) {
                        image.setImageResource(R.drawable.head_hite1);
                    }
                    tvName.setText(info.getName());
                    tvAttribute.setVisibility(View.GONE);
                    tvPrice.setText("￥" + info.getPrice());
                    tvCount.setText("x" + info.getBuycount());
                    llOrderGood.addView(view);
                }
            }

        }
    }

    /**
     * Converts an order's lock and payflag into the status label that drives setData's buttons; a
     * lock of "1" gives the closed label whatever the payflag is.
     */
    public String getPayType(OrderInfo orderInfo) {
        String orderStatus;
        if (orderInfo.getLock().equals("1")) {
            orderStatus = "交易关闭";
        } else {
            String payflag = orderInfo.getPayflag();
            // The payflag mapping is "0" awaiting payment, "1" awaiting shipment, "2" awaiting
            // receipt, "3" awaiting review, "4" completed, "5" closed and "7" awaiting
            // confirmation; any other value, such as "6", falls through to awaiting use.
            orderStatus = payflag.equals("0") ? "待付款"
                    : payflag.equals("1") ? "待发货"
                    : payflag.equals("2") ? "待收货"
                    : payflag.equals("3") ? "待评价"
                    : payflag.equals("4") ? "交易成功"
                    : payflag.equals("5") ? "交易关闭"
                    : orderInfo.getLock().equals("1") ? "交易关闭"
                    : payflag.equals("7") ? "待确认" : "待消费";
        }
        return orderStatus;
    }
}
