/*
 * Calls RequestMethondUtils and UpdateInfoService directly, without any screen, and checks the
 * server's answers: registration and login, password reset, the SMS code check and the version
 * check. Each call reports to its own Outcome. await blocks until one of Outcome's callbacks has
 * run, so the assertions only read fields that are already set.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alralio.nfuoh.update.UpdateInfoService;
import com.alralio.nfuoh.utils.RequestMethondUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules below the screens, through RequestMethondUtils as the app calls it, against the server stand-in. */
public class ServerRulesTest extends AppTest {
	/** One request's outcome: the success reply, or a failure (with the reply when the call hands it on). */
	static class Outcome implements RequestMethondUtils.CallBack {
		/**
		 * success is set only by onSuccess. failure is set only by the one-argument onFailure, so
		 * it stays null after the no-argument failure.
		 */
		JSONObject success, failure;
		/**
		 * Every callback sets this last, after storing any reply, and await polls it.
		 */
		boolean done;

		public void onSuccess(JSONObject json) {
			success = json;
			done = true;
		}

		public void onFailure() {
			done = true;
		}

		public void onFailure(JSONObject json) {
			failure = json;
			done = true;
		}

		/**
		 * Returns itself so that a call can be chained straight into reading a reply field, as
		 * login does.
		 */
		Outcome await() {
			waitUntil(() -> done);
			return this;
		}
	}

	/**
	 * Logs in with the role 客户 and blocks until the answer arrives; callers then read success or
	 * failure.
	 */
	private static Outcome login(String phone, String password) {
		Outcome outcome = new Outcome();
		RequestMethondUtils.userLogin(phone, password, "客户", outcome);
		return outcome.await();
	}

	@Test
	public void registeredUserLogsInAndWrongPasswordIsRefused() throws Exception {
		Outcome register = new Outcome();
		RequestMethondUtils.userRegister("13900000077", "secret77", "小七", "小七", "", register);
		assertNotNull(register.await().success);
		// The login reply nests the user under data, and the username is the phone number just
		// registered.
		assertEquals("13900000077", login("13900000077", "secret77").success.getJSONObject("data").getString("username"));
		Outcome wrong = login("13900000077", "secret78");
		assertNull(wrong.success);
		// A refused login still hands on a reply with a non-empty message, so the one-argument
		// onFailure is the path taken.
		assertFalse(wrong.failure.getString("message").isEmpty());
		Outcome again = new Outcome();
		// A second registration of the same phone gets no success reply.
		RequestMethondUtils.userRegister("13900000077", "other", "x", "x", "", again);
		assertNull(again.await().success);
	}

	@Test
	public void resetPasswordReplacesTheOldOne() {
		Outcome reset = new Outcome();
		RequestMethondUtils.resetPassword("13800000002", "newpass2", reset);
		assertNotNull(reset.await().success);
		assertNotNull(login("13800000002", "newpass2").success);
		// After the reset, the old password no longer logs in.
		assertNull(login("13800000002", "123456").success);
	}

	@Test
	public void sentCodePassesItsCheckAndWrongCodeIsRefused() throws Exception {
		Outcome send = new Outcome();
		RequestMethondUtils.sendMsgs(RuntimeEnvironment.getApplication(), "13800000003", send);
		assertNotNull(send.await().success);
		// The sent code is read back from the server's smsCodes table.
		String code = server.store.find("smsCodes", "telephone", "13800000003").getString("code");
		Outcome right = new Outcome(), wrong = new Outcome();
		RequestMethondUtils.verify("13800000003", code, right);
		// The wrong code is chosen so that it differs from the real one: 000000, or 111111 when
		// the real code happens to be 000000.
		RequestMethondUtils.verify("13800000003", code.equals("000000") ? "111111" : "000000", wrong);
		assertNotNull(right.await().success);
		assertNull(wrong.await().success);
	}

	@Test
	public void versionCheckAsksForAnUpdateOnlyForAnotherVersion() throws Exception {
		UpdateInfoService same = new UpdateInfoService(RuntimeEnvironment.getApplication());
		assertNotNull(same.getUpDateInfo());
		// With only the seeded version row, the installed app counts as current.
		assertFalse(same.isNeedUpdate());
		// A row with versionCode 2 is added, and a new service is built so that its check sees
		// that row.
		server.store.table("versions").add(new JSONObject().put("versionCode", 2).put("version", "1.1")
				.put("description", "新功能").put("url", server.url() + "/download/nfuoh-1.1.apk"));
		UpdateInfoService newer = new UpdateInfoService(RuntimeEnvironment.getApplication());
		assertEquals("1.1", newer.getUpDateInfo().getVersion());
		assertTrue(newer.isNeedUpdate());
	}
}
