/*
 * Shows a paged list of orders filtered by one of four tabs, and reloads part of it after an order
 * is cancelled, confirmed as received or removed. clientOrderList resets paging and requests page
 * 0. The result arrives in callBackForServerSuccess, which merges it into orderList, and freshDate
 * pushes the list to the adapter. The tabs, the refresh layout and EventBus "order" events all
 * start requests with the shared keytype and pageIndex. A successful order action refetches the
 * page holding that order instead of editing the list directly.
 */
package com.welvatro.xssh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseFragment;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.CommentActivity;
import com.welvatro.xssh.activity.CustomerActivity;
import com.welvatro.xssh.adapter.OrderListAdapter;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.OrderInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Results of every getNetWorker() request made here come back through the callback overrides
 * below, and each one switches on the task's BaseHttpInformation value.
 */
public class ServiceOrderFragment extends BaseFragment {

    private TextView    tvAll;
    private TextView    tvPay;
    private TextView    tvConsumption;
    private TextView    tvEvaluate;
    private XtomListView    listview;
    private ProgressBar     progressbar;
    private RefreshLoadmoreLayout flLayout;

    private OrderListAdapter adapter;
    /**
     * Number of pages held in orderList, which is also the index of the next page to request;
     * clientOrderList resets it to 0, removeAndFresh moves it back, and each successful list
     * response increments it.
     */
    private int         pageIndex = 0;
    /**
     * Filter sent with every list request; each tab sets it to a value from "1" to "4", and it
     * starts at "1".
     */
    private String keytype = "1";
    /**
     * Shared with the adapter built in freshDate and never reassigned, only cleared and refilled,
     * so changes show after notifyDataSetChanged.
     */
    private List<OrderInfo> orderList = new ArrayList<OrderInfo>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_service_order);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread can reload the list
        // while the fragment exists.
        EventBus.getDefault().register(this);
        clientOrderList();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // A list load shows only the inline progressbar, while the three order actions show a
        // blocking dialog with a message; callAfterDataBack hides the matching indicator.
        switch (information) {
            case CLIENT_ORDER_LIST:
                progressbar.setVisibility(View.VISIBLE);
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

    @SuppressWarnings("unchecked")
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_LIST:
                progressbar.setVisibility(View.GONE);
                break;
            case CANCEL_SAVE:
            case RECEIPT_SAVE:
            case ORDER_REMOVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_LIST:
                // The page is read back from the request, so the response is handled as a refresh
                // or a merge according to what was asked, not according to the current pageIndex.
                String page = (String)netTask.getParams().get("page");
                HemaPageArrayResult<OrderInfo> gResult = (HemaPageArrayResult<OrderInfo>) baseResult;
                List<OrderInfo> tmpOrderList = gResult.getObjects();
                // Server page size; a response shorter than this means the last page was reached.
                int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
                if (! "0".equals(page)) {
                    flLayout.loadmoreSuccess();
                    List<OrderInfo> tempOrderList = new ArrayList<>();
                    // Drops every item from the start of the requested page onward, then appends
                    // the new page. With page size 10 and 20 items after a load-more, pageIndex is
                    // 2 and nothing is dropped. After removeAndFresh for position 23, pageIndex is
                    // 2, so items 20 to the end are dropped and replaced by a fresh page 2, and
                    // later pages are discarded.
                    for (int i = pageIndex * sysPagesize; i < orderList.size(); i ++){
                        tempOrderList.add(orderList.get(i));
                    }
                    // Removal happens after the items are collected, because removing by index
                    // inside the loop would shift the indices still being read.
                    orderList.removeAll(tempOrderList);
                    // An empty page ends loading with a toast; a short but non-empty page is
                    // caught by the size check below.
                    if (tmpOrderList.size() > 0) {
                        orderList.addAll(tmpOrderList);
                    }else {
                        flLayout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(getActivity(),"已经到最后啦");
                    }
                    if (tmpOrderList.size() < sysPagesize)
                        flLayout.setLoadmoreable(false);
                    else
                        flLayout.setLoadmoreable(true);
                }else {
                    // Page "0" replaces the whole list, as after a tab switch, a pull-to-refresh,
                    // an order event or removeAndFresh for a position in the first page.
                    flLayout.refreshSuccess();
                    orderList.clear();
                    orderList.addAll(tmpOrderList);
                    if (tmpOrderList.size() < sysPagesize)
                        flLayout.setLoadmoreable(false);
                    else
                        flLayout.setLoadmoreable(true);
                }
                // After either branch, pageIndex points at the next page to fetch, for example 1
                // after a refresh.
                pageIndex++;
                freshDate();
                break;
            case CANCEL_SAVE:
                // The order id is taken from the request parameters, because the success result is
                // not read for the order actions.
                String orderId = (String) netTask.getParams().get("order");
                showTextDialog("订单取消成功");
                // The result is -1 if the list no longer holds this order, and then nothing is
                // refetched.
                int position = getPosition(orderId);
                if (position != -1) {
                    removeAndFresh(orderId, position);
                }
                break;
            case RECEIPT_SAVE:
                String order = (String) netTask.getParams().get("order");
                showTextDialog("确认收货成功");
                int positionIndex = getPosition(order);
                if (positionIndex != -1){
                    // Runs before the reload so the item at this position is still the confirmed
                    // order when its keytype, goods and waiter are read.
                    toComment(positionIndex);
                    removeAndFresh(order, positionIndex);
                }
                break;
            case ORDER_REMOVE:
                String orderNum = (String) netTask.getParams().get("order");
                showTextDialog("订单删除成功");
                int index = getPosition(orderNum);
                if (index != -1){
                    removeAndFresh(orderNum,index);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the follow-up screen after a receipt is confirmed. A null or "1" keytype on the order
     * goes to CustomerActivity with from=2 and the order's goods list; any other value goes to
     * CommentActivity with type 1 and the waiter id.
     */
    private void toComment(int position) {
        if (orderList.get(position).getKeytype() == null){
            Intent it = new Intent(getActivity(),CustomerActivity.class);
            it.putExtra("from",2);
            it.putExtra("order",orderList.get(position).getOrder());
            it.putParcelableArrayListExtra("goodOrderList",orderList.get(position).getBlogItems());
            startActivity(it);
        }else if (orderList.get(position).getKeytype().equals("1")){
            Intent it = new Intent(getActivity(),CustomerActivity.class);
            it.putExtra("from",2);
            it.putExtra("order",orderList.get(position).getOrder());
            it.putParcelableArrayListExtra("goodOrderList",orderList.get(position).getBlogItems());
            startActivity(it);
        }else {
            Intent it = new Intent(getActivity(),CommentActivity.class);
            it.putExtra("type",1);
            it.putExtra("order",orderList.get(position).getOrder());
            it.putExtra("waiter_id",orderList.get(position).getWaiter_id());
            startActivity(it);
        }
    }

    /**
     * 刷新数据
     * @param orderId   订单号
     * @param position 下标位置
     */
    private void removeAndFresh(String orderId, int position) {
        // The list is not edited here; the page holding the position is refetched instead. For
        // example, position 23 with page size 10 requests page 2, and the success handler rebuilds
        // the list from index 20.
        int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
        pageIndex = position / sysPagesize;
        getNetWorker().clientOrderList(keytype, pageIndex);
    }

    /**
     * 获取某个元素的下标位置
     * @param orderId   订单号
     */
    private int getPosition(String orderId) {
        // Linear search by order id that returns the first match; orderId must not be null,
        // because equals is called on it.
        for (int i = 0; i < orderList.size(); i ++){
            if (orderId.equals(orderList.get(i).getOrder())){
                return i;
            }
        }
        return -1;
    }

    private void freshDate(){
        // The adapter is created once on the first list response and bound to orderList; later
        // responses only refresh it.
        if (adapter == null){
            adapter = new OrderListAdapter(this,orderList,listview);
            adapter.setEmptyString("订单列表为空");
            listview.setAdapter(adapter);
        }else {
            adapter.setEmptyString("订单列表为空");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_LIST:
                showTextDialog(baseResult.getMsg());
                // A failed request for page "0" finishes the refresh; any other page finishes
                // the load-more.
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
                break;
            case CANCEL_SAVE:
            case RECEIPT_SAVE:
            case ORDER_REMOVE:
                // A failed action leaves orderList untouched and shows the server's message.
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Runs when no usable response arrives. It shows fixed texts instead of a server message,
        // and the list case ends the refresh or load-more state the same way as
        // callBackForServerFailed.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CLIENT_ORDER_LIST:
                showTextDialog("订单列表获取失败");
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
                break;
            case CANCEL_SAVE:
            case RECEIPT_SAVE:
            case ORDER_REMOVE:
                showTextDialog("操作失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        tvAll           = (TextView) findViewById(R.id.tv_all);
        tvPay           = (TextView) findViewById(R.id.tv_pay);
        tvConsumption   = (TextView) findViewById(R.id.tv_consumption);
        tvEvaluate      = (TextView) findViewById(R.id.tv_evaluate);
        flLayout        = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        listview        = (XtomListView) findViewById(R.id.listview);
        progressbar     = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void setListener() {
        // Each tab re-enables all four, disables itself to mark the selection, sets its keytype
        // and reloads from page 0.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnable();
                tvAll.setEnabled(false);
                keytype = "1";
                progressbar.setVisibility(View.VISIBLE);
                clientOrderList();
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnable();
                tvPay.setEnabled(false);
                keytype = "2";
                progressbar.setVisibility(View.VISIBLE);
                clientOrderList();
            }
        });
        tvConsumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnable();
                tvConsumption.setEnabled(false);
                keytype = "3";
                progressbar.setVisibility(View.VISIBLE);
                clientOrderList();
            }
        });
        tvEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnable();
                tvEvaluate.setEnabled(false);
                keytype = "4";
                progressbar.setVisibility(View.VISIBLE);
                clientOrderList();
            }
        });
        // Pull-to-refresh and load-more gestures from the layout are routed to StartListener.
        flLayout.setOnStartListener(new StartListener());
    }

    /**
     * 获取网络数据
     */
    protected void clientOrderList() {
        // Resetting pageIndex makes this request page 0, so the success handler replaces the whole
        // list.
        pageIndex = 0;
        getNetWorker().clientOrderList(keytype, pageIndex);
    }

    private void setEnable(){
        tvAll.setEnabled(true);
        tvPay.setEnabled(true);
        tvConsumption.setEnabled(true);
        tvEvaluate.setEnabled(true);
    }

    /**
     * EventBus calls this on the main thread; an event of type "order" reloads the current tab
     * from page 0, and any other type is ignored.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals("order")){
            clientOrderList();
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            clientOrderList();
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Requests the next page without resetting. pageIndex only advances on a successful
            // list response, so a failed load-more retries the same page.
            getNetWorker().clientOrderList(keytype,  pageIndex);
        }
    }
}
