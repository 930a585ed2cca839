/*
 * Shows a location-based list of goods for one chosen category, lets a logged-in user build a cart
 * from them, and hands that cart on to other screens. onCreate reads a saved address and requests
 * the category list. The first category's success reply then requests page 0 of its goods and,
 * when a user is logged in, that category's cart. Every network reply comes back through the four
 * callback overrides, which switch on the request kind, so fields such as pageIndex, id and
 * shopCarInfo are set before a request and read again when its reply arrives. Cart edits go to the
 * server first and are copied into selectedGoodList only after success; freashView then redraws
 * the badge, totals and cart list. When page 0 of a category is empty, the screen swaps the
 * pageable grid for a second list filled by a follow-up request.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseShopCarActivity;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ChihuoListAdapter;
import com.welvatro.xssh.adapter.FocusBoyCarAdapter;
import com.welvatro.xssh.adapter.RecommendAdapter;
import com.welvatro.xssh.adapter.ShopCarAdapter;
import com.welvatro.xssh.model.AddressInfo;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.RecyclerLayoutManager;
import com.welvatro.xssh.view.XtomGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 外卖商品列表界面
 */
public class WaimaiListActivity extends BaseShopCarActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh and load-more container around gridView. TAKEOUT_LIST replies set its
     * loadmoreable flag, and it is hidden while the fallback list is shown.
     */
    private RefreshLoadmoreLayout flLayout;
    private XtomGridView gridView;
    private XtomListView listviewMore;
    private ProgressBar progressBar;
    private ChihuoListAdapter chihuoListAdapter;
    private LinearLayout llShopCar;
    private TextView tvDelete;
    private TextView tvBoycarName;
    private TextView tvBoycarPrice;
    private ListView lvBoycar;
    private RelativeLayout rlCar;
    private ImageView ivPoint;
    private TextView tvPrice;
    private TextView tvShow;
    private TextView tvRelease;
    private FrameLayout flRelease;
    private TextView tvAppointment;
    private FrameLayout flAppointment;
    private LoadFrameLayout lfl;
    /**
     * Horizontal strip of categories. Its adapter is only set once a non-empty TYPE_LIST reply
     * arrives.
     */
    private RecyclerView rcv_item;
    private RelativeLayout rl_head;
    private TextView titleText;
    private ImageButton titleLeft;
    private ImageButton titleRight;
    /**
     * Read from the "type" intent extra and passed unchanged into every takeoutList request.
     */
    private int type;
    /**
     * Coordinates kept as strings, taken from preferences or from a chosen address, and sent with
     * every takeoutList request.
     */
    private String lng;
    private String lat;
    /**
     * Current category id. It stays null until the first TYPE_LIST success, so onStart and
     * onEventMainThread make no cart request before then.
     */
    private String id;
    private String name;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    /**
     * Duration in milliseconds shared by all three animations.
     */
    private long showTime = 500;
    private TranslateAnimation showAction;
    /**
     * 精选男孩车的List
     */
    private List<TypeInfo> focusBoyCarList = new ArrayList<>();
    /**
     * One list backs both chihuoListAdapter (grid) and recommendAdapter (fallback list), so
     * clearing or refilling it changes whichever view is showing.
     */
    private List<GoodInfo> goodList = new ArrayList<>();
    private ShopCarAdapter shopCarAdapter;
    /**
     * Local copy of the server cart for the current category. CART_LIST replaces it as a whole;
     * add and delete replies edit one row.
     */
    private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<>();
    /**
     * Item of the most recent add or delete request. The CART_ADD and CART_SAVE success handlers
     * read it, so it must still hold that item when the reply arrives.
     */
    private ShopCarInfo shopCarInfo;
    /**
     * Next page number to request for the grid. It is reset to 0 on refresh, category change or
     * address change, and advanced in the TAKEOUT_LIST success handler.
     */
    private int pageIndex = 0;
    private String address;
    private RecommendAdapter recommendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and getAddress below writes to titleText, so
        // the views must already be bound when getAddress runs.
        setContentView(R.layout.activity_waimai_list);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; MsgEvent posts reach onEventMainThread.
        EventBus.getDefault().register(this);
        // Must run before any cart panel toggle or "+1" display, since those start these animation
        // objects.
        initAnimation();
        boolean hasAddress = getAddress();
        if (hasAddress) {
            // The category reply drives the first goods and cart loads. With no address, nothing
            // is requested until the user picks one through the title, and onActivityResult then
            // requests the categories.
            getNetWorker().typeList("3");
        } else {
            lfl.showError("地址区域索引失败，请手动选择地址区域");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start id is still null, so this only reloads the cart when the screen comes
        // back into view after a category has been chosen.
        if (!isNull(id) && BaseApplication.getInstance().getUser_2() != null) {
            getNetWorker().cartList("3", id);
        }
    }

    /**
     * 获取地址
     */
    private boolean getAddress() {
        // Lookup order is the in-memory address, then "lstreet", then "ldistance". lng and lat are
        // read only when an address string was found; otherwise they stay as they were and false
        // is returned.
        if (isNull(address)) {
            address = XtomSharedPreferencesUtil.get(mContext, "lstreet");
        }
        if (isNull(address)) {
            address = XtomSharedPreferencesUtil.get(mContext, "ldistance");
        }
        boolean hasAddress = false;
        if (!isNull(address)) {
            lng = XtomSharedPreferencesUtil.get(mContext, "llng");
            lat = XtomSharedPreferencesUtil.get(mContext, "llat");
            titleText.setText(address);
            hasAddress = true;
        }
        return hasAddress;
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // Only cart add and cart save show a blocking dialog; list requests use progressBar
        // instead.
        switch (information) {
            case CART_ADD:
                showProgressDialog("商品添加中");
                break;
            case CART_SAVE:
                showProgressDialog("商品删除中");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // Hides whichever indicator belongs to the request kind: progressBar for lists, the dialog
        // for cart add and save.
        switch (information) {
            case TYPE_LIST:
                progressBar.setVisibility(View.GONE);
                break;
            case TAKEOUT_LIST:
                progressBar.setVisibility(View.GONE);
                break;
            case CART_ADD:
                cancelProgressDialog();
                break;
            case CART_SAVE:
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
            case TYPE_LIST:
                HemaPageArrayResult<TypeInfo> tResult = (HemaPageArrayResult<TypeInfo>) baseResult;
                focusBoyCarList = tResult.getObjects();
                // An empty category list ends the flow here: no goods or cart request is made.
                if (focusBoyCarList.size() <= 0) {
                    lfl.showError("外卖类型获取失败");
                } else {
                    // The first category is the default: it is marked selected, the strip adapter
                    // is built, its id and name are recorded, and page 0 plus its cart are
                    // requested.
                    focusBoyCarList.get(0).setSelected(true);
                    rcv_item.setAdapter(new FocusBoyCarAdapter(this, focusBoyCarList, 2));
                    progressBar.setVisibility(View.VISIBLE);
                    id = focusBoyCarList.get(0).getId();
                    name = focusBoyCarList.get(0).getName();
                    tvBoycarName.setText(name);
                    pageIndex = 0;
                    getNetWorker().takeoutList(type, id, lng, lat, "0", pageIndex);
                    if (BaseApplication.getInstance().getUser_2() != null) {
                        getNetWorker().cartList("3", id);
                    }
                    // Only this path calls lfl.cancel(); every TYPE_LIST failure path calls
                    // lfl.showError instead.
                    lfl.cancel();
                }
                break;
            case TAKEOUT_LIST:
                // page and more are read back from the finished task's params, not from the
                // current fields, because pageIndex or id may have changed while the request was
                // in flight.
                String page = (String) netTask.getParams().get("page");
                String more = (String) netTask.getParams().get("more");
                HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
                List<GoodInfo> tmpGoodList = gResult.getObjects();
                // more "0" is the normal pageable grid; any other value is the fallback list.
                if (more.equals("0")) {
                    if ("0".equals(page) && tmpGoodList.size() <= 0) { // 获取第一页转显示更多
                        // Trace: page 0 comes back empty, so goodList is cleared, the grid redraws
                        // empty, load-more is disabled, and page 0 is requested again with more
                        // "1". pageIndex is not advanced on this path.
                        flLayout.setLoadmoreable(false);
                        goodList.clear();
                        freshDate();
                        progressBar.setVisibility(View.VISIBLE);
                        flLayout.setLoadmoreable(false);
                        getNetWorker().takeoutList(type, id, lng, lat, "1", 0);
                    } else {
                        listviewMore.setVisibility(View.GONE);
                        flLayout.setVisibility(View.VISIBLE);
                        // Advanced on every accepted grid reply, including an empty load-more.
                        // Example: page 0 returns 20 items, pageIndex becomes 1, and the next
                        // load-more asks for page 1.
                        pageIndex++;
                        if ("0".equals(page)) { //刷新或拉取第一页
                            flLayout.refreshSuccess();
                            goodList.clear();
                            goodList.addAll(tmpGoodList);
                            int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
                            // Example with a page size of 20: 12 items turn load-more off. Exactly
                            // 20 leave it on, and a later empty page then shows the toast and
                            // turns it off.
                            if (tmpGoodList.size() < sysPagesize) {
                                flLayout.setLoadmoreable(false);
                            } else {
                                flLayout.setLoadmoreable(true);
                            }
                        } else { //加载更多
                            flLayout.loadmoreSuccess();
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
                    // The fallback list replaces the grid: listviewMore is shown, flLayout hidden,
                    // and goodList swapped for the reply with no paging.
                    listviewMore.setVisibility(View.VISIBLE);
                    flLayout.setVisibility(View.GONE);
                    goodList.clear();
                    goodList.addAll(tmpGoodList);
                    freshMoreDate();
                }
                break;
            case CART_ADD:
                HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
                // This local id shadows the category field id up to the end of the switch. Only
                // the new cart-row id, taken from the first element, is stored on shopCarInfo; the
                // field keeps the category id. The reply is expected to hold at least one element.
                String id = iResult.getObjects().get(0);
                // Set before addToList, so a newly added row carries the server id that
                // deleteFromShopCar and getIds send later.
                shopCarInfo.setId(id);
                addToList();
                showAdd();
                break;
            case CART_LIST:
                HemaPageArrayResult<ShopCarInfo> sResult = (HemaPageArrayResult<ShopCarInfo>) baseResult;
                List<ShopCarInfo> tmpShopCarList = sResult.getObjects();
                selectedGoodList.clear();
                // Cleared and refilled rather than replaced, because shopCarAdapter holds this
                // same list instance.
                selectedGoodList.addAll(tmpShopCarList);
                freashView();
                break;
            case CART_SAVE:
                // keytype comes from the request: tv_delete sends "1" to clear everything, and
                // deleteFromShopCar sends "2" to take one unit off a single row.
                String keytype = (String) netTask.getParams().get("keytype");
                if (keytype.endsWith("1")) { //清空
                    selectedGoodList.clear();
                } else {
                    removeFromList();
                }
                showRemove();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新列表
     */
    private void freshShopCarData() {
        // The adapter is created once around selectedGoodList and later only notified, so that
        // list object must never be reassigned, only cleared and refilled.
        if (shopCarAdapter == null) {
            shopCarAdapter = new ShopCarAdapter(this, selectedGoodList, true);
            lvBoycar.setAdapter(shopCarAdapter);
        } else {
            shopCarAdapter.notifyDataSetChanged();
        }
    }

    private void freshDate() {
        // Same single-creation pattern as freshShopCarData, bound to goodList and gridView.
        if (chihuoListAdapter == null) {
            chihuoListAdapter = new ChihuoListAdapter(this, goodList,
                    gridView, 2);
            gridView.setAdapter(chihuoListAdapter);
        } else {
            chihuoListAdapter.notifyDataSetChanged();
        }
    }

    private void freshMoreDate() {
        if (recommendAdapter == null) {
            // Bound to the same goodList as the grid adapter, so the fallback list shows whatever
            // the last more-not-"0" reply put there.
            recommendAdapter = new RecommendAdapter(mContext, goodList, listviewMore, 2);
            listviewMore.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // The server answered with a failure; its own message is shown.
        switch (information) {
            case TYPE_LIST:
                lfl.showError(baseResult.getMsg());
                break;
            case TAKEOUT_LIST:
                showTextDialog(baseResult.getMsg());
                // A page of "0" covers first loads, refreshes and the fallback request; any other
                // page is a load-more, so the matching pull state on flLayout is ended.
                if ("0".equals(netTask.getParams().get("page"))) {
                    flLayout.refreshFailed();
                } else {
                    flLayout.loadmoreFailed();
                }
                break;
            case CART_ADD:
            case CART_LIST:
            case CART_SAVE:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        // The request never produced a server result, so fixed messages are shown per request
        // kind.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                lfl.showError("外卖类型获取失败");
                break;
            case TAKEOUT_LIST:
                showTextDialog("外卖列表获取失败");
                if ("0".equals(netTask.getParams().get("page"))) {
                    flLayout.refreshFailed();
                } else {
                    flLayout.loadmoreFailed();
                }
                break;
            case CART_ADD:
                showTextDialog("商品添加失败");
                break;
            case CART_LIST:
                showTextDialog("购物车信息获取失败");
                break;
            case CART_SAVE:
                showTextDialog("商品删除失败");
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
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
        rcv_item = (RecyclerView) findViewById(R.id.rcv_item);
        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        gridView = (XtomGridView) findViewById(R.id.gridView);
        listviewMore = (XtomListView) findViewById(R.id.listview_more);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        llShopCar = (LinearLayout) findViewById(R.id.ll_shop_car);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvBoycarName = (TextView) findViewById(R.id.tv_boycar_name);
        tvBoycarPrice = (TextView) findViewById(R.id.tv_boycar_price);
        lvBoycar = (ListView) findViewById(R.id.listview);
        rlCar = (RelativeLayout) findViewById(R.id.rl_car);
        ivPoint = (ImageView) findViewById(R.id.iv_point);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvRelease = (TextView) findViewById(R.id.tv_release);
        flRelease = (FrameLayout) findViewById(R.id.fl_release);
        tvAppointment = (TextView) findViewById(R.id.tv_appointment);
        flAppointment = (FrameLayout) findViewById(R.id.fl_appointment);
        // Inflated with listviewMore as parent but not attached, so its layout params resolve
        // against the list; it then sits at position 0 of listviewMore.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_recommend_head, listviewMore, false);
        listviewMore.addHeaderView(view);
        RecyclerLayoutManager recyclerLayoutManager = new RecyclerLayoutManager(mContext);
        // Lays the category strip out horizontally.
        recyclerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_item.setLayoutManager(recyclerLayoutManager);
        initTheme();
    }

    private void initTheme() {
        // Starting state: the cart panel and badge stay hidden until showShopCar or freashView
        // reveals them.
        titleRight.setVisibility(View.GONE);
        llShopCar.setVisibility(View.GONE);
        ivPoint.setVisibility(View.GONE);
        rl_head.setBackgroundResource(R.color.waimai);
        ivPoint.setImageDrawable(getResources().getDrawable(R.drawable.point5));
        flAppointment.setBackgroundResource(R.color.waimai);
        flRelease.setBackgroundResource(R.color.shangcheng);
    }

    @Override
    protected void getExras() {
        // Falls back to 0 when the extra is absent.
        type = mIntent.getIntExtra("type", 0);
    }

    @Override
    protected void setListener() {
        titleText.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        rlCar.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        tvAppointment.setOnClickListener(this);
        flLayout.setOnStartListener(new StartListener());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so position indexes goodList directly. The current cart
                // goes along as "shopList".
                if (goodList != null && goodList.size() > 0) {
                    Intent it = new Intent(mContext, ChihuoDetailActivity.class);
                    it.putExtra("type", 2);
                    it.putExtra("type_id", goodList.get(position).getId());
                    it.putParcelableArrayListExtra("shopList", selectedGoodList);
                    mContext.startActivity(it);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:  //删除购物车商品
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("请登录后进行操作");
                } else {
                    String ids = getIds();
                    // Sends every cart-row id joined with commas, with keytype "1" and count 0;
                    // the CART_SAVE reply then clears the whole local list.
                    getNetWorker().cartSave("1", ids, 0);
                }
                break;
            case R.id.button_title_left:
                finish();
                break;
            case R.id.text_title:
                Intent it = new Intent(mContext, ChangeAddressActivity.class);
                it.putExtra("type", 1);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(it, 100);
                break;
            case R.id.tv_release: //发布任务
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("用户未登录不可进行此操作！");
                } else if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("请登录后进行操作");
                } else if (selectedGoodList.size() <= 0) {
                    showTextDialog("请选择要发布的商品");
                } else {
                    // Hands the cart, the category name and the category id on to the next screen.
                    Intent it2 = new Intent(mContext, ReleaseTask.class);
                    it2.putParcelableArrayListExtra("shopCarList", selectedGoodList);
                    it2.putExtra("cartName", name);
                    it2.putExtra("type", 2);
                    it2.putExtra("type_id", id);
                    startActivity(it2);
                }
                break;

            case R.id.rl_car: //购物车
                // Toggles the panel. Opening it with an empty cart shows a message instead.
                if (llShopCar.getVisibility() == View.VISIBLE) {
                    hideShopCar();
                } else {
                    if (selectedGoodList.size() <= 0) {
                        showTextDialog("购物车为空");
                    } else {
                        showShopCar();
                    }
                }
                break;
            case R.id.tv_appointment: //预约护工
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("用户未登录不可进行此操作！");
                } else if (selectedGoodList.size() <= 0) {
                    showTextDialog("请选择要预约的商品");
                } else {
                    Intent it1 = new Intent(mContext, ServantListActivity.class);
                    it1.putParcelableArrayListExtra("shopCarList", selectedGoodList);
                    it1.putExtra("cartName", name);
                    it1.putExtra("type", 2);
                    it1.putExtra("type_id", id);
                    startActivity(it1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 精选车adapter点击事件
     */
    @Override
    public void onItemClick(int position) {
        // Resets paging and reloads goods for the tapped category. Its cart is fetched only for a
        // logged-in user.
        progressBar.setVisibility(View.VISIBLE);
        pageIndex = 0;
        id = focusBoyCarList.get(position).getId();
        name = focusBoyCarList.get(position).getName();
        tvBoycarName.setText(name);
        getNetWorker().takeoutList(type, id, lng, lat, "0", pageIndex);
        if (BaseApplication.getInstance().getUser_2() != null) {
            getNetWorker().cartList("3", id);
        }
    }

    /**
     * 获取要删除的id
     */
    private String getIds() {
        // Example: rows with ids 7 and 9 build "7,9," and the trim below gives "7,9".
        String ids = "";
        for (ShopCarInfo info : selectedGoodList) {
            ids += info.getId() + ",";
        }
        if (!isNull(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void addToShopCar(ShopCarInfo goodInfo) {
        if (BaseApplication.getInstance().getUser_2() == null) {
            showTextDialog("用户未登录不可进行此操作！");
        } else {
            // Stored before the request because the CART_ADD reply reads it. cartAdd always asks
            // for a quantity of 1.
            shopCarInfo = goodInfo;
            getNetWorker().cartAdd("3", goodInfo.getKeyid(), 1, goodInfo.getName(), goodInfo.getRule(), goodInfo.getRule_id(), "0");
        }
    }

    /**
     * 添加到list
     */
    private void addToList() {
        // Rows match by keyid. Example: an existing row with buycount 2 becomes 3; an unmatched
        // item is appended with buycount 1, and the same object is stored.
        for (ShopCarInfo info : selectedGoodList) {
            if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
                info.setBuycount(info.getBuycount() + 1);
                return;
            }
        }
        shopCarInfo.setBuycount(1);
        selectedGoodList.add(shopCarInfo);
    }


    /**
     * 显示添加动画
     */
    private void showAdd() {
        // The "+1" label plays showAction, whose listener hides it again; the totals are then
        // redrawn.
        tvShow.setText("+1");
        tvShow.startAnimation(showAction);
        tvShow.setVisibility(View.VISIBLE);
        freashView();
    }


    @Override
    public void deleteFromShopCar(ShopCarInfo goodInfo) {
        if (BaseApplication.getInstance().getUser_2() == null) {
            showTextDialog("用户未登录不可进行此操作！");
        } else {
            shopCarInfo = goodInfo;
            // Sends the row id and the count it should have after removing one unit.
            getNetWorker().cartSave("2", goodInfo.getId(), getEditCount());
        }
    }

    /**
     * Example: a matching row with buycount 3 gives 2; with no matching row the result is 0.
     */
    private int getEditCount() {
        for (ShopCarInfo info : selectedGoodList) {
            if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
                return info.getBuycount() - 1;
            }
        }
        return 0;
    }

    private void removeFromList() {
        // Takes one unit off the matching row and drops the row at 0. The break right after remove
        // is needed, because continuing a for-each over an ArrayList just modified can throw
        // ConcurrentModificationException.
        for (ShopCarInfo info : selectedGoodList) {
            if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
                info.setBuycount(info.getBuycount() - 1);
                if (info.getBuycount() <= 0) {
                    selectedGoodList.remove(info);
                }
                break;
            }
        }
    }

    private void showRemove() {
        // Hides the panel once the last row is gone, then redraws.
        if (selectedGoodList.size() <= 0) {
            hideShopCar();
        }
        freashView();
    }

    /**
     * 刷新界面
     */
    private void freashView() {
        if (selectedGoodList.size() <= 0) {
            ivPoint.setVisibility(View.GONE);
        } else {
            ivPoint.setVisibility(View.VISIBLE);
        }
        // The total is shown as a plain double, so 25 appears as "25.0" and "￥25.0".
        double money = getAllMoney();
        tvBoycarPrice.setText(money + "");
        tvPrice.setText("￥" + money);
        freshShopCarData();
    }

    /**
     * 获取总钱数
     */
    private double getAllMoney() {
        // Example: rows of 12.5 with buycount 2 and 3 with buycount 1 give 28.0.
        double money = 0;
        for (ShopCarInfo goodInfo : selectedGoodList) {
            money += goodInfo.getMoney() * goodInfo.getBuycount();
        }
        return money;
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // mShowAction moves from one own-height below to rest, sliding in upward; mHiddenAction
        // moves down by one own height. showAction follows the same path as mShowAction but is its
        // own instance, so its end listener only affects tvShow.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1.0f);
        showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(showTime);
        mHiddenAction.setDuration(showTime);
        showAction.setDuration(showTime);
        showAction.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                log_i("onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                log_i("onAnimationEnd");
                // Clearing and hiding at the end means each add shows "+1" once.
                tvShow.clearAnimation();
                tvShow.setVisibility(View.GONE);
            }
        });
    }

    private void showShopCar() {
        llShopCar.startAnimation(mShowAction);
        // Visibility is set right after the animation starts, and the rl_car toggle reads this
        // visibility.
        llShopCar.setVisibility(View.VISIBLE);
    }

    private void hideShopCar() {
        llShopCar.startAnimation(mHiddenAction);
        llShopCar.setVisibility(View.GONE);
    }

    private class StartListener implements
            XtomRefreshLoadmoreLayout.OnStartListener {
        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout view) {
            // Refresh restarts from page 0. Load-more uses the pageIndex advanced by the last
            // success; both requests use more "0".
            pageIndex = 0;
            getNetWorker().takeoutList(type, id, lng, lat, "0", pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout view) {
            getNetWorker().takeoutList(type, id, lng, lat, "0", pageIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new location is saved under the keys getAddress reads first, so later launches use
        // it.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            AddressInfo tmpAddress = (AddressInfo) data.getSerializableExtra("address");
            address = tmpAddress.getAddressName();
            lng = String.valueOf(tmpAddress.getLng());
            lat = String.valueOf(tmpAddress.getLat());
            XtomSharedPreferencesUtil.save(BaseApplication.getInstance(), "llat", lat);
            XtomSharedPreferencesUtil.save(BaseApplication.getInstance(), "llng", lng);
            XtomSharedPreferencesUtil.save(BaseApplication.getInstance(), "lstreet", address);
            titleText.setText(address);
            pageIndex = 0;
            progressBar.setVisibility(View.VISIBLE);
            // With no categories loaded yet they are requested; otherwise the current category
            // reloads from page 0. The cart is not refetched, since its request uses only the
            // category id.
            if (focusBoyCarList.size() <= 0) {
                getNetWorker().typeList("3");
            } else {
                getNetWorker().takeoutList(type, id, lng, lat, "0", pageIndex);
            }
        }
    }


    /**
     * greenrobot EventBus calls onEventMainThread on the main thread for each posted MsgEvent. The
     * cart is reloaded only for the two listed types, when the message equals the current category
     * id and a user is logged in.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals("cleanShopCar") || event.getType().equals("freshShopCar")) {
            String type_id = event.getMsg();
            if (type_id.equals(id) && BaseApplication.getInstance().getUser_2() != null) {
                getNetWorker().cartList("3", id);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the register in onCreate, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
