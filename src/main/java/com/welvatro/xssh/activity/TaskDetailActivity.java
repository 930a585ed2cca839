/*
 * Shows the details of one posted task, loaded by order id, and lets the user cancel it or publish
 * it again. getExras reads the task type and order id from the intent, and onCreate then requests
 * the task from the network worker. findView binds views and calls initTheme, which hides whole
 * sections by type, so type must already be read when findView runs. On a successful TASK_GET, the
 * first returned TaskDetailInfo goes into taskDetailInfo, and initTaskDetail fills the address,
 * the goods lists (initGoods) and the price and status rows (showOtherView). The cancel and
 * re-release buttons open confirmation dialogs, which either send TASK_REMOVE or start ReleaseTask
 * with extras rebuilt from taskDetailInfo.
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
import com.welvatro.xssh.model.MenuInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.model.TaskDetailInfo;
import com.welvatro.xssh.view.ButtonDialog;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends BaseActivity {
    /**
     * Task category from the "type" extra, defaulting to 0 when absent: 1 regular, 2 promotion, 3
     * chef home visit, 4 and 5 custom or private orders. It picks which sections initTheme hides,
     * which lists initGoods fills and how showOtherView describes the service. Type 0 matches no
     * branch, so those methods do nothing for it.
     */
    private int type;
    /**
     * Order id from the intent; it is used both to fetch the task and to remove it, and is passed
     * on to WaitListActivity.
     */
    private String orderId;
    /**
     * Null until a TASK_GET succeeds; the init methods and the re-release dialog all read from it,
     * so they only run after it is set.
     */
    private TaskDetailInfo taskDetailInfo;
    /** title */
    private RelativeLayout rl_head; /* 标题 */
    private TextView titleText; /* 标题信息 */
    private ImageButton titleLeft;/* 左侧按钮 */
    private ImageButton titleRight;/* 右侧按钮 */

    /**
     * Created afresh in initGoods from mContext, then used to inflate one item_order row per goods
     * entry.
     */
    private LayoutInflater inflater;
    /**
     * Arrow icons shown at the right of a section header: up while the section is expanded, down
     * while it is collapsed.
     */
    private Drawable upDrawable, downDrawable;
    private LinearLayout llShowAddress, llOrder, llStandardOrder,
            llOrderOther, llOtherOrder, llKitchen, llServiceTime,
            llOperation;
    private TextView tvName, tvAddress, tvStandardOrder, tvTotalMoney,
            tvTotalMoneyUd, tvCalled, tvKitchen, tvTime, tvServiceTime,
            tvCount, tvMoney, tvDiscount, tvPaid, tvOrderTime, tvOrderStatus,
    tvViewProgress, tvCancel, tvRelease, tvMoneyDesc;
    private View viewAddress, lineStandardOrder, lineOrderOther, lineKitchen,
            lineServiceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView's findViewById lookups need this layout to be inflated before they run, which
        // is why the layout is set first.
        setContentView(R.layout.activity_task_detail);
        super.onCreate(savedInstanceState);

        // The request goes out only after setup, so orderId has already been read from the intent.
        // Its result arrives through the callBack methods below.
        getNetWorker().taskGet(orderId);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Each network callback recovers the request kind by casting the task's HttpInformation to
        // BaseHttpInformation and then switching on it.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case TASK_GET:
                // A progress dialog is shown before the request is sent. callAfterDataBack cancels
                // it for the same two request kinds, whether the request succeeded or failed.
                showProgressDialog("正在获取任务详情");
                break;
            case TASK_REMOVE:
                showProgressDialog("取消任务预约");
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case TASK_GET:
            case TASK_REMOVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, final HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case TASK_GET:
                // The server answers with an array result, and only the object at index 0 is read
                // as the task.
                HemaArrayResult<TaskDetailInfo> giResult = (HemaArrayResult<TaskDetailInfo>) baseResult;
                taskDetailInfo = giResult.getObjects().get(0);
                if (taskDetailInfo != null) {
                    // The operation bar appears only once data has arrived. An expired task ("1")
                    // offers re-release and cancel; any other task offers cancel and
                    // view-progress.
                    llOperation.setVisibility(View.VISIBLE);
                    if (taskDetailInfo.getOverdue().equals("1")) {// 已过期,显示重新发布
                        tvRelease.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.VISIBLE);
                        tvViewProgress.setVisibility(View.GONE);
                    } else {
                        tvRelease.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.VISIBLE);
                        tvViewProgress.setVisibility(View.VISIBLE);
                    }
                    initTaskDetail();
                }
                break;
            case TASK_REMOVE:
                // The MsgEvent tagged "task" is posted to the default EventBus so that subscribers
                // learn the task was removed.
                EventBus.getDefault().post(new MsgEvent("task", ""));
                showTextDialog("任务预约取消成功！");
                // The activity closes 1500 ms later, so the success dialog stays visible briefly
                // first. titleText is used only as a handy view for postDelayed.
                titleText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
        }

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case TASK_GET:
            case TASK_REMOVE:
                // A failure reported by the server shows the server's own message. A failure to
                // get data at all (below) shows a fixed text for each request kind instead.
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case TASK_GET:
                showTextDialog("任务详情加载失败");
                break;
            case TASK_REMOVE:
                showTextDialog("任务预约取消失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (ImageButton) findViewById(R.id.button_title_right);
        llShowAddress = (LinearLayout) findViewById(R.id.ll_show_address);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        viewAddress = (View) findViewById(R.id.view_address);
        llOrder = (LinearLayout) findViewById(R.id.ll_order);
        tvStandardOrder = (TextView) findViewById(R.id.tv_standard_order);
        lineStandardOrder = (View) findViewById(R.id.line_standard_order);
        llStandardOrder = (LinearLayout) findViewById(R.id.ll_standard_order);
        llOtherOrder = (LinearLayout) findViewById(R.id.ll_other_order);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvTotalMoneyUd = (TextView) findViewById(R.id.tv_total_money_ud);
        lineOrderOther = (View) findViewById(R.id.line_order_other);
        llOrderOther = (LinearLayout) findViewById(R.id.ll_order_other);
        tvCalled = (TextView) findViewById(R.id.tv_called);
        llKitchen = (LinearLayout) findViewById(R.id.ll_kitchen);
        tvKitchen = (TextView) findViewById(R.id.tv_kitchen);
        lineKitchen = (View) findViewById(R.id.line_kitchen);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llServiceTime = (LinearLayout) findViewById(R.id.ll_service_time);
        tvServiceTime = (TextView) findViewById(R.id.tv_service_time);
        lineServiceTime = (View) findViewById(R.id.line_service_time);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvMoneyDesc = (TextView) findViewById(R.id.tv_money_desc);
        tvPaid = (TextView) findViewById(R.id.tv_paid);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvViewProgress = (TextView) findViewById(R.id.tv_view_progress);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvRelease = (TextView) findViewById(R.id.tv_release);
        llOperation = (LinearLayout) findViewById(R.id.ll_operation);

        // After the views are bound, the header is styled and the right title button hidden.
        // initTheme then collapses the sections the current type does not use, which is why it
        // must run last.
        rl_head.setBackgroundResource(R.color.background_login);
        titleText.setText("任务详情");
        titleRight.setVisibility(View.GONE);
        // Both arrows are loaded once here, so the toggle listeners can swap them without
        // reloading.
        upDrawable = (Drawable) getResources().getDrawable(R.drawable.up_1_1);
        downDrawable = (Drawable) getResources().getDrawable(R.drawable.down_1_1);
        initTheme();
    }

    /**
     * Fills the screen from taskDetailInfo in three steps: the address block, then the goods lists
     * through initGoods, then the labels and totals through showOtherView.
     */
    private void initTaskDetail() {
        // 地址
        if (!taskDetailInfo.getServemode().equals("1")) {
            // The name, phone and address block, with its divider, appears only when servemode is
            // "1". Any other mode hides it.
            llShowAddress.setVisibility(View.GONE);
            viewAddress.setVisibility(View.GONE);
        } else {
            llShowAddress.setVisibility(View.VISIBLE);
            viewAddress.setVisibility(View.VISIBLE);
            // Name and mobile share one line, separated by four spaces.
            tvName.setText(taskDetailInfo.getUser() + "    "
                    + taskDetailInfo.getMobile());
            tvAddress.setText(taskDetailInfo.getAddress());
        }
        // 菜品
        initGoods();
        // 其它View
        showOtherView();
    }

    /**
     * Sets the service label, time, item count, amounts and order status. For type 3 it also
     * builds the breakdown text shown under the price.
     */
    private void showOtherView() {
        if (type == 3) {// 大厨上门
            tvCalled.setText("大厨上门");
            tvKitchen.setText(taskDetailInfo.getWare());
            // The getCook value is shown with an "h" suffix, for example "3" becomes "3h".
            tvServiceTime.setText(taskDetailInfo.getCook() + "h");
            StringBuffer desc = new StringBuffer();
            // The breakdown is built only when at least one blog item exists, and the meal price
            // is taken from the first one. For example, money 200, extra dishes summing to 40.0,
            // ckfee "100" and cdfee "20" give "(含餐费￥200+￥40.0，厨师费用￥100+￥20)".
            if (taskDetailInfo.getBlogItems().size() > 0) {
                desc.append("(含餐费￥" + taskDetailInfo.getBlogItems().get(0).getMoney());
                if (taskDetailInfo.getStarItems() != null && taskDetailInfo.getStarItems().size() > 0) {// 其它菜品
                    desc.append("+￥" + getOtherMoney(taskDetailInfo.getStarItems()));
                }
                if (!isNull(taskDetailInfo.getCkfee())
                        && Double.parseDouble(taskDetailInfo.getCkfee()) > 0) {// 厨师费
                    desc.append("，厨师费用￥" + taskDetailInfo.getCkfee());

                    // The cdfee part is checked only inside the chef-fee branch. A positive cdfee
                    // is therefore left out whenever ckfee is empty or 0.
                    if (!isNull(taskDetailInfo.getCdfee())
                            && Double.parseDouble(taskDetailInfo.getCdfee()) > 0) {// 菜单费
                        desc.append("+￥" + taskDetailInfo.getCdfee());
                    }
                }
                desc.append(")");
                tvMoneyDesc.setText(desc.toString());
            }
        } else {
            // For every type other than 3, servemode "1" reads as delivery and any other value as
            // self pickup.
            if (taskDetailInfo.getServemode().equals("1")) {
                tvCalled.setText("送餐上门");
            } else {
                tvCalled.setText("自助取餐");
            }
        }
        // 时间
        tvTime.setText(taskDetailInfo.getSvfrom());
        // 共件
        tvCount.setText("共" + taskDetailInfo.getBuycount() + "件商品  合计:");
        tvMoney.setText("￥" + taskDetailInfo.getTotal());
        // discount stays 0 when the field is empty or zero, so the paid amount equals the total in
        // both cases and the discount row is hidden.
        double discount = 0;
        if (isNull(taskDetailInfo.getDiscount())) {
            tvDiscount.setVisibility(View.GONE);
        } else {
            discount = Double.parseDouble(taskDetailInfo.getDiscount());
            if (discount == 0) {
                tvDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setText("已优惠￥"
                        + discount);
            }
        }
        // Paid is the parsed total minus the discount, printed as a double: total "120" with
        // discount "20" shows "￥100.0".
        tvPaid.setText("￥"
                + (Double.parseDouble(taskDetailInfo.getTotal()) - discount));
        tvOrderTime.setText("下单时间：" + taskDetailInfo.getRegdate());
        // The status shows "waiting" unless the overdue flag is "1", in which case it reports that
        // nobody took the order.
        String status = "等待中";
        if (taskDetailInfo.getOverdue().equals("1")) {
            status = "无人接单";
        }
        tvOrderStatus.setText("订单状态：" + status);
    }

    /**
     * Fills the goods containers for the current type. Each container is cleared first, so loading
     * again does not duplicate rows. Types 4 and 5 list the blog items in llOrder. Types 1 and 2
     * list them in llStandardOrder under the type name. Type 3 lists the menu items in
     * llStandardOrder and the extra items in llOrderOther.
     */
    private void initGoods() {
        inflater = LayoutInflater.from(mContext);
        if (type == 4 || type == 5) {
            llOrder.removeAllViews();
            for (int i = 0; i < taskDetailInfo.getBlogItems().size(); i++) {
                GoodOrderInfo info = taskDetailInfo.getBlogItems().get(i);
                View view = inflater.inflate(R.layout.item_order, llOrder, false);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvAttribute = (TextView) view
                        .findViewById(R.id.tv_attribute);
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                tvName.setText(info.getName());
                tvPrice.setText("￥" + info.getPrice());
                tvCount.setText("x" + info.getBuycount());
                llOrder.addView(view);

                // The attribute line (the rule) is shown only when isNull reports a value for it;
                // otherwise the line is removed from the layout.
                if (isNull(info.getRule())) {
                    tvAttribute.setVisibility(View.GONE);
                } else {
                    tvAttribute.setVisibility(View.VISIBLE);
                    tvAttribute.setText(info.getRule());
                }
                // Images load through imageWorker. If the image URL cannot be parsed, a local
                // placeholder drawable is shown instead.
                try {
                    URL url = new URL(info.getImgurl());
                    imageWorker.loadImage(new GoodImageTask(image, url,
                            TaskDetailActivity.this.mContext, view));
                } catch (MalformedURLException e) {
                    image.setImageResource(R.drawable.head_hite1);
                }
            }
        } else if (type == 1 || type == 2) {// 常规、活动
            llStandardOrder.removeAllViews();
            tvStandardOrder.setText(taskDetailInfo.getTypename());
            for (int i = 0; i < taskDetailInfo.getBlogItems().size(); i++) {
                GoodOrderInfo info = taskDetailInfo.getBlogItems().get(i);
                View view = inflater.inflate(R.layout.item_order,
                        llStandardOrder, false);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvAttribute = (TextView) view
                        .findViewById(R.id.tv_attribute);
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                tvName.setText(info.getName());
                tvPrice.setText("￥" + info.getPrice());
                tvCount.setText("x" + info.getBuycount());
                llStandardOrder.addView(view);

                if (isNull(info.getRule())) {
                    tvAttribute.setVisibility(View.GONE);
                } else {
                    tvAttribute.setVisibility(View.VISIBLE);
                    tvAttribute.setText(info.getRule());
                }
                try {
                    URL url = new URL(info.getImgurl());
                    imageWorker.loadImage(new GoodImageTask(image, url,
                            TaskDetailActivity.this.mContext, view));
                } catch (MalformedURLException e) {
                    image.setImageResource(R.drawable.head_hite1);
                }
            }
        } else if (type == 3) {// 大厨上门
            llStandardOrder.removeAllViews();
            // The header text is the first blog item's name, and it is left unchanged when there
            // are no blog items. The rows that follow come from the menu items, not the blog
            // items.
            if (taskDetailInfo.getBlogItems().size() > 0) {
                tvStandardOrder.setText(taskDetailInfo.getBlogItems().get(0).getName());
            }
            for (int i = 0; i < taskDetailInfo.getMenuItems().size(); i++) {
                GoodOrderInfo info = taskDetailInfo.getMenuItems().get(i);
                View view = inflater.inflate(R.layout.item_order,
                        llStandardOrder, false);

                ImageView image = (ImageView) view.findViewById(R.id.image);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvAttribute = (TextView) view
                        .findViewById(R.id.tv_attribute);
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
                tvName.setText(info.getName());
                tvPrice.setText("￥" + info.getPrice());
                tvCount.setText("x" + info.getBuycount());
                llStandardOrder.addView(view);

                // Chef-visit rows never show an attribute line, unlike the regular and custom
                // lists.
                tvAttribute.setVisibility(View.GONE);
                try {
                    URL url = new URL(info.getImgurl());
                    imageWorker.loadImage(new GoodImageTask(image, url,
                            TaskDetailActivity.this.mContext, view));
                } catch (MalformedURLException e) {
                    image.setImageResource(R.drawable.head_hite1);
                }
            }

            llOrderOther.removeAllViews();
            // With extra items present, the collapsible extras section shows their combined cost
            // from getOtherMoney. Without them, its header, divider and list are all hidden.
            if (taskDetailInfo.getStarItems() != null
                    && taskDetailInfo.getStarItems().size() > 0) {
                tvTotalMoney.setText("合计：￥"
                        + getOtherMoney(taskDetailInfo.getStarItems()));
                for (int i = 0; i < taskDetailInfo.getStarItems().size(); i++) {
                    GoodOrderInfo info = taskDetailInfo.getStarItems().get(i);
                    View view = inflater.inflate(R.layout.item_order,
                            llOrderOther, false);

                    ImageView image = (ImageView) view.findViewById(R.id.image);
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
                                TaskDetailActivity.this.mContext, view));
                    } catch (MalformedURLException e) {
                        image.setImageResource(R.drawable.head_hite1);
                    }
                }
            } else {
                llOtherOrder.setVisibility(View.GONE);
                lineOrderOther.setVisibility(View.GONE);
                llOrderOther.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sums money times buycount over the given items and returns the result as a double string.
     * For example, 2 x 15 plus 1 x 10 gives "40.0", and an empty list gives "0.0". A null list is
     * never passed here, because both callers check for null and for a size above zero first.
     */
    private String getOtherMoney(List<GoodOrderInfo> starItems) {
        double totalMoney = 0;
        for (GoodOrderInfo info : starItems) {
            totalMoney += info.getMoney() * info.getBuycount();
        }
        return String.valueOf(totalMoney);
    }

    // 设置活动和常规是否显示布局
    private void initTheme() {
        // Types 1 and 2 hide the same sections, leaving only the standard-order list. Type 3 hides
        // only the custom-order list. Types 4 and 5 keep only the custom list. Any other type
        // leaves every section visible.
        if (type == 1) {// 常规
            llOrder.setVisibility(View.GONE);
            llOtherOrder.setVisibility(View.GONE);
            lineOrderOther.setVisibility(View.GONE);
            llOrderOther.setVisibility(View.GONE);
            llKitchen.setVisibility(View.GONE);
            lineKitchen.setVisibility(View.GONE);
            llServiceTime.setVisibility(View.GONE);
            lineServiceTime.setVisibility(View.GONE);
            tvMoneyDesc.setVisibility(View.GONE);
        } else if (type == 2) {// 活动
            llOrder.setVisibility(View.GONE);
            llOtherOrder.setVisibility(View.GONE);
            lineOrderOther.setVisibility(View.GONE);
            llOrderOther.setVisibility(View.GONE);
            llKitchen.setVisibility(View.GONE);
            lineKitchen.setVisibility(View.GONE);
            llServiceTime.setVisibility(View.GONE);
            lineServiceTime.setVisibility(View.GONE);
            tvMoneyDesc.setVisibility(View.GONE);
        } else if (type == 3) {// 大厨上门
            llOrder.setVisibility(View.GONE);
        } else if (type == 4 || type == 5) {// 自定义,私房定制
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
            tvMoneyDesc.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getExras() {
        // The "type" extra defaults to 0 when missing, and the later branches then treat the task
        // as none of the known kinds.
        type = mIntent.getIntExtra("type", 0);
        orderId = mIntent.getStringExtra("orderId");
    }

    @Override
    protected void setListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clicking the header expands or collapses the standard list, and the arrow is swapped to
        // match the new state.
        tvStandardOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
        // The whole extras header row toggles the extras list, but the arrow shown is the one on
        // tvTotalMoneyUd.
        llOtherOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (llOrderOther.getVisibility() == View.GONE) {
                    llOrderOther.setVisibility(View.VISIBLE);
                    tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, upDrawable, null);
                } else {
                    llOrderOther.setVisibility(View.GONE);
                    tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, downDrawable, null);
                }
            }
        });
        tvViewProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The waiting list is opened with this task's type and order id, the id under the
                // key "order", using request code 100.
                Intent it = new Intent(mContext, WaitListActivity.class);
                it.putExtra("type", type);
                it.putExtra("order", orderId);
                startActivityForResult(it, 100);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            // The dialog is created on the first click and kept by this listener, so later clicks
            // reuse the same instance.
            private ButtonDialog btn;

            @Override
            public void onClick(View v) {
                if (btn == null) {
                    btn = new ButtonDialog(mContext);
                    btn.setText("确定要退出当前预约？");
                    btn.setTheme(3);
                    btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                    btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                    btn.setButtonListener(new ButtonDialog.OnButtonListener() {

                        @Override
                        public void onSureButtonClick(ButtonDialog dialog) {
                            // Confirming sends TASK_REMOVE and closes the dialog. The result then
                            // arrives through the callbacks above, which finish the activity on
                            // success.
                            getNetWorker().taskRemove(orderId);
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
        tvRelease.setOnClickListener(new View.OnClickListener() {
            private ButtonDialog btn;

            @Override
            public void onClick(View v) {
                if (btn == null) {
                    btn = new ButtonDialog(mContext);
                    btn.setText("确定重新发布该任务？");
                    btn.setTheme(3);
                    btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                    btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                    btn.setButtonListener(new ButtonDialog.OnButtonListener() {

                        @Override
                        public void onSureButtonClick(ButtonDialog dialog) {
                            Intent it = new Intent(mContext, ReleaseTask.class);
                            // The server keytype is first mapped to the local type numbering, and
                            // this local type shadows the field. ReleaseTask then receives the
                            // extras that match that category.
                            int type = getType(taskDetailInfo.getKeytype());
                            it.putExtra("type", type);
                            if (type == 3) {// 大厨上门
                                // Chef-visit re-release reads index 0 of the blog items for the
                                // plan name, price and id, so it assumes at least one blog item.
                                // Menu and extra items are copied as MenuInfo lists.
                                it.putExtra("cartName", taskDetailInfo
                                        .getBlogItems().get(0).getName());
                                it.putParcelableArrayListExtra("plansGoodList",
                                        copyToMenuInfo(taskDetailInfo.getMenuItems()));
                                it.putParcelableArrayListExtra("otherGoodList",
                                        copyToMenuInfo(taskDetailInfo.getStarItems()));
                                it.putExtra("plansMoney",
                                        Double.parseDouble(taskDetailInfo
                                                .getBlogItems().get(0).getPrice()));
                                it.putExtra("keyid", taskDetailInfo
                                        .getBlogItems().get(0).getId());
                                it.putExtra("rule_id", taskDetailInfo.getRule_id());
                                it.putExtra("rule", taskDetailInfo.getRule());
                                // getNewfee is parsed to a double and passed as "cook". A value
                                // that does not parse throws NumberFormatException here.
                                it.putExtra("cook", Double.parseDouble(taskDetailInfo.getNewfee()));
                            } else if (type == 4 || type == 5) {// 私房、自定义
                                it.putExtra("cartName", taskDetailInfo.getTypename());
                                it.putParcelableArrayListExtra("shopCarList",
                                        copyToShopCar(taskDetailInfo.getBlogItems()));
                                it.putExtra("type_id", taskDetailInfo.getType_id());
                                it.putExtra("goodId", taskDetailInfo.getBlogItems().get(0).getId());
                                it.putExtra("orderId", taskDetailInfo.getOrder());
                            } else {// 常规、活动
                                it.putExtra("type_id", taskDetailInfo.getType_id());
                                it.putExtra("cartName",
                                        taskDetailInfo.getTypename());
                                it.putParcelableArrayListExtra("shopCarList",
                                        copyToShopCar(taskDetailInfo.getBlogItems()));
                                it.putExtra("orderId", taskDetailInfo.getOrder());
                            }
                            // ReleaseTask is started before this activity finishes, so the user
                            // lands on the release screen with the copied data.
                            startActivity(it);
                            btn.cancel();
                            finish();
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
    }

    /**
     * Turns order lines into ShopCarInfo entries for ReleaseTask, copying id, name, price, count
     * and image URL. The two fields between count and image are left as empty strings.
     */
    private ArrayList<ShopCarInfo> copyToShopCar(List<GoodOrderInfo> blogItems) {
        ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();
        for (GoodOrderInfo info : blogItems) {
            selectedGoodList.add(new ShopCarInfo(info.getId(), info.getName(),
                    info.getPrice(), info.getBuycount(), "", "", info.getImgurl()));
        }
        return selectedGoodList;
    }

    /**
     * Turns order lines into MenuInfo entries with id, name, price, image URL and count, in that
     * constructor order.
     */
    private ArrayList<MenuInfo> copyToMenuInfo(List<GoodOrderInfo> blogItems) {
        ArrayList<MenuInfo> selectedGoodList = new ArrayList<MenuInfo>();
        for (GoodOrderInfo info : blogItems) {
            selectedGoodList.add(new MenuInfo(info.getId(), info.getName(), info.getPrice(), info.getImgurl(), info.getBuycount()));
        }
        return selectedGoodList;
    }

    /**
     * Maps server keytype to local type: "2"→3, "3"→2, "4"→1, "5"→5, "6"→4, and anything else to
     * 0. A null keytype throws NullPointerException, because equals is called on it.
     */
    private int getType(String keytype) {
        return keytype.equals("2") ? 3 : keytype.equals("3") ? 2 : keytype.equals("4") ? 1 : keytype.equals("5") ? 5 : keytype.equals("6") ? 4 : 0;
    }

    @Override
    public void onItemClick(int position) {

    }
}
