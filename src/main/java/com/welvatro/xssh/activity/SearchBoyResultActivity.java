/*
 * Shows a paged list of search results for a search string taken from the launching intent,
 * filtered by a type keyword picked from a drop-down popup. Each request goes through the network
 * worker with the type, search string, coordinates and page index. Responses return through the
 * base class callbacks, which act only on WAITER_SEARCH_LIST. pageIndex is the shared state: it is
 * reset to 0 for a new filter or refresh and advanced after each successful response, so a page
 * "0" response replaces the list while later pages are appended to it. The success callback keeps
 * the list, the adapter and the load-more switch in step through freshData.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.welvatro.xssh.adapter.SearchBoyResultAdapter;
import com.welvatro.xssh.model.BoyInfo;
import com.welvatro.xssh.view.PopupType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchBoyResultActivity extends BaseActivity {
    private XtomListView listview, listviewMore;
    /**
     * Index of the next page to request; it is advanced only in the success callback.
     */
    private int pageIndex = 0;
    /**
     * The same list instance is handed to the adapter, so clear and addAll here change what the
     * adapter shows.
     */
    private List<BoyInfo> boyList = new ArrayList<BoyInfo>();
    private SearchBoyResultAdapter adapter;
    private RefreshLoadmoreLayout flLayout;
    private ProgressBar progressbar;
    private String searchStr;
    /**
     * Kept as strings because they are passed straight through to the request.
     */
    private String lat, lng;
    private RelativeLayout rl_head;
    private ImageButton buttonTitleLeft;// 左边按钮
    private TextView textTitle;// 标题
    private ImageView ivSanjiao;
    private TextView tvSearch;
    private PopupType popupType;
    /**
     * An empty string means no type filter, matching the "全部" title.
     */
    private String keytype = "";// 查询条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_boy_result);
        super.onCreate(savedInstanceState);
        // If either coordinate is missing from preferences, both are replaced together, so a saved
        // value is never paired with a default one.
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        if (isNull(lat) || isNull(lng)) {
            lng = "117.131099";
            lat = "36.656727";
        }
        // First load uses the empty type and page 0, so its response takes the replace-list
        // branch.
        getNetWorker().waiterSearchList(keytype, searchStr, lng, lat, pageIndex);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case WAITER_SEARCH_LIST:
                // Runs after every WAITER_SEARCH_LIST response, whether it succeeded or failed, so
                // the spinner shown by waiterSearchList is always hidden again.
                progressbar.setVisibility(View.GONE);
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
            case WAITER_SEARCH_LIST:
                // The page sent with the request tells this response apart; only "0" is treated as
                // a fresh result set.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<BoyInfo> sResult = (HemaPageArrayResult<BoyInfo>) baseResult;
                List<BoyInfo> tmpBoyList = sResult.getObjects();
                // Advanced before the branch, so the next load-more asks for the following page.
                // For example, page 0 succeeds, pageIndex becomes 1, load-more requests 1, and
                // pageIndex becomes 2.
                pageIndex++;
                if ("0".equals(page)) {
                    flLayout.refreshSuccess();
                    boyList.clear();
                    boyList.addAll(tmpBoyList);
                    int sysPagesize = BaseApplication.getInstance()
                            .getSysInitInfo().getSys_pagesize();
                    // 返回的数量小于服务端开放给客户端的分页大小时,上拉加载不可用
                    if (tmpBoyList.size() < sysPagesize) {
                        flLayout.setLoadmoreable(false);
                    } else {
                        flLayout.setLoadmoreable(true);
                    }
                } else {
                    flLayout.loadmoreSuccess();
                    // A later page that is short but not empty keeps load-more on. Only the next,
                    // empty response turns it off and shows the end-of-list toast.
                    if (tmpBoyList.size() > 0) {
                        boyList.addAll(tmpBoyList);
                    } else {
                        flLayout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新列表数据
     */
    private void freshData() {
        // The adapter is built once over boyList. After that, only a change notice is needed,
        // because it reads the same list.
        if (adapter == null) {
            adapter = new SearchBoyResultAdapter(mContext, listview, boyList);
            adapter.setEmptyString("未搜索到该小厮");
            listview.setAdapter(adapter);
        } else {
            adapter.setEmptyString("未搜索到该小厮");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case WAITER_SEARCH_LIST:
                // pageIndex is not advanced on failure, so retrying load-more asks for the same
                // page again.
                showTextDialog(baseResult.getMsg());
                flLayout.loadmoreFailed();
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
            case WAITER_SEARCH_LIST:
                showTextDialog("加载失败");
                // Same handling as a server error, but with a fixed message, because no server
                // result is available here.
                flLayout.loadmoreFailed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        buttonTitleLeft = (ImageButton) this
                .findViewById(R.id.button_title_left);
        textTitle = (TextView) this.findViewById(R.id.text_title);
        ivSanjiao = (ImageView) findViewById(R.id.iv_sanjiao);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        listview = (XtomListView) findViewById(R.id.listview);
        listviewMore = (XtomListView) findViewById(R.id.listview_more);
        progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
        // Pull-to-refresh is switched off, so load-more is the only gesture this layout offers.
        flLayout.setRefreshable(false);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.listitem_recommend_head, listviewMore, false);
        view.findViewById(R.id.view_bg).setBackgroundResource(R.color.jiayan);
        listviewMore.addHeaderView(view);
        textTitle.setText("全部");
        // Reads searchStr, so getExras must already have run. If it has not, string concatenation
        // shows "null".
        tvSearch.setText("当前搜索：" + searchStr);
        popupType = new PopupType(mContext);
    }

    @Override
    protected void getExras() {
        searchStr = mIntent.getStringExtra("searchStr");
    }

    @Override
    protected void setListener() {
        // The back button closes the screen without any result.
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title and the triangle icon share the same toggle: a click closes the popup if it is
        // open, or drops it below the header.
        textTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupType.isShowing()) {
                    popupType.dimiss();
                } else {
                    popupType.showAsDropDown(rl_head);
                }
            }
        });
        ivSanjiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupType.isShowing()) {
                    popupType.dimiss();
                } else {
                    popupType.showAsDropDown(rl_head);
                }
            }
        });
        popupType.setAllClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each type option follows the same steps: mark the option in the popup, close it,
                // store the keyword, show it in the title and reload from page 0. The marker
                // indices are 0 all, 1 吃货, 2 外卖, 3 家宴, 4 美业, 5 足疗.
                popupType.setShow(0);
                popupType.dimiss();
                keytype = "";
                textTitle.setText("全部");
                waiterSearchList();
            }
        });
        popupType.setChihuoClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupType.setShow(1);
                popupType.dimiss();
                keytype = "吃货";
                textTitle.setText(keytype);
                waiterSearchList();
            }
        });
        popupType.setJiayanClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupType.setShow(3);
                popupType.dimiss();
                keytype = "家宴";
                textTitle.setText(keytype);
                waiterSearchList();
            }
        });
        popupType.setMeiyeClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupType.setShow(4);
                popupType.dimiss();
                keytype = "美业";
                textTitle.setText(keytype);
                waiterSearchList();
            }
        });
        popupType.setWaimaiClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupType.setShow(2);
                popupType.dimiss();
                keytype = "外卖";
                textTitle.setText(keytype);
                waiterSearchList();
            }
        });
        popupType.setZuliaoClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupType.setShow(5);
                popupType.dimiss();
                keytype = "足疗";
                textTitle.setText(keytype);
                waiterSearchList();
            }
        });
        flLayout.setOnStartListener(new StartListener());
    }

    /**
     * 搜索条件改变获取数据
     */
    protected void waiterSearchList() {
        // Resetting to 0 makes the response replace the old results instead of being appended to
        // them.
        pageIndex = 0;
        // Hidden again in callAfterDataBack once the response arrives.
        progressbar.setVisibility(View.VISIBLE);
        getNetWorker().waiterSearchList(keytype, searchStr, lng, lat, pageIndex);
    }


    @Override
    public void onItemClick(int position) {

    }

    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // Same reset as waiterSearchList, but without showing the spinner.
            pageIndex = 0;
            getNetWorker().waiterSearchList(keytype, searchStr, lng, lat,
                    pageIndex);
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Uses pageIndex as left by the last successful response.
            getNetWorker().waiterSearchList(keytype, searchStr, lng, lat,
                    pageIndex);
        }
    }
}
