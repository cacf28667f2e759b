package com.dalnetec.gassteward.utility;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to pixels for the context's screen density, rounded: 45dp at density 2 gives 90.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
