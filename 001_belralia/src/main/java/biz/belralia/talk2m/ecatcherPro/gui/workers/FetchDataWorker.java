package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Implemented by SwingWorker subclasses, so addPropertyChangeListener, getState and execute come
 * from SwingWorker itself; callers can observe "progress" and "state" events without knowing the
 * concrete worker.
 */
public interface FetchDataWorker {

	/**
	 * Adds a done listener to this worker
	 * 
	 * @param listener the done listener to be added
	 */
	public void addDoneListener(DoneListener<IModel> listener);
	
	/**
	 * Adds an exception listener to this worker
	 * 
	 * @param exceptionListener the exception listener to be added
	 */
	public void addExceptionListener(ExceptionListener exceptionListener);

	/**
	 * Adds a property change listener to this worker
	 * 
	 * @param listener the property change listener to be added
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);
	
	/**
	 * Gets the current {@link SwingWorker.StateValue} of the thread.
	 * 
	 * @return the state value representing the current state of the worker
	 */
	public SwingWorker.StateValue getState();

	/**
	 * Starts the data fetching
	 */
	public void execute();

	/**
	 * Sets the dialog monitoring the data fetching process to dispose it when the fetching is done
	 * 
	 * @param monitorDialog the dialog monitoring the fetching process
	 */
	void setDialog(JDialog monitorDialog);
}
