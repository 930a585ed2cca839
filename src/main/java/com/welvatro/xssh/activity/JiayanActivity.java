/*
 * Shows a location-based list of goods for a chosen category and diner count, filled by a fixed
 * chain of network requests. On create it reads a saved address and coordinates; if one is found
 * it requests the category list. The first category becomes the active one and triggers the
 * people-count request, and that success adds a no-limit entry and requests page 0 of the main
 * list. A list response either fills the paged grid, or, when page 0 comes back empty, triggers a
 * recommended request whose results replace the same shared goods list and appear in a separate
 * list view. Category taps, people-count choices, address changes and pull gestures all reissue
 * the list request using the stored category id, people id, coordinates and page index.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.FocusBoyCarAdapter;
import com.welvatro.xssh.adapter.JiayanListAdapter;
import com.welvatro.xssh.adapter.JiayanPersonAdapter;
import com.welvatro.xssh.adapter.RecommendAdapter;
import com.welvatro.xssh.model.AddressInfo;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.JiayanPeopleInfo;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.PopupMore;
import com.welvatro.xssh.view.RecyclerLayoutManager;
import com.welvatro.xssh.view.XtomGridView;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 定点
 */
public class JiayanActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_head;
    private TextView titleText, tvMain, tvOrder, tvMy,
            tvCard, tvMore;
    private ImageButton titleLeft,
            titleRight;
    private LoadFrameLayout lfl;
    private RecyclerView rcvItem, rcvPeople;
    private RefreshLoadmoreLayout flLayout;
    private XtomGridView gridView;
    private JiayanListAdapter jiayanListAdapter;
    private JiayanPersonAdapter jiayanPersonAdapter;
    private PopupMore moreMenu;
    private XtomListView listviewMore;
    private RecommendAdapter recommendAdapter;
    private ProgressBar progressBar;//定点列表进度条

    /**
     * Category id sent with every list request; set from the first category when categories load
     * and from onItemClick when a category is tapped.
     */
    private String id;
    /**
     * People-count id sent with every list request: "0" for the no-limit entry added on
     * PEOPLE_LIST success, otherwise the id of the entry picked in
     * hidePersonList(JiayanPeopleInfo).
     */
    private String people;
    /**
     * Coordinates are kept as strings, read from preferences in getAddress or taken from the
     * address picker result, and passed unchanged to every list request.
     */
    private String lng;
    private String lat;
    /**
     * Next page number to request; reset to 0 before each fresh load and incremented on each
     * successful non-recommended list response, so after page 0 succeeds, load-more asks for page
     * 1.
     */
    private int pageIndex;
    private String address;

    /**
     * Backing list shared by both the grid adapter and the recommended adapter; the recommended
     * branch clears and refills it, so both views read whichever data arrived last.
     */
    private List<GoodInfo> goodList = new ArrayList<GoodInfo>();
    private List<TypeInfo> focusBoyCarList = new ArrayList<TypeInfo>();//家宴类型
    private List<JiayanPeopleInfo> peopleList = new ArrayList<JiayanPeopleInfo>();//餐饮人数类表
    /**
     * Items the people row shows: just the current choice when collapsed, or every entry of
     * peopleList when expanded; showPersonList tells the two states apart by comparing sizes.
     */
    private List<JiayanPeopleInfo> selectedPeopleList = new ArrayList<JiayanPeopleInfo>();//已选择餐饮人数类表
    /**
     * Current people-count choice; null until PEOPLE_LIST succeeds and creates the no-limit entry.
     */
    private JiayanPeopleInfo jiayanPeopleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass call, and lfl and titleText must already be
        // bound by the time getAddress and the error path below use them.
        setContentView(R.layout.activity_jiayan);
        super.onCreate(savedInstanceState);

        // Without an address the request chain never starts here; onActivityResult starts it later
        // through typeList when no categories are loaded.
        if (getAddress()) {
            getNetWorker().typeList("2");
        } else {
            lfl.showError("地址区域索引失败，请手动选择地址区域");
        }
    }

    /**
     * 获取填充地址
     */
    private boolean getAddress() {
        boolean bb = false;// 是否已获取到地址
        // Falls back from the "lstreet" key to "ldistance"; with only "ldistance" stored, that
        // value becomes the title and the coordinates come from "llng" and "llat". Coordinates are
        // read only once an address is found.
        if (isNull(address)) {
            address = XtomSharedPreferencesUtil.get(mContext, "lstreet");
        }
        if (isNull(address)) {
            address = XtomSharedPreferencesUtil.get(mContext, "ldistance");
        }
        if (!isNull(address)) {
            lng = XtomSharedPreferencesUtil.get(mContext, "llng");
            lat = XtomSharedPreferencesUtil.get(mContext, "llat");
            titleText.setText(address);
            bb = true;
        }
        return bb;
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // No request type does any work here; PEOPLE_LIST and the default both just break.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PEOPLE_LIST:
                break;

            default:
                break;
        }
    }


    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // The list progress bar is hidden here for DINNER_LIST tasks; this is the only place in
        // the class that hides it.
        switch (information) {
            case DINNER_LIST:
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                HemaPageArrayResult<TypeInfo> tResult =
                        (HemaPageArrayResult<TypeInfo>) baseResult;
                // The first category is marked selected and becomes the active id before the
                // people counts are requested; the list request waits for that response because it
                // needs both ids.
                focusBoyCarList = tResult.getObjects();
                if (focusBoyCarList.size() > 0) {
                    focusBoyCarList.get(0).setSelected(true);
                    rcvItem.setAdapter(new FocusBoyCarAdapter(this, focusBoyCarList, 3));
                    //根据分类获取定点列表
                    id = focusBoyCarList.get(0).getId();
                    //获取人数列表
                    getNetWorker().peopleList();
                } else {
                    // An empty category list shows an error and the chain stops here.
                    lfl.showError("家宴类型获取失败");
                }
                break;
            case DINNER_LIST:
                // Both values come from the request's own parameters, so each response is handled
                // with the page and mode it was sent with, not the current pageIndex.
                String page = (String) netTask.getParams().get("page");
                String more = (String) netTask.getParams().get("more");//是否推荐
                HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
                List<GoodInfo> tmpGoodList = gResult.getObjects();
                // more is "0" for normal requests and "1" for the recommended one; any value other
                // than "0" takes the recommended branch.
                if (more.equals("0")) {
                    //不是更多页面
                    if ("0".equals(page)
                            && tmpGoodList.size() <= 0
                            ) {
                        // An empty first page clears the grid, turns load-more off and asks for
                        // recommendations with more "1" and page 0.
                        flLayout.setLoadmoreable(false);
                        goodList.clear();
                        freshDate();
                        //加载推荐表
                        progressBar.setVisibility(View.VISIBLE);
                        flLayout.setLoadmoreable(false);
                        getNetWorker().dinnerList(people, id, lng, lat, "1", 0);
                    } else {
                        listviewMore.setVisibility(View.GONE);
                        flLayout.setVisibility(View.VISIBLE);
                        // pageIndex also grows when a load-more page comes back empty, but
                        // load-more is switched off in that case, so the value is not used until a
                        // refresh resets it.
                        pageIndex++;
                        if ("0".equals(page)) {
                            // 刷新成功
                            flLayout.refreshSuccess();
                            goodList.clear();
                            goodList.addAll(tmpGoodList);
                            int sysPagesize = BaseApplication
                                    .getInstance()
                                    .getSysInitInfo().getSys_pagesize();
                            // With a system page size of 10, a first page of 7 items turns
                            // load-more off; a full page of 10 leaves it on, and the next
                            // load-more sends pageIndex 1.
                            if (tmpGoodList.size() < sysPagesize) {
                                // 如果小于分页数量
                                flLayout.setLoadmoreable(false);
                            } else {
                                flLayout.setLoadmoreable(true);
                            }
                        } else {
                            flLayout.loadmoreSuccess();
                            // An empty later page ends paging with a toast, and the items already
                            // shown stay.
                            if (tmpGoodList.size() > 0) {
                                goodList.addAll(tmpGoodList);
                            } else {
                                flLayout.setLoadmoreable(false);
                                XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                            }
                        }
                        freshDate();
                    }
                } else {
                    //是推荐页面
                    listviewMore.setVisibility(View.VISIBLE);
                    flLayout.setVisibility(View.GONE);
                    goodList.clear();
                    goodList.addAll(tmpGoodList);
                    freshMoreDate();
                }
                break;
            case PEOPLE_LIST:
                HemaArrayResult<JiayanPeopleInfo> pResult =
                        (HemaArrayResult<JiayanPeopleInfo>) baseResult;
                // Inserting the no-limit entry at index 0 makes peopleList one longer than the
                // server array, and the row starts collapsed on that entry.
                peopleList = pResult.getObjects();
                jiayanPeopleInfo = new JiayanPeopleInfo("0", "人数不限", false);
                peopleList.add(0, jiayanPeopleInfo);//默认选择全部
                selectedPeopleList.add(jiayanPeopleInfo);
                jiayanPersonAdapter = new JiayanPersonAdapter(this, selectedPeopleList);
                rcvPeople.setAdapter(jiayanPersonAdapter);
                pageIndex = 0;
                people = "0";
                // First list request of the chain: page 0, normal mode, no people limit and the
                // first category id; the loading frame is cancelled right after it is sent.
                getNetWorker().dinnerList(people, id, lng, lat, "0", pageIndex);
                lfl.cancel();
                break;
            default:
                break;
        }
    }

    //填充数据
    private void freshDate() {
        // The adapter is built once around goodList; later calls only notify, because goodList is
        // changed in place rather than replaced.
        if (jiayanListAdapter == null) {
            jiayanListAdapter = new JiayanListAdapter(this, goodList, gridView);
            gridView.setAdapter(jiayanListAdapter);
        } else {
            jiayanListAdapter.notifyDataSetChanged();
        }
    }

    //填充推荐列表
    private void freshMoreDate() {
        // Same create-once pattern as freshDate, over the same goodList, for the recommended list.
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendAdapter(mContext,
                    goodList, listviewMore, 3);
            listviewMore.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                lfl.showError(baseResult.getMsg());
                break;
            case DINNER_LIST:
                showTextDialog(baseResult.getMsg());
                // Both failure paths end refresh or load-more on the layout, so a pending pull or
                // load-more does not stay spinning.
                if ("0".equals(netTask.getParams().get("page"))) {
                    flLayout.refreshFailed();
                } else {
                    flLayout.loadmoreFailed();
                }
                break;
            case PEOPLE_LIST:
                lfl.showError(baseResult.getMsg());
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
            case TYPE_LIST:
                lfl.showError("家宴类型获取失败");
                break;
            case DINNER_LIST:
                showTextDialog("加载失败");
                // Same refresh or load-more split as callBackForServerFailed, keyed on the page
                // parameter the request carried.
                if ("0".equals(netTask.getParams().get("page"))) {
                    flLayout.refreshFailed();
                } else {
                    flLayout.loadmoreFailed();
                }
                break;
            case PEOPLE_LIST:
                lfl.showError("餐饮人数获取失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) this.findViewById(R.id.button_title_left);
        titleRight = (ImageButton) this
                .findViewById(R.id.button_title_right);
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
        rcvItem = (RecyclerView) findViewById(R.id.rcv_item);
        rcvPeople = (RecyclerView) findViewById(R.id.rcv_people);
        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        gridView = (XtomGridView) findViewById(R.id.gridView);
        listviewMore = (XtomListView) findViewById(R.id.listview_more);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvMain = (TextView) findViewById(R.id.tv_main);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvMy = (TextView) findViewById(R.id.tv_my);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvMore = (TextView) findViewById(R.id.tv_more);
        // The header is inflated against listviewMore without attaching it, then added before
        // freshMoreDate sets any adapter on that list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_recommend_head,
                listviewMore, false);
        view.findViewById(R.id.view_bg).setBackgroundResource(R.color.jiayan);
        listviewMore.addHeaderView(view);
        // Both rows scroll horizontally: the people row through RecyclerLayoutManager, the
        // category row through a plain LinearLayoutManager.
        RecyclerLayoutManager recyclerLayoutManager = new RecyclerLayoutManager(mContext);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvPeople.setLayoutManager(recyclerLayoutManager);
        rcvItem.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        moreMenu = new PopupMore(mContext);
        // The menu text and the header bar share the jiayan color resource.
        moreMenu.setTextColor(getResources().getColor(R.color.jiayan));
        rl_head.setBackgroundResource(R.color.jiayan);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        titleText.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        tvMain.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvMy.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        moreMenu.setCollectionClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both menu actions need getUser_2 to be non-null; otherwise a dialog is shown and
                // the menu stays open.
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("请登录后进行操作");
                } else {
                    startActivity(new Intent(mContext, MyCollectionActivity.class));
                    moreMenu.dimiss();
                }

            }
        });
        moreMenu.setMessageClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("请登录后进行操作");
                } else {
                    startActivity(new Intent(mContext, NoticeActivity.class));
                    moreMenu.dimiss();
                }
            }
        });
        // 刷新监听
        flLayout.setOnStartListener(new StartListener());
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click but used only by the tab cases, which pass the tapped view
        // id as the "main" extra; tv_my instead opens MyActivity and finishes this screen.
        Intent mainIt = new Intent(mContext, MainActivity.class);
        switch (v.getId()) {
            case R.id.button_title_left:// 返回
                finish();
                break;
            case R.id.text_title://选择地址
                Intent it = new Intent(mContext, ChangeAddressActivity.class);
                it.putExtra("type", 2);
                // Request code 100 is the one onActivityResult handles.
                startActivityForResult(it, 100);
                break;
            case R.id.tv_main:// 首页
                mainIt.putExtra("main", R.id.tv_main);
                startActivity(mainIt);
                break;
            case R.id.tv_card:// 优惠卡
                mainIt.putExtra("main", R.id.tv_card);
                startActivity(mainIt);
                break;
            case R.id.tv_order:// 购物车
                mainIt.putExtra("main", R.id.tv_order);
                startActivity(mainIt);
                break;
            case R.id.tv_my:// 我的
                startActivity(new Intent(mContext, MyActivity.class));
                finish();
                break;
            case R.id.tv_more:// 更多
                mainIt.putExtra("main", R.id.tv_more);
                startActivity(mainIt);
                break;
            case R.id.button_title_right:// 右上角菜单
                if (moreMenu.isShowing()) {
                    moreMenu.dimiss();
                } else {
                    moreMenu.showAsDropDown(rl_head);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 100 is handled; its data must carry an AddressInfo
        // under "address".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            AddressInfo tmpAddress = (AddressInfo) data.getSerializableExtra("address");
            address = tmpAddress.getAddressName();
            lng = String.valueOf(tmpAddress.getLng());
            lat = String.valueOf(tmpAddress.getLat());
            //改变地址
            XtomSharedPreferencesUtil.save(BaseApplication
                    .getInstance(), "llat", lat);
            XtomSharedPreferencesUtil.save(BaseApplication
                    .getInstance(), "llng", lng);
            XtomSharedPreferencesUtil.save(BaseApplication
                    .getInstance(), "lstreet", address);
            titleText.setText(address);
            pageIndex = 0;
            progressBar.setVisibility(View.VISIBLE);
            // If no categories were loaded, for example because the address was missing at start
            // and typeList never ran, the whole chain restarts from typeList; otherwise only page
            // 0 is reloaded with the current category and people choice.
            if (focusBoyCarList.size() <= 0) {
                getNetWorker().typeList("2");
            } else {
                getNetWorker().dinnerList(people, id, lng, lat, "0", pageIndex);
            }
        }
    }

    //显示餐饮人数
    public void showPersonList() {
        // Collapsed means fewer shown items than peopleList holds; with 5 entries and 1 shown, the
        // current choice is marked selected and all 5 are copied in order. When the server sent no
        // counts, both sizes are 1, so the call only reaches hidePersonList(), which finds the row
        // already collapsed and does nothing.
        if (selectedPeopleList.size() != peopleList.size()) {
            //未选中的
            jiayanPeopleInfo.setSelected(true);
            selectedPeopleList.clear();
            for (int i = 0; i < peopleList.size(); i++) {
                // Entries are matched to the current choice by id, in addition to setting the flag
                // on the current object directly.
                if (jiayanPeopleInfo.getId().equals(peopleList.get(i).getId())) {
                    peopleList.get(i).setSelected(true);
                }
                selectedPeopleList.add(peopleList.get(i));
            }
            jiayanPersonAdapter.notifyDataSetChanged();
        } else {
            hidePersonList();
        }
    }

    //隐藏人数选择
    public void hidePersonList(JiayanPeopleInfo personInfo) {
        // Tapping anything other than the sole shown current choice (compared by reference) makes
        // it the new choice: all flags are cleared, the row collapses to it and page 0 is
        // refetched with its id as people. Tapping the collapsed current choice expands the row
        // instead.
        if (selectedPeopleList.size() != 1 || selectedPeopleList.get(0) != personInfo) {
            for (int i = 0; i < peopleList.size(); i++) {
                peopleList.get(i).setSelected(false);
            }
            //未选中的
            jiayanPeopleInfo = personInfo;
            selectedPeopleList.clear();
            selectedPeopleList.add(personInfo);
            jiayanPersonAdapter.notifyDataSetChanged();
            pageIndex = 0;
            people = jiayanPeopleInfo.getId();
            progressBar.setVisibility(View.VISIBLE);
            getNetWorker().dinnerList(people, id, lng, lat, "0", pageIndex);
        } else {
            //选中
            showPersonList();
        }
    }

    public void hidePersonList() {
        // Collapses back to the current choice without a new request; does nothing when the row
        // already shows only that choice.
        if (selectedPeopleList.size() != 1 || selectedPeopleList.get(0) != jiayanPeopleInfo) {
            for (int i = 0; i < peopleList.size(); i++) {
                peopleList.get(i).setSelected(false);
            }
            //未选中的
            selectedPeopleList.clear();
            selectedPeopleList.add(jiayanPeopleInfo);
            jiayanPersonAdapter.notifyDataSetChanged();
        }
    }

    //定点种类点击选择
    @Override
    public void onItemClick(int position) {
        // The position indexes focusBoyCarList directly; the request keeps the current people
        // choice and coordinates, and no category selection flags are changed here.
        if (focusBoyCarList != null && focusBoyCarList.size() > 0) {
            pageIndex = 0;
            progressBar.setVisibility(View.VISIBLE);
            id = focusBoyCarList.get(position).getId();
            getNetWorker().dinnerList(people, id, lng, lat, "0", pageIndex);
        }
    }

    /**
     * 加载刷新数据
     */
    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // A pull refresh restarts from page 0 in normal mode; the page-0 success path then
            // replaces goodList.
            pageIndex = 0;
            getNetWorker().dinnerList(people, id, lng, lat, "0", pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Load-more sends pageIndex as advanced by the last successful response, so pages
            // follow on without gaps.
            getNetWorker().dinnerList(people, id, lng, lat, "0", pageIndex);
        }
    }

}
