/**
 * A group list line; holds the list exactly as passed.
 */
final class GroupListMessage {

    private String list;

    /**
     * Kept unsplit, for example "[friends]ann&hi%bob&away".
     */
    public GroupListMessage(String list) {
        this.list = list;
    }

    public final String getList() {
        return list;
    }
}
