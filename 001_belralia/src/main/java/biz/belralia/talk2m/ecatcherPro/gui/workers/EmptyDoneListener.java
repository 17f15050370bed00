package biz.belralia.talk2m.ecatcherPro.gui.workers;

/**
 * {@link DoneListener} implementation to be used by worker with no done action.
 */
public class EmptyDoneListener<T> implements DoneListener<T> {

	/**
	 * Deliberately empty; ignores both the result and any exception.
	 */
	@Override
	public void done(T result, Exception exception) {
		// Nothing To Do done
	}

}
