/*
 * Shows all reviews for one item: a header of four satisfaction-count tags built from a
 * comma-separated extra, above a paged reply list loaded from the server. The int extra "type"
 * sets the header colour and the keytype sent with every request, and "id" names the target.
 * Refresh and load-more gestures request the page held in pageIndex. The success callback then
 * replaces or extends replyList, advances pageIndex and turns load-more on or off, and the adapter
 * displays that same list. getExras must run before findView, and findView before setComment,
 * because they read type and tagFlowLayout.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.CommentAdapter;
import com.welvatro.xssh.adapter.PublicPraiseAdapter;
import com.welvatro.xssh.model.ReplyInfo;
import com.welvatro.xssh.view.TagFlowLayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 全部口碑
 */
public class PublicPraiseActivity extends BaseActivity {
    private PublicPraiseAdapter adapter;
    /**
     * Owned here and passed by reference to the adapter, so it must be changed in place
     * (clear/addAll) rather than reassigned.
     */
    private List<ReplyInfo> replyList = new ArrayList<ReplyInfo>();
    private RefreshLoadmoreLayout flLayout;
    private XtomListView listview;
    /**
     * Zero-based page to request next; "0" in the request params marks a refresh.
     */
    private int pageIndex = 0;
    private String comment;
    private String keytype;
    private String id;
    private ImageButton titleLeft;
    private RelativeLayout rl_head;
    private int type;
    private TagFlowLayout tagFlowLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_public_praise);
        super.onCreate(savedInstanceState);
        // type 2 maps to keytype "1" and every other type, including the default 0, to "2".
        if (type == 2) {
            keytype = "1";
        } else {
            keytype = "2";
        }
        setComment();
        // First load uses page 0, so its success takes the refresh branch.
        getNetWorker().replyList(keytype, id, "2", pageIndex);

    }

    /**
     * Needs comment to hold at least four comma-separated integers, e.g. "10,5,2,0" yields four
     * labels built from 10, 5, 2 and 0. A null extra, fewer parts or a non-number throws and stops
     * onCreate.
     */
    private void setComment() {
        List<String> commentList = new ArrayList<String>();
        String[] comments = comment.split(",");
        commentList.clear();
        commentList.add("非常满意(" + BaseUtil.getCount(Integer.parseInt(comments[0])) + ")");
        commentList.add("满意(" + BaseUtil.getCount(Integer.parseInt(comments[1])) + ")");
        commentList.add("一般满意(" + BaseUtil.getCount(Integer.parseInt(comments[2])) + ")");
        commentList.add("不满意(" + BaseUtil.getCount(Integer.parseInt(comments[3])) + ")");
        // tagFlowLayout comes from findView, which therefore has to run first.
        tagFlowLayout.setAdapter(new CommentAdapter(mContext, commentList, type));
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();


    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();


    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        if (information == BaseHttpInformation.REPLY_LIST) {
            // The page parameter is read back from the request, not from pageIndex, so it tells
            // which gesture started this call.
            String page = (String) netTask.getParams().get("page");
            HemaPageArrayResult<ReplyInfo> rResult = ((HemaPageArrayResult<ReplyInfo>) baseResult);
            List<ReplyInfo> tmpReplyList = rResult.getObjects();
            // Incremented on every successful page, so after a refresh pageIndex is 1 and the next
            // load-more asks for page 1.
            pageIndex++;
            if ("0".equals(page)) {
                flLayout.refreshSuccess();
                replyList.clear();
                replyList.addAll(tmpReplyList);

                int sysPagesize = BaseApplication.getInstance()
                        .getSysInitInfo().getSys_pagesize();
                // A first page shorter than the system page size means no more data, e.g. pagesize
                // 20 with 15 replies disables load-more.
                if (tmpReplyList.size() < sysPagesize) {
                    flLayout.setLoadmoreable(false);
                } else {
                    flLayout.setLoadmoreable(true);
                }
            } else {
                flLayout.loadmoreSuccess();
                // Only an empty follow-up page ends load-more, so a final page of exactly pagesize
                // items costs one extra request.
                if (tmpReplyList.size() > 0) {
                    replyList.addAll(tmpReplyList);
                } else {
                    flLayout.setLoadmoreable(false);
                    XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                }
            }
            freshData();

        }
    }

    private void freshData() {
        // 数据填充
        if (adapter == null) {
            // Created once; later calls only notify, relying on the shared replyList.
            adapter = new PublicPraiseAdapter(mContext, listview, replyList);
            adapter.setEmptyString("不存在口碑信息");
            listview.setAdapter(adapter);
        } else {
            adapter.setEmptyString("不存在口碑信息");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        if (information == BaseHttpInformation.REPLY_LIST) {
            // pageIndex is left unchanged on failure, so retrying asks for the same page.
            showTextDialog(baseResult.getMsg());
            // A refresh (page "0") ends through refreshFailed, a load-more through loadmoreFailed.
            if ("0".equals(netTask.getParams().get("page"))) {
                flLayout.refreshFailed();
            } else {
                flLayout.loadmoreFailed();
            }
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        if (information == BaseHttpInformation.REPLY_LIST) {
            // Same handling as a server-reported failure, with a fixed message instead of the
            // server's text.
            showTextDialog("口碑列表获取失败");
            if ("0".equals(netTask.getParams().get("page"))) {
                flLayout.refreshFailed();
            } else {
                flLayout.loadmoreFailed();
            }
        }
    }

    @Override
    protected void findView() {
        this.rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        listview = (XtomListView) findViewById(R.id.listview);

        tagFlowLayout = new TagFlowLayout(mContext);
        // The tag layout becomes the list's header, so it scrolls with the replies.
        listview.addHeaderView(tagFlowLayout);
        initTheme();

    }

    private void initTheme() {
        // header colour depends on the section type
        if (type == 1) {
            // Reads type, so getExras must already have filled it; type 0 or above 6 keeps the
            // layout's default background.
            rl_head.setBackgroundResource(R.color.chihuo);
        } else if (type == 2) {
            rl_head.setBackgroundResource(R.color.shangcheng);
        } else if (type == 3) {
            rl_head.setBackgroundResource(R.color.waimai);
        } else if (type == 4) {
            rl_head.setBackgroundResource(R.color.jiayan);
        } else if (type == 5) {
            rl_head.setBackgroundResource(R.color.zuliao);
        } else if (type == 6) {
            rl_head.setBackgroundResource(R.color.meiye);
        }
    }

    @Override
    protected void getExras() {
        // Missing "type" gives 0, which picks keytype "2" and no header colour.
        type = mIntent.getIntExtra("type", 0);
        id = mIntent.getStringExtra("id");
        comment = mIntent.getStringExtra("comment");
    }

    @Override
    protected void setListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flLayout.setOnStartListener(new StartListener());
    }

    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // Resetting to 0 makes the response take the refresh branch and replace the list.
            pageIndex = 0;
            getNetWorker().replyList(keytype, id, "2", pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Uses the page index advanced by the last success, without resetting it.
            getNetWorker().replyList(keytype, id, "2", pageIndex);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

}
