/**
 * A session message line, with the sender and text of GroupMessage.
 */
final class SessionMessage extends GroupMessage {

    /**
     * Adds nothing to GroupMessage; only the type tells a session line apart from other group
     * lines.
     */
    public SessionMessage(String sender, String text) {
        super(sender, text);
    }
}
