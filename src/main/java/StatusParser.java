final class StatusParser implements MessageParser {
    /**
     * Reads "status:name:status:statusText"; the last field keeps any further colons. Too few
     * fields, or a status that is not a number, give null.
     */
    public final Object parse(String input) {
        // Max 4 keeps colons in the text: "status:alice:3:busy:now" gives statusText "busy:now".
        String[] fields = StringSplitter.split(input, ':', 4);
        try {
            return fields == null || fields.length < 4 ? null
                    : new StatusMessage(fields[1], Integer.parseInt(fields[2]), fields[3]);
        } catch (NumberFormatException e) {
            // A status such as "x", " 3" or one past int range lands here and gives null.
            return null;
        }
    }
}
