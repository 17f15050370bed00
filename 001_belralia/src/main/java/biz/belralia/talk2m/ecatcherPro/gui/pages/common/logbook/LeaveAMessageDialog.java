package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

/**
 * Implemented by dialogs that a message-adding worker must close once the message is stored.
 */
public interface LeaveAMessageDialog {

  /**
   * Once the message added, make some operations (disconnect & close the dialog)
   */
  void messageAddedDispose();
  
}
