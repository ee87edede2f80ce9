/*
 * Sends a reward request for an IxmenexCpeReward and turns the reply into a stored step and a
 * callback. TaskRunner runs onPrepare on the main thread to fill reward.deviceInfo, then call on a
 * pool thread to post that map and parse the XML reply. It then runs onSuccess or onFailure on the
 * main thread, depending on RESULT_CODE. The step kept by StepManager decides what the next
 * execute does.
 */
package kr.co.ixmenex.api;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.Map;

final class RewardTask extends BackgroundTask {
	
	final IxmenexCpeReward reward;
	
	RewardTask(IxmenexCpeReward reward) {
		this.reward = reward;
	}

	@Override
	public final void onSuccess(Map result) {
		final ResultParser jr = ResultParser.parse(result);
		// Step 300 makes later execute calls report -20200 without sending a new request.
		StepManager.setStep(reward.context, 300);
		Logger.debug("[RewardAsyncTask.onSuccessfulResult]", "======> S300_CLIENT_REWARD_COMPLETED <======");
		reward.callback.onResult(true, StepManager.getStep(reward.context), String.valueOf(jr.getCode()));
	}

	@Override
	public final void onPrepare() throws PackageManager.NameNotFoundException {
		SessionInitializer.initialize();
		// call reads this map, and TaskRunner waits for onPrepare to finish first. If collection
		// throws, the callback has already received the error code and call never runs.
		reward.deviceInfo = reward.collectDeviceInfo();
	}

	@Override
	public final void onFailure(Map result) {
		final ResultParser jr = ResultParser.parse(result);
		Logger.logMap(3, "CPE", result);

		// Only these three codes change the stored step; any other code leaves the step unchanged.
		switch (jr.getCode()) {
			case -20200:
				Logger.warn("[RewardAsyncTask.onSuccessfulResult]", "[onUnsuccessfulResult] REWARD_ERROR_REWARDED: StepManager.M110_NOT_REWARD_TARGET");
				StepManager.setStep(reward.context, -110);
				break;
			case -20500:
				Logger.warn("[RewardAsyncTask.onSuccessfulResult]", "[onUnsuccessfulResult] REWARD_NO_SUCH_AD: StepManager.M200_NO_AD_AVAILABLE");
				StepManager.setStep(reward.context, -200);
				break;
			case -20100:
				Logger.warn("[RewardAsyncTask.onSuccessfulResult]", "[onUnsuccessfulResult] ENCRYPT_NO_MEMBER: StepManager.M100_NOT_REGISTERED_USER");
				StepManager.setStep(reward.context, -100);
				break;
			default:
				Logger.warn("[RewardAsyncTask.onSuccessfulResult]", "[onUnsuccessfulResult] REWARD_NO_SUCH_AD: unknown type of error");
				break;
		}

		reward.callback.onResult(false, StepManager.getStep(reward.context), String.valueOf(jr.getCode()));
	}

	@Override
	public final Object call() throws Exception {
		// testMode is static, so setIsTest on any IxmenexCpeReward picks the host for every task.
		final String postUrl = "https://" + (reward.testMode ? "test.rewards.example" : "rewards.example") + "/ad_mobile/ex_service/appexec_reward.php";
		Logger.debug("URL", "[Reward]PreInfos: " + reward.testMode + ", " + postUrl);

		HttpRequest httpRequest = new HttpRequest(new URL(postUrl), reward.context);

		Logger.logMap(1, "[RewardAsyncTask]", reward.deviceInfo);
		httpRequest.addParameters(reward.deviceInfo);
		final String result = httpRequest.getResponse();
		// An empty or blank body, or an HTML page, counts as failure -5000, reported on the main
		// thread like every other result. The thrown exception is then only logged by the task
		// runner, not reported through a second callback.
		if (0 == result.length() || "".equals(result.trim()) || result.startsWith("<!DOCTYPE html")) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					reward.callback.onResult(false, StepManager.getStep(reward.context), String.valueOf(-5000));
				}
			});
			throw new Exception();
		}
		// If RESULT_CODE or RESULT_MESSAGE has no text, parseResultXml posts -4000 and throws, and
		// the task runner only logs it.
		return reward.parseResultXml(result);
	}

}
