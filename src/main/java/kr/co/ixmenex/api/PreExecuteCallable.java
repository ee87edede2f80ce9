/*
 * Runs the task's onPrepare on the handler's thread before the background call; if it throws, the
 * call is skipped and the error path runs.
 */
package kr.co.ixmenex.api;

import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

final class PreExecuteCallable implements Callable<Object> {
	final TaskRunner runner;

	PreExecuteCallable(TaskRunner runner) {
		this.runner = runner;
	}

	@Override
	public final Object call() throws PackageManager.NameNotFoundException {
		runner.task.onPrepare();
		return null;
}	}
