/*
 * Lists nearby servants fetched from the server for the saved location, filters them to followed
 * ones on request, re-sorts them by distance or sales, and passes the chosen servant plus the cart
 * to an order confirmation screen. Intent extras fill the cart lists, type and ids, which then
 * drive the request, the theme colours, the footer total and the extras passed on. Each
 * WAITER_LIST reply replaces boyList, and freshData rebuilds showBoyList, into which the adapter's
 * selected position indexes. Cart lists coming back under request code 100 refresh the total, and
 * a matching cleanShopCar event closes the screen.
 */
package com.welvatro.xssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ServantListAdapter;
import com.welvatro.xssh.model.BoyInfo;
import com.welvatro.xssh.model.MenuInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.LoadFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;

public class ServantListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_title;
    private ImageButton buttonTitleLeft;
    private TextView textBoy, textFollow, textDistance, textSales;
    private ProgressBar progressbar;
    private XtomListView listview;
    private String lng = "", lat = "";
    private ServantListAdapter adapter;
    /**
     * Filtered view of boyList held by the adapter; it is cleared and refilled in place so the
     * adapter's reference stays valid.
     */
    private List<BoyInfo> showBoyList = new ArrayList<BoyInfo>();
    /**
     * Full list from the latest server reply, kept so the follow filter can be toggled without a
     * new request.
     */
    private List<BoyInfo> boyList = new ArrayList<BoyInfo>();
    /**
     * When true, freshData keeps only entries whose focus is "1".
     */
    private boolean isFocuse;// 关注
    /**
     * Sent as the sort parameter: 1 is set by the distance tab and 2 by the sales tab.
     */
    private int orderby = 1;//默认距离
    private TextView tvSure;
    /**
     * Values 1 to 6 select the theme, how the total is computed, the minimum-delivery checks and
     * which id is passed on.
     */
    private int type;// 类型
    private ArrayList<MenuInfo> plansGoodList = new ArrayList<MenuInfo>();
    private ArrayList<MenuInfo> otherGoodList = new ArrayList<MenuInfo>();
    private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();
    private TextView tvPrice;
    private ImageView ivPoint;
    /**
     * Base amount that the footer total starts from when type is 3.
     */
    private double plansMoney;
    private String cartName;
    private FrameLayout flSure;
    private String ids = "";//多个id间用“,”分开
    private String type_id;//加盟店的id
    private LoadFrameLayout lfl;
    private String goodId;//商品id
    private String keyid;//报名拼团的主键ID
    private String rule_id;//报名拼团的规格ID
    private String rule;//报名拼团的规格名称
    private double cook;//报名拼团的份数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and lfl, type_id and ids are used right after
        // it, so views and extras must be ready once super.onCreate returns.
        super.setContentView(R.layout.activity_servant_list);
        super.onCreate(savedInstanceState);
        // Lets onEventMainThread receive events; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        lng = XtomSharedPreferencesUtil.get(mContext, "llng");
        lat = XtomSharedPreferencesUtil.get(mContext, "llat");
        // If either saved coordinate is empty, no request is sent and the loading layout shows an
        // error instead.
        if (!isNull(lng) && !isNull(lat))
            getNetWorker().waiterList(type_id, lng, lat, orderby, ids);
        else
            lfl.showError("获取当前位置失败，无法索引附近小厮");
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // No work is needed before a WAITER_LIST response arrives.
        switch (information) {
            case WAITER_LIST:
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case WAITER_LIST:
                // Hides the spinner that the sort tabs show before they re-request.
                progressbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case WAITER_LIST:
                // Each reply replaces the whole list rather than appending to it, so a sort change
                // fully discards the previous order.
                HemaPageArrayResult<BoyInfo> bResult = (HemaPageArrayResult<BoyInfo>) baseResult;
                List<BoyInfo> tmpBoyList = bResult.getObjects();
                boyList.clear();
                boyList.addAll(tmpBoyList);
                freshData();
                // The loading overlay is dismissed only on success; the failure callbacks show a
                // dialog instead.
                lfl.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the shown list from boyList. For example, with focus values "1", "0" and "1" and
     * the follow tab active, two servants are shown.
     */
    private void freshData() {
        showBoyList.clear();
        if (isFocuse) {// 选中关注时
            for (BoyInfo bi : boyList) {
                if (bi.getFocus().equals("1"))
                    showBoyList.add(bi);
            }
        } else
            showBoyList.addAll(boyList);
        // The adapter is created once and reused afterwards. The selection is cleared on every
        // refresh so that a stale index cannot point at a different servant after a filter or
        // re-sort.
        if (adapter == null) {
            adapter = new ServantListAdapter(this, listview, showBoyList, type);
            adapter.clearSelectPosition();
            listview.setAdapter(adapter);
        } else {
            adapter.clearSelectPosition();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case WAITER_LIST:
                // A server-side rejection shows the server's own message.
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
            case WAITER_LIST:
                // A transport failure shows a generic message.
                showTextDialog("加载失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textBoy = (TextView) findViewById(R.id.text_boy);
        textFollow = (TextView) findViewById(R.id.text_follow);
        textDistance = (TextView) findViewById(R.id.text_distance);
        textSales = (TextView) findViewById(R.id.text_sales);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        listview = (XtomListView) findViewById(R.id.listview);
        ivPoint = (ImageView) findViewById(R.id.iv_point);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        flSure = (FrameLayout) findViewById(R.id.fl_sure);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
        // Both calls read type and the cart lists, so they rely on the extras already being read.
        initTheme();
        setTotalMoney();
    }

    // 设置底部总金额
    private void setTotalMoney() {
        // For type 3 the total is plansMoney plus price times count over otherGoodList; for
        // example, 100 plus two items at 15 gives 130. Other types sum price times buycount over
        // selectedGoodList.
        double totalMoney = 0;
        if (type == 3) {// 嘉宴
            totalMoney = plansMoney;
            if (otherGoodList != null) {
                for (MenuInfo info : otherGoodList)
                    totalMoney += info.getMoney() * info.getCount();
            }
        } else {
            if (selectedGoodList != null) {
                for (ShopCarInfo info : selectedGoodList)
                    totalMoney += info.getMoney() * info.getBuycount();
            }
        }

        // The indicator dot shows only when something has been added.
        if (totalMoney > 0)
            ivPoint.setVisibility(View.VISIBLE);
        else
            ivPoint.setVisibility(View.GONE);

        // Produces text such as "￥130.0", which onClick parses back after stripping the currency
        // sign.
        tvPrice.setText("￥" + totalMoney);
    }

    @Override
    protected void getExras() {
        type = mIntent.getIntExtra("type", 0);
        plansMoney = mIntent.getDoubleExtra("plansMoney", 0.00);
        cartName = mIntent.getStringExtra("cartName");
        plansGoodList = mIntent.getParcelableArrayListExtra("plansGoodList");
        otherGoodList = mIntent.getParcelableArrayListExtra("otherGoodList");
        selectedGoodList = mIntent.getParcelableArrayListExtra("shopCarList");
        goodId = mIntent.getStringExtra("goodId");

        type_id = mIntent.getStringExtra("type_id");
        keyid = mIntent.getStringExtra("keyid");
        rule_id = mIntent.getStringExtra("rule_id");
        rule = mIntent.getStringExtra("rule");
        cook = mIntent.getDoubleExtra("cook", 0);
        // Type 3 requests by the group-booking keyid. Every other type sends the keyids of the
        // cart items.
        if (type == 3) {
            ids = keyid;
        } else
            ids = getIds(selectedGoodList);

    }

    /**
     * Joins the keyids with commas: keyids 5 and 7 build "5,7," and the trimmed result is "5,7".
     * An empty list returns an empty string.
     */
    private String getIds(ArrayList<ShopCarInfo> selectedGoodList) {
        String ids = "";
        for (int i = 0; i < selectedGoodList.size(); i++) {
            ids += selectedGoodList.get(i).getKeyid() + ",";
        }

        if (ids.endsWith(",")) {

            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    protected void setListener() {
        buttonTitleLeft.setOnClickListener(this);
        textBoy.setOnClickListener(this);
        textFollow.setOnClickListener(this);
        textDistance.setOnClickListener(this);
        textSales.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_title_left:// 返回
                finish();
                break;

            // Requires a selected servant, then builds the extras for ConfirmOrderActivity.
            case R.id.tv_sure:
                BoyInfo servant = getServant();
                if (servant == null) {
                    showTextDialog("请选择小厮");
                    break;
                }
                Intent it2 = new Intent(mContext, ConfirmOrderActivity.class);
                // For type 1 the order is still allowed below the servant's minimum; the shortfall
                // goes along as lack. For example, a total of 30 with a psfrom of 50 sends 20. A
                // blank psfrom counts as 0.
                if (type == 1) {// 熟食，起送价
                    double money = Double.parseDouble(tvPrice.getText()
                            .toString().trim().replace("￥", ""));
                    double psad = isNull(servant.getPsfrom()) ? 0 : Double.parseDouble(servant.getPsfrom());
                    if (money < psad)
                        it2.putExtra("lack", psad - money);
                    else
                        it2.putExtra("lack", 0);
                }
                // For type 2 an order below the minimum is blocked: a dialog shows the missing
                // amount and the break skips the launch.
                if (type == 2) {// 外卖，起送价
                    double money = Double.parseDouble(tvPrice.getText()
                            .toString().trim().replace("￥", ""));
                    double psad = isNull(servant.getPsfrom()) ? 0 : Double.parseDouble(servant.getPsfrom());
                    if (money < psad) {
                        showTextDialog("还需￥" + (psad - money) + "可送餐上门");
                        break;
                    }
                }
                it2.putExtra("type", type);
                it2.putExtra("cartName", cartName);
                it2.putExtra("plansMoney", plansMoney);
                it2.putExtra("peisong", servant.getPeisong());
                // Types 4 and 5 pass goodId under the type_id key; other types pass the shop's
                // type_id.
                if (type == 4 || type == 5)
                    it2.putExtra("type_id", goodId);
                else
                    it2.putExtra("type_id", type_id);

                it2.putExtra("keyid", keyid);
                it2.putExtra("rule_id", rule_id);
                it2.putExtra("rule", rule);
                it2.putExtra("rule", rule);
                it2.putExtra("cook", cook);
                it2.putExtra("servant", servant.getNickname());
                it2.putExtra("servantId", servant.getId());
                // Type 1 charges the servant's delivery fee only when peisong is "1" and otherwise
                // sends "0". Type 2 then always overwrites this with the servant's fee.
                if (type == 1 && servant.getPeisong().equals("1"))
                    it2.putExtra("psfee", servant.getPsfee());
                else
                    it2.putExtra("psfee", "0");
                if (type == 2) {
                    it2.putExtra("psfee", servant.getPsfee());
                }
                it2.putParcelableArrayListExtra("plansGoodList", plansGoodList);
                it2.putParcelableArrayListExtra("otherGoodList", otherGoodList);
                it2.putParcelableArrayListExtra("shopCarList", selectedGoodList);
                // Request code 100 is matched in onActivityResult so the returned cart updates the
                // total.
                startActivityForResult(it2, 100);
                break;

            // A disabled tab marks the current choice. Switching between all servants and followed
            // ones only re-filters the local list, with no request.
            case R.id.text_boy:// 按小厮
                textBoy.setEnabled(false);
                textFollow.setEnabled(true);
                isFocuse = false;
                freshData();
                break;

            case R.id.text_follow:// 按关注
                textBoy.setEnabled(true);
                textFollow.setEnabled(false);
                isFocuse = true;
                freshData();
                break;

            // Changing the sort re-requests from the server with the new orderby and shows the
            // spinner until callAfterDataBack.
            case R.id.text_distance:// 按距离
                textDistance.setEnabled(false);
                textSales.setEnabled(true);
                progressbar.setVisibility(View.VISIBLE);
                orderby = 1;
                getNetWorker().waiterList(type_id, lng, lat, orderby, ids);
                break;

            case R.id.text_sales:// 按销量
                textDistance.setEnabled(true);
                textSales.setEnabled(false);
                progressbar.setVisibility(View.VISIBLE);
                orderby = 2;
                getNetWorker().waiterList(type_id, lng, lat, orderby, ids);
                break;
        }
    }

    /**
     * Returns null when no adapter exists yet or the selected position is negative. The index
     * refers to showBoyList, which is why freshData clears the selection whenever that list
     * changes.
     */
    private BoyInfo getServant() {
        BoyInfo info = null;
        if (adapter != null) {
            int position = adapter.getSelectPosition();
            if (position >= 0)
                info = showBoyList.get(position);
        }
        return info;
    }

    /**
     * Opens the servant detail screen with the same cart and type extras as the confirm path but
     * without a servant. It uses the same request code so any cart changes made there refresh the
     * total.
     */
    public void startServantDetail(String id) {
        Intent it = new Intent(mContext, ServantDetailActivity.class);
        it.putExtra("type", type);
        it.putExtra("id", id);
        it.putExtra("cartName", cartName);
        it.putExtra("plansMoney", plansMoney);
        if (type == 4 || type == 5)
            it.putExtra("type_id", goodId);
        else
            it.putExtra("type_id", type_id);
        it.putExtra("keyid", keyid);
        it.putExtra("rule_id", rule_id);
        it.putExtra("rule", rule);
        it.putExtra("rule", rule);
        it.putExtra("cook", cook);
        it.putParcelableArrayListExtra("plansGoodList", plansGoodList);
        it.putParcelableArrayListExtra("otherGoodList", otherGoodList);
        it.putParcelableArrayListExtra("shopCarList", selectedGoodList);
        startActivityForResult(it, 100);
    }

    /**
     * Row taps need no handling in this activity.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the confirm or detail screen replaces the three cart lists
        // and recomputes the footer total.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            plansGoodList = data.getParcelableArrayListExtra("plansGoodList");
            otherGoodList = data.getParcelableArrayListExtra("otherGoodList");
            selectedGoodList = data.getParcelableArrayListExtra("shopCarList");
            setTotalMoney();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 初始化主题色
    private void initTheme() {
        // Each of types 1 to 5 gets its own title colour, footer colour, dot image and tab text
        // colours. Any other type keeps the layout's defaults.
        if (type == 1) {
            ivPoint.setImageResource(R.drawable.point_y);
            ll_title.setBackgroundResource(R.color.chihuo);
            flSure.setBackgroundResource(R.color.chihuo);
            textDistance.setTextColor(getResources().getColorStateList(R.color.selector_xiaosichihuo_color));
            textSales.setTextColor(getResources().getColorStateList(R.color.selector_xiaosichihuo_color));

        } else if (type == 2) {
            ivPoint.setImageResource(R.drawable.point5);
            ll_title.setBackgroundResource(R.color.waimai);
            flSure.setBackgroundResource(R.color.waimai);
            textDistance.setTextColor(getResources().getColorStateList(R.color.selector_xiaosiwaimai_color));
            textSales.setTextColor(getResources().getColorStateList(R.color.selector_xiaosiwaimai_color));

        } else if (type == 3) {
            ivPoint.setImageResource(R.drawable.point);
            ll_title.setBackgroundResource(R.color.jiayan);
            flSure.setBackgroundResource(R.color.jiayan);
            textDistance.setTextColor(getResources().getColorStateList(R.color.selector_xiaosijiayan_color));
            textSales.setTextColor(getResources().getColorStateList(R.color.selector_xiaosijiayan_color));
        } else if (type == 4) {
            ivPoint.setImageResource(R.drawable.point6);
            ll_title.setBackgroundResource(R.color.zuliao);
            flSure.setBackgroundResource(R.color.zuliao);
            textDistance.setTextColor(getResources().getColorStateList(R.color.selector_xiaosizuliao_color));
            textSales.setTextColor(getResources().getColorStateList(R.color.selector_xiaosizuliao_color));

        } else if (type == 5) {
            ivPoint.setImageResource(R.drawable.point3);
            ll_title.setBackgroundResource(R.color.meiye);
            flSure.setBackgroundResource(R.color.meiye);
            textDistance.setTextColor(getResources().getColorStateList(R.color.selector_xiaosimeiye_color));
            textSales.setTextColor(getResources().getColorStateList(R.color.selector_xiaosimeiye_color));
        }
    }

    /**
     * Closes this screen when a cleanShopCar event names the cart it is showing. The message is
     * compared with type_id for types 1 and 2, goodId for types 4 and 5, "shangcheng" for type 6,
     * or keyid whenever keyid is set.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals("cleanShopCar")) {
            String type_id = event.getMsg();
            if (((type == 1 || type == 2) && type_id.equals(this.type_id)) ||
                    ((type == 4 || type == 5) && type_id.equals(goodId)) ||
                    (type == 6 && type_id.equals("shangcheng")) || (!isNull(keyid) && type_id.equals(keyid)))
                finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
