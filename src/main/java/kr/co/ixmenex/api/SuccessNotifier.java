/*
 * Chooses the outcome hook on the handler's thread: onSuccess only when RESULT_CODE equals "0000",
 * otherwise onFailure, including when the key is missing.
 */
package kr.co.ixmenex.api;

import java.util.Map;
import java.util.concurrent.Callable;

final class SuccessNotifier<M extends Map<String, String>> implements Callable<Object> {
	final TaskRunner runner;
	final M result;

	SuccessNotifier(TaskRunner runner, M result) {
		this.runner = runner;
		this.result = result;
	}

	@Override
	public final Object call() {
		if ("0000".equals(result.get("RESULT_CODE"))) {
			runner.task.onSuccess(result);
		} else {
			runner.task.onFailure(result);
		}
		return null;
	}
}
