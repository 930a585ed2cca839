/*
 * Shows the user's cards or discount coupons of one type, lets them pick one, and hands the pick
 * back to the calling screen. The int extra type decides which request is sent and how the header
 * looks. The network callbacks toggle the progress bar, keep only usable cards, and bind or
 * refresh the list adapter. Pull-to-refresh repeats the same request, and load-more is switched
 * off. The confirm button returns the adapter's selected card under the extra "info".
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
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
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.CardPayListAdapter;
import com.welvatro.xssh.model.CardInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CardPayActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private TextView buttonTitleRight;
	private RefreshLoadmoreLayout flLayout;
	private XtomListView listview;
	private ProgressBar progressbar;
	private CardPayListAdapter adapter;
	private int type, from;
	private String card_id;
	private List<CardInfo> cardList = new ArrayList<CardInfo>();
	private String keytype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_card_pay);
		super.onCreate(savedInstanceState);
		// keytype is stored in the field so that the refresh listener sends the same request that
		// was first sent here.
		keytype = getkeytype();
		if (isNull(keytype)) {
			getNetWorker().discountList();
		} else
			getNetWorker().cardList(keytype);
	}

	// Maps the card type to the server's keytype; null means discount coupons
	private String getkeytype() {
		// For example, type 1 gives "4" and type 3 gives "2", while types 4 and 5 both give "5";
		// type 6, or the default 0 when the extra is missing, leaves null.
		String keytype = null;
		if (type == 1)
			keytype = "4";
		else if (type == 2)
			keytype = "3";
		else if (type == 3)
			keytype = "2";
		else if (type == 4 || type == 5)
			keytype = "5";
		return keytype;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// The progress bar is shown only for the two list requests. callAfterDataBack hides it
		// again whether the request succeeded or failed.
		switch (information) {
		case CARD_LIST:
		case DISCOUNT_LIST:
			progressbar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_LIST:
		case DISCOUNT_LIST:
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
		case CARD_LIST:
			// The cast assumes both list requests answer with a page array of CardInfo.
			HemaPageArrayResult<CardInfo> cResult = (HemaPageArrayResult<CardInfo>) baseResult;
			List<CardInfo> tempCardList = cResult.getObjects();
			copyToCardList(tempCardList);
			freashData();
			// Both refresh and load-more are ended, so whichever spinner started the request
			// stops.
			flLayout.refreshSuccess();
			flLayout.loadmoreSuccess();
			break;
		case DISCOUNT_LIST:
			HemaPageArrayResult<CardInfo> bResult = (HemaPageArrayResult<CardInfo>) baseResult;
			List<CardInfo> tmpCardList = bResult.getObjects();
			copyToCardList(tmpCardList);
			freashData();
			flLayout.refreshSuccess();
			flLayout.loadmoreSuccess();
			break;
		default:
			break;
		}
	}

	/**
	 * Linear search by card id. It returns -1 when isNull(card_id) holds or when no card in the
	 * filtered list matches.
	 */
	private int getPosition(String card_id) {
		if (!isNull(card_id)) {
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).getId().equals(card_id))
					return i;
			}
			return -1;
		} else
			return -1;
	}

	private void freashData() {
		if (adapter == null) {
			adapter = new CardPayListAdapter(mContext, cardList, type);
			// The preselected row comes from the caller's card_id extra. It is applied only when
			// the adapter is first created.
			adapter.setSelected(getPosition(card_id));
			adapter.setEmptyString("未拥有该类型卡券");
			listview.setAdapter(adapter);
		} else {
			adapter.setEmptyString("未拥有该类型卡券");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The list is refilled in place rather than replaced, so it stays the same object that was
	 * passed to the adapter at creation.
	 */
	private void copyToCardList(List<CardInfo> tmpCardList) {
		cardList.clear();
		for (CardInfo info : tmpCardList) {
			// A card is skipped when its balance is not above zero, for example 0.0, or when its
			// end date has passed. Because the test is written as a negation, a NaN balance is
			// skipped too.
			if (!(info.getBalance() > 0.0) || isOutDate(info.getToDate())) {
				continue;
			}
			cardList.add(info);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_LIST:
			// Server-side errors show the server's own message, while transport failures below
			// show a fixed text.
			showTextDialog(baseResult.getMsg());
			flLayout.refreshFailed();
			flLayout.loadmoreFailed();
			break;
		case DISCOUNT_LIST:
			showTextDialog(baseResult.getMsg());
			flLayout.refreshFailed();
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
		case CARD_LIST:
			showTextDialog("加载失败");
			flLayout.refreshFailed();
			flLayout.loadmoreFailed();
			break;
		case DISCOUNT_LIST:
			showTextDialog("加载失败");
			flLayout.refreshFailed();
			flLayout.loadmoreFailed();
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
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		listview = (XtomListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// Load-more is disabled, which is why onStartLoadmore is left empty.
		flLayout.setLoadmoreable(false);
		flLayout.setOnStartListener(new StartListener());
		initTheme();
	}

	@Override
	protected void getExras() {
		// Missing extras default to 0. With type 0 the discount list is requested, and initTheme
		// sets no title.
		type = mIntent.getIntExtra("type", 0);
		from = mIntent.getIntExtra("from", 0);
		card_id = mIntent.getStringExtra("card_id");
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardPayActivity.this.finish();

			}
		});

		buttonTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is returned even with no selection; the intent then carries no "info"
				// extra. The from extra only decides which activity class the result intent names.
				CardInfo info = adapter != null ? adapter.getSelected() : null;
				if (adapter != null && info != null) {
					if (from == 1) {
						Intent it = new Intent(mContext,
								ServicePayActivity.class);
						it.putExtra("info", info);
						setResult(RESULT_OK, it);
					} else {
						Intent it = new Intent(mContext,
								ConfirmOrderActivity.class);
						it.putExtra("info", info);
						setResult(RESULT_OK, it);
					}
					finish();
				} else {
					if (from == 1) {
						Intent it = new Intent(mContext,
								ServicePayActivity.class);
						setResult(RESULT_OK, it);
					} else {
						Intent it = new Intent(mContext,
								ConfirmOrderActivity.class);
						setResult(RESULT_OK, it);
					}
					finish();
				}

			}
		});
	}

	private void initTheme() {
		buttonTitleRight.setVisibility(View.VISIBLE);
		buttonTitleRight.setText("确定");
		// Types 4 and 5 share a title but use different header colours. Any other type keeps the
		// layout's default title and background.
		if (type == 1) {
			textTitle.setText("吃货卡");
			rlHead.setBackgroundResource(R.color.chihuo);
		} else if (type == 2) {
			textTitle.setText("外卖卡");
			rlHead.setBackgroundResource(R.color.waimai);
		} else if (type == 3) {
			textTitle.setText("家宴卡");
			rlHead.setBackgroundResource(R.color.jiayan);
		} else if (type == 4) {
			textTitle.setText("美业卡");
			rlHead.setBackgroundResource(R.color.zuliao);
		} else if (type == 5) {
			textTitle.setText("美业卡");
			rlHead.setBackgroundResource(R.color.meiye);
		}
		else if (type == 6) {
			textTitle.setText("优惠券");
			rlHead.setBackgroundResource(R.color.background_login);
		}
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// This makes the same choice as onCreate, so a refresh reloads the same kind of list.
			if (isNull(keytype)) {
				getNetWorker().discountList();
			} else
				getNetWorker().cardList(keytype);
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
		}
	}

	@Override
	public void onItemClick(int position) {
	}

	private boolean isOutDate(String toDate) {
		// The date is expected as year-month-day separated by dashes. Parts after the third are
		// ignored, and fewer than three parts counts as expired.
		String[] date = toDate.split("-");
		if (date.length < 3)
			return true;
		try {
			int year = Integer.parseInt(date[0]);
			// Calendar months are zero-based, hence the minus one. Calendar is lenient by default,
			// so a month of 13 rolls into January of the following year.
			int month = Integer.parseInt(date[1]) - 1;
			int day = Integer.parseInt(date[2]);
			Calendar cDate = Calendar.getInstance();
			cDate.set(year, month, day, 0, 0, 0);
			Calendar cToday = Calendar.getInstance();
			// The end date is taken at midnight at its start. A card is therefore treated as
			// expired from the first moment of its to-date onward, not only after that day ends.
			return !cToday.before(cDate);
		} catch (Exception e) {
			return true;
		}
	}
}
