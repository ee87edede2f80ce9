/*
 * Runs the finish hook on the handler's thread once a task run ends, whether it succeeded or
 * failed.
 */
package kr.co.ixmenex.api;

import java.util.concurrent.Callable;

final class PostExecuteCallable implements Callable<Object> {
	final TaskRunner runner;

	PostExecuteCallable(TaskRunner runner) {
		this.runner = runner;
	}

	@Override
	public final Object call() {
		BackgroundTask.onFinished();
		return null;
	}
}
