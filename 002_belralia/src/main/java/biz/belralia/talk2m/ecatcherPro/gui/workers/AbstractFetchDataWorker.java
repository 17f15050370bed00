/*
 * Base for background workers that fill an IModel and then notify listeners on the Swing event
 * thread. Subclasses supply only fetchData, and doInBackground runs it and returns the model given
 * to the constructor, so the result is always that same object. When the work ends, done closes
 * the optional monitor dialog. It then calls either the done listeners with the model or the
 * exception listeners with the failure.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public abstract class AbstractFetchDataWorker extends SwingWorker<IModel, Void> implements FetchDataWorker {

	protected final IModel model;
	/**
	 * A HashSet, so adding the same listener twice registers it once, and the call order is
	 * unspecified.
	 */
	private Set<DoneListener<IModel>> doneListeners = new HashSet<>();
	protected Set<ExceptionListener> exceptionListeners = new HashSet<>();
	private Logger logger = Logger.getLogger(getClass());
	private JDialog dialog;

	public AbstractFetchDataWorker(IModel model) {
		this.model = model;
	}

	@Override
	public void addDoneListener(DoneListener<IModel> listener) {
		this.doneListeners.add(listener);
	}

	@Override
	final protected IModel doInBackground() throws Exception {
		fetchData();
		return model;
	}

	/**
	 * To be implemented by heir class. Should not return a result
	 */
	protected abstract void fetchData() throws Exception;

	@Override
	protected void done() {
		try {
			// Here get() returns the model. If the model is null, neither the dialog nor any
			// listener is touched.
			if (get() != null) {
				if (dialog != null) {
					dialog.dispose();
				}
				for (DoneListener<IModel> listener : doneListeners) {
					try {
						listener.done(get(), null);
					} catch (InterruptedException | ExecutionException e) {
						// this should not happen : get is only called when ready
						ErrorManager.handle(logger, e);
					}
				}
			}
		} catch (ExecutionException e) {
			if (dialog != null) {
				dialog.dispose();
			}
			for (ExceptionListener listener : exceptionListeners) {
				// The wrapped cause is passed on, which is the exception thrown by fetchData.
				listener.exception(e.getCause());
			}
		} catch (InterruptedException e) {
			if (dialog != null) {
				dialog.dispose();
			}
			for (ExceptionListener listener : exceptionListeners) {
				listener.exception(e.getCause());
			}
		} catch (CancellationException e) {
			if (dialog != null) {
				dialog.dispose();
			}
			for (ExceptionListener listener : exceptionListeners) {
				// On cancellation there is no wrapped cause, so the CancellationException itself
				// is passed on.
				listener.exception(e);
			}
		}
	}

	@Override
	public void addExceptionListener(ExceptionListener exceptionListener) {
		this.exceptionListeners.add(exceptionListener);
	}

	public IModel getModel() {
		return model;
	}

	@Override
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}
}
