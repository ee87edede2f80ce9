/*
 * Logs a Throwable that is not an Exception, such as an Error, caught during a task run;
 * TaskRunner runs it on the handler's thread.
 */
package kr.co.ixmenex.api;

import java.util.concurrent.Callable;

final class ThrowableNotifier implements Callable<Object> {
	final TaskRunner runner;
	final Throwable throwable;

	ThrowableNotifier(TaskRunner runner, Throwable throwable) {
		this.runner = runner;
		this.throwable = throwable;
	}

	@Override
	public final Object call() {
		BackgroundTask.logThrowable(throwable);
		return null;
	}
}
