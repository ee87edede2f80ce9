/*
 * Runs one callable on the handler's thread for TaskRunner.runOnMainThread, which blocks on the
 * latch until this finishes and then rethrows whatever is left in errors[0].
 */
package kr.co.ixmenex.api;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

final class MainThreadRunnable implements Runnable {
	final TaskRunner runner;
	final Callable callable;
	final CountDownLatch latch;
	final Exception[] errors;
	
	MainThreadRunnable(TaskRunner runner, Callable callable, Exception[] errors, CountDownLatch latch) {
		this.runner = runner;
		this.callable = callable;
		this.errors = errors;
		this.latch = latch;
	}
	
	@Override
	public final void run() {
		try {
			callable.call();
		} catch(Exception exception) {
			errors[0] = exception;
		} finally {
			// Counting down in finally releases the waiting worker thread even when the call
			// throws.
			latch.countDown();
		}
	}

}
