/*
 * Shows one order's details and offers the actions its current state allows. onCreate requests the
 * order by orderId. The network callbacks show and close progress dialogs, and a successful fetch
 * stores the first returned OrderDetailInfo and calls initOrderDetail. That method fills the
 * address, then the goods lists through initGoods, then the totals, codes and status through
 * showOtherView, which ends in initOrderStatus to choose the buttons. The intent's type value
 * decides which sections initTheme hides and which lists initGoods fills. Cancel, confirm-receipt
 * and delete requests start from confirmation dialogs; each posts an "order" MsgEvent on EventBus,
 * and incoming events with this order's id trigger a reload.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodOrderInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.OrderDetailInfo;
import com.welvatro.xssh.view.ButtonDialog;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    private ImageButton titleLeft;
    private ImageButton titleRight;
    private TextView titleText;
    private LayoutInflater inflater;
    /**
     * Goods containers: llOrder holds the rows for types 4 to 6, llStandardOrder holds them for
     * types 1 to 3, and llOrderOther holds type 3's star items.
     */
    private LinearLayout llStandardOrder, llOrderOther, llOrder;
    private TextView tvStandardOrder, tvTotalMoney, tvTotalMoneyUd;
    /**
     * Divider views, hidden by initTheme together with the sections they separate.
     */
    private View lineCode, lineStandardOrder, lineOrderOther, lineTime,
            lineServiceTime, lineFreight, lineModeSelect, lineKitchen,
            lineBoy, viewAddress;
    private TextView tvCount, tvMoney, tvPaid, tvDiscount;
    private TextView tvOrderNumber, tvOrderTime, tvOrderStatus, tvOrderExpress;
    private TextView tvExpressCompany;
    private LinearLayout llFreight;
    /**
     * Action buttons. Their labels are set by initOrderStatus, and the click handlers in
     * setListener choose their action by comparing those labels.
     */
    private TextView tvGo, tvDelete, tvCancel;
    private TextView tvFreight, tvBoy;
    /**
     * Order category from the intent extra "type", 0 when absent. It is compared against 1 to 6 to
     * choose hidden sections, filled lists, the freight row and the refund check.
     */
    private int type;
    /**
     * Read only by initTheme, where the value 1 hides the code row, its divider and the order
     * number.
     */
    private int from;
    private LinearLayout llTime, llServiceMode;
    private LinearLayout llServiceTime, llKitchen, llOtherOrder;
    private LinearLayout llShowAddress;
    private TextView tvAddress, tvName;
    private TextView tvMoneyDesc, tvCalled, tvTime, tvKitchen, tvServiceTime;
    /**
     * Taken from the "orderId" extra. It is sent with every request this screen makes and compared
     * with incoming MsgEvent messages.
     */
    private String orderId;
    private LinearLayout llCode, llOperation, llBoy;
    private TextView tvCode, tvStatus;
    /**
     * Latest fetched detail: null until the first successful fetch and replaced on each reload.
     * The render methods and the button handlers all read it.
     */
    private OrderDetailInfo orderDetailInfo;
    private RelativeLayout rl_head;
    /**
     * Arrow icons drawn on the right of the expandable headers: up while the list is open, down
     * while it is collapsed.
     */
    private Drawable downDrawable, upDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getNetWorker().clientOrderGet(orderId);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_GET:
                showProgressDialog("正在获取订单详情");
                break;
            case CANCEL_SAVE:
                showProgressDialog("订单取消中");
                break;
            case RECEIPT_SAVE:
                showProgressDialog("确认收货中");
                break;
            case ORDER_REMOVE:
                showProgressDialog("订单删除中");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_GET:
                cancelProgressDialog();
                break;
            case CANCEL_SAVE:
                cancelProgressDialog();
                break;
            case RECEIPT_SAVE:
                cancelProgressDialog();
                break;
            case ORDER_REMOVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_GET:
                // The fetch reply is an array result, and only its first object is used.
                HemaArrayResult<OrderDetailInfo> giResult = (HemaArrayResult<OrderDetailInfo>) baseResult;
                orderDetailInfo = giResult.getObjects().get(0);
                if (orderDetailInfo != null) {
                    // The action bar is shown only once data exists, because the button handlers
                    // read orderDetailInfo.
                    llOperation.setVisibility(View.VISIBLE);
                    initOrderDetail();
                }
                break;
            case CANCEL_SAVE:
                showTextDialog("订单取消成功");
                // Tells other EventBus listeners that order data changed, then refetches so this
                // screen's status and buttons reflect the cancellation.
                EventBus.getDefault().post(new MsgEvent("order", ""));
                getNetWorker().clientOrderGet(orderId);
                break;
            case RECEIPT_SAVE:
                showTextDialog("确认收货成功");
                EventBus.getDefault().post(new MsgEvent("order", ""));
                getNetWorker().clientOrderGet(orderId);
                break;
            case ORDER_REMOVE:
                showTextDialog("订单删除成功");
                EventBus.getDefault().post(new MsgEvent("order", ""));
                // Posts a delayed finish on the title view so the success dialog stays visible for
                // 1500 ms before the screen closes. The deleted order is not fetched again.
                titleText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_GET:
                showTextDialog(baseResult.getMsg());
                break;
            case CANCEL_SAVE:
                showTextDialog(baseResult.getMsg());
                break;
            case RECEIPT_SAVE:
                showTextDialog(baseResult.getMsg());
                break;
            case ORDER_REMOVE:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_GET:
                showTextDialog("订单详情加载失败");
                break;
            case CANCEL_SAVE:
                showTextDialog("操作失败");
                break;
            case RECEIPT_SAVE:
                showTextDialog("操作失败");
                break;
            case ORDER_REMOVE:
                showTextDialog("操作失败");
                break;
            default:
                break;
        }
    }

    /**
     * Renders orderDetailInfo: the address block appears only for serve mode "1", then the goods
     * are filled, then the remaining fields. It must run after orderDetailInfo has been set.
     */
    private void initOrderDetail() {
        if (!orderDetailInfo.getServemode().equals("1")) {
            llShowAddress.setVisibility(View.GONE);
            viewAddress.setVisibility(View.GONE);
        } else {
            llShowAddress.setVisibility(View.VISIBLE);
            viewAddress.setVisibility(View.VISIBLE);
            // 初始化地址
            tvName.setText(orderDetailInfo.getUser() + "    "
                    + orderDetailInfo.getMobile());
            tvAddress.setText(orderDetailInfo.getAddress());
        }

        // 初始化商品列表
        initGoods();
        // 初始化其他信息
        showOtherView();
    }

    /**
     * Sets the three action buttons from the status text produced by getPayType. The status
     * parameter receives the order's payflag. Every branch sets the visibility of all three
     * buttons, and getPayType only returns texts handled here, so a reload never leaves buttons
     * from an earlier status. The labels set here are the ones the tvCancel and tvGo handlers
     * test, so changing a label needs the same change there.
     */
    private void initOrderStatus(String orderStatus, String lock, String status) {
        if (orderStatus.equals("待付款")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvGo.setVisibility(View.VISIBLE);
            tvGo.setText("去支付");
            tvCancel.setText("取消订单");
        } else if (orderStatus.equals("待发货")) {
            tvDelete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            tvGo.setVisibility(View.GONE);
            tvCancel.setText("申请退款");
        } else if (orderStatus.equals("待收货")) {
            tvDelete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            tvGo.setVisibility(View.VISIBLE);
            tvGo.setText("确认收货");
            tvCancel.setText("申请退款");
        } else if (orderStatus.equals("待评价")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            tvGo.setVisibility(View.VISIBLE);
            tvGo.setText("去评价");
        } else if (orderStatus.equals("交易成功")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            tvGo.setVisibility(View.GONE);
        } else if (orderStatus.equals("交易关闭")) { // 交易关闭
            tvDelete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvGo.setVisibility(View.GONE);
            if (lock.equals("1")) {
                if (status.equals("1") || status.equals("2")
                        || status.equals("7") || status.equals("8")) {
                    if (isHaveRefund()) {
                        tvCancel.setVisibility(View.VISIBLE);
                        tvCancel.setText("申请退款");
                    }
                }
            } else {
                tvDelete.setVisibility(View.VISIBLE);
            }
        } else if (orderStatus.equals("待消费") || orderStatus.equals("待确认")) {
            tvDelete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            tvGo.setVisibility(View.GONE);
            tvCancel.setText("申请退款");
        }
    }

    // 是否还有可退款的商品
    private boolean isHaveRefund() {
        // An item counts as refundable when its refund code is "0" or "3". Types 1, 2, 4, 5 and 6
        // check only the blog items. Any type other than these and 3 returns false.
        if (type == 4 || type == 5 || type == 6 || type == 1 || type == 2) {
            for (GoodOrderInfo info : orderDetailInfo.getBlogItems()) {
                if (info.getRefund().equals("0")
                        || info.getRefund().equals("3")) {
                    return true;
                }
            }
        }
        // Type 3 also checks the star items and skips those with no refund code. The first match
        // returns true.
        if (type == 3) {// 星厨
            for (GoodOrderInfo info : orderDetailInfo.getBlogItems()) {
                if (info.getRefund().equals("0")
                        || info.getRefund().equals("3")) {
                    return true;
                }
            }
            for (GoodOrderInfo info : orderDetailInfo.getStarItems()) {
                if (info.getRefund() != null) {
                    if (info.getRefund().equals("0")
                            || info.getRefund().equals("3")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fills the serve mode, time, totals, order metadata, courier, waiter and consumption code,
     * then passes the derived status to initOrderStatus. Type 3 also shows service hours and a fee
     * breakdown; other types only name the serve mode.
     */
    private void showOtherView() {
        if (type == 3) {
            tvCalled.setText("大厨上门");
            tvKitchen.setText(orderDetailInfo.getWare());

            tvServiceTime.setText(orderDetailInfo.getCook() + "h");
            // The breakdown is built only when a blog item exists. It holds that item's money,
            // plus the star items' total when there are any, plus the chef fee and then the second
            // fee, each only when its value parses above zero. The second fee is considered only
            // after the chef fee qualifies. Example: ckfee "50" and cdfee "0" add "，厨师费用￥50" and
            // leave the second fee out.
            StringBuffer desc = new StringBuffer();
            if (orderDetailInfo.getBlogItems().size() > 0) {
                desc.append("(含餐费￥"
                        + orderDetailInfo.getBlogItems().get(0).getMoney());
                if (orderDetailInfo.getStarItems() != null
                        && orderDetailInfo.getStarItems().size() > 0) {
                    desc.append("+￥"
                            + getOtherMoney(orderDetailInfo.getStarItems()));
                }
                if (!isNull(orderDetailInfo.getCkfee())
                        && Double.parseDouble(orderDetailInfo.getCkfee()) > 0) {
                    desc.append("，厨师费用￥" + orderDetailInfo.getCkfee());
                    if (!isNull(orderDetailInfo.getCdfee())
                            && Double.parseDouble(orderDetailInfo.getCdfee()) > 0) {
                        desc.append("+￥" + orderDetailInfo.getCdfee());
                    }
                }
                desc.append(")");
                tvMoneyDesc.setText(desc.toString());
            }
        } else {
            if (orderDetailInfo.getServemode().equals("1")) {
                tvCalled.setText("送餐上门");
            } else {
                tvCalled.setText("自助取餐");
            }
        }
        tvTime.setText(orderDetailInfo.getSvfrom());
        tvCount.setText("共" + orderDetailInfo.getBuycount() + "件商品  合计:");
        tvMoney.setText("￥" + orderDetailInfo.getTotal());
        // The freight row shows only for type 6, and only when the freight value is present and
        // parses above zero. Every other type keeps it hidden.
        if (type == 6) {// 代金劵
            if (!isNull(orderDetailInfo.getFreight())
                    && Double.parseDouble(orderDetailInfo.getFreight()) > 0) {
                llFreight.setVisibility(View.VISIBLE);
                tvFreight.setText("￥" + orderDetailInfo.getFreight());
            } else {
                llFreight.setVisibility(View.GONE);
            }
        } else {
            llFreight.setVisibility(View.GONE);
        }
        // The discount text is hidden when the value is missing or parses to zero. Otherwise it is
        // printed through Double, so "20" shows as "已优惠￥20.0".
        if (isNull(orderDetailInfo.getDiscount())) {
            tvDiscount.setVisibility(View.GONE);
        } else if (Double.parseDouble(orderDetailInfo.getDiscount()) == 0) {
            tvDiscount.setVisibility(View.GONE);
        } else {
            tvDiscount.setText("已优惠￥"
                    + Double.parseDouble(orderDetailInfo.getDiscount()));
        }
        // The amount paid is the total minus the discount, with a missing discount counted as 0.
        // For example, total "120" and discount "20" print "￥100.0". The total must parse as a
        // number here.
        tvPaid.setText("￥"
                + (Double.parseDouble(orderDetailInfo.getTotal()) - (isNull(orderDetailInfo
                .getDiscount()) ? 0 : Double.parseDouble(orderDetailInfo.getDiscount()))));

        tvOrderNumber.setText("订单号：" + orderDetailInfo.getOrder());
        tvOrderTime.setText("下单时间：" + orderDetailInfo.getRegdate());
        // The status text is derived once and reused for the status line, the code row and the
        // buttons.
        String status = getPayType();
        if (!isNull(orderDetailInfo.getCompany())) {
            tvExpressCompany.setText("快递公司："+orderDetailInfo.getCompany());
            tvExpressCompany.setVisibility(View.VISIBLE);
        }else {
            tvExpressCompany.setVisibility(View.GONE);
        }
        // The courier company and the tracking number are each shown only when present,
        // independently of each other.
        if (!isNull(orderDetailInfo.getGoodsnum())) {
            tvOrderExpress.setText("快递单号：" + orderDetailInfo.getGoodsnum());
            tvOrderExpress.setVisibility(View.VISIBLE);
        }else {
            tvOrderExpress.setVisibility(View.GONE);
        }
        tvOrderStatus.setText("订单状态：" + status);
        if (!isNull(orderDetailInfo.getWaiter())) {
            llBoy.setVisibility(View.VISIBLE);
            lineBoy.setVisibility(View.VISIBLE);
            tvBoy.setText(orderDetailInfo.getWaiter());
        } else {
            llBoy.setVisibility(View.GONE);
            lineBoy.setVisibility(View.GONE);
        }
        // The consumption code shows only when it is present and the status is 待评价, 交易成功, 交易关闭,
        // 待消费 or 待确认. Its tag reads 已消费 for the first two statuses and 待消费 for the rest.
        if (isNull(orderDetailInfo.getCode())
                || (!status.equals("待评价") && !status.equals("交易成功")
                && !status.equals("交易关闭") && !status.equals("待消费") && !status
                .equals("待确认"))) {
            llCode.setVisibility(View.GONE);
        } else {
            llCode.setVisibility(View.VISIBLE);
            tvCode.setText(orderDetailInfo.getCode());
            if (status.equals("待评价") || status.equals("交易成功")) {
                tvStatus.setText("已消费");
            } else {
                tvStatus.setText("待消费");
            }
        }

        // 显示操作按钮
        initOrderStatus(status, orderDetailInfo.getLock(),
                orderDetailInfo.getPayflag());
    }

    /**
     * Sums money times buycount over the given items and returns the result as a double string.
     * For example, 15 × 2 plus 10 × 1 gives "40.0", and an empty list gives "0.0".
     */
    private String getOtherMoney(List<GoodOrderInfo> starItems) {
        double totalMoney = 0;
        for (GoodOrderInfo info : starItems) {
            totalMoney += info.getMoney() * info.getBuycount();
        }
        return String.valueOf(totalMoney);
    }

    /**
     * Rebuilds the goods rows for the current type from inflated item_order views. Each branch
     * clears its container first, so a reload after a cancel or receipt does not duplicate rows.
     * Types 4 to 6 fill llOrder from blog items. Types 1 and 2 fill llStandardOrder from blog
     * items under the type name. Type 3 fills llStandardOrder from menu items and llOrderOther
     * from star items.
     */
    private void initGoods() {
        inflater = LayoutInflater.from(mContext);
        if (type == 4 || type == 5 || type == 6) { // 代理，秒杀，代金券
            llOrder.removeAllViews();
            for (int i = 0; i < orderDetailInfo.getBlogItems().size(); i++) {
                final GoodOrderInfo info = orderDetailInfo.getBlogItems()
                        .get(i);
                View view = inflater.inflate(R.layout.item_order, llOrder,
                        false);
                final ImageView image = (ImageView) view
                        .findViewById(R.id.image);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvAttribute = (TextView) view
                        .findViewById(R.id.tv_attribute);
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                TextView tvStatus = (TextView) view
                        .findViewById(R.id.tv_status);

                // Only type 6 rows get a per-item tag: refund "1" is in progress, refund "2" is
                // refunded, and otherwise payflag "4" marks the item as reviewed. When none of
                // these match, the tag keeps the layout's own state.
                if (type == 6 && info.getRefund() != null) {
                    if (info.getRefund().equals("1")) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("退款中");
                    } else if (info.getRefund().equals("2")) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("退款成功");
                    } else if (info.getPayflag() != null
                            && info.getPayflag().equals("4")) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已评价");
                    }
                }

                tvName.setText(info.getName());
                tvPrice.setText("￥" + info.getPrice());
                tvCount.setText("x" + info.getBuycount());
                llOrder.addView(view);
                if (isNull(info.getRule())) {
                    tvAttribute.setVisibility(View.GONE);
                } else {
                    tvAttribute.setVisibility(View.VISIBLE);
                    tvAttribute.setText(info.getRule());
                }
                // An image URL that cannot be parsed falls back to a local placeholder instead of
                // breaking the loop over the remaining items.
                try {
                    URL url = new URL(info.getImgurl());
                    imageWorker.loadImage(new GoodImageTask(image, url,
                            mContext, view));
                } catch (MalformedURLException e) {
                    image.setImageResource(R.drawable.head_hite1);
                }
            }
        } else if (type == 1 || type == 2) { // 大房车，红酒
            llStandardOrder.removeAllViews();
            // The header shows the order's type name, and the arrow toggle in setListener
            // collapses or expands the list beneath it.
            tvStandardOrder.setText(orderDetailInfo.getTypename());
            for (int i = 0; i < orderDetailInfo.getBlogItems().size(); i++) {
                final GoodOrderInfo info = orderDetailInfo.getBlogItems()
                        .get(i);
                View view = inflater.inflate(R.layout.item_order,
                        llStandardOrder, false);
                final ImageView image = (ImageView) view
                        .findViewById(R.id.image);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvAttribute = (TextView) view
                        .findViewById(R.id.tv_attribute);
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                tvName.setText(info.getName());
                tvPrice.setText("￥" + info.getPrice());
                tvCount.setText("x" + info.getBuycount());
                llStandardOrder.addView(view);
                // Types 1 to 3 never show the attribute line, unlike types 4 to 6 where it follows
                // the item's rule.
                tvAttribute.setVisibility(View.GONE);

                try {
                    URL url = new URL(info.getImgurl());
                    imageWorker.loadImage(new GoodImageTask(image, url,
                            mContext, view));
                } catch (MalformedURLException e) {
                    image.setImageResource(R.drawable.head_hite1);
                }
            }
        } else if (type == 3) {// 大厨上门
            llStandardOrder.removeAllViews();
            // The header uses the first blog item's name and is left unchanged when there are no
            // blog items.
            if (orderDetailInfo.getBlogItems().size() > 0) {
                tvStandardOrder.setText(orderDetailInfo.getBlogItems().get(0)
                        .getName());
            }
            for (int i = 0; i < orderDetailInfo.getMenuItems().size(); i++) {
                final GoodOrderInfo info = orderDetailInfo.getMenuItems()
                        .get(i);
                View view = inflater.inflate(R.layout.item_order,
                        llStandardOrder, false);
                final ImageView image = (ImageView) view
                        .findViewById(R.id.image);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvAttribute = (TextView) view
                        .findViewById(R.id.tv_attribute);
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                tvName.setText(info.getName());
                tvPrice.setText("￥" + info.getPrice());
                tvCount.setText("x" + info.getBuycount());
                llStandardOrder.addView(view);
                tvAttribute.setVisibility(View.GONE);

                try {
                    URL url = new URL(info.getImgurl());
                    imageWorker.loadImage(new GoodImageTask(image, url,
                            mContext, view));
                } catch (MalformedURLException e) {
                    image.setImageResource(R.drawable.head_hite1);
                }
            }

            llOrderOther.removeAllViews();
            // With no star items, the whole secondary block (header, divider and list) is hidden.
            // Otherwise its header shows their summed cost from getOtherMoney.
            if (orderDetailInfo.getStarItems() == null
                    || orderDetailInfo.getStarItems().size() <= 0) {
                llOtherOrder.setVisibility(View.GONE);
                lineOrderOther.setVisibility(View.GONE);
                llOrderOther.setVisibility(View.GONE);
            } else {
                tvTotalMoney.setText("合计：￥"
                        + getOtherMoney(orderDetailInfo.getStarItems()));

                for (int i = 0; i < orderDetailInfo.getStarItems().size(); i++) {
                    final GoodOrderInfo info = orderDetailInfo.getStarItems()
                            .get(i);
                    View view = inflater.inflate(R.layout.item_order,
                            llOrderOther, false);
                    final ImageView image = (ImageView) view
                            .findViewById(R.id.image);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvAttribute = (TextView) view
                            .findViewById(R.id.tv_attribute);
                    TextView tvPrice = (TextView) view
                            .findViewById(R.id.tv_price);
                    TextView tvCount = (TextView) view
                            .findViewById(R.id.tv_count);
                    tvName.setText(info.getName());
                    tvPrice.setText("￥" + info.getPrice());
                    tvCount.setText("x" + info.getBuycount());
                    llOrderOther.addView(view);
                    tvAttribute.setVisibility(View.GONE);

                    try {
                        URL url = new URL(info.getImgurl());
                        imageWorker.loadImage(new GoodImageTask(image, url,
                                mContext, view));
                    } catch (MalformedURLException e) {
                        image.setImageResource(R.drawable.head_hite1);
                    }
                }
            }
        }
    }

    /**
     * Maps the order to a status text. Lock "1" always gives 交易关闭. Otherwise payflags 0 to 5 and 7
     * map in the order listed, and any other payflag, including "6", becomes 待消费. For example,
     * lock "0" with payflag "2" gives 待收货. orderDetailInfo must already be set.
     */
    public String getPayType() {
        String s;
        if (orderDetailInfo.getLock().equals("1")) {
            s = "交易关闭";
        } else {
            String payflag = orderDetailInfo.getPayflag();
            s = payflag.equals("0") ? "待付款" : payflag.equals("1") ? "待发货"
                    : payflag.equals("2") ? "待收货" : payflag.equals("3") ? "待评价"
                    : payflag.equals("4") ? "交易成功"
                    : payflag.equals("5") ? "交易关闭"
                    : payflag.equals("7") ? "待确认" : "待消费"; // 6为待消费
        }
        return s;
    }

    @Override
    protected void findView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (ImageButton) findViewById(R.id.button_title_right);
        llCode = (LinearLayout) findViewById(R.id.ll_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        lineCode = findViewById(R.id.line_code);
        llShowAddress = (LinearLayout) findViewById(R.id.ll_show_address);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        viewAddress = findViewById(R.id.view_address);
        llOrder = (LinearLayout) findViewById(R.id.ll_order);
        tvStandardOrder = (TextView) findViewById(R.id.tv_standard_order);
        lineStandardOrder = findViewById(R.id.line_standard_order);
        llStandardOrder = (LinearLayout) findViewById(R.id.ll_standard_order);
        llOtherOrder = (LinearLayout) findViewById(R.id.ll_other_order);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvTotalMoneyUd = (TextView) findViewById(R.id.tv_total_money_ud);
        lineOrderOther = findViewById(R.id.line_order_other);
        llOrderOther = (LinearLayout) findViewById(R.id.ll_order_other);
        llFreight = (LinearLayout) findViewById(R.id.ll_freight);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        lineFreight = findViewById(R.id.line_freight);
        llBoy = (LinearLayout) findViewById(R.id.ll_boy);
        tvBoy = (TextView) findViewById(R.id.tv_boy);
        lineBoy = findViewById(R.id.line_boy);
        llServiceMode = (LinearLayout) findViewById(R.id.ll_service_mode);
        tvCalled = (TextView) findViewById(R.id.tv_called);
        lineModeSelect = findViewById(R.id.line_mode_select);
        llKitchen = (LinearLayout) findViewById(R.id.ll_kitchen);
        tvKitchen = (TextView) findViewById(R.id.tv_kitchen);
        lineKitchen = findViewById(R.id.line_kitchen);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        tvTime = (TextView) findViewById(R.id.tv_time);
        lineTime = findViewById(R.id.line_time);
        llServiceTime = (LinearLayout) findViewById(R.id.ll_service_time);
        tvServiceTime = (TextView) findViewById(R.id.tv_service_time);
        lineServiceTime = findViewById(R.id.line_service_time);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvMoneyDesc = (TextView) findViewById(R.id.tv_money_desc);
        tvPaid = (TextView) findViewById(R.id.tv_paid);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderExpress = (TextView) findViewById(R.id.tv_order_express);
        tvExpressCompany = (TextView) findViewById(R.id.tv_express_company);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvGo = (TextView) findViewById(R.id.tv_go);
        llOperation = (LinearLayout) findViewById(R.id.ll_operation);

        rl_head.setBackgroundResource(R.color.background_login);
        titleText.setText("订单详情");
        titleRight.setVisibility(View.GONE);
        // Loaded once here and reused by both expandable headers.
        upDrawable = getResources().getDrawable(R.drawable.up_1_1);
        downDrawable = getResources().getDrawable(R.drawable.down_1_1);
        initTheme();
    }

    /**
     * Hides the sections that do not apply to the order's type before any data arrives. Types 1
     * and 2 hide the same set. Type 6 also hides the time, serve mode, waiter and code rows. Type
     * 0 hides nothing. showOtherView later sets the code and waiter rows again from the fetched
     * data.
     */
    private void initTheme() {// 从客服界面过来
        if (from == 1) {
            lineCode.setVisibility(View.GONE);
            llCode.setVisibility(View.GONE);
            tvOrderNumber.setVisibility(View.GONE);
        }
        if (type == 1) { // 大房车
            llOrder.setVisibility(View.GONE);
            llOtherOrder.setVisibility(View.GONE);
            lineOrderOther.setVisibility(View.GONE);
            llOrderOther.setVisibility(View.GONE);
            llFreight.setVisibility(View.GONE);
            lineFreight.setVisibility(View.GONE);
            llKitchen.setVisibility(View.GONE);
            lineKitchen.setVisibility(View.GONE);
            llServiceTime.setVisibility(View.GONE);
            lineServiceTime.setVisibility(View.GONE);
            tvMoneyDesc.setVisibility(View.GONE);
            tvOrderExpress.setVisibility(View.GONE);
            tvExpressCompany.setVisibility(View.GONE);
        } else if (type == 2) { // 红酒预定
            llOrder.setVisibility(View.GONE);
            llOtherOrder.setVisibility(View.GONE);
            lineOrderOther.setVisibility(View.GONE);
            llOrderOther.setVisibility(View.GONE);
            llFreight.setVisibility(View.GONE);
            lineFreight.setVisibility(View.GONE);
            llKitchen.setVisibility(View.GONE);
            lineKitchen.setVisibility(View.GONE);
            llServiceTime.setVisibility(View.GONE);
            lineServiceTime.setVisibility(View.GONE);
            tvMoneyDesc.setVisibility(View.GONE);
            tvOrderExpress.setVisibility(View.GONE);
            tvExpressCompany.setVisibility(View.GONE);
        } else if (type == 3) { // 大厨上门
            llOrder.setVisibility(View.GONE);
            llFreight.setVisibility(View.GONE);
            lineFreight.setVisibility(View.GONE);
            tvOrderExpress.setVisibility(View.GONE);
            tvExpressCompany.setVisibility(View.GONE);
        } else if (type == 4 || type == 5) { // 代理，秒杀
            tvStandardOrder.setVisibility(View.GONE);
            llStandardOrder.setVisibility(View.GONE);
            lineStandardOrder.setVisibility(View.GONE);
            llOtherOrder.setVisibility(View.GONE);
            lineOrderOther.setVisibility(View.GONE);
            llOrderOther.setVisibility(View.GONE);
            llFreight.setVisibility(View.GONE);
            lineFreight.setVisibility(View.GONE);
            llKitchen.setVisibility(View.GONE);
            lineKitchen.setVisibility(View.GONE);
            llServiceTime.setVisibility(View.GONE);
            lineServiceTime.setVisibility(View.GONE);
            tvMoneyDesc.setVisibility(View.GONE);
            tvOrderExpress.setVisibility(View.GONE);
            tvExpressCompany.setVisibility(View.GONE);
        } else if (type == 6) { // 代金券
            tvStandardOrder.setVisibility(View.GONE);
            llStandardOrder.setVisibility(View.GONE);
            lineStandardOrder.setVisibility(View.GONE);
            llOtherOrder.setVisibility(View.GONE);
            lineOrderOther.setVisibility(View.GONE);
            llOrderOther.setVisibility(View.GONE);
            llKitchen.setVisibility(View.GONE);
            lineKitchen.setVisibility(View.GONE);
            llServiceTime.setVisibility(View.GONE);
            lineServiceTime.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
            lineTime.setVisibility(View.GONE);
            llServiceMode.setVisibility(View.GONE);
            lineModeSelect.setVisibility(View.GONE);
            tvMoneyDesc.setVisibility(View.GONE);
            llBoy.setVisibility(View.GONE);
            lineBoy.setVisibility(View.GONE);
            lineCode.setVisibility(View.GONE);
            llCode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getExras() {
        type = mIntent.getIntExtra("type", 0);
        orderId = mIntent.getStringExtra("orderId");
    }

    @Override
    protected void setListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvStandardOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the list and swaps the arrow: up when the list is expanded, down when it
                // is collapsed.
                if (llStandardOrder.getVisibility() == View.GONE) {
                    llStandardOrder.setVisibility(View.VISIBLE);
                    tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, upDrawable, null);
                } else {
                    llStandardOrder.setVisibility(View.GONE);
                    tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, downDrawable, null);
                }
            }
        });

        // Tapping the secondary block's header toggles its list. The arrow is drawn on
        // tvTotalMoneyUd, not on the header view itself.
        llOtherOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llOrderOther.getVisibility() == View.GONE) {
                    llOrderOther.setVisibility(View.VISIBLE);
                    tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, upDrawable, null);
                } else {
                    llOrderOther.setVisibility(View.GONE);
                    tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, downDrawable, null);
                }
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            // Each listener builds its confirmation dialog on the first click and reuses it on
            // later clicks.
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
                            // Sends the removal request. On success, ORDER_REMOVE closes the
                            // screen after a short delay.
                            getNetWorker().orderRemove(orderId);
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

        tvCancel.setOnClickListener(new View.OnClickListener() {

            private ButtonDialog btn;
            private ButtonDialog btnCancel;

            @Override
            public void onClick(View v) {
                // Branches on the label set by initOrderStatus: the refund label opens the
                // customer-service screen, and the cancel label sends a cancel request.
                String status = tvCancel.getText().toString();
                if (status.equals("申请退款")) {
                    if (btnCancel == null) {
                        btnCancel = new ButtonDialog(mContext);
                        btnCancel.setText("确定退款吗？");
                        btnCancel.setTheme(3);
                        btnCancel
                                .setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                        btnCancel
                                .setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                        btnCancel
                                .setButtonListener(new ButtonDialog.OnButtonListener() {
                                    @Override
                                    public void onSureButtonClick(
                                            ButtonDialog dialog) {
                                        btnCancel.cancel();
                                        // Orders with keytype "1" pass their item list to
                                        // CustomerActivity with from 3. All other keytypes pass
                                        // only the order id, with from 1.
                                        if (orderDetailInfo.getKeytype().equals(
                                                "1")) {
                                            Intent it = new Intent(mContext,
                                                    CustomerActivity.class);
                                            it.putExtra("from", 3);
                                            it.putExtra("order", orderId);
                                            it.putParcelableArrayListExtra(
                                                    "goodOrderList",
                                                    orderDetailInfo
                                                            .getBlogItems());
                                            startActivity(it);
                                        } else {
                                            Intent it = new Intent(mContext,
                                                    CustomerActivity.class);
                                            it.putExtra("from", 1);
                                            it.putExtra("order", orderId);
                                            startActivity(it);
                                        }
                                    }

                                    @Override
                                    public void onCloseButtonClick(
                                            ButtonDialog dialog) {
                                        btnCancel.cancel();
                                    }
                                });
                    }
                    btnCancel.show();
                } else if (status.equals("取消订单")) {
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
                                // On success, CANCEL_SAVE refetches the order, which rebuilds the
                                // buttons for the new status.
                                getNetWorker().cancelSave(orderId);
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

        tvGo.setOnClickListener(new View.OnClickListener() {
            private ButtonDialog btn;

            @Override
            public void onClick(View v) {
                String content = tvGo.getText().toString();
                if (content.equals("去支付")) { // 支付
                    // The payment screen receives the type translated from keytype by getType and
                    // the order total. It also receives isWaiter, which is 1 only when waiter_id
                    // is present and not "0".
                    Intent it = new Intent(mContext, ServicePayActivity.class);
                    it.putExtra("type",
                            getType(orderDetailInfo.getKeytype()));
                    it.putExtra("orderId", orderId);
                    it.putExtra("from", 1);
                    if (isNull(orderDetailInfo.getWaiter_id())
                            || orderDetailInfo.getWaiter_id().equals("0")) {
                        it.putExtra("isWaiter", 0);
                    } else {
                        it.putExtra("isWaiter", 1);
                    }
                    it.putExtra("money", orderDetailInfo.getTotal());
                    it.putExtra("distance", "");
                    mContext.startActivity(it);
                } else if (content.equals("去评价")) { // 评价
                    // Review also splits on keytype "1": those orders go to CustomerActivity with
                    // from 2 and the item list, and all others go to CommentActivity with the
                    // waiter id.
                    if (orderDetailInfo.getKeytype().equals("1")) {
                        Intent it = new Intent(mContext, CustomerActivity.class);
                        it.putExtra("from", 2);
                        it.putExtra("order", orderId);
                        it.putParcelableArrayListExtra("goodOrderList",
                                orderDetailInfo.getBlogItems());
                        mContext.startActivity(it);
                    } else {
                        Intent it = new Intent(mContext, CommentActivity.class);
                        it.putExtra("type", 1);
                        it.putExtra("waiter_id",
                                orderDetailInfo.getWaiter_id());
                        it.putExtra("order", orderId);
                        mContext.startActivity(it);
                    }
                } else if (content.equals("确认收货")) { // 确认收货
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
                                // Sends the receipt confirmation. On success the order is
                                // refetched so the buttons move to the next status.
                                getNetWorker().receiptSave(orderId);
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
     * Translates the server keytype into this screen's type numbering for the payment screen. For
     * example, keytype "2" gives 3 and "6" gives 4; unknown keys give 0.
     */
    private int getType(String keytype) {
        return keytype.equals("1") ? 6 // 代金券
                : keytype.equals("2") ? 3 // 大厨上门
                : keytype.equals("3") ? 2 // 红酒
                : keytype.equals("4") ? 1 // 大房车
                : keytype.equals("5") ? 5 // 秒杀
                : keytype.equals("6") ? 4 // 代理
                : 0;
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * EventBus delivers this on the main thread. Only "order" events whose message equals this
     * order's id trigger a refetch; events for other orders are ignored.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals("order")
                && event.getMsg().equals(orderId)) {
            getNetWorker().clientOrderGet(orderId);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
