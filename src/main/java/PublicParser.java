final class PublicParser implements MessageParser {
    /**
     * Reads "public:groupId:sender:text"; the last field keeps any further colons. Too few fields
     * give null.
     */
    public final Object parse(String input) {
        // "public:g1:ann:hi:all" gives text "hi:all". Three fields give null.
        String[] fields = StringSplitter.split(input, ':', 4);
        return fields == null || fields.length < 4 ? null : new PublicMessage(fields[1], fields[2], fields[3]);
    }
}
