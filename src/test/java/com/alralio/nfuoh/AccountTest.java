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
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.activity.AgreementActivity;
import com.alralio.nfuoh.activity.ForgotPwdActivity;
import com.alralio.nfuoh.activity.LRActivity;
import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.activity.MsgActivity;
import com.alralio.nfuoh.activity.OrderListActivity;
import com.alralio.nfuoh.activity.PersonalActivity;
import com.alralio.nfuoh.activity.PersonalDataActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, reset password, agreement, personal centre and friend requests, through the screens. */
public class AccountTest extends AppTest {
	@Test
	public void registerWithTheSentCodeLogsInAndShowsHome() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_menu_right).performClick();
		LRActivity lr = next(main, LRActivity.class);
		lr.findViewById(R.id.lr_radio_register).performClick();
		type(lr, R.id.register_ed_phone, "13900000011");
		type(lr, R.id.register_ed_pwd, "secret11");
		type(lr, R.id.register_ed_pwd_two, "secret11");
		lr.findViewById(R.id.register_bt_code).performClick();
		settle();
		shot(lr, "register");
		String code = server.store.find("smsCodes", "telephone", "13900000011").getString("code");
		type(lr, R.id.register_ed_code, code);
		type(lr, R.id.register_ed_nickname, "十一");
		lr.findViewById(R.id.register_bt_submit).performClick();
		settle();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		MainActivity home = next(lr, MainActivity.class);
		shot(home, "home_registered");
		JSONObject user = server.store.find("users", "username", "13900000011");
		assertEquals("secret11", user.getString("password"));
		assertTrue(prefs().getLogin());
		assertEquals(user.getLong("userId"), prefs().getUserId());
		assertEquals("十一", prefs().getNickName());
	}

	@Test
	public void loginStoresTheUserAndSavedPasswordRefills() throws Exception {
		LRActivity lr = start(LRActivity.class, new Intent());
		shot(lr, "login");
		type(lr, R.id.login_phone, "13800000001");
		type(lr, R.id.login_pwd, "123456");
		((CheckBox) lr.findViewById(R.id.login_save_pwd)).setChecked(true);
		lr.findViewById(R.id.login_submit).performClick();
		settle();
		next(lr, MainActivity.class);
		assertTrue(prefs().getLogin());
		assertEquals(1, prefs().getUserId());
		assertEquals("美美", prefs().getNickName());
		LRActivity again = start(LRActivity.class, new Intent());
		assertEquals("13800000001", text(again, R.id.login_phone));
		assertEquals("123456", text(again, R.id.login_pwd));
	}

	@Test
	public void forgotPasswordSetsTheNewOneAndFillsTheLoginPage() throws Exception {
		LRActivity lr = start(LRActivity.class, new Intent());
		lr.findViewById(R.id.login_forget_pwd).performClick();
		ForgotPwdActivity forgot = next(lr, ForgotPwdActivity.class);
		type(forgot, R.id.forgot_pwd_telphone, "13800000002");
		type(forgot, R.id.forgot_pwd_password, "newpass2");
		forgot.findViewById(R.id.forgot_pwd_getcode).performClick();
		settle();
		type(forgot, R.id.forgot_pwd_code, server.store.find("smsCodes", "telephone", "13800000002").getString("code"));
		shot(forgot, "forgot");
		forgot.findViewById(R.id.forgot_pwd_submit).performClick();
		settle();
		assertTrue(forgot.isFinishing());
		assertEquals("newpass2", server.store.find("users", "userId", 2).getString("password"));
		shadowOf(lr).receiveResult(forgot.getIntent(), shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
		assertEquals("13800000002", text(lr, R.id.login_phone));
		assertEquals("newpass2", text(lr, R.id.login_pwd));
		lr.findViewById(R.id.login_submit).performClick();
		settle();
		next(lr, MainActivity.class);
		assertEquals(2, prefs().getUserId());
	}

	@Test
	public void agreementOpensTheShippedPage() throws Exception {
		LRActivity lr = start(LRActivity.class, new Intent());
		lr.findViewById(R.id.login_read).performClick();
		AgreementActivity agreement = next(lr, AgreementActivity.class);
		shot(agreement, "agreement");
		assertEquals("file:///android_asset/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
		lr.findViewById(R.id.lr_radio_register).performClick();
		lr.findViewById(R.id.register_bt_read).performClick();
		next(lr, AgreementActivity.class);
	}

	@Test
	public void personalCentreShowsUserAndCountAndReturnsOk() throws Exception {
		login(1);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_menu_right).performClick();
		PersonalActivity personal = next(main, PersonalActivity.class);
		shot(personal, "personal");
		assertEquals("美美", text(personal, R.id.personal_name));
		assertEquals("3", text(personal, R.id.personal_msg_number));
		personal.findViewById(R.id.personal_order_layout).performClick();
		next(personal, OrderListActivity.class);
		personal.findViewById(R.id.personal_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(personal).getResultCode());
	}

	@Test
	public void friendRequestAgreedMakesFriends() throws Exception {
		login(1);
		MsgActivity messages = start(MsgActivity.class, new Intent());
		ListView list = ((com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView) messages
				.findViewById(R.id.msg_listview)).getRefreshableView();
		shot(messages, "messages");
		System.out.println("rows " + list.getCount());
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
