/**
 * A part line, with the group id and member of k.
 */
final class p extends k {

    public p(String groupId, String member) {
        super(groupId, member);
    }
}
