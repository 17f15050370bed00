/*
 * Immutable base for the worker statuses, holding a display message and a help id that defaults to
 * an empty string.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

public abstract class ConnectionWorkerStatus {
    private final String message;
    private final String helpId;

    public ConnectionWorkerStatus(String message, String helpId) {
        this.message = message;
        this.helpId = helpId;
    }

    public ConnectionWorkerStatus(String message) {
        this(message, "");
    }

    public String getMessage() {
        return message;
    }

    public String getHelpId() {
        return helpId;
    }
}
