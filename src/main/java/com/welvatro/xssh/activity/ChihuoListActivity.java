/*
 * Shows a paged grid of goods for one category, whose id and name come from intent extras, along
 * with a slide-up cart panel for the goods the user has picked. List pages and cart changes are
 * sent through getNetWorker() requests. Their results come back through the callBackFor hooks,
 * which update goodList or selectedGoodList and then redraw the grid, the cart list, the total
 * price and the cart badge. shopCarInfo carries the item of the latest add or delete from the
 * request to its response, and pageIndex carries the next page to fetch. An EventBus subscription
 * reloads the cart when another screen posts a cart event for the same category id.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.welvatro.xssh.adapter.ShopCarAdapter;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.XtomGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 吃货商品列表
 */
public class ChihuoListActivity extends BaseShopCarActivity implements
        View.OnClickListener {
    /**
     * id is the category id that every list and cart request is scoped to; getExras reads both
     * values from the extras "id" and "name".
     */
    private String id, name;
    /**
     * Next page to request. As an int field it starts at 0, so the first request asks for page 0;
     * a refresh sets it back to 0 and each successful list response adds one.
     */
    private int pageIndex;
    /**
     * The cart item of the latest add or delete request, read again when that request's response
     * arrives; only the most recent item is held.
     */
    private ShopCarInfo shopCarInfo;
    private TranslateAnimation mShowAction; // 动作-显示
    private TranslateAnimation mHiddenAction; // 动作-隐藏
    /**
     * Plays on the "+1" label after a successful add; its listener hides the label again when it
     * ends.
     */
    private TranslateAnimation showAction; // 动作-shopcar
    /**
     * Duration in milliseconds shared by all three animations.
     */
    private long showTime = 500;

    private LoadFrameLayout lfl;
    private RefreshLoadmoreLayout flLayout;
    private XtomGridView gridView;
    private LinearLayout llShopCar;
    private TextView tvDelete, tvBoycarName, tvBoycarPrice, tvShow, tvPrice;
    private ListView listview;
    private RelativeLayout rlCar, rl_head;
    private ImageView ivPoint;
    private TextView tvRelease, tvAppointment;
    private FrameLayout flAppointment;

    private ChihuoListAdapter chihuoListAdapter;
    private ShopCarAdapter shopCarAdapter;

    private List<GoodInfo> goodList = new ArrayList<GoodInfo>();// 商品数据
    /**
     * Local copy of the server cart for this category; it feeds the cart adapter, the total price
     * and the release and appointment screens.
     */
    private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();// 已选商品列表

    private ImageButton titleLeft;// 返回按钮

    private ImageButton titleRight;

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chuihuo_list);
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy so that onEventMainThread
        // receives cart events.
        EventBus.getDefault().register(this);
        initAnimation();
        // Loads the first page; pageIndex is still 0 here.
        getNetWorker().foodieList(id, pageIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A null user is treated as not logged in, so the cart is only fetched for a logged-in
        // user. Running this in onStart refetches it each time the screen becomes visible again,
        // for example after returning from the release screen.
        if (BaseApplication.getInstance().getUser_2() != null)
            getNetWorker().cartList("4", id);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // A blocking progress dialog is shown only for cart add and cart save; list loads use the
        // refresh layout's own indicators.
        switch (information) {
            case CART_ADD:
                showProgressDialog("商品添加中");
                break;
            case CART_SAVE:
                showProgressDialog("商品删除中");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // The dialog opened in callBeforeDataBack is dismissed here for the same two request
        // types.
        switch (information) {
            case CART_ADD:
            case CART_SAVE:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FOODIE_LIST:
                lfl.cancel();
                // The page number is read back from the request's own parameters, so each response
                // is matched to the request that produced it, whether it was a refresh or a
                // load-more.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
                List<GoodInfo> tmpGoodList = gResult.getObjects();
                // Counts the page as consumed. Example: after page 0 succeeds, pageIndex becomes 1
                // and the next load-more asks for page 1. This also happens when a load-more
                // returns no goods.
                pageIndex++;
                if ("0".equals(page)) {
                    flLayout.refreshSuccess();
                    goodList.clear();
                    goodList.addAll(tmpGoodList);
                    int sysPagesize = BaseApplication.getInstance()
                            .getSysInitInfo().getSys_pagesize();
                    // A first page shorter than the system page size means there is nothing more
                    // to load. Example: with a page size of 20 and 12 goods returned, load-more is
                    // switched off.
                    if (tmpGoodList.size() < sysPagesize) {
                        flLayout.setLoadmoreable(false);
                    } else {
                        flLayout.setLoadmoreable(true);
                    }

                } else {
                    flLayout.loadmoreSuccess();
                    if (tmpGoodList.size() > 0) {
                        goodList.addAll(tmpGoodList);
                    } else {
                        flLayout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshDate();
                break;
            case CART_ADD:
                HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
                // The server returns the new cart row id as the first element, and it is stored on
                // the pending item so that a later delete can send it.
                String id = iResult.getObjects().get(0);
                shopCarInfo.setId(id);
                addToList();
                showAdd();
                break;
            case CART_LIST:
                HemaPageArrayResult<ShopCarInfo> sResult = (HemaPageArrayResult<ShopCarInfo>) baseResult;
                List<ShopCarInfo> tmpShopCarList = sResult.getObjects();
                // The server list replaces the local cart entirely rather than being merged with
                // it.
                selectedGoodList.clear();
                selectedGoodList.addAll(tmpShopCarList);
                freashView();
                break;
            case CART_SAVE:
                String keytype = (String) netTask.getParams().get("keytype");
                // The whole-cart delete from tv_delete sends keytype "1", so the cart is emptied.
                // The single-item delete sends "2", so one unit of the pending item is removed.
                if (keytype.endsWith("1")) {
                    selectedGoodList.clear();
                } else {
                    removeFromList();
                }
                showRemove();
                break;
        }
    }

    /**
     * Creates the cart adapter once over selectedGoodList, then only notifies it. This works
     * because the list object is always changed in place and never replaced.
     */
    private void freshShopCarData() {
        if (shopCarAdapter == null) {
            shopCarAdapter = new ShopCarAdapter(this, selectedGoodList, true);
            listview.setAdapter(shopCarAdapter);
        } else {
            shopCarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same create-once pattern as the cart adapter, over goodList for the grid.
     */
    private void freshDate() {
        if (chihuoListAdapter == null) {
            chihuoListAdapter = new ChihuoListAdapter(this, goodList, gridView, 1);
            chihuoListAdapter.setEmptyString("不存在商品列表");
            gridView.setAdapter(chihuoListAdapter);
        } else {
            chihuoListAdapter.setEmptyString("不存在商品列表");
            chihuoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FOODIE_LIST:
                lfl.showError(baseResult.getMsg());
                // The refresh or load-more spinner is also stopped on failure, or the header or
                // footer would stay in its loading state.
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
                break;
            case CART_ADD:
            case CART_LIST:
            case CART_SAVE:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FOODIE_LIST:
                lfl.showError("列表获取失败");
                // Network failures stop the refresh or load-more indicator in the same way as
                // server failures.
                if ("0".equals(netTask.getParams().get("page")))
                    flLayout.refreshFailed();
                else
                    flLayout.loadmoreFailed();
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
        }
    }

    @Override
    protected void findView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (ImageButton) findViewById(R.id.button_title_right);


        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        gridView = (XtomGridView) findViewById(R.id.gridView);
        llShopCar = (LinearLayout) findViewById(R.id.ll_shop_car);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvBoycarName = (TextView) findViewById(R.id.tv_boycar_name);
        tvBoycarPrice = (TextView) findViewById(R.id.tv_boycar_price);
        listview = (ListView) findViewById(R.id.listview);
        rlCar = (RelativeLayout) findViewById(R.id.rl_car);
        ivPoint = (ImageView) findViewById(R.id.iv_point);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvRelease = (TextView) findViewById(R.id.tv_release);
        tvAppointment = (TextView) findViewById(R.id.tv_appointment);
        flAppointment = (FrameLayout) findViewById(R.id.fl_appointment);
        initTheme();
    }

    private void initTheme() {
        rl_head.setBackgroundResource(R.color.chihuo);
        ivPoint.setBackgroundResource(R.drawable.point_y);
        flAppointment.setBackgroundResource(R.color.chihuo);
    }

    @Override
    protected void getExras() {
        // Both extras are read as strings, and setListener puts name into the title and the cart
        // header.
        id = mIntent.getStringExtra("id");
        name = mIntent.getStringExtra("name");
    }

    @Override
    protected void setListener() {
        titleText.setText(name);
        tvBoycarName.setText(name);
        // The cart panel starts hidden, and the rl_car button toggles it.
        llShopCar.setVisibility(View.GONE);
        titleRight.setVisibility(View.GONE);
        titleLeft.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        rlCar.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        tvAppointment.setOnClickListener(this);
        flLayout.setOnStartListener(new StartListener());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             *
             * @param arg0 The AdapterView where the click happened.
             * @param arg1 The view within the AdapterView that was clicked
             * @param position The position of the view in the adapter.
             * @param arg3     The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The size check keeps a click on the empty-state view from reading goodList. The
                // detail screen gets type 1 and the clicked good's id.
                if (goodList != null && goodList.size() > 0) {
                    Intent it = new Intent(mContext, ChihuoDetailActivity.class);
                    it.putExtra("type", 1);
                    it.putExtra("type_id", goodList.get(position).getId());
                    mContext.startActivity(it);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.tv_delete:
                String ids = getIds();
                // Asks the server to delete every item in the local cart in one request, passing
                // their joined ids with keytype "1".
                getNetWorker().cartSave("1", ids, 0);
                break;
            case R.id.button_title_left:
                finish();
                break;
            case R.id.tv_release:
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("用户未登录不可进行此操作！");
                } else {
                    // Releasing needs a logged-in user and at least one cart item. The cart list
                    // is passed as a parcelable array so the next screen receives the chosen
                    // goods.
                    if (selectedGoodList.size() <= 0) {
                        showTextDialog("请选择要发布的商品");
                        return;
                    }
                    it = new Intent(mContext, ReleaseTask.class);
                    it.putExtra("cartName", name);
                    it.putParcelableArrayListExtra("shopCarList", selectedGoodList);
                    it.putExtra("type", 1);
                    it.putExtra("type_id", id);
                    startActivity(it);
                }
                break;
            case R.id.rl_car:
                // Toggles the panel, but refuses to open it while the cart is empty.
                if (llShopCar.getVisibility() == View.VISIBLE) {
                    hideShopCar();
                } else {
                    if (selectedGoodList.size() <= 0) {
                        showTextDialog("购物车为空");
                        return;
                    }
                    showShopCar();
                }
                break;
            case R.id.tv_appointment:
                if (BaseApplication.getInstance().getUser_2() == null) {
                    showTextDialog("用户未登录不可进行此操作！");
                } else {
                    // The same login and non-empty checks as for release, with the same extras
                    // passed to the servant list.
                    if (selectedGoodList.size() <= 0) {
                        showTextDialog("请选择要预约的商品");
                        return;
                    }
                    it = new Intent(mContext, ServantListActivity.class);
                    it.putExtra("cartName", name);
                    it.putParcelableArrayListExtra("shopCarList", selectedGoodList);
                    it.putExtra("type", 1);
                    it.putExtra("type_id", id);
                    startActivity(it);
                }
                break;
        }
    }

    /**
     * Joins the cart row ids with commas, then drops the trailing comma. Example: ids "7" and "9"
     * build "7,9," and return "7,9".
     */
    private String getIds() {
        String ids = "";
        for (ShopCarInfo info : selectedGoodList) {
            ids = ids + info.getId() + ",";
        }
        if (!isNull(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // A refresh restarts paging at page 0; the success handler then clears goodList before
            // adding the new page.
            pageIndex = 0;
            getNetWorker().foodieList(id, pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Load-more requests pageIndex, which the last successful response already advanced.
            getNetWorker().foodieList(id, pageIndex);
        }
    }

    @Override
    public void addToShopCar(ShopCarInfo goodInfo) {
        if (BaseApplication.getInstance().getUser_2() == null) {
            showTextDialog("用户未登录不可进行此操作！");
        } else {
            // The item is kept so that the CART_ADD response can give it its server id and count
            // it in.
            shopCarInfo = goodInfo;
            getNetWorker().cartAdd("4", goodInfo.getKeyid(), 1, goodInfo.getName(), goodInfo.getRule(), goodInfo.getRule_id(), "0");
        }
    }

    private void addToList() {
        // Items are matched by keyid, so adding a good already in the cart increments its count
        // instead of adding a second row.
        for (ShopCarInfo info : selectedGoodList) {
            if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
                // 已在列表中,只需要改变count
                info.setBuycount(info.getBuycount() + 1);
                return;
            }
        }
        // A new row always starts at a count of 1, matching the quantity of 1 sent in cartAdd.
        shopCarInfo.setBuycount(1);
        selectedGoodList.add(shopCarInfo);
    }

    private void showAdd() {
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
            // Sends the count the item should have after the delete, not the amount to remove.
            getNetWorker().cartSave("2", goodInfo.getId(), getEditCount());
        }
    }

    /**
     * Returns one less than the cart count of the pending item, matched by keyid. Example: a count
     * of 3 gives 2. An item not in the cart gives 0.
     */
    private int getEditCount() {
        for (ShopCarInfo info : selectedGoodList) {
            if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
                return info.getBuycount() - 1;
            }
        }
        return 0;
    }

    /**
     * Mirrors getEditCount on the local list, and the row is dropped once its count reaches 0. The
     * method returns right after any removal, so the loop never continues over the changed list.
     */
    private void removeFromList() {
        for (ShopCarInfo info : selectedGoodList) {
            if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
                info.setBuycount(info.getBuycount() - 1);
                if (info.getBuycount() <= 0) {
                    selectedGoodList.remove(info);
                }
                return;
            }
        }
    }

    private void showRemove() {
        // Once the last item is gone, the open panel is closed as well, so an empty cart is never
        // shown.
        if (selectedGoodList.size() <= 0) {
            hideShopCar();
        }
        freashView();
    }

    private void freashView() {
        // The badge point is shown only while the cart has at least one item.
        if (selectedGoodList.size() <= 0) {
            ivPoint.setVisibility(View.GONE);
        } else {
            ivPoint.setVisibility(View.VISIBLE);
        }
        double money = getAllMoney();
        // The cart header shows the raw double and the bottom bar adds the yuan sign. Example: a
        // total of 8.0 shows as "8.0" and "￥8.0".
        tvBoycarPrice.setText(money + "");
        tvPrice.setText("￥" + money);
        freshShopCarData();
    }

    /**
     * Sums unit money times count for each row. Example: 2.5 × 2 plus 3 × 1 gives 8.0. An empty
     * cart gives 0.
     */
    private double getAllMoney() {
        double money = 0;
        for (ShopCarInfo goodInfo : selectedGoodList) {
            money = money + goodInfo.getMoney() * goodInfo.getBuycount();
        }
        return money;
    }

    private void initAnimation() {
        // Slides in from one own-height below to its resting place; the Y arguments run from 1 to
        // 0 in relative-to-self units.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);

        // The reverse movement, from the resting place down by one own-height.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);

        showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(showTime);
        mHiddenAction.setDuration(showTime);
        showAction.setDuration(showTime);
        showAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                log_i("onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                log_i("onAnimationEnd");
                // Clearing the animation before hiding the label lets the next "+1" start from a
                // clean state.
                tvShow.clearAnimation();
                tvShow.setVisibility(View.GONE);
            }
        });
    }

    private void showShopCar() {
        llShopCar.startAnimation(mShowAction);
        llShopCar.setVisibility(View.VISIBLE);
    }

    private void hideShopCar() {
        llShopCar.startAnimation(mHiddenAction);
        // The view is set GONE immediately after the slide-down starts.
        llShopCar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Under the greenrobot EventBus naming convention, this method runs on the main thread. Only
     * "cleanShopCar" or "freshShopCar" events whose message equals this screen's category id
     * reload its cart.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals("cleanShopCar")
                || event.getType().equals("freshShopCar")) {
            String type_id = event.getMsg();
            if (type_id.equals(id)) {
                getNetWorker().cartList("4", id);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
