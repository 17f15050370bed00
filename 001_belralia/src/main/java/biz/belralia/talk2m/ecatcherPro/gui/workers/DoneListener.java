package biz.belralia.talk2m.ecatcherPro.gui.workers;

/**
 * Interface to be implemented by listeners which need to step into action when
 * a worker has finished (with or without errors).
 *
 * @param <T>
 *            the result behind a <code>done</code> event.
 */
public interface DoneListener<T> {
	/**
	 * The code to run when the worker has finished its doInBackground
	 * method.
	 *
	 * @param result
	 *            the result of the <code>doInBackground</code> method
	 * @param exception
	 *            an exception raised by the worker, if any
	 */
	public void done(T result, Exception exception);
}
