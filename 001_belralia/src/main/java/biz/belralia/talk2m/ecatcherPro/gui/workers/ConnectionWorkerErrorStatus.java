/*
 * Retry-error status that adds a countdown in seconds to the shared message and help id; the
 * one-argument form uses a zero countdown and an empty help id, and toString appends the
 * countdown.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

public class ConnectionWorkerErrorStatus extends ConnectionWorkerStatus {
    private final int countDownInsec;

    public ConnectionWorkerErrorStatus(String errorMessage) {
        this(errorMessage, 0, "");
    }

    public ConnectionWorkerErrorStatus(String errorMessage, int countDownInsec, String helpId) {
        super(errorMessage, helpId);
        this.countDownInsec = countDownInsec;
    }

    public int getCountDownInsec() {
        return countDownInsec;
    }

    @Override
    public String toString() {
        return "ConnectionWorkerErrorStatus : " + getMessage() + " - " + countDownInsec;
    }
}
