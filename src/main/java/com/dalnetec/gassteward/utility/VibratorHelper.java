package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorHelper {

	/**
	 * Vibrates once for milliseconds. Nothing happens for a non-positive time, a device without a
	 * vibrator, or a missing VIBRATE permission.
	 */
	public static void Vibrate(Context context, long milliseconds) {
		if (context == null || milliseconds <= 0) {
			return;
		}
		try {
			Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vib == null || !vib.hasVibrator()) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vib.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				vib.vibrate(milliseconds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
