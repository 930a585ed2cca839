/*
 * Shows a paged list of consumption records, fetched from one of two server lists chosen by the
 * "type" extra. A type of 1 requests card history for the card "id"; any other type requests cash
 * history. The pull-to-refresh layout starts each request through StartListener, and the network
 * callbacks fill the shared cardHisList and redraw it through freshDate. pageIndex holds the next
 * page to fetch: a refresh resets it to 0 and each successful response advances it.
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
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ConsumerRecordAdapter;
import com.welvatro.xssh.model.CardHisInfo;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 消费记录
 */
public class ConsumerRecordActivity extends BaseActivity {
    private RelativeLayout rlHead;
    private ImageButton buttonTitleLeft;
    private TextView textTitle;
    private RefreshLoadmoreLayout flLayout;
    private ListView listview;

    private List<CardHisInfo> cardHisList = new ArrayList<>();
    /**
     * Next page number to request; it rises only on a successful response, so a failed load-more
     * asks for the same page again.
     */
    private int pageIndex = 0;
    private ConsumerRecordAdapter adapter;
    /**
     * 1 selects card history; 0 is the default when the extra is absent.
     */
    private int type;
    private String id;//用户卡id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consumer_record);
        // type and id are set only in getExras, so the branch below relies on that having run
        // before this point; otherwise type is still 0 and cash history is fetched.
        super.onCreate(savedInstanceState);
        // The first request uses pageIndex 0, so its response takes the refresh path in
        // callBackForServerSuccess.
        if (type == 1) {
            getNetWorker().cardHisList(id, pageIndex);
        } else {
            getNetWorker().cashHisList(pageIndex);
        }
    }


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CASH_HIS_LIST:
                break;
            case CARD_HIS_LIST:
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();

        // Both history requests close the progress dialog here, whatever the outcome.
        switch (information) {
            case CARD_HIS_LIST:
            case CASH_HIS_LIST:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CASH_HIS_LIST:
            case CARD_HIS_LIST: {
                // Advanced before the page check, so an empty load-more page still moves pageIndex
                // forward.
                pageIndex++;
                // The page parameter is compared as the string "0" to tell a refresh from a
                // load-more.
                String page = (String) netTask.getParams().get("page");
                // Both endpoints are read as pages of CardHisInfo.
                HemaPageArrayResult<CardHisInfo> gResult = (HemaPageArrayResult<CardHisInfo>) baseResult;
                List<CardHisInfo> tmpCardHisList = gResult.getObjects();
                if ("0".equals(page)) {
                    flLayout.refreshSuccess();
                    cardHisList.clear();
                    cardHisList.addAll(tmpCardHisList);
                    int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
                    // A short first page means there is nothing more to load. For example, with a
                    // system page size of 10, a first page of 7 records turns load-more off, while
                    // 10 records leave it on.
                    if (tmpCardHisList.size() < sysPagesize) {
                        flLayout.setLoadmoreable(false);
                    } else {
                        flLayout.setLoadmoreable(true);
                    }
                } else {
                    flLayout.loadmoreSuccess();
                    // A non-empty page is appended to the records already shown; an empty one
                    // disables load-more and tells the user the list has ended.
                    if (tmpCardHisList.size() > 0) {
                        cardHisList.addAll(tmpCardHisList);
                    } else {
                        flLayout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshDate();
            }
            break;
        }
    }

    /**
     * Builds the adapter on the first call, giving it cardHisList. Later calls only notify it, so
     * later changes to that same list show up without a new adapter.
     */
    private void freshDate() {
        if (adapter == null) {
            adapter = new ConsumerRecordAdapter(this, cardHisList, type);
            adapter.setEmptyString("无消费记录");
            listview.setAdapter(adapter);
        } else {
            adapter.setEmptyString("无消费记录");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CASH_HIS_LIST:
            case CARD_HIS_LIST:
                showTextDialog(baseResult.getMsg());
                // A failed page "0" request ends the refresh; any other page ends the loadmore.
                if ("0".equals(netTask.getParams().get("page"))) {
                    flLayout.refreshFailed();
                } else {
                    flLayout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CASH_HIS_LIST:
            case CARD_HIS_LIST:
                // Uses a fixed message here, unlike the server-failure path, which shows the
                // server's message.
                showTextDialog("消费记录获取失败");
                // As with server failures, a page "0" request ends the refresh and any other page
                // ends the load-more.
                if ("0".equals(netTask.getParams().get("page"))) {
                    flLayout.refreshFailed();
                } else {
                    flLayout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);

        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        listview = (ListView) findViewById(R.id.listview);

        // Sets the header colour and the screen title on the views just looked up.
        rlHead.setBackgroundResource(R.color.background_login);
        textTitle.setText("消费记录");
    }


    @Override
    protected void getExras() {
        type = mIntent.getIntExtra("type", 0);
        // Card id, used only for card history requests.
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Refresh and load-more gestures start their requests through StartListener.
        flLayout.setOnStartListener(new StartListener());
    }

    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // Resets to the first page; the list itself is replaced only when the page "0"
            // response arrives.
            pageIndex = 0;
            if (type == 1) {
                getNetWorker().cardHisList(id, pageIndex);
            } else {
                getNetWorker().cashHisList(pageIndex);
            }
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Requests the page after the last one loaded, using the same type choice as onCreate.
            if (type == 1) {
                getNetWorker().cardHisList(id, pageIndex);
            } else {
                getNetWorker().cashHisList(pageIndex);
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }
}
