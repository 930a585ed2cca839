/*
 * Shows the takeaway home screen, where three meal images each open WaimaiListActivity with a meal
 * code in the int extra "type". The back button closes the screen, and the right title button
 * toggles a PopupMore menu that drops below the header. The menu's collection and message entries
 * first check BaseApplication for a logged-in user and show a login prompt when there is none.
 * Every network callback is empty, so this screen sends no requests of its own.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.R;
import com.welvatro.xssh.view.PopupMore;

/**
 * 外卖
 *
 */
public class WaimaiActivity extends BaseActivity {
    private RelativeLayout rl_head;
    private ImageButton titleLeft;
    private PopupMore  moreMenu;			        // 更多菜单
    private TextView titleText;					// 标题内容
    private ImageButton titleRight;				// 最右侧的按钮
    private ImageView ivBreakfast;//早餐
    private ImageView ivLunch;//午餐
    private ImageView ivDinner;//晚餐

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (ImageButton) findViewById(R.id.button_title_right);
        moreMenu = new PopupMore(mContext);
        ivBreakfast= (ImageView) findViewById(R.id.iv_breakfast);
        ivLunch= (ImageView) findViewById(R.id.iv_lunch);
        ivDinner= (ImageView) findViewById(R.id.iv_dinner);
        // Besides looking up views, this creates the popup menu on mContext and gives both the
        // header background and the menu text the same waimai colour, so the two match.
        titleText.setText("小厮外卖");
        rl_head.setBackgroundResource(R.color.waimai);
        moreMenu.setTextColor(getResources().getColor(R.color.waimai));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the views of activity_waimai already exist
        // if findViewById is called while the base class is creating the screen.
        setContentView(R.layout.activity_waimai);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        titleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // One button both shows and hides the menu: a tap while it is open dismisses it,
                // and otherwise it opens anchored under rl_head.
                if (moreMenu.isShowing()) {
                    moreMenu.dimiss();
                } else {
                    moreMenu.showAsDropDown(rl_head);
                }

            }
        });
        //早餐
        ivBreakfast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(mContext,WaimaiListActivity.class);
                // Meal codes are breakfast 1, lunch 2 and dinner 3, and WaimaiListActivity
                // receives them as the int extra "type".
                it.putExtra("type",1);
                startActivity(it);
            }
        });
        //午餐
        ivLunch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(mContext,WaimaiListActivity.class);
                it.putExtra("type",2);
                startActivity(it);
            }
        });
        //晚餐
        ivDinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(mContext,WaimaiListActivity.class);
                it.putExtra("type",3);
                startActivity(it);
            }
        });
        moreMenu.setCollectionClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null getUser_2() counts as not logged in. In that case only a prompt appears
                // and the menu stays open, while a logged-in user goes to MyCollectionActivity and
                // the menu is dismissed after the start.
                if (BaseApplication.getInstance().getUser_2()==null) {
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
                // Uses the same login check as the collection entry but leads to NoticeActivity.
                if (BaseApplication.getInstance().getUser_2()==null) {
                    showTextDialog("请登录后进行操作");
                } else {
                    startActivity(new Intent(mContext, NoticeActivity.class));
                    moreMenu.dimiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {

    }
}
