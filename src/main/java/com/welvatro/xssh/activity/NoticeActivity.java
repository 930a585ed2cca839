/*
 * Shows a paged list of notices from the server and lets the user act on them through a swipe list
 * and a drop-down menu. onCreate and the refresh/load-more listener send list requests by page
 * index. The success callback replaces noticeList for page "0" or appends to it for other pages,
 * then freshData pushes the list to the adapter. Menu actions send a save-operation request with
 * id "0" and an operation code, and on success the same operation is applied to the local list.
 * noticeList and pageIndex are shared by every callback, and pageIndex advances only when a list
 * request succeeds.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.welvatro.xssh.adapter.NoticeSlideAdapter;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.NoticeInfo;
import com.welvatro.xssh.view.PopupMore;
import com.welvatro.xssh.view.SlideListView.SlideListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 通知主界面
 */
public class NoticeActivity extends BaseActivity {

    private BaseApplication application;
    private RelativeLayout rlHead;
    private ImageButton buttonTitleLeft;
    private TextView textTitle;
    private ImageButton buttonTitleRight;
    private RefreshLoadmoreLayout refreshLoadmoreLayout;
    private SlideListView listview;
    private ProgressBar progressbar;
    private ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
    private NoticeSlideAdapter adapter;
    /**
     * Page to request next. It starts at 0, is reset to 0 by refresh and is incremented after each
     * successful list response, so a failed load more asks for the same page again.
     */
    private int pageIndex = 0;
    private PopupMore moreMenu;

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_notice);
        super.onCreate(bundle);
        application = BaseApplication.getInstance();
        // The first request is for page 0, so its success path replaces the list rather than
        // appending.
        getNetWorker().noticeList(pageIndex);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only save operations get a blocking progress dialog; list requests use the progress bar
        // from the layout instead.
        switch (information) {
            case NOTICE_SAVEOPERATE:
                showProgressDialog("消息操作中");
                break;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // For a list request the progress bar is hidden; for a save operation the dialog opened in
        // callBeforeDataBack is closed.
        switch (information) {
            case NOTICE_LIST:
                progressbar.setVisibility(View.GONE);
                break;
            case NOTICE_SAVEOPERATE:
                cancelProgressDialog();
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
            case NOTICE_LIST:
                // This also advances for page 0. After a refresh of page 0 succeeds, pageIndex
                // becomes 1, so the next load more asks for page 1.
                pageIndex++;
                // The page sent with the request, not pageIndex, decides between replace and
                // append, because pageIndex has already been incremented at this point.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<NoticeInfo> nResult = (HemaPageArrayResult<NoticeInfo>) baseResult;
                ArrayList<NoticeInfo> tmpNoticeInfo = nResult.getObjects();
                if ("0".equals(page)) {
                    refreshLoadmoreLayout.refreshSuccess();
                    noticeList.clear();
                    noticeList.addAll(tmpNoticeInfo);
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // Example: with a system page size of 10, a first page of 7 items turns load
                    // more off. A first page of exactly 10 leaves it on, and a later empty page
                    // then turns it off in the else branch below.
                    if (tmpNoticeInfo.size() < sysPagesize) {
                        refreshLoadmoreLayout.setLoadmoreable(false);
                    } else {
                        refreshLoadmoreLayout.setLoadmoreable(true);
                    }
                } else {
                    refreshLoadmoreLayout.loadmoreSuccess();
                    // A later page with any items is appended and load more stays on, even if the
                    // page is short. Only an empty page turns load more off and shows the
                    // end-of-list toast.
                    if (tmpNoticeInfo.size() > 0) {
                        noticeList.addAll(tmpNoticeInfo);
                    } else {
                        refreshLoadmoreLayout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }

                freshData();

                break;


            case NOTICE_SAVEOPERATE:
                String operatetype = (String) netTask.getParams().get(
                        "operatetype");
                String id = (String) netTask.getParams().get(
                        "id");
                // Finds the local index of the notice the operation was for. An id of "0" skips
                // the search and leaves -1, so codes "1" and "3" change nothing for it; the menu
                // sends "0" only with codes "2" and "4", which ignore position.
                int position = -1;
                if (!id.equals("0")) {
                    for (int i = 0; i < noticeList.size(); i++) {
                        if (noticeList.get(i).getId().equals(id)) {
                            position = i;
                            break;
                        }
                    }
                }
                // Applies the operation to the local copy. Code "1" sets looktype "2" on the
                // matching notice, "2" sets it on every notice, "3" removes the match and "4"
                // clears the list. When the id is not found, "1" and "3" leave the list and the
                // view untouched.
                if (operatetype.equals("1")) {
                    if (position != -1) {
                        noticeList.get(position).setLooktype("2");
                        freshData();
                    }
                } else if (operatetype.equals("2")) {
                    // Codes "2" and "4" both post a MsgEvent("push", "0") to any EventBus
                    // subscribers before changing the list.
                    EventBus.getDefault().post(new MsgEvent("push","0"));
                    for (int i = 0; i < noticeList.size(); i++) {
                        noticeList.get(i).setLooktype("2");
                    }
                    freshData();
                } else if (operatetype.equals("3")) {
                    if (position != -1) {
                        noticeList.remove(position);
                        freshData();
                    }
                } else if (operatetype.equals("4")) {
                    EventBus.getDefault().post(new MsgEvent("push","0"));
                    noticeList.clear();
                    freshData();
                }

                break;
        }

    }

    private void freshData() {
        // The adapter is created lazily, either on the first list data or on a page-0 failure, and
        // is bound to noticeList. Later calls reuse it and only re-notify it.
        if (adapter == null) {
            adapter = new NoticeSlideAdapter(NoticeActivity.this, noticeList);
            adapter.setEmptyString("不存在系统通知");
            listview.setAdapter(adapter);
        } else {
            adapter.setEmptyString("不存在系统通知");
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case NOTICE_LIST:
                String page = (String) netTask.getParams().get("page");
                // Only a page-0 failure calls freshData, so the list view still gets an adapter
                // and its empty text when no data has ever arrived. pageIndex is left unchanged on
                // failure.
                if ("0".equals(page)) {
                    refreshLoadmoreLayout.refreshFailed();
                    freshData();
                } else {
                    refreshLoadmoreLayout.loadmoreFailed();
                }
                showTextDialog(baseResult.getMsg());
                break;

            case NOTICE_SAVEOPERATE:
                showTextDialog(baseResult.getMsg());
                break;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case NOTICE_LIST:
                // Same refresh/load-more split as the server-failure case, but with a fixed
                // message, because there is no server result to read a message from.
                String page = (String) netTask.getParams().get("page");
                if ("0".equals(page)) {
                    refreshLoadmoreLayout.refreshFailed();
                    freshData();
                } else {
                    refreshLoadmoreLayout.loadmoreFailed();
                }
                showTextDialog("通知列表获取失败");
                break;

            case NOTICE_SAVEOPERATE:
                showTextDialog("通知列表操作失败");
                break;
        }

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void findView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonTitleRight = (ImageButton) findViewById(R.id.button_title_right);
        refreshLoadmoreLayout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        listview = (SlideListView) findViewById(R.id.listview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // moreMenu is created here because setListener dereferences it to attach both menu click
        // handlers.
        moreMenu = new PopupMore(mContext);
        moreMenu.setTextColor(getResources().getColor(R.color.background_login));
        moreMenu.setText("清空", "全部设为已读");
        rlHead.setBackgroundResource(R.color.background_login);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        textTitle.setText("消息通知");
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NoticeActivity.this.finish();
            }
        });
        buttonTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right title button toggles the drop-down menu under the header.
                if (moreMenu.isShowing()) {
                    moreMenu.dimiss();
                } else {
                    moreMenu.showAsDropDown(rlHead);
                }
            }
        });
        moreMenu.setCollectionClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the request only when there is something to act on. Both branches dismiss
                // the menu. Code "4" with id "0" clears the local list once the server succeeds.
                if (noticeList != null && noticeList.size() > 0) {
                    getNetWorker().noticeSaveoperate("0", "4");
                    moreMenu.dimiss();
                } else {
                    showTextDialog("不存在通知信息，无法操作！");
                    moreMenu.dimiss();
                }
            }
        });
        moreMenu.setMessageClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same guard as above. Code "2" with id "0" sets looktype "2" on every local
                // notice once the server succeeds.
                if (noticeList != null && noticeList.size() > 0) {
                    getNetWorker().noticeSaveoperate("0", "2");
                    moreMenu.dimiss();
                } else {
                    showTextDialog("不存在通知信息，无法操作！");
                    moreMenu.dimiss();
                }
            }
        });
        refreshLoadmoreLayout.setOnStartListener(new StartListener());
    }

    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // Resetting to 0 makes the request ask for page 0, so on success the list is replaced
            // and load more is re-evaluated.
            pageIndex = 0;
            getNetWorker().noticeList(
                    pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Uses the current pageIndex, which a successful earlier response has already moved
            // past the last loaded page.
            getNetWorker().noticeList(
                    pageIndex);
        }
    }
}
