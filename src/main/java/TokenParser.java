final class TokenParser implements MessageParser {
    /**
     * Reads "request:type:sender:text"; the last field keeps any further colons. Too few fields,
     * or a type that is not a number, give null.
     */
    public final Object parse(String input) {
        String[] fields = StringSplitter.split(input, ':', 4);
        try {
            // Field 1 is the type as an int; the third Token argument is always null here.
            return fields == null || fields.length < 4 ? null
                    : new Token(Integer.parseInt(fields[1]), fields[2], null, fields[3]);
        } catch (NumberFormatException e) {
            // A type such as "x" gives null.
            return null;
        }
    }
}
