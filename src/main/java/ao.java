/**
 * An owner status line; holds the summary exactly as passed.
 */
final class ao {

    private String summary;

    public ao(String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }
}
