/**
 * The states of a room.
 */
final class GroupState {
    /**
     * The room has lines that came in after it was made or shown.
     */
    static final int UNREAD = 1;
}
