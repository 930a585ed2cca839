/*
 * Lets the user enter an amount to withdraw to the wallet and checks it against the balance shown
 * on screen. The balance is read once in onCreate from tvBalance's text, and the confirm handler
 * compares the typed amount with that stored value. The usage-description link opens WebActivity
 * with type 2 and its own title. Every network callback is empty.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;

/**
 * 提现到钱包
 *
 */
public class WithdrawalToWalletActivity extends BaseActivity {
    private RelativeLayout rlHead;
    private ImageButton buttonTitleLeft;
    private TextView textTitle;
    private TextView tvBalance;//账户余额
    private EditText etInputMoney;//输入提现金额
    private TextView tvCardDesc;//使用说明
    private TextView btnSure;//确认
    /**
     * Holds the balance parsed from tvBalance in onCreate. The confirm check compares against this
     * stored value rather than the text shown at tap time.
     */
    private double balance;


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
        rlHead= (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        tvBalance= (TextView) findViewById(R.id.tv_balance);
        etInputMoney= (EditText) findViewById(R.id.et_input_money);
        tvCardDesc= (TextView) findViewById(R.id.tv_card_desc);
        btnSure= (TextView) findViewById(R.id.btn_sure);
        rlHead.setBackgroundResource(R.color.background_login);
        textTitle.setText("提现到钱包");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawal_to_wallet);
        super.onCreate(savedInstanceState);
        // Removes the currency sign before parsing, so "￥12.50" becomes 12.5. Once the sign and
        // surrounding spaces are gone the text must be a plain number, or parseDouble throws
        // NumberFormatException here.
        balance=Double.parseDouble(tvBalance.getText().toString().trim().replace("￥",""));
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        buttonTitleLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //使用说明
        tvCardDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(mContext,WebActivity.class);
                // Type 2 makes WebActivity load the webview/parm/card page, and the "title" extra
                // replaces its header text.
                it.putExtra("type",2);
                it.putExtra("title","使用说明");
                startActivity(it);
            }
        });
        //确认
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputMoney=etInputMoney.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty.
                if(inputMoney.equals("")){
                    showTextDialog("请输入提现金额");
                    return;
                }
                // Text that is not a number is refused with the same prompt.
                double money;
                try {
                    money=Double.parseDouble(inputMoney);
                } catch (NumberFormatException e) {
                    showTextDialog("请输入提现金额");
                    return;
                }
                // Only amounts strictly above the balance are refused. With a balance of 12.5,
                // entering 12.5 passes and 12.51 is rejected.
                if(money>balance){
                    showTextDialog("提现金额应小于当前余额");
                    return;
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {

    }
}
