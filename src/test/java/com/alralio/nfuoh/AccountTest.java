/*
 * Drives the account screens end to end under Robolectric. Each test starts an activity, types
 * into fields, clicks views and follows the activities it starts using the base test's helpers. It
 * then checks toasts, results, saved preferences and the rows held in the test server's store.
 * Verification codes are read from that store rather than from a message, and waitUntil is used
 * wherever the effect of a request has to be awaited.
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
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.activity.AgreementActivity;
import com.alralio.nfuoh.activity.CollectionActivity;
import com.alralio.nfuoh.activity.ForgotPwdActivity;
import com.alralio.nfuoh.activity.GirlFriendsActivity;
import com.alralio.nfuoh.activity.GirlFriendsCircleActivity;
import com.alralio.nfuoh.activity.LRActivity;
import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.activity.MsgActivity;
import com.alralio.nfuoh.activity.OrderListActivity;
import com.alralio.nfuoh.activity.PersonalActivity;
import com.alralio.nfuoh.activity.PersonalDataActivity;
import com.alralio.nfuoh.activity.ShowNailActivity;
import com.alralio.nfuoh.activity.WalletActivity;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, reset password, agreement, personal centre and friend requests, through the screens. */
public class AccountTest extends AppTest {
	/**
	 * Registers a new number from the home screen and expects the user to be stored with the typed
	 * password, logged in, and named in the preferences.
	 */
	@Test
	public void registerWithTheSentCodeLogsInAndShowsHome() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_menu_right).performClick();
		LRActivity lr = next(main, LRActivity.class);
		lr.findViewById(R.id.lr_radio_register).performClick();
		type(lr, R.id.register_ed_phone, "13900000011");
		type(lr, R.id.register_ed_pwd, "secret11");
		type(lr, R.id.register_ed_pwd_two, "secret11");
		View getCode = lr.findViewById(R.id.register_bt_code);
		getCode.performClick();
		// Waits for the code button to be disabled before reading the stored code, since code()
		// throws when no row exists for the number.
		waitUntil(() -> !getCode.isClickable());
		shot(lr, "register");
		type(lr, R.id.register_ed_code, code("13900000011"));
		type(lr, R.id.register_ed_nickname, "十一");
		lr.findViewById(R.id.register_bt_submit).performClick();
		// Submission ends by finishing the screen; only after that are the toast, the store and
		// the preferences checked.
		waitUntil(lr::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		shot(next(lr, MainActivity.class), "home_registered");
		JSONObject user = server.store.find("users", "username", "13900000011");
		assertEquals("secret11", user.getString("password"));
		assertTrue(prefs().getLogin());
		assertEquals(user.getLong("userId"), prefs().getUserId());
		assertEquals("十一", prefs().getNickName());
	}

	/**
	 * Switching to register and back must leave only the login page showing, which is checked
	 * through the texts inside the centre frame.
	 */
	@Test
	public void loginShowsOnePageStoresTheUserAndSavedPasswordRefills() throws Exception {
		LRActivity lr = start(LRActivity.class, new Intent());
		lr.findViewById(R.id.lr_radio_register).performClick();
		lr.findViewById(R.id.lr_radio_login).performClick();
		shot(lr, "login");
		String page = texts(lr.findViewById(R.id.lr_center_framelayout));
		assertTrue(page, page.contains("忘记密码？") && !page.contains("获取验证码"));
		type(lr, R.id.login_phone, "13800000001");
		type(lr, R.id.login_pwd, "123456");
		((CheckBox) lr.findViewById(R.id.login_save_pwd)).setChecked(true);
		lr.findViewById(R.id.login_submit).performClick();
		waitUntil(lr::isFinishing);
		next(lr, MainActivity.class);
		assertTrue(prefs().getLogin());
		assertEquals(1, prefs().getUserId());
		assertEquals("美美", prefs().getNickName());
		// With save ticked, a fresh login screen must refill the phone, the password and the box.
		LRActivity again = start(LRActivity.class, new Intent());
		assertEquals("13800000001", text(again, R.id.login_phone));
		assertEquals("123456", text(again, R.id.login_pwd));
		assertTrue(((CheckBox) again.findViewById(R.id.login_save_pwd)).isChecked());
	}

	/**
	 * Resets a password through the forgot screen, then expects the login page to be refilled with
	 * the number and the new password, and the login to succeed as that user.
	 */
	@Test
	public void forgotPasswordSetsTheNewOneAndFillsTheLoginPage() throws Exception {
		LRActivity lr = start(LRActivity.class, new Intent());
		lr.findViewById(R.id.login_forget_pwd).performClick();
		ForgotPwdActivity forgot = next(lr, ForgotPwdActivity.class);
		type(forgot, R.id.forgot_pwd_telphone, "13800000002");
		type(forgot, R.id.forgot_pwd_password, "newpass2");
		View getCode = forgot.findViewById(R.id.forgot_pwd_getcode);
		getCode.performClick();
		waitUntil(() -> !getCode.isClickable());
		type(forgot, R.id.forgot_pwd_code, code("13800000002"));
		shot(forgot, "forgot");
		forgot.findViewById(R.id.forgot_pwd_submit).performClick();
		waitUntil(forgot::isFinishing);
		assertEquals("newpass2", server.store.find("users", "userId", 2).getString("password"));
		// The login fields are checked only after the forgot screen's result has been handed back
		// to the login screen.
		returnTo(lr, forgot);
		assertEquals("13800000002", text(lr, R.id.login_phone));
		assertEquals("newpass2", text(lr, R.id.login_pwd));
		lr.findViewById(R.id.login_submit).performClick();
		waitUntil(lr::isFinishing);
		next(lr, MainActivity.class);
		assertEquals(2, prefs().getUserId());
	}

	/**
	 * Opens the agreement from both the login page and the register page. The first visit also
	 * checks the title, the asset address loaded in the web view, and that the asset itself holds
	 * the title text.
	 */
	@Test
	public void agreementFromBothPagesLoadsTheShippedPage() throws Exception {
		LRActivity lr = start(LRActivity.class, new Intent());
		lr.findViewById(R.id.login_read).performClick();
		AgreementActivity agreement = next(lr, AgreementActivity.class);
		assertEquals("用户协议", text(agreement, R.id.title));
		String url = shadowOf((WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/agreement.html", url);
		assertTrue(new String(agreement.getAssets().open("agreement.html").readAllBytes(), "UTF-8").contains("用户协议"));
		lr.findViewById(R.id.lr_radio_register).performClick();
		lr.findViewById(R.id.register_bt_read).performClick();
		next(lr, AgreementActivity.class);
	}

	@Test
	public void personalCentreShowsUserCountEntriesAndHomeReloadsAvatar() throws Exception {
		// Uses user 2 with a relative avatar path saved before launch, so both screens must build
		// the full image address from that path.
		login(2);
		prefs().setHeadUrl("/upload/avatar/2.jpg");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_menu_right).performClick();
		PersonalActivity personal = next(main, PersonalActivity.class);
		shot(personal, "personal");
		assertEquals("晓晓", text(personal, R.id.personal_name));
		assertTrue(avatar(personal, R.id.personal_thumb).startsWith("http://www.nailshop.example/upload/avatar/2.jpg"));
		assertEquals("1", text(personal, R.id.personal_msg_number));
		// entries and screens are parallel arrays: each click must start the class at the same
		// index, so both must keep the same length and order.
		int[] entries = { R.id.personal_order_layout, R.id.personal_wallet_layout, R.id.personal_message_layout,
				R.id.personal_show_layout, R.id.personal_friend_layout, R.id.personal_circle_layout, R.id.personal_ll_collect };
		Class<?>[] screens = { OrderListActivity.class, WalletActivity.class, MsgActivity.class, ShowNailActivity.class,
				GirlFriendsActivity.class, GirlFriendsCircleActivity.class, CollectionActivity.class };
		for (int i = 0; i < entries.length; i++) {
			personal.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		}
		// Clears the image loader's record for the home avatar, so the final check passes only if
		// returning from the personal screen asks for the avatar again.
		ImageLoader.getInstance().cancelDisplayTask((ImageView) main.findViewById(R.id.main_menu_right));
		personal.findViewById(R.id.personal_back).performClick();
		// Back reports RESULT_OK, the result that is handed to the home screen next.
		assertEquals(Activity.RESULT_OK, shadowOf(personal).getResultCode());
		returnTo(main, personal);
		assertTrue(avatar(main, R.id.main_menu_right).startsWith("http://www.nailshop.example/upload/avatar/2.jpg"));
	}

	/**
	 * User 1 answers the first message, a friend request, by agreeing. The notice must be marked
	 * agreed, the friendship stored in both directions, and a freshly built first row must show
	 * the new state once the result comes back.
	 */
	@Test
	public void friendRequestAgreedFromMessagesMakesFriends() throws Exception {
		login(1);
		MsgActivity messages = start(MsgActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.msg_listview)).getRefreshableView();
		// Builds the first row straight from the adapter and clicks it, rather than tapping the
		// list.
		list.getAdapter().getView(0, null, list).performClick();
		settle();
		PersonalDataActivity data = next(messages, PersonalDataActivity.class);
		shot(data, "friend_request");
		assertEquals("小雨", text(data, R.id.personal_data_nickname));
		assertEquals("13800000003", text(data, R.id.personal_data_username));
		data.findViewById(R.id.personal_data_agree).performClick();
		waitUntil(data::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
		assertEquals("已同意", server.store.find("notices", "noticeId", 1).getString("state"));
		assertTrue(friends(1, 3) && friends(3, 1));
		returnTo(messages, data);
		assertEquals("已同意", text(list.getAdapter().getView(0, null, list), R.id.msg_listview_item_state));
	}

	/**
	 * Seeds a new request notice for user 5 and opens the details screen directly with matching
	 * extras. Refusing must mark the notice refused and store no friendship in either direction.
	 */
	@Test
	public void friendRequestRefusedIsRecordedAndAnsweredOneHasNoButtons() throws Exception {
		login(5);
		// Notice 60 is added to the store so that the refusal has a row to update.
		server.store.table("notices").add(new JSONObject().put("noticeId", 60).put("userId", 5).put("noticeType", "好友请求")
				.put("title", "阿琳 请求添加您为好友").put("state", "未读").put("objectId", 4)
				.put("sender", new JSONObject().put("userId", 4)));
		Intent request = new Intent().putExtra("noticeId", 60L).putExtra("objectId", 4L).putExtra("applicanId", 4L)
				.putExtra("stype", 1).putExtra("state", "未读");
		PersonalDataActivity data = start(PersonalDataActivity.class, request);
		data.findViewById(R.id.personal_data_refused).performClick();
		waitUntil(data::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
		assertEquals("已拒绝", server.store.find("notices", "noticeId", 60).getString("state"));
		assertFalse(friends(5, 4) || friends(4, 5));
		// Reopening with the state set to refused must hide the layout that holds the answer
		// buttons.
		data = start(PersonalDataActivity.class, request.putExtra("state", "已拒绝"));
		assertEquals(View.GONE, data.findViewById(R.id.personal_data_msg_layout).getVisibility());
	}

	/**
	 * Walks through the register checks in the order the screen applies them, each failing check
	 * showing its own toast.
	 */
	@Test
	public void registerRefusesEmptyOrBadFieldsAndWrongCode() throws Exception {
		LRActivity lr = start(LRActivity.class, new Intent());
		lr.findViewById(R.id.lr_radio_register).performClick();
		View getCode = lr.findViewById(R.id.register_bt_code), submit = lr.findViewById(R.id.register_bt_submit);
		getCode.performClick();
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		submit.performClick();
		assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
		// A ten-digit number is rejected as invalid.
		type(lr, R.id.register_ed_phone, "1290000002");
		type(lr, R.id.register_ed_pwd, "secret22");
		type(lr, R.id.register_ed_pwd_two, "secret23");
		getCode.performClick();
		assertEquals("电话号码不合法", ShadowToast.getTextOfLatestToast());
		type(lr, R.id.register_ed_phone, "13900000022");
		getCode.performClick();
		assertEquals("两次密码输入不一致，请从新输入！", ShadowToast.getTextOfLatestToast());
		// Mismatched passwords clear the second field, and no code is stored for the number.
		assertEquals("", text(lr, R.id.register_ed_pwd_two));
		assertNull(server.store.find("smsCodes", "telephone", "13900000022"));
		type(lr, R.id.register_ed_pwd_two, "secret22");
		getCode.performClick();
		waitUntil(() -> !getCode.isClickable());
		// Picks a code certain to differ from the real one: 111111 if the stored code is 000000,
		// otherwise 000000.
		type(lr, R.id.register_ed_code, code("13900000022").equals("000000") ? "111111" : "000000");
		type(lr, R.id.register_ed_nickname, "二二");
		submit.performClick();
		waitUntil(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong code creates no user and leaves the screen open.
		assertNull(server.store.find("users", "username", "13900000022"));
		assertFalse(lr.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndUntickedSaveForgets() throws Exception {
		// An empty login is refused with the empty-password message, even though the phone is
		// empty too. A wrong password then leaves the user logged out and the screen open.
		LRActivity lr = start(LRActivity.class, new Intent());
		lr.findViewById(R.id.login_submit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(lr, R.id.login_phone, "13800000004");
		type(lr, R.id.login_pwd, "654321");
		CheckBox save = lr.findViewById(R.id.login_save_pwd);
		// Ticking and then unticking save must leave nothing remembered, which is checked on a new
		// login screen.
		save.setChecked(true);
		save.setChecked(false);
		lr.findViewById(R.id.login_submit).performClick();
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().getLogin());
		assertFalse(lr.isFinishing());
		LRActivity again = start(LRActivity.class, new Intent());
		assertEquals("", text(again, R.id.login_phone));
		assertFalse(((CheckBox) again.findViewById(R.id.login_save_pwd)).isChecked());
	}

	/**
	 * Checks the forgot-password rules: an invalid phone is refused, a four-character password is
	 * cleared with no code stored, and a wrong code keeps the old password. Back then finishes the
	 * screen with RESULT_CANCELED.
	 */
	@Test
	public void forgotPasswordRefusesBadFieldsAndWrongCode() throws Exception {
		ForgotPwdActivity forgot = start(ForgotPwdActivity.class, new Intent());
		View getCode = forgot.findViewById(R.id.forgot_pwd_getcode);
		type(forgot, R.id.forgot_pwd_telphone, "1380000000");
		type(forgot, R.id.forgot_pwd_password, "newpass4");
		getCode.performClick();
		assertEquals("手机号不合法！", ShadowToast.getTextOfLatestToast());
		type(forgot, R.id.forgot_pwd_telphone, "13800000004");
		type(forgot, R.id.forgot_pwd_password, "new4");
		getCode.performClick();
		assertEquals("密码位数太低，请重新输入密码！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(forgot, R.id.forgot_pwd_password));
		assertNull(server.store.find("smsCodes", "telephone", "13800000004"));
		type(forgot, R.id.forgot_pwd_password, "newpass4");
		getCode.performClick();
		waitUntil(() -> !getCode.isClickable());
		type(forgot, R.id.forgot_pwd_code, code("13800000004").equals("000000") ? "111111" : "000000");
		forgot.findViewById(R.id.forgot_pwd_submit).performClick();
		waitUntil(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", server.store.find("users", "userId", 4).getString("password"));
		forgot.findViewById(R.id.btn_back).performClick();
		assertTrue(forgot.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(forgot).getResultCode());
	}

	/**
	 * Reads the code stored for the number; throws when there is none.
	 */
	private static String code(String phone) throws Exception {
		return server.store.find("smsCodes", "telephone", phone).getString("code");
	}

	/**
	 * Checks one direction of a friendship only; callers test both directions themselves.
	 */
	private static boolean friends(long userId, long friendId) {
		return !server.store.where("friends", f -> f.optLong("userId") == userId && f.optLong("friendId") == friendId)
				.isEmpty();
	}

	/** The address the image loader was last asked to show in the view (with its size appended). */
	private static String avatar(Activity activity, int id) {
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(id));
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

}
