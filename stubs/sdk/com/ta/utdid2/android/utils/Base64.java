// Stand-in for the UTDID library's Base64: hands on to android.util.Base64.
package com.ta.utdid2.android.utils;

public class Base64 {
	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
