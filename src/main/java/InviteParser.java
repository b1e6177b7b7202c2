final class InviteParser implements MessageParser {
    /**
     * Reads "invite:groupId:sender:member,member...:text"; the last field keeps any further
     * colons. Too few fields give null, and an empty member field no member list.
     */
    public final Object parse(String input) {
        String[] fields = StringSplitter.split(input, ':', 5);
        if (fields == null || fields.length < 5) {
            return null;
        }
        // When split gives null, a nonempty field becomes one member ("ann" gives {"ann"}), and an
        // empty one stays null.
        String[] members = StringSplitter.split(fields[3], ',');
        if (members == null && fields[3].length() > 0) {
            members = new String[] { fields[3] };
        }
        return new InviteMessage(fields[1], fields[2], members, fields[4]);
    }
}
