/*
 * Shows a horizontal strip of service types and, below it, a paged grid of goods for the selected
 * type. Creation requests the type list; its success handler marks the first type selected and
 * requests page 0 of that type's goods. A type click, a pull-to-refresh and a load-more all call
 * serveList with the shared id and pageIndex fields. The success handler either replaces the grid
 * (page "0") or appends to it. Type-list failures go to the load frame, and goods failures go to a
 * dialog plus the refresh layout.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welvatro.xssh.adapter.FocusBoyCarAdapter;
import com.welvatro.xssh.adapter.MeiyeListAdapter;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.RecyclerLayoutManager;
import com.welvatro.xssh.view.PopupMore;
import com.welvatro.xssh.view.XtomGridView;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 美业
 */
public class MeiyeActivity extends BaseActivity implements
        OnClickListener{

    private RelativeLayout rl_head;
    private ImageButton titleLeft, titleRight;
    private TextView titleText;
    private RecyclerView rcvItem;
    private MeiyeListAdapter meiyeListAdapter;
    /**
     * Backs the goods grid. It is cleared and refilled in place rather than reassigned, and the
     * adapter in freshDate is built from this same object.
     */
    private List<GoodInfo> goodList = new ArrayList<>();
    private LoadFrameLayout lfl;
    private RefreshLoadmoreLayout flLayout;
    private XtomGridView gridView;
    private ProgressBar progressBar;
    /**
     * Replaced by the TYPE_LIST result; onItemClick reads it by the clicked position.
     */
    private List<TypeInfo> focusBoyCarList = new ArrayList<>();

    /**
     * Next page to request. It is set to 0 when a type is chosen or the grid is refreshed, and
     * raised by one after each successful goods response. Example: once page 0 arrives it is 1, so
     * load-more asks for page 1.
     */
    private int pageIndex;
    /**
     * Id of the selected type, sent with every goods request, including those from StartListener.
     */
    private String id;

    /*底部*/
    private TextView tvMain;
    private TextView tvOrder;
    private TextView tvMy;
    private TextView tvCard;
    private TextView tvMore;

    // 弹窗
    private PopupMore moreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meiye);
        super.onCreate(savedInstanceState);
        // Starts the chain; the reply lands in the TYPE_LIST branch of callBackForServerSuccess.
        getNetWorker().typeList("5");
    }

    /**
     * 按品牌
     */
    @Override
    public void onItemClick(int position) {
        // Does nothing until types have arrived. Resetting pageIndex to 0 makes the response take
        // the replace path instead of appending to the previous type's goods.
        if (focusBoyCarList != null && focusBoyCarList.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            pageIndex = 0;
            id = focusBoyCarList.get(position).getId();
            getNetWorker().serveList(id, pageIndex);
        }
    }

    @Override
    protected void callBeforeDataBack(final HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // No request needs work before its data returns.
        switch (information) {
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(final HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SERVE_LIST:
                // Hides the spinner shown when a goods request was started from TYPE_LIST or
                // onItemClick.
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(final HemaNetTask netTask,
                                            final HemaBaseResult baseResult) {

        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                HemaPageArrayResult<TypeInfo> tResult = (HemaPageArrayResult<TypeInfo>) baseResult;
                focusBoyCarList = tResult.getObjects();
                if (focusBoyCarList.size() > 0) {
                    // The first type is preselected and its goods loaded, so the grid is filled
                    // without a click.
                    focusBoyCarList.get(0).setSelected(true);
                    rcvItem.setAdapter(new FocusBoyCarAdapter(this, focusBoyCarList, 4));
                    id = focusBoyCarList.get(0).getId();
                    pageIndex = 0;
                    getNetWorker().serveList(id, pageIndex);
                    // The load frame is dismissed once types exist, and the goods spinner takes
                    // over.
                    lfl.cancel();
                    progressBar.setVisibility(View.VISIBLE);
                } else
                    lfl.showError("美业类型获取失败");
                break;
            case SERVE_LIST:
                // The page parameter of the finished request, not pageIndex, decides whether to
                // replace or append, so the branch follows the request that produced this reply.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
                List<GoodInfo> tmpGoodList = gResult.getObjects();
                // Incremented for every success, even an empty load-more page.
                pageIndex++;

                if ("0".equals(page)) {
                    flLayout.refreshSuccess();
                    goodList.clear();
                    goodList.addAll(tmpGoodList);
                    // A first page shorter than the system page size means nothing more exists.
                    // Example: with a page size of 10, 7 items disable load-more and 10 items keep
                    // it on.
                    int sysPagesize = BaseApplication.getInstance()
                            .getSysInitInfo().getSys_pagesize();
                    if (tmpGoodList.size() < sysPagesize)
                        flLayout.setLoadmoreable(false);// 没有更多数据了
                    else
                        flLayout.setLoadmoreable(true);// 还可以加载更多
                } else {
                    // 加载更多
                    flLayout.loadmoreSuccess();
                    // Later pages only stop loading when one comes back empty; a short but
                    // non-empty page leaves load-more enabled.
                    if (tmpGoodList.size() > 0)
                        goodList.addAll(tmpGoodList);
                    else {
                        flLayout.setLoadmoreable(false);// 没有更多数据了
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }

                // Runs for both paths, so the grid reflects goodList after each page.
                freshDate();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    private void freshDate() {

        // The adapter is created on the first goods reply and only notified afterwards.
        if (meiyeListAdapter == null) {
            meiyeListAdapter = new MeiyeListAdapter(this, goodList, gridView, 1);
            meiyeListAdapter.setEmptyString("暂无数据");
            gridView.setAdapter(meiyeListAdapter);
        } else {
            meiyeListAdapter.setEmptyString("暂无数据");
            meiyeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(final HemaNetTask netTask,
                                           final HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                // Server-side rejection of the type list is shown in the load frame with the
                // server's message.
                lfl.showError(baseResult.getMsg());
                break;
            // A failed goods request for page 0 is reported with refreshFailed, any later page
            // with loadmoreFailed.
            case SERVE_LIST:
                showTextDialog(baseResult.getMsg());
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(final HemaNetTask netTask,
                                            final int failedType) {
        // Request-level failures use fixed messages; failedType is not examined.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                lfl.showError("类型获取失败");
                break;
            case SERVE_LIST:
                showTextDialog("列表获取失败");
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void findView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (ImageButton) findViewById(R.id.button_title_right);
        rcvItem = (RecyclerView) findViewById(R.id.rcv_item);// 品牌列表
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);// 加载弹窗
        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        gridView = (XtomGridView) findViewById(R.id.gridView);//商品列表
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        tvMain = (TextView) findViewById(R.id.tv_main);//发现
        tvOrder = (TextView) findViewById(R.id.tv_order);//约
        tvMy = (TextView) findViewById(R.id.tv_my);//我的
        tvCard = (TextView) findViewById(R.id.tv_card);//卡包
        tvMore = (TextView) findViewById(R.id.tv_more);//更多


        // Lays the type strip out horizontally.
        RecyclerLayoutManager recyclerLayoutManager = new RecyclerLayoutManager(mContext);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvItem.setLayoutManager(recyclerLayoutManager);


        // setListener attaches handlers to moreMenu and to the views looked up above, so it needs
        // them assigned first.
        moreMenu = new PopupMore(mContext);

        titleText.setText("小厮美业");
        moreMenu.setTextColor(getResources().getColor(R.color.meiye));
        rl_head.setBackgroundResource(R.color.meiye);
    }

    @Override
    protected void setListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        tvMain.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvMy.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        moreMenu.setCollectionClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both menu actions need a logged-in user; without one a dialog is shown and the
                // popup stays open.
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("请登录后进行操作");
                } else {
                    startActivity(new Intent(mContext, MyCollectionActivity.class));
                    moreMenu.dimiss();
                }
            }
        });
        moreMenu.setMessageClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("请登录后进行操作");
                } else {
                    startActivity(new Intent(mContext,
                            NoticeActivity.class));
                    moreMenu.dimiss();
                }
            }
        });
        flLayout.setOnStartListener(new StartListener());
    }

    @Override
    public void onClick(final View v) {
        // Built on every click but used only by the four bottom tabs. The "main" extra carries the
        // clicked view's id. Only tv_my, of the tab cases, also finishes this screen.
        Intent mainIt = new Intent(mContext, MainActivity.class);
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            case R.id.tv_my:
                startActivity(new Intent(mContext, MyActivity.class));
                finish();
                break;
            case R.id.tv_card://卡包
                mainIt.putExtra("main", R.id.tv_card);
                startActivity(mainIt);
                break;
            case R.id.button_title_right:
                // The right title button toggles the popup below the header.
                if (moreMenu.isShowing()) {
                    moreMenu.dimiss();
                } else {
                    moreMenu.showAsDropDown(rl_head);
                }
                break;
            case R.id.tv_main:
                mainIt.putExtra("main", R.id.tv_main);
                startActivity(mainIt);
                break;
            case R.id.tv_order:
                mainIt.putExtra("main", R.id.tv_order);
                startActivity(mainIt);
                break;
            case R.id.tv_more:
                mainIt.putExtra("main", R.id.tv_more);
                startActivity(mainIt);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新监听
     */
    private class StartListener implements
            XtomRefreshLoadmoreLayout.OnStartListener {

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // Refresh restarts at page 0 for the current type, so the reply replaces the grid.
            pageIndex = 0;
            getNetWorker().serveList(id, pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // No increment here: pageIndex already points at the next page after the last success.
            getNetWorker().serveList(id, pageIndex);
        }
    }
}
