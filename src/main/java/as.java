/**
 * A session message line, with the sender and text of g.
 */
final class as extends g {

    public as(String sender, String text) {
        super(sender, text);
    }
}
