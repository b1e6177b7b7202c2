final class OwnerParser implements MessageParser {
    /**
     * Reads "owner:contact&statusText%contact&statusText..."; the last field keeps any further
     * colons. Too few fields give null.
     */
    public final Object parse(String input) {
        // Limit 2 keeps everything after "owner:" as one summary, colons and all.
        String[] fields = StringSplitter.split(input, ':', 2);
        return fields == null || fields.length < 2 ? null : new OwnerStatusMessage(fields[1]);
    }
}
