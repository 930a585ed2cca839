/*
 * Drives the app's after-sale screens under Robolectric, clicking through them as a user would:
 * refunds asked from a mall or service order, refunds withdrawn, reapplied for or deleted from
 * their progress, reviews of services and goods, and the reviews a good shows. Each flow starts
 * with startApp and then logIn. From there, follow opens the screen the last click started, and
 * waitUntil runs the main looper until the loaded data shows. Results are checked on screen and,
 * through serverAnswer, in what the server now holds. The tall h2000dp screen gives ListViews room
 * to create children for more rows, which the getChildAt indices rely on. The afterSales field and
 * the static Media.images carry state from a helper or a test setup into later steps.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.xssh.activity.AfterSalesProgressActivity;
import com.welvatro.xssh.activity.AlbumActivity;
import com.welvatro.xssh.activity.CommentActivity;
import com.welvatro.xssh.activity.CustomerActivity;
import com.welvatro.xssh.activity.CustomerManageActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.OrderDetailActivity;
import com.welvatro.xssh.activity.PublicPraiseActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.fragment.OrderFragment;
import com.welvatro.xssh.fragment.ServiceOrderFragment;
import com.welvatro.xssh.fragment.ShopOrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Job 15: refunds and their progress, and reviews of goods and services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AfterSaleTest extends AppTestSupport {

	@Test
	public void asksBackAGoodOfAMallOrderFromItsDetail() throws Exception {
		MainActivity main = startApp();
		logIn();
		// Opens the mall orders tab; its first row is the order whose detail offers a refund.
		ListView shop = orders(main, R.id.tv_shop);
		shop.getChildAt(0).performClick();
		OrderDetailActivity detail = follow(main);
		TextView refund = (TextView) detail.findViewById(R.id.tv_cancel);
		// The button text is set only once the detail's data arrives, so this also waits for the
		// load.
		waitUntil(() -> "申请退款".equals(refund.getText().toString()));
		refund.performClick();
		// Confirms the dialog asking whether to go on with the refund.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		CustomerActivity customer = follow(detail);
		// Only the good not asked back yet is offered.
		ListView goods = (ListView) customer.findViewById(R.id.listview);
		waitUntil(() -> goods.getChildCount() == 1);
		assertEquals("青岛啤酒整箱", text(goods.getChildAt(0), R.id.tv_name));

		// Tapping the row's father view selects the good; submitting without one selected is not
		// tried here.
		goods.getChildAt(0).findViewById(R.id.father).performClick();
		customer.findViewById(R.id.tv_submit).performClick();
		// Submitting with no reason typed is refused with a prompt, and the screen stays open.
		assertTrue(dialogText().contains("请输入退款原因"));
		((TextView) customer.findViewById(R.id.et_comment)).setText("不想要了");
		customer.findViewById(R.id.tv_submit).performClick();
		waitForDialog("退款提交成功");
		// Advances the looper clock 1.5 s so messages posted with a delay after the success dialog
		// run; the after-sales list is started only then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		CustomerManageActivity manage = follow(customer);
		ListView refunds = (ListView) manage.findViewById(R.id.listview);
		// The goods after-sales list held one refund before this test (see
		// withdrawsARefundUnderReview), so two rows means the new one has been added.
		waitUntil(() -> refunds.getChildCount() == 2);
		assertEquals("审核中", text(refunds.getChildAt(0), R.id.tv_order_status));
		assertEquals("79.00", text(refunds.getChildAt(0), R.id.tv_total_money));
	}

	@Test
	public void asksBackAWholeServiceOrder() throws Exception {
		MainActivity main = startApp();
		logIn();
		ListView services = orders(main, R.id.tv_service);
		// Row 3 of the service orders is a paid, unused service that offers a refund.
		services.getChildAt(3).performClick();
		OrderDetailActivity detail = follow(main);
		TextView refund = (TextView) detail.findViewById(R.id.tv_cancel);
		waitUntil(() -> "申请退款".equals(refund.getText().toString()));
		// A paid service not yet used: its code and its runner.
		assertEquals("123456", text(detail, R.id.tv_code));
		assertEquals("待消费", text(detail, R.id.tv_status));
		assertEquals("老王烤串", text(detail, R.id.tv_boy));
		refund.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		CustomerActivity customer = follow(detail);
		// A service order is refunded whole, so there is no list of goods to pick from.
		assertEquals(View.GONE, customer.findViewById(R.id.listview).getVisibility());
		((TextView) customer.findViewById(R.id.et_comment)).setText("临时有事");
		customer.findViewById(R.id.tv_submit).performClick();
		waitForDialog("退款提交成功");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// After a service refund the screen just closes; it opens no after-sales list as the mall
		// order does.
		assertTrue(customer.isFinishing());
		// Asks the server directly, with keytype 2 for service refunds, and expects the new refund
		// first.
		JSONArray refunds = serverAnswer("refund_list", "keytype", "2", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems");
		assertEquals("20240110100003", refunds.getJSONObject(0).getString("order"));
		assertEquals("临时有事", refunds.getJSONObject(0).getString("content"));
	}

	@Test
	public void withdrawsARefundUnderReview() throws Exception {
		CustomerManageActivity manage = customerManage();
		ListView refunds = (ListView) manage.findViewById(R.id.listview);
		// An empty list also has one child, the placeholder row, so the adapter must be non-empty
		// too.
		waitUntil(() -> refunds.getChildCount() == 1 && !refunds.getAdapter().isEmpty());
		// The goods' after-sales are shown first, and their tab says so.
		assertFalse(manage.findViewById(R.id.tv_shangpin).isEnabled());
		assertTrue(manage.findViewById(R.id.tv_fuwu).isEnabled());
		View row = refunds.getChildAt(0);
		assertEquals("审核中", text(row, R.id.tv_order_status));
		// A refund under review has no reapply button, only the cancel one.
		assertEquals(View.GONE, row.findViewById(R.id.tv_go).getVisibility());
		row.findViewById(R.id.tv_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForDialog("已成功取消退款申请！");
		// Once the last refund is withdrawn, the one remaining child is the placeholder TextView.
		waitUntil(() -> refunds.getAdapter().isEmpty() && refunds.getChildCount() == 1);
		assertEquals("暂无售后信息", ((TextView) refunds.getChildAt(0)).getText().toString());
	}

	@Test
	public void reappliesForARefusedRefundFromItsProgress() throws Exception {
		AfterSalesProgressActivity progress = refusedRefundProgress();
		ListView steps = (ListView) progress.findViewById(R.id.listview);
		assertEquals("商家拒绝退款：服务已完成", text(steps.getChildAt(0), R.id.tv_status));
		// A refused refund can't be cancelled; it can only be reapplied for or deleted.
		assertEquals(View.GONE, progress.findViewById(R.id.tv_cancel).getVisibility());
		progress.findViewById(R.id.tv_go).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForDialog("已成功提交退款申请，请等待审核！");
		// The newest step is on top.
		waitUntil(() -> steps.getChildCount() == 3);
		assertEquals("重新提交退款申请", text(steps.getChildAt(0), R.id.tv_status));
	}

	@Test
	public void deletingARefundFromItsProgressClosesItAndDropsItFromTheList() throws Exception {
		AfterSalesProgressActivity progress = refusedRefundProgress();
		progress.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForDialog("已成功删除该售后信息！");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(progress.isFinishing());
		// afterSales is the list screen refusedRefundProgress passed through, so this checks that
		// it reloaded after the progress screen closed.
		ListView refunds = (ListView) afterSales.findViewById(R.id.listview);
		waitUntil(() -> refunds.getAdapter().isEmpty());
	}

	@Test
	public void reviewsAServiceWithARating() throws Exception {
		MainActivity main = startApp();
		logIn();
		ListView services = orders(main, R.id.tv_service);
		// Row 2 of the service orders is a finished service still waiting for a review.
		View row = services.getChildAt(2);
		assertEquals("去评价", text(row, R.id.tv_go));
		row.findViewById(R.id.tv_go).performClick();
		CommentActivity comment = follow(main);
		// An empty review is refused before any rating is considered.
		comment.findViewById(R.id.tv_submit).performClick();
		assertTrue(dialogText().contains("请填写评价内容"));
		// 非常满意 is the rating until another is chosen.
		assertFalse(comment.findViewById(R.id.tv_fcmy).isEnabled());
		// Choosing tv_my enables tv_fcmy again; the disabled button always marks the current
		// rating.
		comment.findViewById(R.id.tv_my).performClick();
		assertTrue(comment.findViewById(R.id.tv_fcmy).isEnabled());
		assertFalse(comment.findViewById(R.id.tv_my).isEnabled());
		((TextView) comment.findViewById(R.id.et_comment)).setText("很细致");
		comment.findViewById(R.id.tv_submit).performClick();
		// A successful review shows a dialog offering a tip, and closing it finishes the review
		// screen.
		waitForDialog("打赏一下小厮吧");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
		assertTrue(comment.isFinishing());
		JSONObject reply = serverAnswer("reply_list", "keytype", "2", "keyid", "5", "page", "0")
				.getJSONObject("infor").getJSONArray("listItems").getJSONObject(0);
		assertEquals("很细致", reply.getString("content"));
		// The tv_my rating chosen above is what the server stores as replytype 2.
		assertEquals("2", reply.getString("replytype"));
		// The reviewed order leaves the "to review" state.
		waitUntil(() -> "交易成功".equals(text(services.getChildAt(2), R.id.tv_order_status)));
	}

	/** Receiving a mall order leads to picking a good to review, which gets a picture from the album. */
	@Test
	public void reviewsAGoodWithAPictureFromTheAlbum() throws Exception {
		// Writes a real 40 by 30 PNG into the cache dir so the album has a decodable file to show.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The cursor has only the DATA column, holding the file path the album reads each image
		// from.
		Media.images = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		Media.images.addRow(new Object[] {picture.getPath()});
		// Registers Media under the media store authority, so every media query the app makes gets
		// Media.images.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);

		MainActivity main = startApp();
		logIn();
		ListView shop = orders(main, R.id.tv_shop);
		// tv_go on the first mall order confirms its receipt, which then leads to choosing a good
		// to review.
		shop.getChildAt(0).findViewById(R.id.tv_go).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForDialog("确认收货成功");
		CustomerActivity pick = follow(main);
		ListView goods = (ListView) pick.findViewById(R.id.listview);
		waitUntil(() -> goods.getChildCount() == 2);
		pick.findViewById(R.id.tv_submit).performClick();
		// Submitting with no good chosen is refused with a prompt.
		assertTrue(dialogText().contains("请选择要评价的商品"));
		goods.getChildAt(1).findViewById(R.id.father).performClick();
		pick.findViewById(R.id.tv_submit).performClick();
		CommentActivity comment = follow(pick);

		GridView grid = (GridView) comment.findViewById(R.id.gridview);
		// The picture grid starts with one cell, the add button.
		waitUntil(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.add).performClick();
		PopupWindow ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) ways.getContentView().findViewById(R.id.listview);
		// Position 1 of the popup menu is the choice that starts AlbumActivity, as the follow
		// below shows.
		menu.performItemClick(null, 1, 1);
		AlbumActivity album = follow(comment);
		GridView pictures = (GridView) album.findViewById(R.id.gridview);
		waitUntil(() -> pictures.getChildCount() == 1);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		// The title button counts the chosen pictures against a limit of 4.
		assertEquals("完成(1/4)", text(album, R.id.button_title_right));
		album.findViewById(R.id.button_title_right).performClick();
		// Robolectric does not deliver activity results by itself, so the album's result is handed
		// to the comment screen here.
		returnFrom(comment, album);
		// Two cells now: the chosen picture and the add button after it.
		waitUntil(() -> grid.getChildCount() == 2);

		((TextView) comment.findViewById(R.id.et_comment)).setText("啤酒很新鲜");
		comment.findViewById(R.id.tv_submit).performClick();
		// Submitting a review with a picture finishes the screen only after the server replies, so
		// this waits for it.
		waitUntil(comment::isFinishing);
		JSONObject reply = serverAnswer("reply_list", "keytype", "1", "keyid", "104", "page", "0")
				.getJSONObject("infor").getJSONArray("listItems").getJSONObject(0);
		assertEquals("啤酒很新鲜", reply.getString("content"));
		assertEquals(1, reply.getJSONArray("imgItems").length());
	}

	@Test
	public void showsAGoodsReviewsWithTheirCounts() throws Exception {
		MainActivity main = startApp();
		// Built straight from an intent carrying the good's type_id, with no log-in; reviews of a
		// good need no user.
		ShangchengDetailActivity good = Robolectric.buildActivity(ShangchengDetailActivity.class,
				new android.content.Intent(main, ShangchengDetailActivity.class).putExtra("type_id", "101"))
				.setup().get();
		TextView name = (TextView) good.findViewById(R.id.tv_good_name);
		waitUntil(() -> "山东煎饼礼盒".equals(name.getText().toString()));
		good.findViewById(R.id.tv_go_message).performClick();
		PublicPraiseActivity praise = follow(good);
		ListView replies = (ListView) praise.findViewById(R.id.listview);
		// The rating counts above the list, then the good's two reviews, newest first.
		waitUntil(() -> replies.getChildCount() == 3);
		ViewGroup counts = (ViewGroup) replies.getChildAt(0);
		assertEquals(4, counts.getChildCount());
		assertEquals("非常满意(40)", ((TextView) counts.getChildAt(0)).getText().toString());
		assertEquals("送人很有面子。", text(replies.getChildAt(1), R.id.tv_message));
		assertEquals("煎饼很香，包装精美。", text(replies.getChildAt(2), R.id.tv_message));
	}

	/** The media store's provider, holding the images a test gives it. */
	public static class Media extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider itself, and a test must set the images
		 * before the app queries them.
		 */
		static MatrixCursor images;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same cursor, whatever the uri, projection, selection or order.
			return images;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The after-sales list refusedRefundProgress went through. */
	private CustomerManageActivity afterSales;

	/** From the my page, the after-sales list, its services tab, and the progress of the refused refund. */
	private AfterSalesProgressActivity refusedRefundProgress() throws Exception {
		// Stored in the afterSales field so a test can check the list after the progress screen
		// closes.
		afterSales = customerManage();
		ListView refunds = (ListView) afterSales.findViewById(R.id.listview);
		// The goods tab's first load must have arrived before switching tabs.
		waitUntil(() -> refunds.getAdapter() != null && !refunds.getAdapter().isEmpty());
		afterSales.findViewById(R.id.tv_fuwu).performClick();
		// The services tab holds one refund, the refused one, whose status is 退款失败.
		waitUntil(() -> refunds.getChildCount() == 1
				&& "退款失败".equals(text(refunds.getChildAt(0), R.id.tv_order_status)));
		refunds.getChildAt(0).performClick();
		AfterSalesProgressActivity progress = follow(afterSales);
		ListView steps = (ListView) progress.findViewById(R.id.listview);
		// Two steps: the request and the merchant's refusal.
		waitUntil(() -> steps.getChildCount() == 2);
		return progress;
	}

	/**
	 * Reaches the after-sales list from the my page, as a user would, logged in.
	 */
	private CustomerManageActivity customerManage() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		my.findViewById(R.id.tv_customer_manage).performClick();
		return follow(my);
	}

	/** Opens the order tab's list (tv_service or tv_shop) and waits for its rows. */
	private static ListView orders(MainActivity main, int listTab) throws Exception {
		// The order tab's fragment is added asynchronously and is found by its class name as tag.
		main.findViewById(R.id.tv_order).performClick();
		String tag = OrderFragment.class.getName();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		OrderFragment tab = (OrderFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
		tab.getView().findViewById(listTab).performClick();
		// tv_shop shows the mall orders' child fragment, and any other tab shows the service
		// orders'.
		Class<?> c = listTab == R.id.tv_shop ? ShopOrderFragment.class : ServiceOrderFragment.class;
		waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag(c.getName()) != null
				&& tab.getChildFragmentManager().findFragmentByTag(c.getName()).getView() != null);
		ListView list = (ListView) tab.getChildFragmentManager().findFragmentByTag(c.getName()).getView()
				.findViewById(R.id.listview);
		// More than one child means real rows are laid out, not just the placeholder shown while
		// empty.
		waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty() && list.getChildCount() > 1);
		return list;
	}

	/** Waits for a dialog saying the text; fails with the texts of the dialogs shown. */
	private static void waitForDialog(String text) throws Exception {
		try {
			// waitUntil's own failure says only that it timed out, so it is replaced with the
			// texts actually shown.
			waitUntil(() -> shownDialogsText().contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no dialog \"" + text + "\" in: " + shownDialogsText());
		}
	}

	/** Hands the result the callee finished with back to the caller that started it for one. */
	private static void returnFrom(Activity caller, Activity callee) {
		// A result is only final once the callee has called finish.
		assertTrue(callee.isFinishing());
		// Passing the callee's intent lets Robolectric match the result to the request the caller
		// started it with.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

}
