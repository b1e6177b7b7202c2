/**
 * A conference invite line; holds the values exactly as passed.
 */
final class InviteMessage {

    private String groupId;
    private String sender;
    /**
     * Null when the invite line's member field was empty, since InviteParser then builds no list.
     */
    private String[] members;
    private String text;

    public InviteMessage(String groupId, String sender, String[] members, String text) {
        this.groupId = groupId;
        this.sender = sender;
        this.members = members;
        this.text = text;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getSender() {
        return sender;
    }

    /**
     * Returns the stored array itself, so a change made by the caller shows in the message.
     */
    public final String[] getMembers() {
        return members;
    }

    public final String getText() {
        return text;
    }
}
