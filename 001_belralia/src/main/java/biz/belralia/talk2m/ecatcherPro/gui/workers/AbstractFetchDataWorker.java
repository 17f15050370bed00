/*
 * Runs a subclass's data fetch against a shared model on a background thread, then reports the
 * outcome on the event thread. doInBackground calls fetchData and returns that same model, so the
 * result seen in done is the model itself. On success, an optional dialog is disposed and every
 * done listener receives the model. If get throws, the dialog is disposed, each exception listener
 * receives the unwrapped cause, and then the onException hook runs. Listeners and the dialog must
 * be set before the worker finishes, since done reads them only once.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractFetchDataWorker extends SwingWorker<IModel, Void> implements FetchDataWorker {

    protected final IModel model;
    private Set<DoneListener<IModel>> doneListeners = new HashSet<>();
    protected Set<ExceptionListener> exceptionListeners = new HashSet<>();
    private Logger logger = LogManager.getLogger(this.getClass());
    private JDialog dialog;

    public AbstractFetchDataWorker(IModel model) {
        this.model = model;
    }

    @Override
    public void addDoneListener(DoneListener<IModel> listener) {
        doneListeners.add(listener);
    }

    @Override
    protected final IModel doInBackground() throws Exception {
        fetchData(model);
        return model;
    }

    protected abstract void fetchData(IModel model) throws Exception;

    @Override
    protected void done() {
        try {
            if(get() != null) {
                // close dialog
                if (dialog != null) {
                    dialog.dispose();
                }
                // publish data
                for (DoneListener<IModel> listener : doneListeners) {
                    try {
                        // This get returns the already computed model without blocking; the catch
                        // only satisfies the checked signature.
                        listener.done(get(), null);
                    } catch (InterruptedException | ExecutionException e) {
                        ErrorManager.handle(logger, e);
                    }
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            // close dialog
            if (dialog != null) {
                dialog.dispose();
            }
            for (ExceptionListener listener: exceptionListeners) {
                listener.exception(e.getCause());
            }
            onException(e.getCause());
        }
    }

    protected void onException(Throwable cause) {
    }

    @Override
    public void addExceptionListener(ExceptionListener exceptionListener) {
        exceptionListeners.add(exceptionListener);
    }

    public IModel getModel() {
        return model;
    }

    @Override
    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }
}
