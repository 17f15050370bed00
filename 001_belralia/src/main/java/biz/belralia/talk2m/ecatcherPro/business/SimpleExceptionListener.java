/*
 * Reports errors from GUI workers by passing each throwable, with the controller given at
 * construction and the Controller logger, to ErrorManager.handle.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;

public class SimpleExceptionListener implements ExceptionListener {
    private final IController controller;

    public SimpleExceptionListener(IController controller) {
        this.controller = controller;
    }

    @Override
    public void exception(Throwable t) {
        ErrorManager.handle( controller, Controller.logger, t );
    }
}
