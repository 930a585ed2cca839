/*
 * Loads one membership card by the id passed in the intent and shows its images, name, price and
 * description. onCreate sends a single CARD_GET request, and the network callbacks react only to
 * that request. Before the request runs, a progress dialog is shown; afterwards it is closed. On
 * success the first returned card is stored in cardDetailInfo, which showView and the image
 * pager's tap handler then read. The pager's run flag is on only between onResume and onPause. The
 * records link passes the same id on to ConsumerRecordActivity with type 1.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ImagePagerAdapter;
import com.welvatro.xssh.model.CardDetailInfo;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.view.AutoScrollViewPager;

import java.util.ArrayList;

/**
* 描述：会员卡详情
*/
public class MyCardDetailActivity extends BaseActivity {
    /**
     * Null until CARD_GET succeeds; showView and the image tap handler read it only after that.
     */
    private CardDetailInfo cardDetailInfo;
    private ImageButton buttonReturn;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvDesc;
    private TextView tvRecords;
    private AutoScrollViewPager vpAd;
    private LinearLayout llPoint;
    /**
     * Read from the "id" extra in getExras and used for both the detail request and the records
     * screen.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_card_detail);
        super.onCreate(savedInstanceState);
        // id is assigned only in getExras, so this request relies on that having run already;
        // otherwise it is sent with null.
        getNetWorker().cardGet(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager's run flag is turned on here and off again in onPause, so it stays on only
        // while the activity is resumed.
        vpAd.setCanrun(true);
    }

    @Override
    public void onPause() {
        vpAd.setCanrun(false);
        super.onPause();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CARD_GET:
                // Closed again in callAfterDataBack for the same request type; other request types
                // show no dialog.
                showProgressDialog("正在获取商品详情");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CARD_GET:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CARD_GET:
                HemaArrayResult<CardDetailInfo> cResult = (HemaArrayResult<CardDetailInfo>) baseResult;
                // Only the first object of the array result is shown; an empty list shows the
                // failure text instead.
                if (cResult.getObjects() == null || cResult.getObjects().isEmpty()) {
                    showTextDialog("会员卡详情获取失败");
                    break;
                }
                // A result with several cards still shows only this first one.
                cardDetailInfo = cResult.getObjects().get(0);
                showView();
                break;
        }
    }

    private void showView() {
        showImages();
        tvName.setText(cardDetailInfo.getName());
        // The fee is shown after a yuan sign, so a fee of 30 reads "￥30".
        tvPrice.setText("￥" + cardDetailInfo.getFee());
        tvDesc.setText(cardDetailInfo.getContent());
    }

    private void showImages() {
        // The adapter also fills llPoint with indicator dots, using the focused drawable for the
        // current page and the unfocused one for the others.
        vpAd.setAdapter(new ImagePagerAdapter(mContext, vpAd, llPoint, cardDetailInfo.getImgItems(), R.drawable.focus_point_0, R.drawable.unfocus_point_0) {
            @Override
            public void onItemClick(int position) {
                // Tapping an image opens the full-size viewer at the tapped position. The list
                // holds each item's large image URL in the same order as the pager, so the
                // position points at the matching picture.
                if (cardDetailInfo.getImgItems() != null && cardDetailInfo.getImgItems().size() > 0) {
                    ArrayList<String> images = new ArrayList<String>();
                    for (ImgItem item : cardDetailInfo.getImgItems()) {
                        images.add(item.getImgurlbig());
                    }
                    Intent sIt = new Intent(MyCardDetailActivity.this.mContext, ShowLargePicActivity.class);
                    sIt.putExtra("position", position);
                    sIt.putStringArrayListExtra("imagelist", images);
                    MyCardDetailActivity.this.mContext.startActivity(sIt);
                }
            }
        });
        // The pager starts on page size × 100, so 3 images start on page 300, a multiple of the
        // image count. With a null or empty list the current item is left unchanged.
        if (cardDetailInfo.getImgItems() != null && cardDetailInfo.getImgItems().size() > 0)
            vpAd.setCurrentItem(cardDetailInfo.getImgItems().size() * 100);
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CARD_GET:
                // Shows the message that came back from the server, unlike the fixed text used
                // when no data came back.
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CARD_GET:
                // failedType is ignored, so every kind of failure shows this same text.
                showTextDialog("会员卡详情获取失败");
                break;
        }
    }

    /**
     * Left empty because image taps are handled by the adapter's own onItemClick in showImages.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void findView() {
        vpAd = (AutoScrollViewPager) findViewById(R.id.vp_ad);
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        buttonReturn = (ImageButton) findViewById(R.id.button_return);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvRecords = (TextView) findViewById(R.id.tv_records);
    }

    @Override
    protected void getExras() {
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        buttonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // type 1 is sent along with the card id to the consumption record screen.
        tvRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ConsumerRecordActivity.class);
                it.putExtra("id", id);
                it.putExtra("type", 1);
                startActivity(it);
            }
        });
    }
}
