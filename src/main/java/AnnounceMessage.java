/**
 * Holds the text exactly as passed.
 */
class AnnounceMessage {

    private String text;

    /**
     * There is no check here, so a null or empty text is kept as is.
     */
    public AnnounceMessage(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
