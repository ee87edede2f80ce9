package kr.co.ixmenex.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/*
 * Runs a BackgroundTask: the work itself on the executor's thread,
 * onPrepare, the result and error notifications and the finish notification
 * on the handler's thread.
 */
final class TaskRunner<M extends Map<String, String>> implements Callable {

	BackgroundTask<M> task;
	Handler handler;
	
	/**
	 * Creates task runner for background processing
	 * @param task The executed client task.
	 */
	TaskRunner(BackgroundTask<M> task) {
		this.task = task;
		// Callbacks run on the task's handler if one is set, otherwise on the main looper.
		this.handler = task.handler != null ? task.handler : new Handler(Looper.getMainLooper());
	}

	/**
	 * Run task here.
	 */
	private Void runTask() {
		// onPrepare, call and the result notification run in this order, each waiting for the
		// previous one. If onPrepare throws, call() never runs and the exception path takes over.
		try {
			// run on main thread
			runOnMainThread(new PreExecuteCallable(this));
			
			M result = task.call();
			
			// run on main thread
			runOnMainThread(new SuccessNotifier<M>(this, result));
			
		} catch (final Exception exception) {
			try {
				if (task.callerStack != null) {
					StackTraceElement[] original = exception.getStackTrace();
					// The worker's frames come first, followed by the frames from where start()
					// was called.
					List<StackTraceElement> merged=new ArrayList<StackTraceElement>(Arrays.asList(original));
					merged.addAll(Arrays.asList(task.callerStack));
					exception.setStackTrace(merged.toArray(new StackTraceElement[merged.size()]));
				}
				runOnMainThread(new ExceptionNotifier(this, exception));
			} catch (Exception e) {
			}
		} catch (final Throwable t) {
			try {
				if (task.callerStack != null) {
					StackTraceElement[] original = t.getStackTrace();
					List<StackTraceElement> merged=new ArrayList<StackTraceElement>(Arrays.asList(original));
					merged.addAll(Arrays.asList(task.callerStack));
					t.setStackTrace(merged.toArray(new StackTraceElement[merged.size()]));
				}
				runOnMainThread(new ThrowableNotifier(this, t));
			} catch (Exception e) {
			}
		} finally {
			// run on main thread
			notifyFinished();
		}
		return null;
	}
	
	@Override
	public final Object call() {
		return runTask();
	}

	/** Run the job on main thread */
	private void runOnMainThread(Callable<?> callable) {
		// Blocks the worker until the posted job finishes, which keeps the steps in order and lets
		// the job's exception be rethrown here. It must not be called from the handler's own
		// thread, or it waits forever.
		final CountDownLatch latch=new CountDownLatch(1);
		final Exception[] exception = new Exception[1];
		
		handler.post(new MainThreadRunnable(this, callable, exception, latch));
		
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw rethrow(e);
		}
		
		if (exception[0] != null) {
			throw rethrow(exception[0]);
		}
	}

	/** Notify the task is finished both result either success or fail */
	private void notifyFinished() {
		runOnMainThread(new PostExecuteCallable(this));
	}

	/** Rethrows the given throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so checked exceptions pass through without being declared.
		throw (T) thrown;
	}

 }
