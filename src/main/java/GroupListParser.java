final class GroupListParser implements MessageParser {
    /**
     * Reads "list:[group]contact&info%contact&info..."; the last field keeps any further colons.
     * Too few fields give null.
     */
    public final Object parse(String input) {
        // Limit 2 keeps the whole list as one field, colons included.
        String[] fields = StringSplitter.split(input, ':', 2);
        return fields == null || fields.length < 2 ? null : new GroupListMessage(fields[1]);
    }
}
