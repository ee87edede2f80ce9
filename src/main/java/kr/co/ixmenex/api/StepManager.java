package kr.co.ixmenex.api;

import android.content.Context;

/**
 * The reward step kept per app on the device, in the sdk's own SharedPreferences. 0 until a step
 * is stored.
 */
final class StepManager {

	static final String PREFS_NAME = "ixmenex_cpe_reward";
	static final String KEY_STEP = "step";

	private StepManager() {}

	static int getStep(Context context) {
		// MODE_PRIVATE keeps the value to this app. 0 is returned when nothing is stored.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_STEP, 0);
	}

	static void setStep(Context context, int step) {
		// apply() updates the in-memory value at once, so a following getStep() sees it.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_STEP, step).apply();
	}
}
