/*
 * Search entry screen with history. While the box holds text after trimming, the history list is
 * hidden and three scope choices are shown. Shop and service open SearchResultActivity with "from"
 * 1 or 2, and the third choice opens SearchBoyResultActivity. Each choice first saves the current
 * text to history. History is reloaded on every resume, and the footer with the clear button stays
 * attached only while history is not empty.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.SearchAdapter;
import com.welvatro.xssh.model.SearchInfo;

import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvService,tvBoy,tvShop;
    private ListView listview;
    private LinearLayout llSelect,llClear;
    /**
     * Trimmed text of the search box, refreshed on every edit by OnTextChangeListener; the three
     * scope actions send this value on.
     */
    private String searchString;
    private List<SearchInfo> searchList;
    private SearchAdapter searchAdapter;
    /**
     * Footer view holding the clear-history button; it is added and removed as history appears and
     * disappears.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means history saved by a scope choice shows up when the user returns from
        // a result screen.
        getHistorySearch();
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
    protected void findView() {
        etSearch = (EditText)findViewById(R.id.et_search);
        tvSearch = (TextView)findViewById(R.id.tv_search);
        listview = (ListView) findViewById(R.id.listview);
        llSelect = (LinearLayout) findViewById(R.id.ll_select);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvBoy = (TextView) findViewById(R.id.tv_boy);
        tvShop = (TextView) findViewById(R.id.tv_shop);

        // Inflated with the list as parent but not attached, so its layout params fit a ListView.
        // It is added before any adapter is set, which older Android versions require for footers.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_address_bottom, listview, false);
        listview.addFooterView(view);
        llClear = (LinearLayout) view.findViewById(R.id.ll_clear);

        initTheme();
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        etSearch.addTextChangedListener(new OnTextChangeListener());
        tvSearch.setOnClickListener(new View.OnClickListener() {
            // This text view acts as cancel and just closes the screen.
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(1);
            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(2);
            }
        });
        tvBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHistorySearch(new SearchInfo(searchString));
                Intent it = new Intent(mContext, SearchBoyResultActivity.class);
                it.putExtra("searchStr", searchString);
                startActivity(it);
            }
        });

        llClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored history, then the in-memory list. The footer goes as well, so no
                // clear button is left under an empty list.
                showProgressDialog("正在清除历史记录");
                deleteHistorySearch();
                searchList.clear();
                listview.removeFooterView(view);
                searchAdapter.notifyDataSetChanged();
                cancelProgressDialog();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The footer sits at position searchList.size(), so the bounds check makes a
                // footer tap do nothing here. Setting the text fires afterTextChanged, which swaps
                // the history for the scope choices.
                if(searchList != null && searchList.size()>0 && searchList.size()>arg2){
                    etSearch.setText(searchList.get(arg2).getSearchStr());
                }
            }
        });
    }

    /**
     * Shared by shop (type 1) and service (type 2): records the search, then passes the scope and
     * text to the result screen.
     */
    private void toActivity(int type) {
        addHistorySearch(new SearchInfo(searchString));
        Intent it = new Intent(mContext,SearchResultActivity.class);
        it.putExtra("from", type);
        it.putExtra("searchStr", searchString);
        startActivity(it);
    }

    private void initTheme(){
        // Each label uses an HTML font tag to colour the quoted scope name inside the sentence.
        tvService.setText(Html.fromHtml("在<font color='#fec200'>“服务”</font>中进行搜索"));
        tvBoy.setText(Html.fromHtml("在<font color='#fec200'>“小厮”</font>中进行搜索"));
        tvShop.setText(Html.fromHtml("在<font color='#fec200'>“商城”</font>中进行搜索"));
    }

    /**
     * 获取历史搜素列表
     */
    private void getHistorySearch(){
        // The order matters: the footer is added only if history exists and none is attached yet,
        // so repeated resumes never stack duplicates. The adapter is then rebuilt, and an empty or
        // null history removes the footer again.
        searchList = getHistorySearchList();
        if (searchList != null && searchList.size() > 0 && listview.getFooterViewsCount() == 0) {
            listview.addFooterView(view);
        }
        searchAdapter = new SearchAdapter(this,searchList);
        listview.setAdapter(searchAdapter);
        if (searchList == null || searchList.size() <= 0) {
            listview.removeFooterView(view);
        }
    }

    /**
     * Fills the search box from outside this class; the text watcher then updates the visible
     * panel as if the user had typed.
     */
    public void updateView(String searchStr){
        etSearch.setText(searchStr);
    }

    private class OnTextChangeListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is only spaces trims to empty, so it keeps the history list showing rather
            // than the scope choices.
            searchString = etSearch.getText().toString().trim();
            if (searchString.length() > 0) {
                listview.setVisibility(View.GONE);
                llSelect.setVisibility(View.VISIBLE);
            }else {
                listview.setVisibility(View.VISIBLE);
                llSelect.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onItemClick(int position) {

    }
}
