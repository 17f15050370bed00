package biz.belralia.talk2m.ecatcherPro.business;

/**
 * Receives the events of the {@link UsbController}, on the Swing event thread.
 */
public interface UsbEventListener {

	/**
	 * Runs inside the controller's fire loop, so it delays the listeners after it.
	 */
	void onEvent(UsbEvent event);
}
