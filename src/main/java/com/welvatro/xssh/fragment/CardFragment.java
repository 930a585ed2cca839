/*
 * Shows a member card store screen with a header, a dropdown menu, four category tabs and a list
 * of cards. Tapping a tab disables that tab, stores its numeric type and requests the card list
 * for that type; onCreate sends the same request once with the default type. Callbacks for
 * CARDTYPE_LIST show and hide a progress dialog, report failures in text dialogs, and on success
 * refill the shared cardList and refresh the adapter. cartAdd opens the payment screen for a given
 * card, but only when a user is logged in.
 */
package com.welvatro.xssh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseFragment;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.MyCollectionActivity;
import com.welvatro.xssh.activity.NoticeActivity;
import com.welvatro.xssh.activity.ServicePayActivity;
import com.welvatro.xssh.activity.WebActivity;
import com.welvatro.xssh.adapter.CardStroeListAdapter;
import com.welvatro.xssh.model.CardInfo;
import com.welvatro.xssh.view.PopupMore;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;

/**
 * 会员卡
 *
 */
public class CardFragment extends BaseFragment implements View.OnClickListener{

	private RelativeLayout rl_head; 
	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private TextView cardMeiye,cardChihuo,cardJiayan,cardWaimai,tvRule;
	private XtomListView listview;
	private CardStroeListAdapter adapter;
	private PopupMore moreMenu;
	/**
	 * Category code sent with every card list request and handed to the adapter; it starts at 5,
	 * the value the card_meiye tab also sets.
	 */
	private int type = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_card);
		super.onCreate(savedInstanceState);
		// The first request uses the default type, so the list fills without a tab tap.
		getNetWorker().cardTypeList(type);
	}

	/**
	 * The same list instance is given to the adapter on the first refresh, and later results
	 * refill it in place so the adapter keeps the same object.
	 */
	private ArrayList<CardInfo> cardList = new ArrayList<CardInfo>();
	
	/**
	 * Only card list requests get a progress dialog, and callAfterDataBack cancels it for the same
	 * request type.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CARDTYPE_LIST:
				showProgressDialog("会员卡载入中...");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CARDTYPE_LIST:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CARDTYPE_LIST:
				
				HemaPageArrayResult<CardInfo> bResult = (HemaPageArrayResult<CardInfo>) baseResult;
				List<CardInfo> tmpCardList = bResult.getObjects();
				// Clearing before addAll replaces the old category's cards instead of appending,
				// so an empty page leaves the list empty.
				cardList.clear();
				cardList.addAll(tmpCardList);
				
				freashDate();
				break;
			default:
				break;
		}
	}

	/**
	 * The server's own message is shown when the server reports a failure.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CARDTYPE_LIST:
				showTextDialog(baseResult.getMsg());;
				break;
			default:
				break;
		}
	}

	/**
	 * failedType is not used here; any fetch failure of the card list shows the same fixed
	 * message.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CARDTYPE_LIST:
				showTextDialog("会员卡列表加载失败");;
				break;
			default:
				break;
		}
	}
	
	/**
	 * The first call creates the adapter with the current type and list and attaches it to the
	 * list view. Later calls pass only the new type to setDateChange, because cardList has already
	 * been refilled in place.
	 */
	private void freashDate() {
		if (adapter == null) {
			adapter = new CardStroeListAdapter(this, type, cardList);
			listview.setAdapter(adapter);
		} else {
			adapter.setDateChange(type);
		}
	}

	@Override
	protected void findView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		cardMeiye = (TextView) findViewById(R.id.card_meiye);
		cardChihuo = (TextView) findViewById(R.id.card_chihuo);
		cardJiayan = (TextView) findViewById(R.id.card_jiayan);
		cardWaimai=(TextView)findViewById(R.id.card_waimai);
		listview=(XtomListView)findViewById(R.id.listview);
		tvRule=(TextView)findViewById(R.id.tv_rule);

		// The menu is built here so that setListener can attach its item handlers. Its text colour
		// uses the same resource as the header background.
		moreMenu = new PopupMore(getActivity());
		moreMenu.setTextColor(getResources().getColor(R.color.background_login));
	}


	@Override
	protected void setListener() {
		titleText.setText("会员卡商城");
		titleLeft.setVisibility(View.GONE);
		rl_head.setBackgroundResource(R.color.background_login);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		cardMeiye.setOnClickListener(this);
		cardChihuo.setOnClickListener(this);
		cardJiayan.setOnClickListener(this);
		cardWaimai.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		// Both menu items check for a logged-in user first. With no user they show a prompt and
		// leave the menu open; otherwise they open the screen and then dismiss the menu.
		moreMenu.setCollectionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.getInstance().getUser_2() == null) {
					showTextDialog("请登录后进行操作");
					return;
				}
				startActivity(new Intent(getActivity(), MyCollectionActivity.class));
				moreMenu.dimiss();
			}
		});
		moreMenu.setMessageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.getInstance().getUser_2() == null) {
					showTextDialog("请登录后进行操作");
					return;
				}
				startActivity(new Intent(getActivity(), NoticeActivity.class));
				moreMenu.dimiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Toggles the dropdown, anchored below the header.
			case R.id.button_title_right:
				if (moreMenu.isShowing()) {
					moreMenu.dimiss();
				} else {
					moreMenu.showAsDropDown(rl_head);
				}
				break;
			case R.id.tv_rule:
				Intent it=new Intent(getActivity(),WebActivity.class);
				// WebActivity receives type 2 and the title to show.
				it.putExtra("type", 2);
				it.putExtra("title", "使用说明");
				startActivity(it);
				break;
			// Each tab case disables the chosen tab and enables the other three, so the disabled
			// state marks the current selection. It then stores the type and reloads; for example,
			// tapping card_chihuo sets type 4 and requests list 4.
			case R.id.card_meiye:
				cardMeiye.setEnabled(false);
				cardChihuo.setEnabled(true);
				cardJiayan.setEnabled(true);
				cardWaimai.setEnabled(true);
				type=5;
				getNetWorker().cardTypeList(type);
				break;
			case R.id.card_chihuo:
				cardMeiye.setEnabled(true);
				cardChihuo.setEnabled(false);
				cardJiayan.setEnabled(true);
				cardWaimai.setEnabled(true);
				type=4;
				getNetWorker().cardTypeList(type);
				break;
			case R.id.card_jiayan:
				cardMeiye.setEnabled(true);
				cardChihuo.setEnabled(true);
				cardJiayan.setEnabled(false);
				cardWaimai.setEnabled(true);
				type=2;
				getNetWorker().cardTypeList(type);
				break;
			case R.id.card_waimai:
				type=3;
				cardMeiye.setEnabled(true);
				cardChihuo.setEnabled(true);
				cardJiayan.setEnabled(true);
				cardWaimai.setEnabled(false);
				getNetWorker().cardTypeList(type);
				break;
	
			default:
				break;
		}
	}
	/**
	 * With a logged-in user, starts ServicePayActivity with type 8, the card id as orderId, and
	 * the price prefixed by a fullwidth yen sign, so a price of 99 becomes ￥99. Without one it
	 * only shows a message.
	 */
	public void cartAdd(CardInfo cardInfo){
		if(null != BaseApplication.getInstance().getUser_2()){
			Intent it=new Intent(getActivity(),ServicePayActivity.class);
			it.putExtra("type", 8);
			it.putExtra("orderId", cardInfo.getId());
			it.putExtra("money","\uffe5"+cardInfo.getPrice());
			startActivity(it);
		}else{
			showTextDialog("用户未登录不可进行此操作！");
			return;
		}
	}
}
