/*
 * Shows the refund history of one after-sales request and lets the user cancel the request, hide
 * it, or apply again, depending on a status passed in the intent. onCreate loads the history for
 * refundno, and each button opens a confirm dialog before sending its own request. Every request
 * passes through the same four callbacks, each switching on BaseHttpInformation: before the call a
 * progress dialog is shown, after it that dialog is dismissed, and then a success or failure
 * message appears. A successful cancel or reapply posts a MsgEvent and reloads the history, while
 * a successful hide posts it and closes the screen.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.AfterSaleProgressAdapter;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.RefundHisInfo;
import com.welvatro.xssh.view.ButtonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后进度
 */
public class AfterSalesProgressActivity extends BaseActivity {
    private RelativeLayout rlHead;
    private ImageButton buttonTitleLeft;
    private TextView textTitle;
    private TextView tvDelete;
    private ListView listview;
    /**
     * Refund number read from the "refundno" extra and sent with the history, hide, cancel and
     * reapply requests alike.
     */
    private String refundno;
    /**
     * The adapter is built on this same list instance, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<RefundHisInfo> refundList = new ArrayList<>();
    private AfterSaleProgressAdapter adapter;
    /**
     * Status string from the "status" extra; initTheme only reacts to "1", "2" and "3", and a null
     * value would throw there.
     */
    private String status;
    private TextView tvCancel;
    private TextView tvGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist for any findViewById lookup
        // made during it.
        setContentView(R.layout.activity_after_sales_progress);
        super.onCreate(savedInstanceState);
        // Initial load of the history; the result arrives in callBackForServerSuccess under
        // REFUND_HIS_LIST.
        getNetWorker().refundHisList(refundno);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // Actions not listed here show no progress dialog.
        switch (information) {
            case REFUND_REMOVE:
                showProgressDialog("正在取消退款申请");
                break;
            case REFUND_HIS_LIST:
                showProgressDialog("正在获取售后进度");
                break;
            case REFUND_HIDE:
                showProgressDialog("正在删除售后信息");
                break;
            case REFUND_READD:
                showProgressDialog("正在重新申请退款");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REFUND_REMOVE:
            case REFUND_HIS_LIST:
            case REFUND_HIDE:
            case REFUND_READD:
                // All four actions share one dismissal, whatever the outcome.
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REFUND_REMOVE:
                showTextDialog("已成功取消退款申请！");
                // Posts a MsgEvent tagged "customer" on the default EventBus so subscribers
                // elsewhere can react to the change.
                EventBus.getDefault().post(new MsgEvent("customer", ""));
                // Reloads the history so the new step appears; the buttons set by initTheme are
                // not recomputed, since status is left unchanged.
                getNetWorker().refundHisList(refundno);
                break;
            case REFUND_HIS_LIST:
                HemaPageArrayResult<RefundHisInfo> gResult = (HemaPageArrayResult<RefundHisInfo>) baseResult;
                List<RefundHisInfo> tmpRefundList = gResult.getObjects();
                // Clearing before addAll replaces the rows instead of appending a second copy on
                // every reload.
                refundList.clear();
                refundList.addAll(tmpRefundList);
                freshDate();
                break;
            case REFUND_HIDE:
                showTextDialog("已成功删除该售后信息！");
                EventBus.getDefault().post(new MsgEvent("customer", ""));
                // The 1500 ms delay keeps the success dialog visible before finish; textTitle only
                // serves as a view to post the Runnable on the UI thread.
                textTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
                break;
            case REFUND_READD:
                showTextDialog("已成功提交退款申请，请等待审核！");
                EventBus.getDefault().post(new MsgEvent("customer", ""));
                getNetWorker().refundHisList(refundno);
                break;
        }
    }

    /**
     * The first call creates the adapter and attaches it to the list view; later calls only notify
     * it, relying on refundList being the same shared instance.
     */
    private void freshDate() {

        if (adapter == null) {
            adapter = new AfterSaleProgressAdapter(this, refundList);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REFUND_REMOVE:
            case REFUND_HIS_LIST:
            case REFUND_HIDE:
            case REFUND_READD:
                // Shows the message text returned by the server for whichever of the four actions
                // failed.
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REFUND_REMOVE:
                showTextDialog("取消退款申请失败");
                break;
            case REFUND_HIS_LIST:
                showTextDialog("列表获取失败");
                break;
            case REFUND_HIDE:
                showTextDialog("删除售后信息失败");
                break;
            case REFUND_READD:
                showTextDialog("重新申请退款失败，请重试");
                break;
        }
    }

    @Override
    protected void findView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        listview = (ListView) findViewById(R.id.listview);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvGo = (TextView) findViewById(R.id.tv_go);
        rlHead.setBackgroundResource(R.color.background_login);
        textTitle.setText("售后进度");
        // initTheme reads status, so getExras must already have stored it by the time findView
        // runs.
        initTheme();
    }

    @Override
    protected void getExras() {
        // Both extras may be null if the caller did not set them.
        refundno = mIntent.getStringExtra("refundno");
        status = mIntent.getStringExtra("status");
    }

    /**
     * Picks the footer buttons from status: "1" shows only cancel, "2" shows only delete, "3"
     * shows delete and reapply. For example, "3" leaves tvCancel gone and tvDelete and tvGo
     * visible; any other value keeps the visibility given in the layout.
     */
    private void initTheme() {
        if (status.equals("1")) {
            tvDelete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            tvGo.setVisibility(View.GONE);
        }
        if (status.equals("2")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            tvGo.setVisibility(View.GONE);
        }
        if (status.equals("3")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            tvGo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            // The dialog is stored in the listener, built on the first tap and reused on later
            // taps.
            private ButtonDialog btn;

            @Override
            public void onClick(View v) {
                if (btn == null) {
                    btn = new ButtonDialog(mContext);
                    btn.setText("确定删除？");
                    btn.setTheme(3);
                    btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                    btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                    btn.setButtonListener(new ButtonDialog.OnButtonListener() {
                        @Override
                        public void onSureButtonClick(ButtonDialog dialog) {
                            // Sends the hide request; on success the screen closes after the delay
                            // set in callBackForServerSuccess.
                            getNetWorker().refundHide(refundno);
                            btn.cancel();
                        }

                        @Override
                        public void onCloseButtonClick(ButtonDialog dialog) {
                            btn.cancel();
                        }
                    });
                }
                btn.show();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            // Separate dialog instance for cancelling, created lazily like the delete dialog.
            private ButtonDialog btn;

            @Override
            public void onClick(View v) {
                if (btn == null) {
                    btn = new ButtonDialog(mContext);
                    btn.setText("确定取消申请？");
                    btn.setTheme(3);
                    btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                    btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                    btn.setButtonListener(new ButtonDialog.OnButtonListener() {
                        @Override
                        public void onSureButtonClick(ButtonDialog dialog) {
                            btn.cancel();
                            // Sends the cancel request; on success the history is reloaded and a
                            // MsgEvent is posted.
                            getNetWorker().refundRemove(refundno);
                        }

                        @Override
                        public void onCloseButtonClick(ButtonDialog dialog) {
                            btn.cancel();
                        }
                    });
                }
                btn.show();
            }
        });
        tvGo.setOnClickListener(new View.OnClickListener() {
            // Separate dialog instance for reapplying, built once on first tap.
            private ButtonDialog btn;

            @Override
            public void onClick(View v) {
                if (btn == null) {
                    btn = new ButtonDialog(mContext);
                    btn.setText("确定重新申请？");
                    btn.setTheme(3);
                    btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
                    btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
                    btn.setButtonListener(new ButtonDialog.OnButtonListener() {
                        @Override
                        public void onSureButtonClick(ButtonDialog dialog) {
                            // Sends the reapply request; on success the history is reloaded and a
                            // MsgEvent is posted.
                            getNetWorker().refundReadd(refundno);
                            btn.cancel();
                        }

                        @Override
                        public void onCloseButtonClick(ButtonDialog dialog) {
                            btn.cancel();
                        }
                    });
                }
                btn.show();
            }
        });

    }

    /**
     * Left empty, so item clicks reported here have no effect.
     */
    @Override
    public void onItemClick(int position) {
    }

}
