/*
 * Shows the user's cards or coupons of one kind, picked by the "type" intent extra, and reloads
 * the list from the server each time the screen resumes. type drives everything: findView picks
 * the title and header actions from it, convertToKeytype turns it into the category sent with the
 * card request, and onResume sends either the coupon request (type 5) or the card request. The
 * network callbacks show a progress dialog around each request, replace cardList on success and
 * pass it to MyCardAdapter through freshData. deleteCard confirms, sends a removal, and a
 * successful removal triggers the same reload as onResume.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.MyCardAdapter;
import com.welvatro.xssh.model.CardInfo;
import com.welvatro.xssh.view.ButtonDialog;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;

/**
 * 我的卡券
 *
 */
public class MyCardActivity extends BaseActivity {
    /**
     * One list instance is shared with the adapter; it is refilled in place rather than replaced,
     * so the adapter created in freshData always sees current data.
     */
    private List<CardInfo> cardList = new ArrayList<CardInfo>();
    private MyCardAdapter adapter;
    private int type;// 卡券的类型(根据类型加载对应的列表)1：美业卡；2：吃货卡；3：家宴卡；4：外卖卡 ;5:优惠券
    /**
     * Category value sent with the card request, derived from type; it stays 0 for type 5, but
     * that type uses the coupon request instead.
     */
    private int keytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_card);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // 每次加载这个页面的时候，都要去调用接口，获取数据
        super.onResume();
        // Type 5 means coupons, which come from a separate request that takes no category
        // parameter.
        if (type == 5) {
            getNetWorker().discountList();
        } else {
            getNetWorker().cardList(String.valueOf(keytype));
        }
    }

    private ImageButton buttonTitleLeft;
    private RelativeLayout rlHead;
    private TextView textTitle;
    private TextView buttonTitleRight;
    private XtomListView listview;
    private TextView tvRule;
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask){
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only the two list requests and the removal request get a progress dialog; other request
        // kinds pass through.
        switch (information){
        case CARD_LIST:
        case DISCOUNT_LIST:
            showProgressDialog("正在获取卡券信息");
            break;
        case CARD_REMOVE:
            showProgressDialog("正在删除卡券");
            break;

        default:
            break;
        }
    }
    @Override
    protected void callAfterDataBack(HemaNetTask netTask){
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information){
        case CARD_LIST:
        case DISCOUNT_LIST:
        case CARD_REMOVE:
            // Closes the dialog opened in callBeforeDataBack for the same three requests.
            cancelProgressDialog();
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
        case DISCOUNT_LIST:// 获取优惠券列表成功
        case CARD_LIST:
            // Both list requests return a paged array of CardInfo, so coupons and cards share one
            // cast and one path.
            HemaPageArrayResult<CardInfo> sResult = (HemaPageArrayResult<CardInfo>) baseResult;
            List<CardInfo> tmpcardList = sResult.getObjects();
            // Clearing first makes a reload replace the list instead of appending to it; an empty
            // result leaves the list empty.
            cardList.clear();
            cardList.addAll(tmpcardList);
            freshData();
            break;
        case CARD_REMOVE:// 删除卡券
            showTextDialog("删除成功");
            // Reloads with the same branch as onResume so the removed card drops out of the list.
            if(type==5){
                getNetWorker().discountList();
            }else{
                getNetWorker().cardList(String.valueOf(keytype));
            }
            break;

        default:
            break;
        }
    }

    private void freshData() {
        // The adapter is built on the first result only and is given type; later results only need
        // a notify because it holds the same cardList.
        if (adapter == null) {
            adapter = new MyCardAdapter(MyCardActivity.this, cardList,type);
            adapter.setEmptyString("不存在该卡券！");
            listview.setAdapter(adapter);
        } else {
            adapter.setEmptyString("不存在该卡券！");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void findView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
        listview = (XtomListView) findViewById(R.id.listview);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        rlHead.setBackgroundResource(R.color.background_login);
        // Types 1 to 4 get their card name and a shortcut to the card shop; type 5 gets the coupon
        // title and the rule link; any other value, such as the default 0, leaves the header as
        // the layout defines it.
        if (type == 1) {
            textTitle.setText("美业卡");
            buttonTitleRight.setText("会员卡商城");
            buttonTitleRight.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            textTitle.setText("吃货卡");
            buttonTitleRight.setText("会员卡商城");
            buttonTitleRight.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            textTitle.setText("家宴卡");
            buttonTitleRight.setText("会员卡商城");
            buttonTitleRight.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            textTitle.setText("外卖卡");
            buttonTitleRight.setText("会员卡商城");
            buttonTitleRight.setVisibility(View.VISIBLE);
        } else if(type == 5){
            textTitle.setText("优惠券");
            tvRule.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
        case DISCOUNT_LIST:
        case CARD_LIST:
        case CARD_REMOVE:
            // Server-side rejection shows the message the server returned.
            showTextDialog(baseResult.getMsg());
            break;
        default:
            break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
            int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();

        switch (information) {
        case DISCOUNT_LIST:
        case CARD_LIST:
            // Failure before a server answer shows a fixed message per request kind.
            showTextDialog("卡券信息获取失败");
            break;
        case CARD_REMOVE:
            showTextDialog("卡券删除失败");
            break;
        default:
            break;
        }
    }
    @Override
    protected void getExras() {
        // A missing extra gives 0, which matches no branch in findView and maps keytype to 0.
        type = mIntent.getIntExtra("type", 0);
        keytype = convertToKeytype();
    }

    /**
     * 将type代表的卡级转化为keytype
     * @return
     */
    private int convertToKeytype() {
        // Mapping: type 1 gives 5, 2 gives 4, 3 gives 2, 4 gives 3; anything else, including 5,
        // gives 0.
        int out=0;
        if (type == 1) {// 美业
            out = 5;
        } else if (type == 2) {
            out = 4;
        } else if (type == 3) {
            out = 2;
        } else if (type == 4) {
            out = 3;
        }
        return out;
    }

    @Override
    protected void setListener() {
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {// 返回

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with "main" set to the id of the card tab view.
                Intent mainIt = new Intent(mContext, MainActivity.class);
                mainIt.putExtra("main", R.id.tv_card);
                startActivity(mainIt);

            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebActivity with type 5 and the coupon usage title to show the rules page.
                Intent it = new Intent(mContext,WebActivity.class);
                it.putExtra("type",5);
                it.putExtra("title","优惠券使用说明");
                startActivity(it);
            }
        });
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * 删除卡券
     *
     * @param id
     */
    public void deleteCard(final String id) {
        // Only the sure button sends the removal; its outcome arrives through the callbacks above,
        // while the close button just dismisses the dialog.
        final ButtonDialog btn1 = new ButtonDialog(mContext);
        btn1.setText("确定要删除？");
        btn1.setTheme(3);
        btn1.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
        btn1.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
        btn1.setButtonListener(new ButtonDialog.OnButtonListener() {

            @Override
            public void onSureButtonClick(ButtonDialog dialog) {
                getNetWorker().cardRemove(id);
                dialog.cancel();
            }

            @Override
            public void onCloseButtonClick(ButtonDialog dialog) {
                btn1.cancel();
            }
        });
        btn1.show();
    }
}
