package kr.co.ixmenex.api;

import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A background task for the android sdk
 * 
 * @param <M> The type of result.
 */
abstract class BackgroundTask<M extends Map<String, String>> implements Callable<M> {
	
	/**
	 * Handler to run on main thread.
	 */
	Handler handler;
	
	/**
	 * Set in start(). Its result is never read, and TaskRunner catches the task's own exceptions
	 * before they reach it.
	 */
	FutureTask<Void> future;
	
	/**
	 * Captured on the starting thread so exceptions from the worker also show where start() was
	 * called.
	 */
	StackTraceElement[] callerStack;
	
	/**
	 * Shared by all tasks: at most 25 run at once and later ones wait in the queue.
	 */
	static final Executor sharedExecutor = Executors.newFixedThreadPool(25);

	Executor executor = sharedExecutor;
	
	/** Runs on the main thread before the background processing starts */
	void onPrepare() throws PackageManager.NameNotFoundException {}

	/**
	 * This is called on main thread when background processing is completed successfully
	 * on the sense of {@code application/xml} entity response.<br/>
	 * For example, if the result xml has {@code 0000} value to RESULT_CODE.
	 * @param result The result data.
	 */
	void onSuccess(M result) {}

	/**
	 * This is called on main thread when background processing is unsuccessful
	 * on the sense of {@code application/xml} entity response.<br/>
	 * For example, if the result xml has a RESULT_CODE other than "0000".
	 * @param result The result data.
	 */
	void onFailure(M result) {}

	/** Following methods are for logging exceptions. */
	static void logThrowable(Throwable t) {
		Logger.error("RewardSdk", "Throwable caught during background processing", t);
	}
	
	static void logException(Exception exception) {
		logThrowable(exception);
	}
	static void logFailure(Exception exception) {
		logThrowable(exception);
	}
	/** Run when the background processing is finished none matter succeed or failed. */
	static void onFinished() {}

	/** Start running process with shared thread pool */
	final void start() {
		callerStack = Thread.currentThread().getStackTrace();
		executor.execute(future = new FutureTask<Void>(new TaskRunner(this)));
	}

}
