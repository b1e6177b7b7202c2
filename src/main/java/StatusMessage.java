/**
 * A status line; holds the values exactly as passed.
 */
final class StatusMessage {

    /**
     * Set only by the constructor and never changed.
     */
    private String name;
    /**
     * StatusParser fills this from Integer.parseInt of the third field, so any int, negative ones
     * included, can arrive here.
     */
    private int status;
    /**
     * Keeps any further colons of the line.
     */
    private String statusText;

    public StatusMessage(String name, int status, String statusText) {
        this.name = name;
        this.status = status;
        this.statusText = statusText;
    }

    public final String getName() {
        return name;
    }

    public final int getStatus() {
        return status;
    }

    public final String getStatusText() {
        return statusText;
    }
}
