/**
 * Wraps text after the first colon (whole input if none) as an AnnounceMessage.
 */
final class PrefixedParser implements MessageParser {
    public final Object parse(String input) {
        return new AnnounceMessage(input.substring(input.indexOf(":") + 1));
    }
}
