/*
 * Shows the foodie home screen: an ad carousel, a horizontal strip of followed snack types, a list
 * of the types currently shown, and a sliding panel for editing which types are followed. onCreate
 * asks for the type list and the ads, and the results arrive in callBackForServerSuccess. There,
 * the followed list is built from the user's saved ids and four adapters are bound. Three shared
 * lists drive every view: all types, followed types with a leading "全部" entry, and the shown
 * types. Clicks and adapter callbacks change these lists in place, and freshDate then redraws each
 * view.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ADPagerAdapter;
import com.welvatro.xssh.adapter.AllBoyCarAdapter;
import com.welvatro.xssh.adapter.BoyCarShowAdapter;
import com.welvatro.xssh.adapter.FocusBoyCarAdapter;
import com.welvatro.xssh.adapter.SelectedBoyCarAdapter;
import com.welvatro.xssh.model.ADInfo;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.model.User;
import com.welvatro.xssh.view.AutoScrollViewPager;
import com.welvatro.xssh.view.GridMeasureView;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.PopupMore;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 吃货首页Activity
 */
public class ChihuoActivity extends BaseActivity implements OnClickListener {
     private RelativeLayout rl_head;
    private TextView titleText, tvCard, tvMain, tvOrder, tvMy, tvMore;
    private ImageButton titleLeft, titleRight;
    private LoadFrameLayout lfl;
    private AutoScrollViewPager vpAd;
    private LinearLayout llPoint;
    private ArrayList<ADInfo> adlist;
    private RecyclerView rcvItem;
    private FocusBoyCarAdapter focusBoyCarAdapter;
    private XtomListView listview;
    private BoyCarShowAdapter boyCarAdapter;
    private SelectedBoyCarAdapter selectedBoyCarAdapter;
    private AllBoyCarAdapter allBoyCarAdapter;
    /**
     * Every type returned by the server; a type's enable flag marks whether it is currently
     * followed.
     */
    private ArrayList<TypeInfo> allBoyCarList = new ArrayList<>();
    /**
     * Index 0 is always the "全部" pseudo-entry added in TYPE_LIST, so loops that want real types
     * start at 1. The real types keep the order in which they were followed.
     */
    private ArrayList<TypeInfo> focusBoyCarList = new ArrayList<>();
    /**
     * Types listed in the list view: either every followed type except "全部", or the single type
     * chosen in the strip.
     */
    private ArrayList<TypeInfo> showBoyCarList = new ArrayList<>();
    private ImageView iv_down;
    private ScrollView sv_item_eat;
    private GridMeasureView gvSelected, gvAllSelect;
    private TranslateAnimation mShowAction, mHiddenAction;
    private PopupMore moreMenu;
    private ImageView ivUp;

    /**
     * Set when TYPE_LIST arrives and null when nobody is logged in; iv_up only saves preferences
     * to the server when it is non-null.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chihuo);
        super.onCreate(savedInstanceState);
        initAnimation();
        // The reply is handled in callBackForServerSuccess under TYPE_LIST, which fills all three
        // type lists.
        getNetWorker().typeList("4");
        String city = getCityName();
        // A missing city is sent to the ad request as an empty string rather than null.
        if (isNull(city)) {
            city = "";
        }
        getNetWorker().advList("3",city);
    }    @Override
    public void onResume() {
        super.onResume();
        // Lets the ad pager run only while the activity is in the foreground; onPause turns it off
        // again.
        vpAd.setCanrun(true);
    }    @Override
    public void onPause() {
        vpAd.setCanrun(false);
        super.onPause();
    }       @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only the preference save shows a blocking progress dialog, which callAfterDataBack
        // cancels for the same request.
        switch (information) {
            case FOODIE_SAVE:
                showProgressDialog("正在保存喜好小吃...");
                break;
            default:
                break;
        }
    }    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FOODIE_SAVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST: {
                lfl.cancel();
                HemaPageArrayResult<TypeInfo> tResult = (HemaPageArrayResult<TypeInfo>) baseResult;
                // Matches saved ids against this list, e.g. saved "3, 7" with types 3, 5 and 7
                // gives followed [3, 7], because each id is trimmed first.
                allBoyCarList = tResult.getObjects();

                user = BaseApplication.getInstance().getUser_2();
                String fouces = null;
                if(user != null){
                    fouces = user.getFoodie();
                }
                // With no logged-in user or no saved ids, every type counts as followed.
                if (isNull(fouces)) {
                    focusBoyCarList.addAll(allBoyCarList);
                } else {
                    // Keeps the saved order rather than server order; an id with no matching type
                    // is skipped, and the inner break takes only the first type with that id.
                    for (String str : fouces.split(",")) {
                        for (TypeInfo info : allBoyCarList) {
                            if (str.trim().equals(info.getId())) {
                                focusBoyCarList.add(info);
                                break;
                            }
                        }
                    }

                }
                // The synthetic "全部" entry goes in front already selected. The shown list is then
                // the followed list without it, e.g. [全部, 3, 7] shows [3, 7].
                focusBoyCarList.add(0, new TypeInfo("全部", true));
                showBoyCarList.addAll(focusBoyCarList);
                showBoyCarList.remove(0);
                // Marks followed types as enabled in the full list so the edit panel can show them
                // as chosen.
                setAllTypeSelected();
                freshDate();
                break;
            }
            case FOODIE_SAVE:
                showTextDialog("喜好小吃保存成功");
                // Copies the id list sent with the request into the in-memory user, so a later
                // TYPE_LIST rebuilds the same followed list.
                user.setFoodie((String) netTask.getParams().get("idlist"));
                break;
            case ADV_LIST: {

                HemaArrayResult<ADInfo> aResult = (HemaArrayResult<ADInfo>) baseResult;
                adlist = aResult.getObjects();
                // The two drawables are the focused and unfocused indicator dots drawn into
                // llPoint.
                vpAd.setAdapter(new ADPagerAdapter(mContext, vpAd, llPoint,
                        adlist, R.drawable.focus_point_1,
                        R.drawable.unfocus_point_0) {
                    @Override
                    public void onItemClick(ADInfo info) {
                        // A click on an ad opens its target only when at least one ad was loaded.
                        if (adlist == null || adlist.size() == 0) {
                        } else {
                            toActivity(info);
                        }
                    }
                });
                // Starts on a multiple of the ad count, e.g. 5 ads open on item 500, which is the
                // first ad's slot.
                vpAd.setCurrentItem(adlist.size() * 100);
                break;
            }
        }
    }    private void freshDate() {
        // Creates each adapter on the first call and afterwards only notifies it. After the first
        // call the lists must therefore be changed in place, never reassigned, or the views would
        // keep showing the old lists.
        if (focusBoyCarAdapter == null) {
            focusBoyCarAdapter = new FocusBoyCarAdapter(this, focusBoyCarList, 1);
            rcvItem.setAdapter(focusBoyCarAdapter);
        } else {
            focusBoyCarAdapter.notifyDataSetChanged();
        }

        if (boyCarAdapter == null) {
            boyCarAdapter = new BoyCarShowAdapter(mContext, listview, showBoyCarList);
            listview.setAdapter(boyCarAdapter);
        } else {
            boyCarAdapter.notifyDataSetChanged();
        }

        if (selectedBoyCarAdapter == null) {
            selectedBoyCarAdapter = new SelectedBoyCarAdapter(this, focusBoyCarList);
            gvSelected.setAdapter(selectedBoyCarAdapter);
        } else {
            selectedBoyCarAdapter.notifyDataSetChanged();
        }

        if (allBoyCarAdapter == null) {
            allBoyCarAdapter = new AllBoyCarAdapter(this, allBoyCarList);
            gvAllSelect.setAdapter(allBoyCarAdapter);
        } else {
            allBoyCarAdapter.notifyDataSetChanged();
        }
    }    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Server-side rejections show the server's own message; callBackForGetDataFailed below
        // covers requests that got no usable reply and shows fixed text.
        switch (information) {
            case TYPE_LIST:
                lfl.showError(baseResult.getMsg());
                break;
            case FOODIE_SAVE:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                lfl.showError("吃货类型获取失败");
                break;
            case FOODIE_SAVE:
                showTextDialog("喜好小吃保存失败");
                break;
            default:
                break;
        }
    }    @Override
    protected void findView() {
        rl_head=(RelativeLayout) findViewById(R.id.rl_head);
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (ImageButton) findViewById(R.id.button_title_right);
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
        vpAd = (AutoScrollViewPager) findViewById(R.id.vp_ad);
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        rcvItem = (RecyclerView) findViewById(R.id.rcv_item);

        iv_down = (ImageView) findViewById(R.id.iv_down);
        listview = (XtomListView) findViewById(R.id.listview);
        sv_item_eat = (ScrollView) findViewById(R.id.sv_item_eat);
        ivUp = (ImageView) findViewById(R.id.iv_up);
        gvSelected = (GridMeasureView) findViewById(R.id.gv_selected);
        gvAllSelect = (GridMeasureView) findViewById(R.id.gv_all_select);
        tvMain = (TextView) findViewById(R.id.tv_main);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvMy = (TextView) findViewById(R.id.tv_my);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvMore = (TextView) findViewById(R.id.tv_more);

        // The followed-types strip scrolls horizontally.
        rcvItem.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        moreMenu = new PopupMore(mContext);
    }    @Override
    protected void getExras() {
    }    @Override
    protected void setListener() {
        titleText.setText("小厮吃货");
        rl_head.setBackgroundResource(R.color.chihuo);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        ivUp.setOnClickListener(this);

        tvMain.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvMy.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        moreMenu.setCollectionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both popup menu entries require a logged-in user; otherwise a prompt is shown
                // and the menu stays open.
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
                    startActivity(new Intent(mContext, NoticeActivity.class));
                    moreMenu.dimiss();
                }
            }
        });
        // Opens the map with the whole followed list, including "全部", and passes the tapped type's
        // index among the real types.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {
                if (showBoyCarList==null||showBoyCarList.size()<=0){
                    return;
                }
                Intent it = new Intent(mContext, ChihuoMapActivity.class);
                it.putParcelableArrayListExtra("boyCarList", focusBoyCarList);

                // Matches by name from index 1 and subtracts one to skip "全部". With followed [全部,
                // A, B] and B tapped, i is 2 and the extra is 1. With no name match, no position
                // extra is sent.
                for (int i = 1; i < focusBoyCarList.size(); i++) {
                    if (showBoyCarList.get(position).getName().equals(focusBoyCarList.get(i).getName())) {
                        it.putExtra("position", i-1);
                        break;
                    }
                }
                startActivity(it);
            }
        });
    }    @Override
    public void onItemClick(int position) {
        if (focusBoyCarList==null||focusBoyCarList.size()<=0){
            return;
        }
        showBoyCarList.clear();
        if (position==0) {
            focusBoyCarList.get(0).setSelected(true);
            showBoyCarList.addAll(focusBoyCarList);
            showBoyCarList.remove(0);
        }else {
            showBoyCarList.add(focusBoyCarList.get(position));
        }
        freshDate();
    }    @Override
    public void onClick(View v) {
        // Built on every click, but only the bottom tab cases use it; each passes the clicked
        // view's id as "main" so the main screen can tell which tab was pressed.
        Intent mainIt = new Intent(mContext, MainActivity.class);
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            case R.id.iv_down:
                setItemVisibity();
                break;
            case R.id.tv_my:
                startActivity(new Intent(mContext, MyActivity.class));
                // The "my" tab replaces this screen instead of stacking on it.
                finish();
                break;
            case R.id.tv_card:
                mainIt.putExtra("main", R.id.tv_card);
                startActivity(mainIt);
                break;
            case R.id.button_title_right:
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
            case R.id.iv_up:
                // With an empty followed list the save is refused and the panel stays open.
                // Without a login nothing is saved, but the panel still closes and the selection
                // is rebuilt locally.
                if(user != null){
                    String ids = getIds();
                    if (isNull(ids)) {
                        showTextDialog("喜好列表不可为空！");
                        return;
                    }
                    getNetWorker().foodieSave( ids);
                }

                setItemGone();
                setSelected();
                freshDate();

                break;
            default:
                break;
        }
    }    private String getIds() {
        String ids = "";
        for (int i = 1; i < focusBoyCarList.size(); i++) {
            ids += focusBoyCarList.get(i).getId() + ",";
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }    private void setSelected() {
        showBoyCarList.clear();
        for (TypeInfo info : focusBoyCarList) {
            if (info.isSelected()) {
                if (info.getName().equals("全部")) {
                    showBoyCarList.addAll(focusBoyCarList);
                    showBoyCarList.remove(0);
                } else {
                    showBoyCarList.add(info);
                }
                freshDate();
                return;
            }
        }
        focusBoyCarList.get(0).setSelected(true);
        showBoyCarList.addAll(focusBoyCarList);
        showBoyCarList.remove(0);
        freshDate();
    }    private void initAnimation() {
        // Show slides the panel down from one full height above its place; hide slides it up by
        // its own height. Each takes 500 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

        mShowAction.setDuration(500);
        mHiddenAction.setDuration(500);
    }    private void setItemVisibity() {
        sv_item_eat.startAnimation(mShowAction);
        // The animation starts before the visibility change, so the panel is visible while it
        // slides in.
        sv_item_eat.setVisibility(View.VISIBLE);
    }    private void setItemGone() {
        sv_item_eat.startAnimation(mHiddenAction);
        sv_item_eat.setVisibility(View.GONE);
    }    private void setAllTypeSelected() {
        // Compares by id; a type that is not followed keeps whatever enable flag it already had.
        for (TypeInfo info : focusBoyCarList) {
            for (TypeInfo allInfo : allBoyCarList) {
                if (allInfo.getId().equals(info.getId())) {
                    allInfo.setEnable(true);
                }
            }
        }
    }    public void removeSelectedClassify(TypeInfo typeInfo) {
        typeInfo.setSelected(false);
        focusBoyCarList.remove(typeInfo);
        for (TypeInfo info : allBoyCarList) {
            if (info.getName().equals(typeInfo.getName())) {
                info.setEnable(false);
                break;
            }
        }
        freshDate();
    }    public void changeFocusType(boolean enable, TypeInfo typeInfo) {
        typeInfo.setEnable(enable);

        if (!enable) {
            for (int i = 0; i < focusBoyCarList.size(); i++) {
                TypeInfo info = focusBoyCarList.get(i);
                if (info.getName().equals(typeInfo.getName())) {
                    focusBoyCarList.remove(i);
                    break;
                }
            }
        } else {
            focusBoyCarList.add(typeInfo);
        }
        freshDate();
    }    private void toActivity(ADInfo info){
        Intent it ;
        // keytype 1 opens a web page built from the system plugin base address plus
        // "share/adv.php?id=" and the ad id. keytype 2 picks a detail screen by servetype, and
        // keytype 3 opens a servant detail. Any other keytype or servetype does nothing.
        if(info.getKeytype() == 1){
            it = new Intent(mContext, WebActivity.class);
            it.putExtra("type", 4);
            it.putExtra("title", "推广");
            it.putExtra("url", BaseApplication.getInstance().getSysInitInfo()
                    .getSys_plugins()+"share/adv.php?id="+info.getId());
            startActivity(it);
        }else if(info.getKeytype() == 2){
            if(info.getServetype() == 1){
                it = new Intent(mContext, ShangchengDetailActivity.class);
                it.putExtra("type_id", info.getKeyid());
                startActivity(it);
            }
            if(info.getServetype() == 3||info.getServetype() == 4){
                it = new Intent(mContext,ChihuoDetailActivity.class );
                // servetype 3 is sent as type 2 and servetype 4 as type 1; the beauty branch below
                // maps 5 to 1 and 6 to 2.
                it.putExtra("type",info.getServetype() == 3 ? 2:1);
                it.putExtra("type_id", info.getKeyid());
                startActivity(it);
            }
            if(info.getServetype()== 5||info.getServetype() == 6){
                it = new Intent(mContext, MeiyeDetailActivity.class);
                it.putExtra("type",info.getServetype() == 5? 1:2);
                it.putExtra("type_id", info.getKeyid());
                startActivity(it);
            }
            if(info.getServetype() == 2){
                it =new Intent(mContext,JiayanDetailActivity.class );
                it.putExtra("type_id", info.getKeyid());
                mContext.startActivity(it);
            }

        }else if(info.getKeytype() == 3){
            it = new Intent(mContext, ServantDetailActivity.class);
            // servetype is converted by getType before it is passed on.
            it.putExtra("type", getType(info.getServetype()));
            it.putExtra("id", info.getKeyid());
            startActivity(it);
        }
    }    private int getType(int type) {
        if (type == 2) {
            return 3;
        } else if (type == 3) {
            return 2;
        } else if (type == 4) {
            return 1;
        } else if (type == 5) {
            return 5;
        } else if (type == 6) {
            return 4;
        } else {
            return 0;
        }
    }
}
