/**
 * Turns one server line into its message object.
 */
interface MessageParser {
    /**
     * Gives null when the line has too few fields.
     */
    Object parse(String input);
}
