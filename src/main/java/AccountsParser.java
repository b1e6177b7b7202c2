/**
 * Fields go key, user, secret, host after the leading "account" field.
 */
final class AccountsParser implements MessageParser {
    /**
     * Reads "account:key:user:secret:host"; the last field keeps any further colons. Too few
     * fields, or a key that is not a number, give null.
     */
    public final Object parse(String input) {
        // With at most 5 fields, "account:7:u:s:h:80" gives key 7 and host "h:80".
        String[] fields = StringSplitter.split(input, ':', 5);
        try {
            return fields == null || fields.length < 5 ? null
                    : new Credentials(Integer.parseInt(fields[1]), fields[2], fields[3], fields[4]);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
