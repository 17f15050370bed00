package biz.belralia.talk2m.ecatcherPro.model;

/**
 * Interface for notifying classes to react on some data versions changes.
 * 
 */
public interface IChangeListener<T> {

    /**
     * Notification method to react on some impacting must-to-know models
     * changes. When this method is called, the model changes already have been
     * applied to the states variables of the model, so that it can serve such
     * states members once called.
     * 
     * @param oldValue
     *            the old model held by the model before the changes occurred
     * @param newValue
     *            the new value already applied to the model
     */
    public void notify(T oldValue, T newValue);

}
