final class PartParser implements MessageParser {
    /**
     * Reads "part:groupId:member"; the last field keeps any further colons. Too few fields give
     * null.
     */
    public final Object parse(String input) {
        // "part:g1:ann" gives group id "g1" and member "ann". Fewer fields give null.
        String[] fields = StringSplitter.split(input, ':', 3);
        return fields == null || fields.length < 3 ? null : new PartMessage(fields[1], fields[2]);
    }
}
