/**
 * A name notice line, with the group id and member of KickMessage.
 */
final class NameNoticeMessage extends KickMessage {

    /**
     * Adds no field, so only the type tells it from a KickMessage.
     */
    public NameNoticeMessage(String groupId, String member) {
        super(groupId, member);
    }
}
