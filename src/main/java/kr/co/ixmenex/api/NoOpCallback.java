package kr.co.ixmenex.api;

/**
 * No-op class to prevent {@link NullPointerException} from callback<br/>
 * if the client forgot to register a callback by manually calling {@link IxmenexCpeReward#setIxmenexCpeRewardCallback}
 */
final class NoOpCallback implements IxmenexCpeReward.IxmenexCpeRewardCallback {
	/**
	 * Stored but never read.
	 */
	final IxmenexCpeReward reward;
	NoOpCallback(IxmenexCpeReward reward) {
		this.reward=reward;
	}
	/**
	 * Results are dropped when no callback has been registered.
	 */
	@Override
	public final void onResult(boolean isSuccess, Integer code, String msg) {}
}
