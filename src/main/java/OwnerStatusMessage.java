/**
 * An owner status line; holds the summary exactly as passed.
 */
final class OwnerStatusMessage {

    private String summary;

    /**
     * Kept unsplit, for example "ann&online%bob&away".
     */
    public OwnerStatusMessage(String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }
}
