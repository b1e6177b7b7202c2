final class GroupMessageParser implements MessageParser {
    /**
     * Reads "msg:sender:text"; the last field keeps any further colons. Too few fields give null.
     */
    public final Object parse(String input) {
        // "msg:ann:a:b" gives sender "ann" and text "a:b", while "msg:ann" gives null.
        String[] fields = StringSplitter.split(input, ':', 3);
        return fields == null || fields.length < 3 ? null : new GroupMessage(fields[1], fields[2]);
    }
}
