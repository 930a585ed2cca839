/*
 * Displays a web page in a HemaWebView and picks its address from the int extra "type". Codes 1,
 * 2, 3 and 5 append a fixed path to the system web-service base URL, code 4 loads the "url" extra
 * as given, and any other code loads nothing. The optional "title" extra replaces the header text,
 * the right title button is hidden and the left one closes the screen.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.HemaWebView;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;

/**
 * 内容介绍：web
 */
public class WebActivity extends BaseActivity {

    private ImageButton buttonTitleLeft;
    private TextView textTitle, buttonTitleRight;
    private HemaWebView webView;
    private String title, url;
    private int type;//页面类型：1 aboutus，2 card，3 fee，4 传入的url，5 discount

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
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {

    }

    @Override
    protected void findView() {
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
        buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
        webView = (HemaWebView) findViewById(R.id.webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
        String baseurl = getApplicationContext().getSysInitInfo()
                .getSys_web_service();
        // type and webView are assigned only in getExras and findView, so this switch depends on
        // both having run by this point.
        switch (type) {
            case 1:
                String restUrl1 = baseurl + "webview/parm/aboutus";
                webView.loadUrl(restUrl1);
                break;
            case 2:
                String restUrl2 = baseurl + "webview/parm/card";
                webView.loadUrl(restUrl2);
                break;
            case 3:
                String restUrl3 = baseurl + "webview/parm/fee";
                webView.loadUrl(restUrl3);
                break;
            case 4:
                // Only this case uses the caller's "url" extra, and every other case ignores it.
                webView.loadUrl(url);
                break;
            case 5:
                String restUrl5 = baseurl + "webview/parm/discount";
                webView.loadUrl(restUrl5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void getExras() {
        // A missing "type" defaults to 0, which matches no case in onCreate, so no page is loaded.
        type = mIntent.getIntExtra("type", 0);
        title = mIntent.getStringExtra("title");
        url = mIntent.getStringExtra("url");
    }

    @Override
    protected void setListener() {
        // Without a title extra the header text is left unchanged.
        if (!isNull(title)) {
            textTitle.setText(title);
        }
        buttonTitleRight.setVisibility(View.GONE);

        buttonTitleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
