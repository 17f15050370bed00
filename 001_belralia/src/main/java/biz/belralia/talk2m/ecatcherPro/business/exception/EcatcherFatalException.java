/*
 * Checked exception for errors that end the session: the controller-based ErrorManager.handle logs
 * the user out before showing its text.
 */
package biz.belralia.talk2m.ecatcherPro.business.exception;

public class EcatcherFatalException
    extends Exception {

    private String localizedMessage;

    private static final long serialVersionUID = 1L;

    public EcatcherFatalException(Throwable cause, String localizedMessage) {
        super(cause);
        this.localizedMessage = localizedMessage;
    }

    public EcatcherFatalException(String localizedMessage) {
        super(localizedMessage);
        this.localizedMessage = localizedMessage;
    }

    @Override
    public String getLocalizedMessage() {
        return localizedMessage;
    }

    /**
     * Leaves localizedMessage null, so display falls back to getMessage, which Throwable sets to
     * cause.toString().
     */
    public EcatcherFatalException(Throwable cause) {
        super(cause);
    }

}
