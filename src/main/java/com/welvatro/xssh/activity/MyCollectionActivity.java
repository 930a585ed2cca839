/*
 * Shows the user's saved goods in a grid, split into six category tabs, with pull-to-refresh,
 * load-more paging and a multi-select delete mode. Each tab click, refresh, load-more and
 * successful delete calls loveList with the current keytype and pageIndex. The replies come back
 * through the callBack methods, which merge the page into goodList and redraw through freshDate.
 * pageIndex, type and keytype are shared by the click handlers, the StartListener and the result
 * callbacks. A reply is treated as a refresh or an append according to the "page" value of the
 * request that produced it.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.MyCollectionListAdapter;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.view.XtomGridView;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的收藏列表
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list handed to the adapter on first draw; it is only cleared and refilled, never
     * reassigned, so notifyDataSetChanged sees every change.
     */
    private List<GoodInfo> goodList = new ArrayList<GoodInfo>();
    /**
     * Next page to request: reset to 0 for a fresh load and advanced by one after each successful
     * list reply.
     */
    private int pageIndex = 0;
    private MyCollectionListAdapter adapter;
    /**
     * Display type passed to the adapter; it is paired with keytype in each tab's click case, and
     * the two numbers differ per tab.
     */
    private int type = 5;
    /**
     * Category value sent to the server by loveList; it starts at "5" alongside type 5, the
     * pairing the tv_meirong tab sets.
     */
    private String keytype = "5";

    private RelativeLayout rlHead;
    private ImageButton buttonTitleLeft;
    private TextView textTitle, buttonTitleRight, tvMeirong, tvZuliao, tvChihuo, tvWaimai, tvJiayan, tvShangcheng, tvDelete;
    private RefreshLoadmoreLayout flLayout;
    private XtomGridView gridView;
    private ProgressBar progressbar;


    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_my_collection);
        super.onCreate(arg0);
        // The first request fetches page 0 of the starting category, so its reply follows the
        // refresh branch of callBackForServerSuccess.
        getNetWorker().loveList(keytype, pageIndex);
    }


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // Only the delete request gets a blocking progress dialog; list loads rely on the inline
        // progressbar instead.
        switch (information) {
            case LOVE_REMOVE:
                showProgressDialog("正在取消商品关注...");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case LOVE_LIST:
                // Hides the progressbar that tab switches and deletes make visible before
                // reloading.
                progressbar.setVisibility(View.GONE);
                break;
            case LOVE_REMOVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case LOVE_LIST:
                // The page value sent with this request tells a first-page reload apart from an
                // appended page, independent of pageIndex, which may have changed since the
                // request was sent.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
                List<GoodInfo> tmpGoodList = gResult.getObjects();
                // Advanced before the branch, so every successful reply moves it on, even an empty
                // load-more page; after page 0 it is 1, so the next load-more asks for page 1.
                pageIndex++;
                // For a first page, the list is replaced and load-more stays enabled only when a
                // full page came back. With a system page size of 10, 7 items turn load-more off
                // and 10 leave it on.
                if ("0".equals(page)) {
                    flLayout.refreshSuccess();
                    goodList.clear();
                    goodList.addAll(tmpGoodList);
                    int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
                    if (tmpGoodList.size() < sysPagesize) {
                        flLayout.setLoadmoreable(false);
                    } else {
                        flLayout.setLoadmoreable(true);
                    }
                } else {
                    flLayout.loadmoreSuccess();
                    // An empty appended page is taken as the end of the data: load-more is
                    // switched off and a toast is shown instead.
                    if (tmpGoodList.size() > 0) {
                        goodList.addAll(tmpGoodList);
                    } else {
                        flLayout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshDate();
                break;
            case LOVE_REMOVE:
                // After a delete, the current category is reloaded from page 0 so the grid drops
                // the removed goods; this case then falls into default, which only breaks.
                pageIndex = 0;
                progressbar.setVisibility(View.VISIBLE);
                getNetWorker().loveList(keytype, pageIndex);
                showTextDialog("收藏商品删除成功！");
            default:
                break;
        }
    }

    /**
     * 刷新列表
     */
    private void freshDate() {
        // The adapter is built once and then reused; both paths reapply type and the empty text,
        // because a tab switch changes type after the adapter exists.
        if (adapter == null) {
            adapter = new MyCollectionListAdapter(mContext, goodList, gridView);
            adapter.setType(type);
            adapter.setEmptyString("暂无收藏商品");
            gridView.setAdapter(adapter);
        } else {
            adapter.setType(type);
            adapter.setEmptyString("暂无收藏商品");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On list failure the refresh or the load-more is marked failed, by the request's page.
     */
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case LOVE_LIST:
                showTextDialog(baseResult.getMsg());
                // A failed first page closes the pull-to-refresh state; any other page closes the
                // load-more state, so the layout never stays stuck spinning.
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
                break;
            case LOVE_REMOVE:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Handles requests that got no usable reply, with the same refresh or load-more split as a
        // server-side failure.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case LOVE_LIST:
                showTextDialog("获取失败");
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
                break;
            case LOVE_REMOVE:
                showTextDialog("收购商品删除失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
        tvMeirong = (TextView) findViewById(R.id.tv_meirong);
        tvZuliao = (TextView) findViewById(R.id.tv_zuliao);
        tvChihuo = (TextView) findViewById(R.id.tv_chihuo);
        tvWaimai = (TextView) findViewById(R.id.tv_waimai);
        tvJiayan = (TextView) findViewById(R.id.tv_jiayan);
        tvShangcheng = (TextView) findViewById(R.id.tv_shangcheng);
        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        gridView = (XtomGridView) findViewById(R.id.gridView);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // Sets up the header: the right title button starts as "编辑", the label onClick reads as
        // the edit-mode flag.
        rlHead.setBackgroundResource(R.color.background_login);
        textTitle.setText("我的收藏");
        buttonTitleRight.setVisibility(View.VISIBLE);
        buttonTitleRight.setText("编辑");
    }


    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
        tvMeirong.setOnClickListener(this);
        tvZuliao.setOnClickListener(this);
        tvChihuo.setOnClickListener(this);
        tvWaimai.setOnClickListener(this);
        tvJiayan.setOnClickListener(this);
        tvShangcheng.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // One listener serves both gestures; see StartListener for how each chooses its page.
        flLayout.setOnStartListener(new StartListener());

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_delete:
                // Nothing can be selected before the first list reply creates the adapter, so a
                // tap before then does nothing.
                if (adapter != null) {
                    String ids = adapter.getSelectId();
                    // The adapter supplies the selected ids; an empty selection stops here with a
                    // prompt and sends no request.
                    if (isNull(ids)) {
                        showTextDialog("请选择取消收藏的商品");
                        return;
                    }
                    getNetWorker().loveRemove("1", ids);
                }
                break;
            case R.id.button_title_left:
                // 返回
                finish();
                break;
            case R.id.button_title_right:
                // The button's own text holds the mode: "编辑" means not editing. Switching on shows
                // the delete bar and puts the adapter into selection mode; switching off reverses
                // both.
                if (buttonTitleRight.getText().toString().trim().equals("编辑")) {
                    buttonTitleRight.setText("完成");
                    tvDelete.setVisibility(View.VISIBLE);
                    if (adapter != null)
                        adapter.setEdit(true);
                } else {
                    if (adapter != null)
                        adapter.setEdit(false);
                    buttonTitleRight.setText("编辑");
                    tvDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_meirong:
                // Each tab click re-enables all tabs, then disables the chosen one to mark it, and
                // reloads from page 0 with its own type and keytype pair.
                setEnable();
                tvMeirong.setEnabled(false);
                pageIndex = 0;
                type = 5;
                keytype = "5";
                progressbar.setVisibility(View.VISIBLE);
                getNetWorker().loveList(keytype, pageIndex);
                break;
            case R.id.tv_zuliao:
                setEnable();
                tvZuliao.setEnabled(false);
                pageIndex = 0;
                type = 4;
                keytype = "6";
                progressbar.setVisibility(View.VISIBLE);
                getNetWorker().loveList(keytype, pageIndex);
                break;
            case R.id.tv_chihuo:
                setEnable();
                tvChihuo.setEnabled(false);
                pageIndex = 0;
                type = 1;
                keytype = "4";
                progressbar.setVisibility(View.VISIBLE);
                getNetWorker().loveList(keytype, pageIndex);
                break;
            case R.id.tv_waimai:
                setEnable();
                tvWaimai.setEnabled(false);
                pageIndex = 0;
                type = 2;
                keytype = "3";
                progressbar.setVisibility(View.VISIBLE);
                getNetWorker().loveList(keytype, pageIndex);
                break;
            case R.id.tv_jiayan:
                setEnable();
                tvJiayan.setEnabled(false);
                pageIndex = 0;
                type = 3;
                keytype = "2";
                progressbar.setVisibility(View.VISIBLE);
                getNetWorker().loveList(keytype, pageIndex);
                break;
            case R.id.tv_shangcheng:
                setEnable();
                tvShangcheng.setEnabled(false);
                pageIndex = 0;
                type = 6;
                keytype = "1";
                progressbar.setVisibility(View.VISIBLE);
                getNetWorker().loveList(keytype, pageIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮为可点击
     */
    private void setEnable() {
        // Re-enables all six category tabs; callers then disable the selected one.
        tvMeirong.setEnabled(true);
        tvZuliao.setEnabled(true);
        tvChihuo.setEnabled(true);
        tvWaimai.setEnabled(true);
        tvJiayan.setEnabled(true);
        tvShangcheng.setEnabled(true);
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * 下拉刷新与加载更多监听
     */
    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // A refresh always restarts at page 0, so its reply replaces goodList.
            pageIndex = 0;
            getNetWorker().loveList(keytype, pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Uses pageIndex as left by the last successful reply, which already points at the
            // next unread page.
            getNetWorker().loveList(keytype, pageIndex);
        }

    }
}
