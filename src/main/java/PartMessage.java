/**
 * A part line, with the group id and member of KickMessage.
 */
final class PartMessage extends KickMessage {

    /**
     * Adds no field, so only the type tells it from KickMessage and NameNoticeMessage.
     */
    public PartMessage(String groupId, String member) {
        super(groupId, member);
    }
}
