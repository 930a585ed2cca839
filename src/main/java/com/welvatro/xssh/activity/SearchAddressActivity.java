/*
 * Lets the user pick an address through a paged map POI search, or enter a keyword for a product
 * search, with saved history shown first. The intent's type value chooses the mode: 1 and 2 list
 * saved addresses and run POI queries whose pages are added to addressList, while any other value
 * lists saved keywords and opens SearchResultActivity. The query, poiSearch, poiResult and
 * currentPage fields are shared by doSearchQuery, onPoiSearched and StartListener to page through
 * results. A footer with a clear-history button is added in findView and removed once the list is
 * empty or replaced by search results.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.AddressAdapter;
import com.welvatro.xssh.adapter.SearchAdapter;
import com.welvatro.xssh.model.AddressInfo;
import com.welvatro.xssh.model.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 搜索地点
 */
public class SearchAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private PoiResult poiResult; // poi返回的结果
    /**
     * Holds the number of the next page to request: after the first page of 20 items arrives it
     * becomes 1, so the next load-more asks for page 1.
     */
    private int currentPage = 0;// 当前页面，从0开始计数


    /**
     * A missing extra leaves 0, which takes the keyword branches wherever type 1 or 2 is not
     * matched.
     */
    private int type;//1修改地址2从地图选择地址3、4关键词搜索

    //菜单控件
    private EditText etSearch;
    private TextView tvSearch;
    private ListView listview;
    //布局控件
    private RefreshLoadmoreLayout fl_layout;
    private LinearLayout father;
    private View view;
    private LinearLayout llClear;

    private AddressAdapter addressAdapter;
    private SearchAdapter searchAdapter;
    private List<AddressInfo> addressList = new ArrayList<>();
    private List<SearchInfo> searchList = new ArrayList<>();

    private String searchString;//搜索关键字
    /**
     * Pipe-separated POI categories, passed to PoiSearch.Query as the search-type argument.
     */
    private final String selectString = "普通地名|商务住宅|购物服务|生活服务|医疗保健服务";//搜索范围

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup done during super.onCreate
        // can already find its views.
        setContentView(R.layout.activity_search_address);
        super.onCreate(savedInstanceState);
        initTheme();
        // Types 1 and 2 show address history; 3, 4 or a missing type show keyword history.
        if (type == 1 || type == 2) {
            getHistoryAddress();
        } else {
            getHistorySearch();
        }
    }

    //主题设置
    private void initTheme() {
        // Only load-more is used, and only for POI paging; types 3 and 4 turn it off because
        // keyword results open in another screen.
        fl_layout.setRefreshable(false);
        if (type == 2) {
            etSearch.setHint("请输入搜索的地点");
        }
        if (type == 3) {
            etSearch.setHint("输入关键词进行搜索");
            fl_layout.setLoadmoreable(false);
        }
        if (type == 4) {
            etSearch.setHint("输入关键词进行搜索");
            father.setBackgroundResource(R.color.shangcheng);
            llClear.setBackgroundResource(R.drawable.selector_button_clear_b);
            fl_layout.setLoadmoreable(false);
        }
    }


    // 获得历史地址
    private void getHistoryAddress() {
        addressList = getHistoryAddressList();
        addressAdapter = new AddressAdapter(SearchAddressActivity.this, addressList);
        listview.setAdapter(addressAdapter);
        // With no history the clear footer is removed, so the list shows neither rows nor a clear
        // button.
        if (addressList == null || addressList.size() <= 0) {
            listview.removeFooterView(view);
            addressAdapter.notifyDataSetChanged();
        }
    }

    // 获得历史搜索记录
    private void getHistorySearch() {
        searchList = getHistorySearchList();
        searchAdapter = new SearchAdapter(SearchAddressActivity.this, searchList);
        listview.setAdapter(searchAdapter);
        if (searchList == null || searchList.size() <= 0) {
            listview.removeFooterView(view);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void findView() {
        father = (LinearLayout) findViewById(R.id.father);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        fl_layout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
        listview = (ListView) findViewById(R.id.listview);
        //底部布局
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_address_bottom, listview, false);
        llClear = (LinearLayout) view.findViewById(R.id.ll_clear);
        listview.addFooterView(view);
    }

    @Override
    protected void getExras() {
        type = mIntent.getIntExtra("type", 0);
    }

    @Override
    protected void setListener() {
        etSearch.addTextChangedListener(new SearchAddressActivity.OnTextChangeListener());
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as the mode: OnTextChangeListener shows "取消" when the
                // trimmed input is empty, so a click then closes the screen instead of searching.
                if (tvSearch.getText().toString().equals("取消")) {
                    finish();
                } else {
                    if (type == 1 || type == 2) {
                        // 地址搜索
                        doSearchQuery();
                    } else {
                        // 关键词搜索
                        addHistorySearch(new SearchInfo(searchString));
                        // Keyword searches are saved to history first; the "from" extra is 3 for
                        // type 4 and 1 otherwise.
                        Intent it = new Intent(mContext, SearchResultActivity.class);
                        if (type == 4) {
                            it.putExtra("from", 3);
                        } else {
                            it.putExtra("from", 1);
                        }
                        it.putExtra("searchStr", searchString);
                        startActivity(it);
                    }
                }
            }
        });
        // Clears both the stored history and the in-memory list, then drops the footer so the
        // clear button disappears with the rows.
        llClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("正在清除历史记录");
                if (type == 1 || type == 2) {
                    deleteHistoryAddress();
                    addressList.clear();
                    listview.removeFooterView(view);
                    addressAdapter.notifyDataSetChanged();
                } else {
                    deleteHistorySearch();
                    searchList.clear();
                    listview.removeFooterView(view);
                    searchAdapter.notifyDataSetChanged();
                }
                cancelProgressDialog();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps the footer from acting as a row: with 3 rows the footer
                // sits at position 3, and 3 > 3 fails. In keyword mode a tap only records the
                // entry again.
                if ((type == 1 || type == 2) && addressList.size() > position) {
                    addHistoryAddress(addressList.get(position));
                    toActivity(addressList.get(position));
                } else {
                    if (searchList.size() > position)
                        addHistorySearch(searchList.get(position));
                }
            }
        });
        fl_layout.setOnStartListener(new StartListener());

    }

    /**
     * Returns the chosen address to the calling screen through setResult and then finishes; the
     * intent's target class is never started here.
     */
    public void toActivity(AddressInfo addressInfo) {
        Intent it;
        if (type == 1) {
            it = new Intent(mContext, ChangeAddressActivity.class);
            it.putExtra("address", addressInfo);
            setResult(RESULT_OK, it);
        } else {
            it = new Intent(mContext, AddressFromMapActivity.class);
            it.putExtra("address", addressInfo);
            setResult(RESULT_OK, it);
        }
        finish();
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Each new search resets to page 0 and re-enables load-more, so onPoiSearched replaces the
        // list instead of appending to it.
        showProgressDialog("正在搜索:" + searchString);
        fl_layout.setLoadmoreable(true);
        currentPage = 0;
        query = new PoiSearch.Query(searchString, selectString, "济南");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // The page size of 20 must match the size < 20 check in onPoiSearched that detects the
        // last page.
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        cancelProgressDialog();
        // Runs for both first pages and load-more pages, so the loading indicator stops whatever
        // the outcome.
        fl_layout.loadmoreSuccess();
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results whose query differs from the current query object are dropped, so a
                // reply to an older search cannot overwrite newer results.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = result.getPois();// 取得搜索到的poiitems有分页
                    if (poiItems != null && poiItems.size() > 0) {
                        // On the first page of a search the history rows are replaced by results
                        // and the clear footer is removed, since it only applies to history.
                        if (currentPage == 0) {
                            addressList.clear();
                            listview.removeFooterView(view);
                        }
                        // A short page means no more pages: for 45 matches, pages of 20, 20 and 5
                        // arrive, and the third turns load-more off.
                        if (poiItems.size() < 20) {
                            fl_layout.setLoadmoreable(false);
                        }
                        for (PoiItem poiItem : poiItems) {
                            addressList.add(new AddressInfo(poiItem));
                        }
                        addressAdapter.notifyDataSetChanged();
                        // Advanced only after items were added, so an empty page does not skip a
                        // page number.
                        currentPage++;
                    } else {
                        fl_layout.setLoadmoreable(false);
                        showTextDialog("对不起，没有搜索到相关数据！");
                    }
                }
            } else {
                showTextDialog("对不起，没有搜索到相关数据！");
                fl_layout.setLoadmoreable(false);
            }
        } else if (rCode == 27) {
            showTextDialog("搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            showTextDialog("key验证无效！");
        } else {
            showTextDialog("未知错误，请稍后重试!错误码为" + rCode);
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Setting the text fires afterTextChanged, which updates searchString and the button label
     * just as typing would.
     */
    public void updateView(String searchStr) {
        etSearch.setText(searchStr);
    }

    private class OnTextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so input of only spaces counts as empty and leaves the button as "取消".
            searchString = etSearch.getText().toString().trim();
            if (searchString.length() > 0) {
                tvSearch.setText("搜索");
            } else {
                tvSearch.setText("取消");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    // 加载下一页
    private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // Load-more does nothing outside address modes or before a search has returned a
            // result, since paging reuses that query.
            if ((type != 1 && type != 2) || query == null || poiSearch == null || poiResult == null) {
                return;
            }
            // For a page count of 3 with currentPage 1, page 1 (the second page) is requested by
            // reusing the same query with its page number changed; at currentPage 3 loading stops.
            if (poiResult.getPageCount() > currentPage) {
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                fl_layout.setLoadmoreable(false);
                showTextDialog("对不起，没有搜索到相关数据！");
            }
        }
    }
}
