/**
 * A buzz line, with the sender and text of GroupMessage.
 */
final class BuzzMessage extends GroupMessage {

    /**
     * Adds no field, so only the type tells a buzz from a GroupMessage.
     */
    public BuzzMessage(String sender, String text) {
        super(sender, text);
    }
}
