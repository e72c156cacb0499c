/*
 * Builds and opens the ShareSDK one-key share panel in a single static call. The SDK is
 * initialised, each caller-supplied field is copied onto a new OnekeyShare, and the panel is then
 * shown.
 */
package com.alralio.nfuoh.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {
	public static void showShare(Context context, String title, String titleUrl,
			String textcontent, String imgPath, String url, String mComment,
			String site, String siteUrl) {
		// The SDK is initialised on every call, before the OnekeyShare is built and filled.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(titleUrl);
		// text是分享文本
		oks.setText(textcontent);
		// imagePath是图片的本地路径
		oks.setImagePath(imgPath);
		// url是分享链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment(mComment);
		// site是分享此内容的网站名称
		oks.setSite(site);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(siteUrl);

		// 启动分享GUI
		oks.show(context);
	}
}
