// Stand-in for the WeChat open SDK (billing): an API that answers every pay request unpaid (user cancelled),
// unless a test has called setPayErrCode; the answer reaches <package>.wxapi.WXPayEntryActivity as Intent extras.
// A paid answer is first told to the app's server (system property nfuoh.server), as WeChat's own server would.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** For tests only: the errCode of the next pay answers (BaseResp.ErrCode.ERR_OK answers paid). */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	/** WeChat's notice of a paid trade to the app's server. */
	private static void notifyServer(String tradeNo) {
		String server = System.getProperty("nfuoh.server");
		if (server == null) {
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server + "/mobile/pay/weixin/notify").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
			}
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				if (payErrCode == BaseResp.ErrCode.ERR_OK) {
					notifyServer(((PayReq) req).prepayId);
				}
				PayResp resp = new PayResp();
				resp.errCode = payErrCode;
				resp.transaction = req.transaction;
				resp.prepayId = ((PayReq) req).prepayId;
				resp.extData = ((PayReq) req).extData;
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.fromBundle(intent.getExtras());
				handler.onResp(resp);
				return true;
			}
		};
	}
}
