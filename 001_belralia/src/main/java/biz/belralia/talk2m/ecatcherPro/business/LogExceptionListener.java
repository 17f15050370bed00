package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;

/**
 * A listener that logs exceptions
 * 
 */
public class LogExceptionListener implements ExceptionListener{

    /**
     * Logs the exception
     * @param t the exception to log
     */
    @Override
    public void exception(Throwable t) {
        // Logs twice, with the stack trace at both levels. A null message is appended as "null".
        Controller.logger.debug("Exeption Handled :", t);
        Controller.logger.error("Exeption Handled :" + t.getLocalizedMessage(), t);
    }
    
}
