/**
 * The prefixes of the lines that the chat server sends. None starts another, "off" or "logon".
 */
final class Protocol {
    /**
     * Each value is the text before the first colon of a server line as the parsers split it, so
     * "kick:g1:ann" starts with KICK.
     */
    static final String SERVER_ALERT = "alert";
    static final String SERVER_READY = "ready";
    static final String GROUP_MESSAGE = "msg";
    static final String BUZZ = "buzz";
    static final String STATUS = "status";
    static final String SESSION_MESSAGE = "session";
    static final String ANNOUNCE = "announce";
    static final String GROUP_LIST = "list";
    static final String OWNER_STATUS = "owner";
    static final String REQUEST = "request";
    static final String INVITE = "invite";
    static final String KICK = "kick";
    static final String NAME_NOTICE = "name";
    static final String PART = "part";
    static final String PUBLIC_MESSAGE = "public";
    /**
     * A line with this prefix is read by AccountsParser as account:key:user:secret:host.
     */
    static final String ACCOUNTS = "account";
    static final String MEDIA = "media";
}
