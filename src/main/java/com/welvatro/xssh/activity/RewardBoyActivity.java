/*
 * Runs a screen in two modes picked by the "from" extra: rewarding a helper for an order
 * ("waterId"), or topping up (from == 1). In reward mode it loads the wallet balance first,
 * subtracts it from the entered amount when the wallet box is ticked, and either charges the rest
 * through Alipay, UnionPay or WeChat or asks the server to take the whole amount from the wallet.
 * Top-up mode hides the wallet row and always charges one of the three channels. Each request gets
 * a progress dialog from the before/after callbacks. Each channel reports back its own way: a
 * background thread and handler for Alipay, onActivityResult for UnionPay, and an EventBus event
 * for WeChat; all three end in paySuccess.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.alipay.Result;
import com.welvatro.xssh.model.AlipayTrade;
import com.welvatro.xssh.model.AssetsInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.UnionTrade;
import com.welvatro.xssh.model.WeixinTrade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

/**
 * 小厮打赏界面
 */
public class RewardBoyActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rl_head;
    private TextView titleText;
    private ImageButton titleLeft; // 左标题上左边按钮
    private ImageButton titleRight; // 左标题上右边按钮

    private TextView tvPrice;// 充值金额
    private EditText etPrice;// 充值金额
    private LinearLayout llWalletShow, llWallet;// 零钱
    private TextView tvWalletBalance;// 零钱余额
    private CheckBox cbWallet;// 零钱复选框

    private TextView tvPayWay;// 支付方式
    private LinearLayout llPayWay;// 支付方式
    private LinearLayout llZhifubao;// 支付宝
    private CheckBox cbZhifubao;// 支付宝复选框
    private LinearLayout llYinlian;// 银联
    private CheckBox cbYinlian;// 银联复选框
    private LinearLayout llWeixin;// 微信
    private CheckBox cbWeixin;// 微信复选框

    private TextView tvSubmit;// 提交
    private ScrollView sv;

    private int from;// 0 小厮打赏 1 充值
    /**
     * Order id passed as the second argument of every reward-mode payment and wallet-deduction
     * request.
     */
    private String waterId;
    /**
     * Stays 0 until CARD_NUM_GET returns a non-empty fee, so a ticked wallet box deducts nothing
     * before then.
     */
    private double balance;// 零钱余额

    /**
     * Built when the activity instance is constructed, with the activity as its context; the app
     * is registered with it only just before each WeChat request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // from is tested only after super.onCreate returns, and getExras is the only method here
        // that assigns it.
        setContentView(R.layout.activity_reward_boy);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The balance is fetched only in reward mode, because top-up mode hides the wallet row and
        // never reads balance.
        if (from == 0) {
            getNetWorker().cardNumGet();
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Shows a progress dialog for the same five request types that callAfterDataBack
        // dismisses, so each shown dialog gets cancelled.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FEE_REMOVE:
                showProgressDialog("正在对小厮进行打赏");
                break;
            case CARD_NUM_GET:
                showProgressDialog("获取钱包金额");
                break;
            case ALIPAY:
            case UNIONPAY:
            case WEIXINPAY:
                showProgressDialog("请稍后");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FEE_REMOVE:
            case CARD_NUM_GET:
            case ALIPAY:
            case UNIONPAY:
            case WEIXINPAY:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        AlipayTrade aTrade;
        UnionTrade uTrade;
        WeixinTrade wTrade;
        AssetsInfo assetsInfo;
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ALIPAY:
                // Only the first returned trade is used; its signed order string is handed to
                // AlipayThread because PayTask.pay blocks until the payment UI finishes.
                HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
                aTrade = aResult.getObjects().get(0);
                final String orderInfo = aTrade.getAlipaysign();
                AlipayThread aThread = new AlipayThread(orderInfo);
                aThread.start();
                break;
            case UNIONPAY:
                HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
                uTrade = uResult.getObjects().get(0);
                // The trade number from the server is passed to the UnionPay plugin, whose outcome
                // comes back through onActivityResult.
                String tn = uTrade.getTn();
                // *****************************************************
                // 参数1, 参数2 与获取TN参数时的context保持一致
                // 参数3 获取的TN
                // 参数4 银联测试环境：00，线上环境：01
                // *****************************************************
                UPPayAssistEx
                        .startPayByJAR(mContext, PayActivity.class, null, null, tn, "00");
                break;
            case WEIXINPAY:
                HemaArrayResult<WeixinTrade> wResult = (HemaArrayResult<WeixinTrade>) baseResult;
                wTrade = wResult.getObjects().get(0);
                msgApi.registerApp("YOUR_WEIXIN_APP_ID");
                // Each PayReq field is copied as is from the server's prepay record; the result
                // arrives later as a MsgEvent handled in onEventMainThread.
                PayReq request = new PayReq();
                request.appId = wTrade.getAppid();
                request.partnerId = wTrade.getPartnerid();
                request.prepayId = wTrade.getPrepayid();
                request.packageValue = wTrade.getPackageValue();
                request.nonceStr = wTrade.getNoncestr();
                request.timeStamp = wTrade.getTimestamp();
                request.sign = wTrade.getSign();
                msgApi.sendReq(request);
                break;
            case CARD_NUM_GET:
                HemaArrayResult<AssetsInfo> sResult = (HemaArrayResult<AssetsInfo>) baseResult;
                assetsInfo = sResult.getObjects().get(0);
                // An empty fee shows as zero available, but then balance keeps its earlier value
                // instead of being set.
                tvWalletBalance.setText(isNull(assetsInfo.getFee()) ? "(可用￥0)"
                        : "(可用￥" + assetsInfo.getFee() + ")");
                if (!isNull(assetsInfo.getFee())) {
                    balance = Double.parseDouble(assetsInfo.getFee());
                }
                break;
            case FEE_REMOVE:
                showTextDialog("小厮打赏成功！");
                // The delay lets the success dialog stay visible before the screen closes.
                titleText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FEE_REMOVE:
            case CARD_NUM_GET:
            case ALIPAY:
            case UNIONPAY:
            case WEIXINPAY:
                // Server-side rejections show the server's own message, while transport failures
                // use the fixed texts in callBackForGetDataFailed.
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
            case FEE_REMOVE:
                showTextDialog("小厮打赏失败！");
                break;
            case CARD_NUM_GET:
                showTextDialog("获取资产失败！");
                break;
            case ALIPAY:
            case UNIONPAY:
            case WEIXINPAY:
                showTextDialog("支付失败");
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

        tvPrice = (TextView) findViewById(R.id.tv_price);
        etPrice = (EditText) findViewById(R.id.et_price);
        llWalletShow = (LinearLayout) findViewById(R.id.ll_wallet_show);
        llWallet = (LinearLayout) findViewById(R.id.ll_wallet);
        tvWalletBalance = (TextView) findViewById(R.id.tv_wallet_balance);
        cbWallet = (CheckBox) findViewById(R.id.cb_wallet);

        tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        llPayWay = (LinearLayout) findViewById(R.id.ll_pay_way);
        llZhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        cbZhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        llYinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
        cbYinlian = (CheckBox) findViewById(R.id.cb_yinlian);
        llWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
        cbWeixin = (CheckBox) findViewById(R.id.cb_weixin);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        sv = (ScrollView) findViewById(R.id.sv);

        rl_head.setBackgroundResource(R.color.background_login);
        titleRight.setVisibility(View.GONE);
        titleText.setText("打赏小厮");

        initTheme();
    }

    @Override
    protected void getExras() {
        // With no "from" extra the screen defaults to reward mode; waterId may be null if the
        // caller omits it.
        from = mIntent.getIntExtra("from", 0);
        waterId = mIntent.getStringExtra("waterId");
    }

    @Override
    protected void setListener() {
        titleLeft.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        tvPayWay.setOnClickListener(this);
        llZhifubao.setOnClickListener(this);
        llYinlian.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_title_left:
                finish();
                break;
            // Clicking the row toggles the box, so the whole row acts as the hit area.
            case R.id.ll_wallet:
//			零钱复选框
                cbWallet.setChecked(cbWallet.isChecked() ? false : true);
                break;
            // Toggles the pay-method list and swaps the arrow drawable to match its new
            // visibility.
            case R.id.tv_pay_way:
//			支付方式
                if (llPayWay.getVisibility() == View.GONE) {
                    llPayWay.setVisibility(View.VISIBLE);
                    tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.up_1_1), null);
                    // Posted so the scroll runs after the newly visible list has been laid out;
                    // scrolling at once would stop short of it.
                    titleText.post(new Runnable() {

                        @Override
                        public void run() {
                            sv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    llPayWay.setVisibility(View.GONE);
                    tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.down_1_1), null);
                }
                break;
            // Each of these three rows toggles its own box and clears the other two, so the
            // handlers keep at most one channel ticked.
            case R.id.ll_zhifubao:
//			支付宝
                cbZhifubao.setChecked(cbZhifubao.isChecked() ? false : true);
                cbWeixin.setChecked(false);
                cbYinlian.setChecked(false);
                break;
            case R.id.ll_yinlian:
//			银联
                cbYinlian.setChecked(cbYinlian.isChecked() ? false : true);
                cbZhifubao.setChecked(false);
                cbWeixin.setChecked(false);
                break;
            case R.id.ll_weixin:
//			微信
                cbWeixin.setChecked(cbWeixin.isChecked() ? false : true);
                cbZhifubao.setChecked(false);
                cbYinlian.setChecked(false);
                break;
            // The amount is checked for emptiness, then for parseability, before either mode uses
            // it; each failure shows a dialog and stops the submit.
            case R.id.tv_submit:
//			打赏
                if (etPrice.getText().toString().trim().length() <= 0) {
                    showTextDialog("请填写充值金额！");
                    break;
                }
                double money;
                try {
                    money = Double.parseDouble(etPrice.getText()
                            .toString().trim());
                } catch (NumberFormatException e) {
                    showTextDialog("请填写正确的充值金额！");
                    break;
                }
                // Top-up mode requires a channel up front because recharge does nothing when none
                // is ticked.
                if (from == 1) {
//				充值
                    if (!cbWeixin.isChecked() && !cbZhifubao.isChecked()
                            && !cbYinlian.isChecked()) {
                        showTextDialog("请选择充值方式！");
                        break;
                    }
                    recharge(money);
                } else {
                    // Example: amount 50 with wallet ticked and balance 30 gives paymoney 20,
                    // charged to the ticked channel with fee "1"; with balance 60 paymoney is 0
                    // and the feeRemove branch runs.
                    double paymoney = getAppPayMoney(money);
                    // As on the pay screen, fee "1" has the server take the wallet's part too.
                    String fee = cbWallet.isChecked() ? "1" : "0";
                    // Only the remainder goes to the external channel; if the wallet can't cover
                    // the amount and no channel is ticked, nothing is sent.
                    if (paymoney > 0) {
                        // 零钱不足以支付全部金额，需使用其他支付方式
                        if (cbWeixin.isChecked()) {
                            getNetWorker().weixinpay("4", waterId, "0",
                                    "0", fee, paymoney + "");
                        } else if (cbZhifubao.isChecked()) {
                            getNetWorker().alipay("4", waterId, "0",
                                    "0", fee, paymoney + "");
                        } else if (cbYinlian.isChecked()) {
                            getNetWorker().unionpay("4", waterId, "0",
                                    "0", fee, paymoney + "");
                        } else {
                            showTextDialog("当前选择的支付方式余额不足，请添加其他支付方式");
                        }
                    } else {
                        // Sends the full entered amount rather than paymoney, since the wallet
                        // pays it all here.
                        getNetWorker().feeRemove("3", waterId, money + "");
                    }
                }
                break;
        }
    }

    /**
     * 获取应用内支付金额
     */
    private double getAppPayMoney(double orderPay) {
        // Wallet unticked returns the amount unchanged; ticked returns max(0, amount − balance) by
        // the two branches, e.g. 50 − 30 = 20 or 0 when balance ≥ 50.
        double appPay = orderPay;
        if (cbWallet.isChecked()) {
            if (balance >= orderPay) {
                // 零钱能够支付全部的充值金额
                appPay = 0;
            } else {
                // 零钱支付部分充值金额的钱数
                appPay = orderPay - balance;
            }
        }
        return appPay;
    }

    // 充值
    private void recharge(double money) {
        // Picks the first ticked channel in WeChat, Alipay, UnionPay order; the click handlers
        // keep only one ticked, so the order only matters if that changes.
        if (cbWeixin.isChecked()) {
            getNetWorker().weixinpay("1", "0", "0", "0", "0",
                    String.valueOf(money));
        } else if (cbZhifubao.isChecked()) {
            getNetWorker().alipay("1", "0", "0", "0", "0",
                    String.valueOf(money));
        } else if (cbYinlian.isChecked()) {
            getNetWorker().unionpay("1", "0", "0", "0", "0",
                    String.valueOf(money));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str;
        // Only UnionPay results are handled here; a null Intent, such as from a back-out with no
        // data, is ignored.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String rawPayResult = bundle.getString("pay_result");
            // Unrecognised "pay_result" values fall through silently with no dialog.
            if (rawPayResult.equalsIgnoreCase("success")) {
                paySuccess();
            } else if (rawPayResult.equalsIgnoreCase("fail")) {
                str = "银联支付失败！";
                showTextDialog(str);
            } else if (rawPayResult.equalsIgnoreCase("cancel")) {
                str = "已取消了银联支付";
                showTextDialog(str);
            }
        }

    }

    /**
     * Shared success path for all three channels; the dialog text follows the mode, and the screen
     * closes after 1500 ms.
     */
    public void paySuccess() {
        if (from == 1) {
            showTextDialog("支付成功！");
        } else {
            showTextDialog("小厮打赏成功！");
        }
        titleText.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * Receives events only while registered between onCreate and onDestroy; the name makes
     * EventBus deliver it on the main thread so dialogs can be shown.
     */
    public void onEventMainThread(MsgEvent event) {
        log_i("onEventMainThread收到了消息：" + event.getType() + "," + event.getMsg());
        // Events of other types are ignored; for WeChat, "0" leads to paySuccess, "-1" and "-2" to
        // the failure and cancel dialogs, and any other code is dropped.
        if (event.getType().equals("weixinpay")) {
            String str = event.getMsg();
            if (str.equals("0")) {
                paySuccess();
            } else if (str.equals("-1")) {
                showTextDialog("微信支付失败");
            } else if (str.equals("-2")) {
                showTextDialog("已取消了微信支付");
            }
        }
    }

    private void initTheme() {
        // Relabels the title, amount field and button and hides the wallet row for top-up mode;
        // reward mode keeps the layout's defaults and the title set in findView.
        if (from == 1) {
            titleText.setText("充值");
            tvPrice.setText("充值金额");
            etPrice.setHint("请输入充值金额");
            llWalletShow.setVisibility(View.GONE);
            tvSubmit.setText("确定");
        }
    }

    /**
     * Runs the blocking Alipay call off the caller's thread and hands the raw result string to
     * AlipayHandler.
     */
    private class AlipayThread extends Thread {
        AlipayHandler alipayHandler;
        String orderInfo;

        public AlipayThread(String orderInfo) {
            super();
            this.orderInfo = orderInfo;
            // The no-argument Handler binds to the looper of the thread building this object, so
            // it must be built on a looper thread and handleMessage runs there.
            this.alipayHandler = new AlipayHandler(RewardBoyActivity.this);
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(RewardBoyActivity.this);
            // 调用支付接口
            String result = alipay.pay(orderInfo);
            log_i("result = " + result);
            // The raw result string rides in msg.obj and is parsed by Result in handleMessage.
            Message msg = new Message();
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }

    /**
     * Turns the Alipay result string into a status; the success status routes to paySuccess and
     * every other status shows the result text.
     */
    private class AlipayHandler extends Handler {
        RewardBoyActivity activity;

        public AlipayHandler(RewardBoyActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Holds an explicit activity reference but, as an inner class, also calls paySuccess
            // on the enclosing instance.
            Result result = new Result((String) msg.obj);
            int staus = result.getResultStatus();
            switch (staus) {
                case 9000:
//					支付成功
                    paySuccess();
                    break;
                default:
                    activity.showTextDialog(result.getResult());
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the destroyed activity no longer receives WeChat
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {

    }

}
