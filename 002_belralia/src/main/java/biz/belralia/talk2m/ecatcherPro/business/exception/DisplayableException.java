/*
 * Checked exception for errors the user is shown without being logged out; ErrorManager displays
 * its localized text in a dialog unless the controller masks exceptions.
 */
package biz.belralia.talk2m.ecatcherPro.business.exception;

public class DisplayableException extends Exception {
    private String localizedMessage;

    private static final long serialVersionUID = 2125289385341840425L;

    public DisplayableException(Throwable cause, String localizedMessage) {
        super(cause);
        this.localizedMessage = localizedMessage;
    }

    public DisplayableException(String localizedMessage) {
        super(localizedMessage);
        this.localizedMessage = localizedMessage;
    }

    @Override
    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
