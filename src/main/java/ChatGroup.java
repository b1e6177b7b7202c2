import java.util.Vector;

/**
 * A room: the lines shown in it and, for a conference, its members.
 */
class ChatGroup {
    ChatLine owner;
    Vector lines = new Vector();
    /**
     * A byte, so the first shown line can be at most index 127.
     */
    byte scrollOffset;
    int state;
    boolean invited;
    Vector members = new Vector();
    String groupKey;
    /**
     * Every room starts with an empty account, never null.
     */
    Account account = new Account();

    public ChatGroup(ChatLine owner) {
        this.owner = owner;
    }

    /**
     * The account that an account line gives the room.
     */
    static class Account {
        String user;
        String secret;
        String host;
    }
}
