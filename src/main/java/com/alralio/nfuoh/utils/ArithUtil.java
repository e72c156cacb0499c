/*
 * Adds, subtracts and multiplies doubles through BigDecimals built from their shortest decimal
 * strings, so 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004. Each result is turned back into
 * a double with no rounding step.
 */
package com.alralio.nfuoh.utils;

import java.math.BigDecimal;

// 精确的加减乘
public class ArithUtil {
	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
