package biz.belralia.talk2m.ecatcherPro.gui.workers;

/**
 * Every callback is reached from the worker's done(), so each runs on the event dispatch thread.
 */
public interface StartConnectionDoneListener {

	/**
	 * Method called as soon as the worker has finished successfully doing all
	 * its tasks. Watch out, this method is not called in the worker's thread.
	 */
	void done();

	/**
	 * Called when the user gave up trying to connect
	 */
	void canceled();

	/**
	 * Method called as soon as an error interrupts the work flow.
	 */
	void error(Throwable error);
}
