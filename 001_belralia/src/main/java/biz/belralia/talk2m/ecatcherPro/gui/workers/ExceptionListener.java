package biz.belralia.talk2m.ecatcherPro.gui.workers;

/**
 * Receives the cause of a failed background run, called on the event thread from done().
 */
public interface ExceptionListener {
	/**
	 * Do some code when the worker has had an exception due to ThreadExecution problem.
	 * 
	 * @param e
	 *            the cause of the exception
	 */
	public void exception(Throwable e);
}
