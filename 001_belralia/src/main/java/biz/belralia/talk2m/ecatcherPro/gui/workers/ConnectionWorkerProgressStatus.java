/*
 * Progress status pairing a percentage with an optional message and help id; the shorter
 * constructors default the message to null and the help id to empty, and toString shows the
 * percent.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

public class ConnectionWorkerProgressStatus extends ConnectionWorkerStatus {
    private final int percent;

    public ConnectionWorkerProgressStatus(int percent) {
        this(percent, null, "");
    }

    public ConnectionWorkerProgressStatus(int percent, String message) {
        this(percent, message, "");
    }

    public ConnectionWorkerProgressStatus(int percent, String message, String helpId) {
        super(message, helpId);
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

    @Override
    public String toString() {
        return "ConnectionWorkerProgressStatus : " + getMessage() + " - " + percent + " %";
    }
}
