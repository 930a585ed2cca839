/*
 * Password management screen with two entries, each of which opens ResetPWActivity. The "from"
 * extra tells it which password to change: 1 for the sign password and 2 for the withdraw
 * password. The screen sends no network requests, so every network callback is empty. findView
 * also styles the header and sets the title text.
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
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;

/**
* 描述：密码管理
*/
public class PasswordManageActivity extends BaseActivity {
    private RelativeLayout rlHead;
    private ImageButton buttonTitleLeft;
    private TextView textTitle;
    private TextView tvChangeSignPassword;
    private TextView tvChangeWithdrawPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_manage);
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty on purpose, because this screen never starts a request for these callbacks to handle.
     */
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
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        tvChangeSignPassword = (TextView) findViewById(R.id.tv_change_sign_password);
        tvChangeWithdrawPassword = (TextView) findViewById(R.id.tv_change_withdraw_password);
        // The header background is set in code, so the shared header layout gets this screen's
        // color.
        rlHead.setBackgroundResource(R.color.background_login);
        textTitle.setText("密码管理");
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        // The left title button only closes this screen and does not pass back any result.
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvChangeSignPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ResetPWActivity.class);
                // "from" 1 selects the sign password in ResetPWActivity.
                it.putExtra("from", 1);
                startActivity(it);
            }
        });
        tvChangeWithdrawPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ResetPWActivity.class);
                // "from" 2 selects the withdraw password; it uses the same screen as the
                // sign-password entry.
                it.putExtra("from", 2);
                startActivity(it);
            }
        });
    }

    /**
     * Left empty because this screen has no list items.
     */
    @Override
    public void onItemClick(int position) {

    }
}
