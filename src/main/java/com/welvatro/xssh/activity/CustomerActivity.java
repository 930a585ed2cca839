/*
 * Runs a single screen in one of three modes chosen by the integer "from" extra: 1 files a refund
 * for a whole order with a typed reason, 2 lists goods not yet reviewed so one can be picked and
 * reviewed, and 3 lists refundable goods so several can be refunded together. getExras loads the
 * mode, the goods list and the order id, findView shapes the layout from the mode, and onResume
 * filters the goods into the list the adapters show. The submit button sends a refund request or
 * opens the review screen, and the server callbacks show progress and results. EventBus events
 * keep the goods list in step when a review or refund elsewhere changes an order.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.CustomerAdapter;
import com.welvatro.xssh.adapter.ReplyAdapter;
import com.welvatro.xssh.model.GoodOrderInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.view.XtomMeasureListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/***
 * 申请退款 / 选择评价商品
 *
 */
public class CustomerActivity extends BaseActivity {
    private RelativeLayout rlHead;
    private ImageButton buttonTitleLeft;
    private TextView textTitle;
    private ImageButton buttonTitleRight;
    private XtomMeasureListView listview;
    private EditText etComment;
    private TextView tvSubmit;
    private View line;

    /**
     * Screen mode: 1, 2 or 3, as set by the "from" extra; any other value, including the default
     * 0, matches no branch, so the screen keeps its base layout and submit does nothing.
     */
    private int from;
    /**
     * Order id passed to both refund requests and sent as the message of the "order" events this
     * screen posts.
     */
    private String orderId;

    private ArrayList<GoodOrderInfo> goodOrderList = new ArrayList<GoodOrderInfo>();// 完整的商品订单列表
    private ArrayList<GoodOrderInfo> operationGoodOrderList = new ArrayList<GoodOrderInfo>();// 可操作退款或评论的商品订单列表

    /**
     * Adapter for mode 3; it is created only when refundable goods exist, and its getIds supplies
     * the selected cart ids.
     */
    private CustomerAdapter customerAdapter;
    /**
     * Adapter for mode 2; it is created only when unreviewed goods exist, and its selected
     * position indexes operationGoodOrderList.
     */
    private ReplyAdapter replyAdapter;

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case REFUND_ADD:
                showTextDialog("退款提交成功");
                // Tells other subscribers, this screen included, that the order changed; in mode 1
                // this screen's handler ignores it.
                EventBus.getDefault().post(new MsgEvent("order", orderId));
                // Closing is delayed by 1500 ms so the success dialog stays visible before the
                // screen goes away.
                textTitle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
            case STORE_REFUND_ADD:
                showTextDialog("退款提交成功");
                etComment.setText("");
                EventBus.getDefault().post(new MsgEvent("order", orderId));
                // Reads back the comma-separated cart id list sent with the request and marks
                // those goods as refunded; for example "12,15" sets refund to "1" on the items
                // whose cart ids are 12 and 15, and ids that match no item are skipped.
                String ids = (String) netTask.getParams().get("cart_idlist");
                String[] ss = ids.split(",");
                for (int i=0;i<ss.length;i++){
                    for(GoodOrderInfo info:goodOrderList){
                        if(ss[i].equals(info.getCart_id())){
                            info.setRefund("1");
                            break;
                        }
                    }
                }
                // After the same 1500 ms pause, opens CustomerManageActivity and then closes this
                // screen.
                textTitle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(mContext,CustomerManageActivity.class));
                        finish();
                    }
                }, 1500);
                break;
        }
    }

    /**
     * Shows the server's own message when a refund request is rejected.
     */
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case REFUND_ADD:
            case STORE_REFUND_ADD:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    /**
     * Covers requests that got no usable answer at all, so only a generic failure text can be
     * shown.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case REFUND_ADD:
            case STORE_REFUND_ADD:
                showTextDialog("退款操作失败");
                break;
        }
    }

    /**
     * The progress dialog opened here is closed in callAfterDataBack for the same two request
     * types.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case REFUND_ADD:
            case STORE_REFUND_ADD:
                showProgressDialog("正在提交退款申请");
                break;
        }

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case REFUND_ADD:
            case STORE_REFUND_ADD:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void findView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonTitleRight = (ImageButton) findViewById(R.id.button_title_right);
        listview = (XtomMeasureListView) findViewById(R.id.listview);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        line = findViewById(R.id.line);

        rlHead.setBackgroundResource(R.color.background_login);

        buttonTitleRight.setVisibility(View.GONE);

        // findView reads "from", so the extras must already be loaded when it runs; mode 1 hides
        // the goods list, mode 2 hides the reason box, and mode 3 shows both.
        if (from == 1) {
            listview.setVisibility(View.GONE);
            textTitle.setText("申请退款");
            line.setVisibility(View.GONE);
        } else if (from == 2) {
            line.setVisibility(View.GONE);
            etComment.setVisibility(View.GONE);
            textTitle.setText("选择评价");
            tvSubmit.setText("去评价");
        } else if (from == 3) {
            textTitle.setText("申请退款");
        }
    }

    @Override
    protected void getExras() {
        from = mIntent.getIntExtra("from", 0);
        // This list is the only source the onResume filters and the event handler work on.
        goodOrderList = mIntent
                .getParcelableArrayListExtra("goodOrderList");
        orderId = mIntent.getStringExtra("order");
    }

    @Override
    protected void setListener() {
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reason is trimmed, so a reason made only of spaces counts as empty and is
                // rejected in modes 1 and 3.
                String comments = etComment.getText().toString().trim();
                if (from == 1) {
                    if (comments.length() <= 0)
                        showTextDialog("请输入退款原因");
                    else
                        getNetWorker().refundAdd(orderId, comments);
                } else if (from == 2) {
                    // A position of -1 means no item is selected.
                    int position = replyAdapter.getSelectedPosition();
                    if (position == -1)
                        showTextDialog("请选择要评价的商品");
                    else {
                        Intent it = new Intent(mContext, CommentActivity.class);
                        it.putExtra("type", 2);
                        // The review screen receives the selected item's cart id under the "order"
                        // key, with type 2.
                        it.putExtra("order",
                                operationGoodOrderList.get(position)
                                        .getCart_id());
                        startActivity(it);
                    }
                } else if (from == 3) {
                    if (comments.length() <= 0)
                        showTextDialog("请输入退款原因");
                    else {
                        // An empty or null id string means no goods were ticked, so no request is
                        // sent.
                        String ids = customerAdapter.getIds();
                        if(isNull(ids))
                            showTextDialog("请选择要退款的商品");
                        else
                            getNetWorker().storeRefundAdd(orderId, ids, comments);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which the base class seems to rely on when it
        // looks up views.
        setContentView(R.layout.activity_customer);
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the screen and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filtered list is rebuilt on every resume, so payflag or refund changes made while
        // the screen was hidden show up when the user comes back.
        if (from == 2) {
            operationGoodOrderList.clear();
            // 未评价的商品
            for (GoodOrderInfo info : goodOrderList) {
                // Goods with payflag "4" are left out, as are goods with no payflag;
                // onEventMainThread sets "4" once an item has been reviewed.
                if (!isNull(info.getPayflag())
                        && !info.getPayflag().equals("4")) {
                    operationGoodOrderList.add(info);
                }
            }

            if (operationGoodOrderList != null
                    && operationGoodOrderList.size() > 0) {
                // The adapter is built once and refreshed in place later, because it holds the
                // same operationGoodOrderList instance that was cleared and refilled above.
                if (replyAdapter == null) {
                    replyAdapter = new ReplyAdapter(mContext, listview,
                            operationGoodOrderList);
                    replyAdapter.setEmptyString("不存在需要评价的商品");
                    listview.setAdapter(replyAdapter);
                }else{
                    replyAdapter.setEmptyString("不存在需要评价的商品");
                    replyAdapter.notifyDataSetChanged();
                }
            } else {
                showTextDialog("不存在需要评价的商品");
                // With nothing to review, the screen shows a message and closes itself after 1500
                // ms.
                textTitle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        } else if (from == 3) {
            operationGoodOrderList.clear();
            // 可申请退款的商品
            for (GoodOrderInfo info : goodOrderList) {
                // Only goods whose refund value is "0" or "3" can be refunded; an item marked "1"
                // after a store refund drops out of the list.
                if (!isNull(info.getRefund())
                        && (info.getRefund().equals("0") || info.getRefund()
                        .equals("3"))) {
                    operationGoodOrderList.add(info);
                }
            }

            if (operationGoodOrderList != null
                    && operationGoodOrderList.size() > 0) {
                if (customerAdapter == null) {
                    customerAdapter = new CustomerAdapter(mContext, listview,
                            operationGoodOrderList);
                    customerAdapter.setEmptyString("不存在需要退货的商品");
                    listview.setAdapter(customerAdapter);
                } else {
                    customerAdapter.setEmptyString("不存在需要退货的商品");
                    customerAdapter.notifyDataSetChanged();
                }

            } else {
                showTextDialog("不存在需要退货的商品");
                textTitle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        }
    }

    /**
     * Runs on the main thread for every MsgEvent; only "order" events matter, and only in mode 2.
     */
    public void onEventMainThread(MsgEvent event) {
        if (!event.getType().equals("order"))
            return;
        // In mode 2 the event's message is a cart id, such as the one passed to the review screen,
        // so the matching item is marked as reviewed.
        if (from != 2)
            return;
        String order = event.getMsg();
        for (GoodOrderInfo orderInfo : goodOrderList) {
            if (order.equals(orderInfo.getCart_id())) {
                // Setting "4" makes the next onResume filter the item out; only the first item
                // with that cart id is changed.
                orderInfo.setPayflag("4");
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {

    }
}
