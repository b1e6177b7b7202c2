/**
 * A group message line; holds the values exactly as passed.
 */
class GroupMessage {

    private String sender;
    private String text;

    /**
     * Base of BuzzMessage. Both keep sender and text unchecked, null included.
     */
    public GroupMessage(String sender, String text) {
        this.sender = sender;
        this.text = text;
    }

    public final String getSender() {
        return sender;
    }

    public final String getText() {
        return text;
    }
}
