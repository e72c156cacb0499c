/*
 * Drives the wallet screens under Robolectric against the StubServer, checking what each screen
 * shows and how it copes when a route is refused, offline, or replies with fields missing. Most
 * tests reach a screen through wallet(), which logs user 1 in and clicks through the personal
 * centre. From there open() or tap() clicks, and next() takes the screen that the click started.
 * Rows added with addRows() go into the server's store, so later requests in the same test return
 * them. answering() swaps a route only for one step and always puts the previous route back.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.activity.AccountDetailActivity;
import com.alralio.nfuoh.activity.CalculateActivity;
import com.alralio.nfuoh.activity.CardNumberListActivity;
import com.alralio.nfuoh.activity.CouponDetailActivity;
import com.alralio.nfuoh.activity.CouponsListActivity;
import com.alralio.nfuoh.activity.IntegralDetailActivity;
import com.alralio.nfuoh.activity.NumberCardListActivity;
import com.alralio.nfuoh.activity.PersonalActivity;
import com.alralio.nfuoh.activity.RechargeCardActivity;
import com.alralio.nfuoh.activity.RechargeDetailActivity;
import com.alralio.nfuoh.activity.TopUpActivity;
import com.alralio.nfuoh.activity.WalletActivity;
import com.alralio.nfuoh.adapter.CouponsListAdapter;
import com.alralio.nfuoh.adapter.NumberCardListAdapter;
import com.alralio.nfuoh.db.DBManager;
import com.alralio.nfuoh.entity.Card;
import com.alralio.nfuoh.entity.Coupon;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.entity.Detail;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.server.StubServer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The wallet and what it opens: account history, points, coupons, recharge cards and top-up, count cards. */
public class WalletTest extends AppTest {
	/** User 1's wallet, opened from the personal centre. */
	private static WalletActivity wallet() throws Exception {
		login(1);
		// The extra carries applicant id 1, the same user as the login above. Clicking the wallet
		// layout is what starts the WalletActivity that next() returns.
		PersonalActivity personal = start(PersonalActivity.class, new Intent().putExtra("applicanId", 1L));
		personal.findViewById(R.id.personal_wallet_layout).performClick();
		return next(personal, WalletActivity.class);
	}

	/** The screen that the wallet entry opens. */
	private static <T extends Activity> T open(WalletActivity wallet, int entry, Class<T> screen) {
		// Every wallet entry is reached the same way: click its view, then take the screen it
		// started.
		wallet.findViewById(entry).performClick();
		return next(wallet, screen);
	}

	/** Taps the row shown at the position. */
	private static void tap(ListView list, int position) {
		// getChildAt counts only the rows currently laid out, so the adapter position is shifted
		// by the first visible position. settle() runs before returning, so the caller's checks
		// come after the click.
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		settle();
	}

	/** The stand-in's refusal (code 1) of a path. */
	private static final StubServer.Route REFUSED = r -> {
		// While a path is set to this route, every request on it fails with a Refusal carrying
		// that message.
		throw new StubServer.Refusal("服务器繁忙");
	};

	/** Runs the step while the stand-in answers the path with the route. */
	private static void answering(String path, StubServer.Route route, Step step) throws Exception {
		// server.on installs the new route and returns the one it replaced. The finally block
		// reinstates that route even if the step throws, so a refusal or odd reply never reaches
		// later steps.
		StubServer.Route served = server.on(path, route);
		try {
			step.run();
		} finally {
			server.on(path, served);
		}
	}

	/** No loading dialog, nor the screen's refresh, is left running. */
	private static void stopped(Activity screen, int pullToRefresh) {
		// A failed or empty load has to end both the loading dialog and the pull-to-refresh.
		// Either one left running would fail here.
		assertFalse(loading());
		assertFalse(refreshing(screen.findViewById(pullToRefresh)));
	}

	private static void addRows(String table, String id, int count, JSONObject row) throws Exception {
		// Each row is a fresh JSONObject parsed from the template's text, so setting its id leaves
		// the template and earlier rows alone. Ids come from the store's nextId for that table and
		// column.
		for (int i = 0; i < count; i++)
			server.store.table(table).add(new JSONObject(row.toString()).put(id, server.store.nextId(table, id)));
	}

	@Test
	public void walletShowsTheUsersFiguresAndTopUpIsNotOpenYet() throws Exception {
		WalletActivity wallet = wallet();
		shot(wallet, "wallet");
		assertEquals("美美", text(wallet, R.id.wallet_name));
		assertEquals("¥520.0", text(wallet, R.id.wallet_account_balance));
		assertEquals("160", text(wallet, R.id.wallet_integral_score));
		assertEquals("2", text(wallet, R.id.wallet_coupons));
		assertEquals("2", text(wallet, R.id.wallet_card));
		assertEquals("570.72", text(wallet, R.id.tv_amountSave));
		// Top-up opened straight from the wallet's button submits only to the not-yet-open toast.
		TopUpActivity topUp = open(wallet, R.id.wallet_button_top_up, TopUpActivity.class);
		topUp.findViewById(R.id.top_up_submit).performClick();
		assertEquals("美女，不要着急哦，即将开放！", ShadowToast.getTextOfLatestToast());
		// A new wallet whose figures request is refused must still close its loading dialog.
		answering("/mobile/user/user-wallet", REFUSED, () -> start(WalletActivity.class, new Intent()));
		assertFalse(loading());
	}

	@Test
	public void accountHistoryShowsEntriesOfTheChosenTypeTenAPage() throws Exception {
		login(1);
		AccountDetailActivity account = start(AccountDetailActivity.class, new Intent());
		shot(account, "account");
		ListView rows = list(account, R.id.account_detail_listview);
		assertEquals("520", text(account, R.id.account_detail_price));
		assertEquals(3, rows.getCount());
		// Under the first type the three entries start with the +300.00 top-up, whose time is read
		// from wallet entry 4, and end with the +191.20 entry.
		assertTrue(texts(rows), texts(rows).startsWith("充值 | " + server.store.find("walletEntries", "walletId", 4)
				.getString("changeTime") + " | +300.00 | 充值 |"));
		assertTrue(texts(rows), texts(rows).contains("初始化 | ") && texts(rows).endsWith("+191.20 | "));
		// The second type shows only the two outgoing entries, so no plus sign appears.
		account.findViewById(R.id.account_detail_radio2).performClick();
		settle();
		assertEquals(2, rows.getCount());
		assertTrue(texts(rows), texts(rows).contains("消费 | ") && texts(rows).contains("-311.60") && !texts(rows).contains("+"));
		// Nine more outgoing rows make eleven of the second type. A refresh shows one page of ten,
		// loading more adds the eleventh, and a further load adds nothing and shows the
		// no-more-data toast.
		addRows("walletEntries", "walletId", 9, new JSONObject().put("customerId", 1).put("changeTime", "2020-01-01 10:00:00")
				.put("changeType", "减少").put("paymentType", "预存款").put("remark", "消费").put("amount", 1).put("balance", 0));
		pull(account, R.id.account_detail_listview, true);
		assertEquals(10, rows.getCount());
		pull(account, R.id.account_detail_listview, false);
		assertEquals(11, rows.getCount());
		pull(account, R.id.account_detail_listview, false);
		assertEquals(11, rows.getCount());
		assertEquals("没有更多的数据了！", ShadowToast.getTextOfLatestToast());
		// A server that answers a page past the end with no rows.
		answering("/mobile/user/wallet-detail", r -> new JSONObject().put("lastPageNumber", 2).put("elements", new JSONArray()),
				() -> pull(account, R.id.account_detail_listview, false));
		// The empty page must not clear or shorten the eleven rows already shown.
		assertEquals(11, rows.getCount());
		// A refused refresh and an offline one must each stop both indicators.
		answering("/mobile/user/wallet-detail", REFUSED, () -> pull(account, R.id.account_detail_listview, true));
		stopped(account, R.id.account_detail_listview);
		offline(() -> pull(account, R.id.account_detail_listview, true));
		stopped(account, R.id.account_detail_listview);
	}

	@Test
	public void pointsShowTheTotalAndTheEntriesPaged() throws Exception {
		// Seven extra entries take the points list past one page. The first load shows ten rows
		// and loading more brings it to eleven.
		addRows("scores", "scoreId", 7, new JSONObject().put("customerId", 1).put("changeTime", "2020-01-01 10:00:00")
				.put("changeType", "增加").put("remark", "签到").put("quantity", "1").put("balance", "1"));
		IntegralDetailActivity points = open(wallet(), R.id.wallet_integral_balance_layout, IntegralDetailActivity.class);
		shot(points, "points");
		ListView rows = list(points, R.id.integral_details_listview);
		assertEquals("160", text(points, R.id.integral_details_price));
		assertEquals(10, rows.getCount());
		assertTrue(texts(rows), texts(rows).startsWith("活动奖励 | ") && texts(rows).contains(" | +50 | 积分兑换 | ")
				&& texts(rows).contains(" | -20 | "));
		pull(points, R.id.integral_details_listview, false);
		assertEquals(11, rows.getCount());
		answering("/mobile/user/score-detail", REFUSED, () -> pull(points, R.id.integral_details_listview, false));
		stopped(points, R.id.integral_details_listview);
		offline(() -> pull(points, R.id.integral_details_listview, false));
		stopped(points, R.id.integral_details_listview);
		// A reply that has a page count but no elements key must still end the refresh.
		answering("/mobile/user/score-detail", r -> new JSONObject().put("lastPageNumber", 1),
				() -> pull(points, R.id.integral_details_listview, true));
		stopped(points, R.id.integral_details_listview);
	}

	@Test
	public void couponsShowTheirStatesAndDetail() throws Exception {
		CouponsListActivity coupons = open(wallet(), R.id.wallet_coupons_layout, CouponsListActivity.class);
		shot(coupons, "coupons");
		ListView rows = list(coupons, R.id.coupons_listview);
		assertEquals(4, rows.getCount());
		String shown = texts(rows);
		// The order is checked by where each state's label first appears in the joined rows: used,
		// then expired, then unused.
		assertTrue(shown, shown.indexOf("已使用") < shown.indexOf("已过期") && shown.indexOf("已过期") < shown.indexOf("未使用"));
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.coupons_listview_item_submit).getVisibility());
		// Row 2's view is passed back as convertView for row 0. The reused row must therefore
		// replace the name set for the other kind of coupon rather than keep it.
		CouponsListAdapter adapter = (CouponsListAdapter) rows.getAdapter();
		View recycled = adapter.getView(0, adapter.getView(2, null, rows), rows); // a 红包 in an activity coupon's row
		assertEquals("悦甲·国贸店红包", ((TextView) recycled.findViewById(R.id.coupons_listview_item_name)).getText().toString());
		Coupon memberDay = (Coupon) rows.getAdapter().getItem(2);
		// The detail is started directly with item 2's Coupon as the extra. The deadline it shows
		// is compared with couponHolds entry 2 in the store.
		CouponDetailActivity detail = start(CouponDetailActivity.class, new Intent().putExtra("coupons", memberDay));
		shot(detail, "couponDetail");
		assertEquals("会员日优惠券", text(detail, R.id.title));
		assertEquals("YHQ00000002", text(detail, R.id.coupons_details_code));
		assertEquals("¥20.0", text(detail, R.id.coupons_details_faceprice));
		assertTrue(text(detail, R.id.coupons_details_message).startsWith("每月18日会员日"));
		assertEquals(server.store.find("couponHolds", "holdId", 2).getString("deadlineDate"), text(detail, R.id.coupons_details_time));

	}

	@Test
	public void rechargeCardOpensItsEntriesAndTopUpButAGiftCardIsRefused() throws Exception {
		WalletActivity wallet = wallet();
		RechargeCardActivity cards = open(wallet, R.id.wallet_account_balance_layout, RechargeCardActivity.class);
		shot(cards, "rechargeCards");
		ListView rows = list(cards, R.id.recharge_card_listview);
		assertEquals(2, rows.getCount());
		assertTrue(texts(rows), texts(rows).startsWith("悦甲·三里屯店:悦甲储值卡 | 适用范围：美甲|美睫 | 消费折扣：80% | 当前余额：773.52 | 续费规则：续费到满额 | "));
		tap(rows, 0);
		RechargeDetailActivity detail = next(cards, RechargeDetailActivity.class);
		shot(detail, "rechargeDetail");
		// The opening +1000.0 less the -226.48 purchase gives the 773.52 balance. The first type
		// lists only the opening entry and the second only the purchase.
		assertEquals("773.52", text(detail, R.id.account_detail_price));
		String entries = texts(list(detail, R.id.account_detail_listview));
		assertTrue(entries, entries.startsWith("开卡 | ") && entries.endsWith("+1000.0 | ") && !entries.contains("消费"));
		detail.findViewById(R.id.account_detail_radio2).performClick();
		settle();
		entries = texts(list(detail, R.id.account_detail_listview));
		assertTrue(entries, entries.startsWith("消费 订单202410080008 | ") && entries.endsWith("-226.48 | ") && !entries.contains("开卡"));
		detail.findViewById(R.id.recharge_button).performClick();
		settle();
		TopUpActivity topUp = next(detail, TopUpActivity.class);
		shot(topUp, "topUp");
		assertEquals("续费规则 ： 续费到满额", text(topUp, R.id.recharge_rule));
		// Under this card's rule the amount offered, 1226.48, takes the 773.52 balance up to
		// exactly 2000.
		assertEquals("1226.48", text(topUp, R.id.top_up_amount));

		tap(rows, 1);
		RechargeDetailActivity gift = next(cards, RechargeDetailActivity.class);
		// The second card is a gift card: its recharge button only shows the refusal toast and
		// starts no screen.
		gift.findViewById(R.id.recharge_button).performClick();
		settle();
		assertEquals("该卡为赠卡，不可充值", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gift).getNextStartedActivity());
		// A null entries reply must still end the refresh.
		answering("/mobile/user/coupon-card/entries", r -> null, () -> pull(gift, R.id.account_detail_listview, true));
		stopped(gift, R.id.account_detail_listview);
		// A card without its setting, and a card's related project without the project.
		answering("/mobile/user/coupon-card/list", r -> new JSONArray()
				.put(new JSONObject().put("cardId", 1).put("cardName", "悦甲储值卡").put("balance", 773.52))
				.put(new JSONObject().put("cardId", 2).put("cardName", "开业赠卡").put("cardSetting",
						new JSONObject().put("relatedProjects", new JSONArray().put(new JSONObject())))),
				() -> pull(cards, R.id.recharge_card_listview, true));
		// Both cards still list. The project with nothing in it leaves the scope after its label
		// empty.
		assertEquals(2, rows.getCount());
		assertTrue(texts(rows), texts(rows).contains("开业赠卡 | 适用范围： | "));
	}

	@Test
	public void topUpAmountFollowsTheCardsRule() {
		// Each case holds the rule, balance, alternatives and expected amount. 续费到满额 with 2500
		// against alternatives up to 2000 offers 0.0. 按满额充值 with 100 offers 1000.0, the larger
		// alternative. 续费额不限 offers 0.0.
		String[][] cases = { { "续费到满额", "2500", "500,2000", "0.0" }, { "按满额充值", "100", "500,1000", "1000.0" },
				{ "续费额不限", "100", "500", "0.0" } };
		for (String[] c : cases) {
			CouponCard card = new CouponCard();
			card.setRenewType(c[0]);
			card.setBalance(Double.parseDouble(c[1]));
			card.setAlternatives(c[2]);
			TopUpActivity topUp = start(TopUpActivity.class, new Intent().putExtra("card", card));
			EditText amount = topUp.findViewById(R.id.top_up_amount);
			assertEquals(c[0], c[3], amount.getText().toString());
			// The rule is the assertion message, so a failure names its case. Only 续费额不限 lets the
			// amount field take focus.
			assertEquals(c[0], c[0].equals("续费额不限"), amount.isFocusable());
		}
	}

	@Test
	public void countCardsListStaysOpenAndPickModesReturnTheCard() throws Exception {
		NumberCardListActivity counts = open(wallet(), R.id.wallet_card_number_layout, NumberCardListActivity.class);
		shot(counts, "countCards");
		ListView rows = list(counts, R.id.card_number_list_listview);
		assertTrue(texts(rows), texts(rows).startsWith("美睫十次卡 | 剩余次数：8.0次 | 有  效  期：")
				&& texts(rows).contains("手足护理五次卡 | 剩余次数：5.0次 | "));
		tap(rows, 0);
		// Opened from the wallet, the list only shows cards: tapping one leaves the screen open.
		assertFalse(counts.isFinishing());
		CouponCard count = new CouponCard(), discount = new CouponCard();
		count.setCardType("次数卡");
		discount.setCardType("充值卡");
		// A count card and a recharge card share one adapter. Row 1 is built from row 0's view and
		// row 0 from that result again, so each kind must set its own fields' visibility rather
		// than inherit the other's.
		NumberCardListAdapter mixed = new NumberCardListAdapter(counts, Arrays.asList(count, discount), null, 1);
		View row = mixed.getView(1, mixed.getView(0, null, rows), rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.card_listview_item_use_number).getVisibility());
		assertEquals(View.VISIBLE, mixed.getView(0, row, rows).findViewById(R.id.card_listview_item_time).getVisibility());
		// The normal route is taken out and kept in a one-element array for the wrapping route to
		// read. The wrapper passes each request on, then removes the setting from the first card
		// before replying.
		StubServer.Route[] served = { server.on("/mobile/user/coupon-card/list", null) };
		server.on("/mobile/user/coupon-card/list", r -> {
			JSONArray cards = (JSONArray) served[0].handle(r);
			cards.getJSONObject(0).remove("cardSetting"); // a card without its setting
			return cards;
		});
		try {
			NumberCardListActivity bare = start(NumberCardListActivity.class, new Intent());
			// Without its setting the card still lists with its remaining count.
			assertTrue(texts(list(bare, R.id.card_number_list_listview)).startsWith("美睫十次卡 | 剩余次数：8.0次"));
		} finally {
			server.on("/mobile/user/coupon-card/list", served[0]);
		}

		Product product = new Product();
		product.setProductId(25);
		product.setProductName("开花睫毛");
		Detail detail = new Detail();
		detail.setDetailsId(7);
		detail.setProduct(product);
		detail.setPrice("168");
		// A detail for product 25 is saved through DBManager before the calculate screen for order
		// 5 starts. Tapping its first line opens the count-card list for picking, where a tap ends
		// with RESULT_OK and the chosen CouponCard.
		new DBManager(counts).add(Arrays.asList(detail));
		CalculateActivity calculate = start(CalculateActivity.class, new Intent().putExtra("orderId", 5L));
		tap(list(calculate, R.id.calculate_listview), 0);
		NumberCardListActivity pick = next(calculate, NumberCardListActivity.class);
		shot(pick, "countCardPick");
		tap(list(pick, R.id.card_number_list_listview), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("美睫十次卡", ((CouponCard) shadowOf(pick).getResultIntent().getSerializableExtra("card")).getCardName());

		CardNumberListActivity usable = start(CardNumberListActivity.class,
				new Intent().putExtra("productId", 25L).putExtra("style", 1));
		shot(usable, "cardsForProduct");
		ListView cards = list(usable, R.id.card_number_list_listview);
		// For product 25 only one card is listed. Its 2 used and 8 remaining make ten, and a tap
		// returns it as a Card with RESULT_OK.
		assertEquals(1, cards.getCount());
		assertTrue(texts(cards), texts(cards).startsWith("美睫十次卡 | 已用次数：2次 | 剩余次数：8次 | "));
		tap(cards, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(usable).getResultCode());
		assertEquals("美睫十次卡", ((Card) shadowOf(usable).getResultIntent().getSerializableExtra("card")).getCardName());
		// A null reply from available-all must leave no loading dialog. The previous route is
		// restored afterwards.
		StubServer.Route all = server.on("/mobile/user/limited-card/available-all", r -> null); // a reply without its cards
		try {
			start(CardNumberListActivity.class, new Intent());
			assertFalse(loading());
		} finally {
			server.on("/mobile/user/limited-card/available-all", all);
		}
	}
}
