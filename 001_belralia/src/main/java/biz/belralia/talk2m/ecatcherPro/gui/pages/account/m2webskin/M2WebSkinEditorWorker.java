/*
 * Base for background operations on M2Web skins: a subclass supplies perform, and fetchData runs
 * it, then refreshes the account's public info so listeners see the new skin state. The parent
 * shows a wait cursor for the duration, restored in a finally block even when perform fails, and
 * both cursor changes are posted to the Swing event thread. Exceptions go to a
 * SimpleExceptionListener built on the controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.workers.AbstractFetchDataWorker;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Container;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

public abstract class M2WebSkinEditorWorker extends AbstractFetchDataWorker {

    private Container parent;

    public M2WebSkinEditorWorker(IController controller, Container parent) {
        super(controller.getModel());
        this.parent = parent;
        addExceptionListener(new SimpleExceptionListener(controller));
    }

    @Override
    protected void fetchData(IModel model) throws Exception {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            perform(model);
            // Runs only if perform returns normally; when perform throws, the refresh is skipped
            // and the exception propagates.
            model.getAccountModel().fetchPublicInfo();
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    private void setCursor(final Cursor cursor) {
        SwingUtilities.invokeLater(() -> parent.setCursor(cursor));
    }
    
    protected abstract void perform(IModel model) throws EcatcherFatalException, DisplayableException;

}
