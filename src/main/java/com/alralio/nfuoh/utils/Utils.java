package com.alralio.nfuoh.utils;

import android.content.Context;

import java.math.BigDecimal;

public class Utils {
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating in order to round: 11 dp at density 1.5 is 16.5 px, which
		// gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	// 保留两位小数（四舍五入）
	public static double double2(double d) {
		// Going through the string keeps 2.345 as written, so it rounds up to 2.35.
		return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
