/**
 * A name notice line, with the group id and member of k.
 */
final class n extends k {

    public n(String groupId, String member) {
        super(groupId, member);
    }
}
