/*
 * Logs an exception raised during a task run; TaskRunner runs it on the handler's thread after the
 * background call or a main-thread step throws.
 */
package kr.co.ixmenex.api;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;

final class ExceptionNotifier implements Callable<Object> {
	final TaskRunner runner;
	final Exception exception;

	ExceptionNotifier(TaskRunner runner, Exception exception) {
		this.runner = runner;
		this.exception = exception;
	}

	@Override
	public final Object call() {
		// Both branches end in logThrowable, so the log entry is the same either way.
		if (exception instanceof InterruptedException || exception instanceof InterruptedIOException) {
			BackgroundTask.logException(exception);
		} else {
			BackgroundTask.logFailure(exception);
		}
		return null;
	}

}
