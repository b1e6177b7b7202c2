/**
 * A public conference message line; holds the values exactly as passed.
 */
final class PublicMessage {

    private String groupId;
    private String sender;
    private String text;

    /**
     * The group id names the conference. Sender and text are kept unchecked, null included.
     */
    public PublicMessage(String groupId, String sender, String text) {
        this.groupId = groupId;
        this.sender = sender;
        this.text = text;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getSender() {
        return sender;
    }

    public final String getText() {
        return text;
    }
}
