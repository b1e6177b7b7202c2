/**
 * A kick line; holds the values exactly as passed.
 */
class KickMessage {

    private String groupId;
    private String member;

    /**
     * Base of NameNoticeMessage and PartMessage, which reuse its group id and member.
     */
    public KickMessage(String groupId, String member) {
        this.groupId = groupId;
        this.member = member;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getMember() {
        return member;
    }
}
