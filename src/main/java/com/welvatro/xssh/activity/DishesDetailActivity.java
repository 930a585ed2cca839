/*
 * Shows one dish's details: it requests the dish by the id passed in the launching intent, puts
 * the returned text into a TextView and fills an auto-scrolling image pager, and tapping an image
 * opens a full-screen viewer over the big versions of every image. Server replies come back
 * through the callBackFor… hooks, which switch on the request type; only MENU_GET is handled. The
 * layout is set before super.onCreate, and id must already hold the intent extra read by getExras
 * when the request is sent.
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
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.MenuDetailInfo;
import com.welvatro.xssh.view.AutoScrollViewPager;

import java.util.ArrayList;

/**
 * 菜品详情Activity
 *
 */
public class DishesDetailActivity extends BaseActivity {
    private ImageButton buttonReturn;
    private TextView tvContent;
    private AutoScrollViewPager vpAd;
    private LinearLayout llPoint;
    /**
     * Stays null until a MENU_GET reply with at least one object arrives; showImage relies on it
     * being set.
     */
    private MenuDetailInfo menuDetailInfo;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dishes_detail);
        super.onCreate(savedInstanceState);
        // Starts the only request this screen makes; its outcome reaches callBackForServerSuccess,
        // callBackForServerFailed or callBackForGetDataFailed.
        getNetWorker().menuGet(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the pager auto-scroll only while the screen is in the foreground; onPause turns it
        // off again.
        vpAd.setCanrun(true);
    }

    @Override
    public void onPause() {
        vpAd.setCanrun(false);
        super.onPause();
    }

    @Override
    public void onItemClick(int position) {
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
            default:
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
            case MENU_GET:
                HemaArrayResult<MenuDetailInfo> mResult = (HemaArrayResult<MenuDetailInfo>) baseResult;
                // Only the first object of the reply is used; a null or empty list is treated the
                // same as no details.
                menuDetailInfo = mResult.getObjects() == null || mResult.getObjects().isEmpty()
                        ? null : mResult.getObjects().get(0);
                if (menuDetailInfo != null) {
                    tvContent.setText(menuDetailInfo.getContent());
                    showImage();
                } else {
                    showTextDialog("暂无详情信息");
                    // The button is used only to post a delayed task, so the "no details" message
                    // stays visible for 1500 ms before the screen closes itself.
                    buttonReturn.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }

                break;
            default:
                break;
        }

    }

    //显示图片
    private void showImage() {
        // The two drawables are passed as the dot images for the focused and unfocused pages in
        // llPoint.
        vpAd.setAdapter(new ImagePagerAdapter(mContext, vpAd, llPoint,
                menuDetailInfo.getImgItems(), R.drawable.focus_point_1,
                R.drawable.unfocus_point_0) {
            @Override
            public void onItemClick(int position) {
                // Rebuilds the list of big-image URLs on every tap, in the same order as the
                // pager's items, so position picks the matching image in the viewer.
                if (menuDetailInfo.getImgItems() != null && menuDetailInfo.getImgItems().size() > 0) {
                    ArrayList<String> images=new ArrayList<String>();
                    for(ImgItem item:menuDetailInfo.getImgItems()){
                        images.add(item.getImgurlbig());
                    }
                    Intent sIt = new Intent(mContext, ShowLargePicActivity.class);
                    // The viewer reads the keys "position" and "imagelist", so these names must
                    // match what it expects.
                    sIt.putExtra("position", position);
                    sIt.putStringArrayListExtra("imagelist", images);
                    mContext.startActivity(sIt);

                }
            }
        });
        // start far from the first page so the pager can scroll in both directions
        if (menuDetailInfo.getImgItems() != null && menuDetailInfo.getImgItems().size() > 0) {
            // With 3 images this starts at item 300, leaving 300 positions to scroll back through
            // before item 0; with no images the pager is left at its default item.
            vpAd.setCurrentItem(menuDetailInfo.getImgItems().size() * 100);
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MENU_GET:
                // Shows the server's own message; the screen stays open, unlike the empty-result
                // case.
                showTextDialog(baseResult.getMsg());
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
            case MENU_GET:
                // Used when no usable server reply was obtained, with failedType ignored; the
                // screen stays open.
                showTextDialog("菜品详情加载失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        buttonReturn = (ImageButton) findViewById(R.id.button_return);
        tvContent = (TextView) findViewById(R.id.tv_content);
        vpAd = (AutoScrollViewPager) findViewById(R.id.vp_ad);
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
    }

    @Override
    protected void getExras() {
        // Becomes null if the intent has no "id" extra, and that null is still passed to menuGet.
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
    }
}
