/*
 * Drives the order and payment screens end to end against the stub server. Each test logs in a
 * seeded user, moves between screens with start, next and returnTo, and checks both what the
 * screens show and what the server's store holds afterwards. Private helpers wrap the recurring
 * steps: opening the card split screen for one order, picking a card, going on to the pay screen,
 * confirming with the SMS code the server stored, and reading amounts or rows. Several tests
 * repeat a request while its route is refused, empty or offline, and check that loading dialogs
 * and refresh indicators are taken down again.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alralio.nfuoh.activity.AccountPayActivity;
import com.alralio.nfuoh.activity.CalculateActivity;
import com.alralio.nfuoh.activity.CouponsListActivity;
import com.alralio.nfuoh.activity.EvaluationActivity;
import com.alralio.nfuoh.activity.MoneyPay;
import com.alralio.nfuoh.activity.NumberCardListActivity;
import com.alralio.nfuoh.activity.OrderListActivity;
import com.alralio.nfuoh.activity.PayActivity;
import com.alralio.nfuoh.activity.PersonalActivity;
import com.alralio.nfuoh.activity.PrePayActivity;
import com.alralio.nfuoh.activity.PreferentailPayMentActivity;
import com.alralio.nfuoh.db.DBManager;
import com.alralio.nfuoh.dialog.RechargeDialog;
import com.alralio.nfuoh.dialog.ShareCouponDialog;
import com.alralio.nfuoh.dialog.TelphoneDialog;
import com.alralio.nfuoh.entity.Order;
import com.alralio.nfuoh.server.StubServer;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders and payment: the order list, evaluation, card and coupon payment, the wallet and the WeChat answer. */
public class OrdersTest extends AppTest {
	/**
	 * Runs after every test and sets the WeChat pay answer back to a user cancellation, so a test
	 * that switches it to ERR_OK does not carry that into the next test.
	 */
	@After
	public void wechatAnswersUnpaid() {
		WXAPIFactory.setPayErrCode(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	@Test
	public void orderListByTabPagedAndCancelled() throws Exception {
		login(1);
		PersonalActivity personal = start(PersonalActivity.class, new Intent());
		personal.findViewById(R.id.personal_order_layout).performClick();
		OrderListActivity orders = next(personal, OrderListActivity.class);
		AbsListView list = list(orders, R.id.order_list_listview);
		// The first load shows 10 orders. The footer pull below loads more, for 14 in all.
		shows(list, 10);
		shot(orders, "orders");
		pull(orders, R.id.order_list_listview, false);
		shows(list, 14);
		String first = texts(row(list, 0));
		assertTrue(first, first.contains("202410130013") && first.contains("地址：北京朝阳区光华路9号院3号楼1201"));
		// Builds one row view, then reuses that same view for two other orders. The adapter must
		// reset the store line and the payment fields each time, not keep the earlier order's
		// values.
		View recycled = list.getAdapter().getView(position(list, "202410130013"), null, list);
		list.getAdapter().getView(position(list, "202410060006"), recycled, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.order_listview_item_order_store).getVisibility());
		list.getAdapter().getView(position(list, "202410080008"), recycled, list);
		assertEquals("支付金额：", ((TextView) recycled.findViewById(R.id.order_listview_item_order_payment_type)).getText());
		assertEquals("", ((TextView) recycled.findViewById(R.id.order_listview_item_order_realpayAmount)).getText());
		// Row 0 is order 13, as the checks on its number and on the store show. Cancelling it
		// reloads the list back to its first 10, and the row must lose its cancel text.
		row(list, 0).findViewById(R.id.order_listview_item_order_cancle).performClick();
		shows(list, 10);
		assertEquals("已取消", server.store.find("orders", "orderId", 13).getString("orderState"));
		assertFalse(texts(row(list, 0)).contains("取消订单"));
		// After the cancellation the radio5 tab lists 3 orders.
		orders.findViewById(R.id.order_list_radio5).performClick();
		shows(list, 3);
		shot(orders, "orders_cancelled");
		orders.findViewById(R.id.order_list_radio2).performClick();
		// The radio2 tab is waited for through the state of its first order, because the old
		// adapter may still be in place when the click returns.
		waitUntil(() -> "待付款".equals(order(list, 0).getState()));
		// The submit button of an unpaid row only shows a toast here.
		row(list, 0).findViewById(R.id.order_listview_item_submit).performClick();
		assertEquals("美女，不要着急哦，即将开放！", ShadowToast.getTextOfLatestToast());
		// The list route is replaced three ways in turn: a reply with no elements, a refusal, then
		// no server at all. After each pull, neither the loading dialog nor the refresh indicator
		// may stay up.
		StubServer.Route served = server.on("/mobile/order/list4client", r -> new JSONObject());
		try {
			pull(orders, R.id.order_list_listview, true); // a reply without its elements
			assertFalse(loading() || refreshing(orders.findViewById(R.id.order_list_listview)));
			server.on("/mobile/order/list4client", r -> {
				throw new StubServer.Refusal("服务器繁忙");
			});
			pull(orders, R.id.order_list_listview, true);
			assertFalse(loading() || refreshing(orders.findViewById(R.id.order_list_listview)));
		} finally {
			// Put back before the offline step, so the only thing failing there is the connection.
			server.on("/mobile/order/list4client", served);
		}
		offline(() -> pull(orders, R.id.order_list_listview, true));
		assertFalse(loading() || refreshing(orders.findViewById(R.id.order_list_listview)));
	}

	@Test
	public void evaluateFinishedOrder() throws Exception {
		login(1);
		OrderListActivity orders = start(OrderListActivity.class, new Intent());
		orders.findViewById(R.id.order_list_radio3).performClick();
		AbsListView list = list(orders, R.id.order_list_listview);
		// The radio3 tab's first row must be in the awaiting-evaluation state before positions are
		// read.
		waitUntil(() -> "待评价".equals(order(list, 0).getState()));
		// Taken before evaluating. Once the evaluation's result comes back, the tab lists one
		// order fewer.
		int count = list.getAdapter().getCount();
		row(list, position(list, "202410060006")).findViewById(R.id.order_listview_item_comment).performClick();
		settle();
		EvaluationActivity evaluation = next(orders, EvaluationActivity.class);
		// Submitting before any star is chosen is refused with a toast.
		evaluation.findViewById(R.id.evaluation_submit).performClick();
		assertEquals("请打分！", ShadowToast.getTextOfLatestToast());
		ViewGroup stars = evaluation.findViewById(R.id.room_ratingbar);
		// The fourth star (index 3) gives a score of 4, as the stored comment shows, and fills in
		// a default message.
		stars.getChildAt(3).performClick();
		EditText message = evaluation.findViewById(R.id.evaluation_message);
		assertEquals("很好哦，做完心情美美哒O(∩_∩)O", message.getText().toString());
		// An emptied message is refused with its own toast.
		message.setText("");
		evaluation.findViewById(R.id.evaluation_submit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		message.setText("颜色很正，下次还来");
		assertEquals("111字", text(evaluation, R.id.evaluation_number));
		evaluation.findViewById(R.id.evaluation_submit).performClick();
		shot(evaluation, "evaluation");
		// Cancelling the share dialog must not undo the comment. The store then marks order 6 as
		// evaluated and holds the typed text with score 4.
		shareDialog().btn_share_cancel.performClick();
		waitUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已评价", server.store.find("orders", "orderId", 6).getString("commentState"));
		JSONObject comment = server.store.find("shopComments", "orderId", 6);
		assertEquals("颜色很正，下次还来", comment.getString("content"));
		assertEquals(4, comment.getInt("score"));
		// Handing back the evaluation's result makes the list reload without the evaluated order.
		returnTo(orders, evaluation);
		shows(list, count - 1);
	}

	@Test
	public void sharedEvaluationClosesAfterItsShareDialog() throws Exception {
		login(1);
		// Started directly with order 8's extras; no list is needed for this path.
		EvaluationActivity evaluation = start(EvaluationActivity.class,
				new Intent().putExtra("orderId", 8L).putExtra("orderNo", "202410080008"));
		((ViewGroup) evaluation.findViewById(R.id.room_ratingbar)).getChildAt(4).performClick();
		evaluation.findViewById(R.id.evaluation_submit).performClick();
		ShareCouponDialog share = shareDialog();
		// The red-packet route is wrapped so its handler blocks on this latch. served[0] holds the
		// route that on() replaced, so once released the wrapper hands the request to the usual
		// handler. An array is used because the lambda needs an effectively final holder.
		CountDownLatch answered = new CountDownLatch(1);
		StubServer.Route[] served = new StubServer.Route[1];
		served[0] = server.on("/mobile/shop/make-couponred", r -> {
			answered.await(); // the red packet is not answered yet
			return served[0].handle(r);
		});
		try {
			// While the reply is held, the screen must stay open: it finishes only after the share
			// request is answered.
			share.btn_share.performClick();
			settle();
			assertFalse(evaluation.isFinishing());
		} finally {
			// Released in the finally, so the held request never stays blocked even if the
			// assertion above fails.
			answered.countDown();
			server.on("/mobile/shop/make-couponred", served[0]);
		}
		waitUntil(evaluation::isFinishing);
		assertFalse(share.isShowing());
		// After the release, the screen finishes, the dialog is closed and a share chooser has
		// been started.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(evaluation).getNextStartedActivity().getAction());
		assertEquals("已评价", server.store.find("orders", "orderId", 8).getString("commentState"));
	}

	@Test
	public void cardsPayWholeOrderAndRedPacketIsShared() throws Exception {
		login(1);
		CalculateActivity calculate = calculate("202410030003");
		AbsListView rows = calculate.findViewById(R.id.calculate_listview);
		assertTrue(texts(rows), texts(rows).contains("优惠卡：1张可用（点击选择）"));
		pickCard(calculate, rows, 0, "开业赠卡");
		assertTrue(texts(rows), texts(rows).contains("价格：¥128.00"));
		// The local database already shows card 2 at 84.8 right after the pick, before anything is
		// paid.
		assertEquals(84.8, new DBManager(calculate).getUsableBalance(2), 0.001);
		shot(calculate, "calculate");
		PayActivity pay = pay(calculate);
		shot(pay, "pay_by_card");
		// Read as: total 128.0; 115.2 charged to the recharge card with 12.8 saved by it (115.2 +
		// 12.8 = 128.0); no count card; no usable coupon; nothing left to pay.
		assertEquals("128.0 115.2 12.8 0.0 0.0 无可用优惠券 0.0 0.0", amounts(pay));
		confirmCode(pay);
		waitUntil(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = server.store.find("orders", "orderId", 3);
		assertEquals("已付款", order.getString("paymentState"));
		assertEquals(115.2, order.getDouble("amountRechargeCard"), 0.001);
		// The server's balance after paying matches the local 84.8 from before, so the 115.2 came
		// off a balance of 200.0.
		assertEquals(84.8, server.store.find("couponCards", "cardId", 2).getDouble("balance"), 0.001);
		// A paid order sends the pay screen on to the order list, where the red-packet share
		// dialog comes up.
		OrderListActivity after = next(pay, OrderListActivity.class);
		shareDialog().btn_share.performClick();
		waitUntil(() -> shadowOf(after).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(after).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The text sits in the intent wrapped by the chooser and must carry the order number.
		// Exactly one red packet is stored for the order.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("orderNo=202410030003"));
		assertEquals(1, server.store.where("couponReds", r -> r.optString("orderNo").equals("202410030003")).size());
	}

	@Test
	public void remainderGoesToWeChatWhoseAnswerDecides() throws Exception {
		login(1);
		CalculateActivity calculate = calculate("202410170017");
		pickCard(calculate, calculate.findViewById(R.id.calculate_listview), 1, "美睫十次卡");
		PayActivity pay = pay(calculate);
		// Read as: total 896.0; no recharge card; 300.0 on the count card with 468.0 saved; the
		// new-user coupon worth 30.0. What remains is 896 − 300 − 468 − 30 = 98.0, left for
		// WeChat.
		assertEquals("896.0 0.0 0.0 300.0 468.0 新人首单券 30.0 98.0", amounts(pay));
		confirmCode(pay);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TelphoneDialog);
		((TelphoneDialog) ShadowDialog.getLatestDialog()).mSubmit.performClick();
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		JSONObject order = server.store.find("orders", "orderId", 17);
		// The card use and the coupon are already taken at this point, while the order itself
		// stays in payment until WeChat's answer.
		assertEquals("支付中", order.getString("paymentState"));
		assertEquals(7, server.store.find("couponCards", "cardId", 3).getInt("availableTimes"));
		assertEquals("已使用", server.store.find("couponHolds", "holdId", 1).getString("state"));
		Intent remainder = shadowOf(pay).getNextStartedActivity();
		// The recorded intent is kept so MoneyPay can be started again with it for the second
		// attempt below.
		MoneyPay money = start(MoneyPay.class, remainder);
		shot(money, "money_pay");
		assertTrue(text(money, R.id.tv).contains("还需支付：¥98.0"));
		money.findViewById(R.id.pay_submit).performClick();
		// MoneyPay's result finishes the pay screen, and the pay screen's result in turn finishes
		// the card screen.
		returnTo(pay, money);
		assertTrue(pay.isFinishing());
		returnTo(calculate, pay);
		assertTrue(calculate.isFinishing());
		WXPayEntryActivity answer = next(money, WXPayEntryActivity.class);
		assertTrue(answer.isFinishing());
		// Here the pay answer must not be ERR_OK, which is only set further down. The answer
		// screen finishes at once and the order stays in payment.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("-2"));
		assertEquals("支付中", order.getString("paymentState"));
		OrderListActivity after = next(answer, OrderListActivity.class);
		// With the order unpaid, the list refuses the red packet with a toast. The row still shows
		// 98.00 due and offers to continue paying.
		waitUntil(() -> "订单尚未支付完成，不能发红包".equals(ShadowToast.getTextOfLatestToast()));
		String row = orderRow(after, "202410170017");
		assertTrue(row, row.contains("尚需支付： | ¥98.00") && row.contains("继续支付"));
		shot(after, "order_after_unpaid_answer");

		// From here WeChat answers success for this test only; the @After hook sets it back.
		WXAPIFactory.setPayErrCode(BaseResp.ErrCode.ERR_OK);
		money = start(MoneyPay.class, remainder);
		money.findViewById(R.id.pay_submit).performClick();
		PayResp paidAnswer = new PayResp();
		// The pay request that MoneyPay started is read back as a PayResp, so its prepayId can be
		// sent as the trade number of the notice.
		paidAnswer.fromBundle(shadowOf(money).peekNextStartedActivity().getExtras());
		// Sent before the answer screen starts, so the store already shows the order paid when
		// that screen comes up.
		weixinNotice(paidAnswer.prepayId);
		answer = next(money, WXPayEntryActivity.class);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("：0"));
		assertEquals("已付款", order.getString("paymentState"));
		JSONObject[] check = new JSONObject[1];
		// Called directly, with a callback that records only a success reply. The trade number is
		// the order number prefixed with DD-.
		RequestMethondUtils.payCheck("DD-202410170017", RequestMethondUtils.timestamp, callBack(check));
		waitUntil(() -> check[0] != null);
		// The check reports the 98.00 remainder as paid through WeChat.
		assertEquals("98.00", check[0].getJSONObject("data").getString("amountWeixin"));
		OrderListActivity paid = next(answer, OrderListActivity.class);
		shareDialog();
		row = orderRow(paid, "202410170017");
		assertTrue(row, row.contains("微信支付金额：") && row.contains("其他支付： | ¥98.0 | "));
		shot(paid, "order_after_paid_answer");
	}

	@Test
	public void cardPicksOutliveACancelledConfirmAndSpentCardIsNamed() throws Exception {
		login(3);
		// Card 7 for user 3 is a copy of card 3 with one use left. Parsing the toString output
		// gives a separate JSONObject, so card 3 is unchanged.
		server.store.table("couponCards").add(new JSONObject(server.store.find("couponCards", "cardId", 3).toString())
				.put("cardId", 7).put("customerId", 3).put("cardName", "美睫体验卡").put("availableTimes", 1));
		// Order 19 copies order 17 for user 3 and is unpaid. Its 1064 total includes the 168 of
		// the detail added below.
		JSONObject order = new JSONObject(server.store.find("orders", "orderId", 17).toString()).put("orderId", 19).put("customerId", 3)
				.put("orderNo", "202410190019").put("paymentState", "待付款").put("amountTotal", 1064).put("amountPayable", 1064);
		order.getJSONArray("details").put(new JSONObject().put("detailId", 22).put("productId", 26).put("quantity", 1)
				.put("amountOriginal", 168).put("amountDiscount", 0).put("amountPayable", 168));
		// This object itself goes into the table, so polling it further down sees the server's
		// changes without another lookup.
		server.store.table("orders").add(order);
		CalculateActivity calculate = calculate("202410190019");
		AbsListView rows = calculate.findViewById(R.id.calculate_listview);
		pickCard(calculate, rows, 1, "美睫体验卡");
		// Row 1 has taken the card's only use, so picking it for row 2 is refused with the toast
		// checked next.
		pickCard(calculate, rows, 2, "美睫体验卡"); // its one use is taken by row 1
		assertEquals("美睫体验卡该次数卡可用次数为0，请选择别的优惠卡", ShadowToast.getTextOfLatestToast());
		PayActivity pay = pay(calculate);
		// The amounts and the card split handed to this pay screen are kept to compare with a
		// second pay screen.
		String amounts = amounts(pay), split = split(pay);
		confirmCode(pay);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TelphoneDialog);
		((TelphoneDialog) ShadowDialog.getLatestDialog()).mCancle.performClick();
		pay.findViewById(R.id.btn_back).performClick();
		returnTo(calculate, pay);
		assertTrue(texts(rows), texts(rows).contains("优惠卡：美睫体验卡"));
		pay = pay(calculate);
		assertEquals(amounts, amounts(pay));
		assertEquals(split, split(pay));
		confirmCode(pay);
		// isShowing is needed because the cancelled dialog stays the latest one until the new
		// dialog replaces it.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TelphoneDialog && ShadowDialog.getLatestDialog().isShowing());
		((TelphoneDialog) ShadowDialog.getLatestDialog()).mSubmit.performClick();
		waitUntil(() -> order.optString("paymentState").equals("支付中"));
		assertEquals(0, server.store.find("couponCards", "cardId", 7).getInt("availableTimes"));
		CalculateActivity[] failed = new CalculateActivity[1];
		// The card screen is restarted while the usable-card route is refused with code 2. It must
		// still take down the loading dialog and show submit.
		refused("/mobile/user/coupon-card/usable-list", 2, () -> failed[0] = start(CalculateActivity.class, calculate.getIntent()));
		assertFalse(loading());
		assertEquals(View.VISIBLE, failed[0].findViewById(R.id.calculate_submit).getVisibility());
		// Offline the screen still ends loaded: submit is visible and the list has an adapter.
		offline(() -> failed[0] = start(CalculateActivity.class, calculate.getIntent()));
		assertFalse(loading());
		assertEquals(View.VISIBLE, failed[0].findViewById(R.id.calculate_submit).getVisibility());
		assertNotNull(((AbsListView) failed[0].findViewById(R.id.calculate_listview)).getAdapter());
	}

	@Test
	public void couponScreensAndWalletPayment() throws Exception {
		login(2);
		PrePayActivity prePay = start(PrePayActivity.class, new Intent().putExtra("orderId", 18L)
				.putExtra("payList", new ArrayList<HashMap<String, Object>>()));
		waitUntil(() -> text(prePay, R.id.preferentail_payment_coupon_name).equals("会员日优惠券"));
		shot(prePay, "pre_pay");
		prePay.findViewById(R.id.preferentail_payment_submit).performClick();
		assertEquals("美女，不要着急哦，即将开放！", ShadowToast.getTextOfLatestToast());
		PayActivity pay = start(PayActivity.class, new Intent().putExtra("orderId", 18L).putExtra("qt", 10.0)
				.putExtra("cardIdList", "").putExtra("payList", new ArrayList<HashMap<String, Object>>()));
		waitUntil(() -> text(pay, R.id.yhq).equals("会员日优惠券"));
		// The pay screen gets the same coupon as the pre-pay screen, and the coupon's value
		// decides the qt field.
		assertEquals("0.0", text(pay, R.id.qt)); // the 20.0 coupon covers the 10.0 left

		// From here user 4 is stored in place of user 2, and the earlier screens are not touched
		// again.
		login(4);
		PreferentailPayMentActivity preferential = start(PreferentailPayMentActivity.class, new Intent()
				.putExtra("orderId", 16L).putExtra("payList", new ArrayList<HashMap<String, Object>>()));
		waitUntil(() -> text(preferential, R.id.preferentail_payment_coupon_name).equals("新人首单券"));
		// userDiscountData is private and is called by reflection instead of through a click. It
		// starts the next screen once its request is answered.
		Method calculate = PreferentailPayMentActivity.class.getDeclaredMethod("userDiscountData");
		calculate.setAccessible(true);
		calculate.invoke(preferential);
		waitUntil(() -> shadowOf(preferential).peekNextStartedActivity() != null);
		AccountPayActivity account = next(preferential, AccountPayActivity.class);
		// User 4's wallet balance, 1000, must be shown before submitting.
		waitUntil(() -> text(account, R.id.account_pay_balance).equals("¥1000"));
		shot(account, "account_pay");
		String shown = texts(account.findViewById(R.id.account_pay_listview));
		assertTrue(shown, shown.contains("消费总额: | ¥268.00 | ") && shown.contains("账户应付金额: | ¥211.20 | "));
		account.findViewById(R.id.account_pay_submit).performClick();
		waitUntil(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已付款", server.store.find("orders", "orderId", 16).getString("paymentState"));
		// 1000 − 211.2 = 788.8 is left in user 4's balance, the account share shown on the screen.
		assertEquals(788.8, server.store.find("users", "userId", 4).getDouble("balance"), 0.001);
	}

	@Test
	public void couponRowsPickAmongTheScreensCoupons() throws Exception {
		login(4);
		PreferentailPayMentActivity preferential = start(PreferentailPayMentActivity.class, new Intent()
				.putExtra("orderId", 16L).putExtra("payList", new ArrayList<HashMap<String, Object>>()));
		waitUntil(() -> text(preferential, R.id.preferentail_payment_coupon_name).equals("新人首单券"));
		CouponsListActivity coupons = coupons(preferential);
		shot(coupons, "coupon_pick");
		String shown = texts(coupons.findViewById(R.id.coupons_listview));
		assertTrue(shown, shown.contains("新人首单券 满 ¥0  减 ¥30.0") && shown.contains("¥ 10.00 | 悦甲·静安店红包 | 未使用") && shown.contains("使用说明: 满 ¥100.00  减 ¥10.00"));
		// Backing out of the list without picking keeps the screen's first coupon.
		coupons.findViewById(R.id.btn_back).performClick();
		returnTo(preferential, coupons);
		assertEquals("新人首单券", text(preferential, R.id.preferentail_payment_coupon_name));
		coupons = coupons(preferential);
		// Row 2 is the shop red packet. Its button picks it, and after the result the pay screen
		// shows its name.
		row(list(coupons, R.id.coupons_listview), 2).findViewById(R.id.coupons_listview_item_submit).performClick();
		settle();
		returnTo(preferential, coupons);
		assertEquals("悦甲·静安店红包", text(preferential, R.id.preferentail_payment_coupon_name));
		Method calculate = PreferentailPayMentActivity.class.getDeclaredMethod("userDiscountData");
		calculate.setAccessible(true);
		calculate.invoke(preferential);
		waitUntil(() -> shadowOf(preferential).peekNextStartedActivity() != null);
		String payList = shadowOf(preferential).getNextStartedActivity().getSerializableExtra("payList").toString();
		// The picked coupon goes on in payList as couponId=8.
		assertTrue(payList, payList.contains("couponId=8"));

		login(2);
		PrePayActivity prePay = start(PrePayActivity.class, new Intent().putExtra("orderId", 18L)
				.putExtra("payList", new ArrayList<HashMap<String, Object>>()));
		coupons = coupons(prePay);
		// User 2's list shows user 2's own coupon with its threshold and value.
		assertTrue(texts(coupons.findViewById(R.id.coupons_listview)).contains("会员日优惠券 满 ¥100  减 ¥20.0"));
	}

	/** Taps the pay screen's coupon row: the coupon list in pick mode. */
	private static CouponsListActivity coupons(Activity payScreen) {
		payScreen.findViewById(R.id.preferentail_payment_coupon_layout).performClick();
		return next(payScreen, CouponsListActivity.class);
	}

	@Test
	public void walletTooSmallIsRefusedAndOrderStaysUnpaid() throws Exception {
		login(2);
		HashMap<String, Object> wallet = new HashMap<>();
		wallet.put("paymentType", "预存款");
		wallet.put("amount", 888.0);
		ArrayList<HashMap<String, Object>> payments = new ArrayList<>();
		payments.add(wallet);
		AccountPayActivity account = start(AccountPayActivity.class, new Intent().putExtra("orderId", 18L)
				.putExtra("payable", 888.0).putExtra("payList", payments));
		waitUntil(() -> text(account, R.id.account_pay_balance).equals("¥200"));
		account.findViewById(R.id.account_pay_submit).performClick();
		settle();
		// A 200 balance below 888 brings up a RechargeDialog. Neither the order nor the balance
		// changes.
		assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
		assertEquals("待付款", server.store.find("orders", "orderId", 18).getString("paymentState"));
		assertEquals(200, server.store.find("users", "userId", 2).getDouble("balance"), 0.001);
		AccountPayActivity[] unknown = new AccountPayActivity[1];
		// With code 1 the server's message reaches the screen and is toasted as is.
		refused("/mobile/user/user-detail", 1, () -> unknown[0] = start(AccountPayActivity.class, account.getIntent()));
		assertFalse(loading());
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
		// Offline, the screen toasts its load-failure text instead.
		offline(() -> start(AccountPayActivity.class, account.getIntent()));
		assertFalse(loading());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// The screen that never got the balance still answers submit with a recharge dialog,
		// making two in all.
		unknown[0].findViewById(R.id.account_pay_submit).performClick();
		settle();
		assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RechargeDialog).count());
	}

	/** The card screen of an order of the list, started as its missing caller would: its details stored first. */
	private static CalculateActivity calculate(String orderNo) {
		// The list is started only to get the order object and its details.
		OrderListActivity orders = start(OrderListActivity.class, new Intent());
		AbsListView list = list(orders, R.id.order_list_listview);
		Order order = order(list, position(list, orderNo));
		new DBManager(orders).add(order.getDetailsList());
		CalculateActivity calculate = start(CalculateActivity.class, new Intent().putExtra("orderId", order.getOrderId())
				.putExtra("order", order).putExtra("productList", (Serializable) order.getDetailsList())
				.putExtra("payableAmount", order.getAmountPayable()).putExtra("totalMoney", order.getAmountOriginal())
				.putExtra("shopName", order.getShop().getNativeName()).putExtra("orderNo", order.getOrderNo()));
		// Submit becomes visible once the card screen's replies are in; the error tests check it
		// is visible even then.
		waitUntil(() -> calculate.findViewById(R.id.calculate_submit).getVisibility() == View.VISIBLE);
		return calculate;
	}

	/** Taps the row and picks the card on the card screen. */
	private static void pickCard(CalculateActivity calculate, AbsListView rows, int position, String card) {
		// getChildAt takes an on-screen index, so the position must be a visible row.
		rows.getChildAt(position).performClick();
		settle();
		NumberCardListActivity cards = next(calculate, NumberCardListActivity.class);
		AbsListView list = list(cards, R.id.card_number_list_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row whose text holds the name is clicked, not only the first.
			if (texts(row(list, i)).contains(card)) row(list, i).performClick();
		}
		settle();
		returnTo(calculate, cards);
		assertTrue(texts(rows), texts(rows).contains("优惠卡：" + card));
	}

	/** Submits the card split and waits for the pay screen's user and coupon replies. */
	private static PayActivity pay(CalculateActivity calculate) {
		calculate.findViewById(R.id.calculate_submit).performClick();
		PayActivity pay = next(calculate, PayActivity.class);
		// qt and the balance fill in from two separate replies, and both start empty.
		waitUntil(() -> !text(pay, R.id.qt).isEmpty() && !text(pay, R.id.account_pay_balance).isEmpty());
		return pay;
	}

	/** The red-packet share dialog, once its request is answered. */
	private static ShareCouponDialog shareDialog() {
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShareCouponDialog && d.isShowing()));
		return (ShareCouponDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ShareCouponDialog).findFirst().get();
	}

	/** Gets the SMS code sent to the phone shown, types it and submits. */
	private static void confirmCode(PayActivity pay) throws Exception {
		// Cleared first, so the wait below cannot be met by a toast from an earlier send.
		ShadowToast.reset();
		pay.findViewById(R.id.account_pay_getcode).performClick();
		waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		String phone = text(pay, R.id.account_pay_telphone);
		((EditText) pay.findViewById(R.id.account_pay_code))
				.setText(server.store.find("smsCodes", "telephone", phone).getString("code"));
		pay.findViewById(R.id.account_pay_submit).performClick();
	}

	/** Total, recharge card and its saving, count card and its saving, coupon and its value, the rest. */
	private static String amounts(PayActivity pay) {
		StringBuilder out = new StringBuilder();
		for (int id : new int[] { R.id.total, R.id.czk, R.id.czkyh, R.id.csk, R.id.cskyh, R.id.yhq, R.id.yhqyh, R.id.qt })
			out.append(out.length() > 0 ? " " : "").append(text(pay, id));
		return out.toString();
	}

	/** The cards' details ids and the amounts' rows that the card screen handed on. */
	private static String split(PayActivity pay) {
		// A missing extra shows as null in the joined string, so it still takes part in the
		// comparison.
		return pay.getIntent().getStringExtra("cardIdList") + pay.getIntent().getSerializableExtra("detailsList");
	}

	/**
	 * Only a success reply is recorded. Both failure methods do nothing, so a failed check leaves
	 * the slot null and the wait times out.
	 */
	private static RequestMethondUtils.CallBack callBack(JSONObject[] reply) {
		return new RequestMethondUtils.CallBack() {
			public void onSuccess(JSONObject response) {
				reply[0] = response;
			}

			public void onFailure() {
			}

			public void onFailure(JSONObject response) {
			}
		};
	}

	/** Waits until the list shows that many orders (its request answered). */
	private static void shows(AbsListView list, int count) {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private static Order order(AbsListView list, int position) {
		// Returns an empty Order while the adapter is missing or too short, so the waits that poll
		// it get a false result instead of an exception.
		return list.getAdapter() == null || list.getAdapter().getCount() <= position ? new Order()
				: (Order) list.getAdapter().getItem(position);
	}

	/** The position of the order, once the list holds it. */
	private static int position(AbsListView list, String orderNo) {
		int[] at = { -1 };
		waitUntil(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (orderNo.equals(order(list, i).getOrderNo())) at[0] = i;
			return at[0] >= 0;
		});
		return at[0];
	}

	private static String orderRow(OrderListActivity orders, String orderNo) {
		AbsListView list = list(orders, R.id.order_list_listview);
		return texts(row(list, position(list, orderNo)));
	}

	/** The row shown at the position, after the list is laid out. */
	private static View row(AbsListView list, int position) {
		// Idles 100 ms before and after setSelection so the list scrolls and lays the row out. The
		// child index is then taken relative to the first visible position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** WeChat's server telling the platform's server of the paid trade, as it does before the app hears the answer. */
	private static void weixinNotice(String tradeNo) throws Exception {
		HttpURLConnection notice = (HttpURLConnection) new URL(server.url() + "/mobile/pay/weixin/notify").openConnection();
		// setDoOutput makes the request a POST, with a form-encoded out_trade_no body.
		notice.setDoOutput(true);
		try (OutputStream out = notice.getOutputStream()) {
			out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
		}
		// getResponseCode sends the request and reads the reply; any status but 200 fails the
		// test.
		assertEquals(200, notice.getResponseCode());
	}
}
