/**
 * A buzz line, with the sender and text of g.
 */
final class a extends g {

    public a(String sender, String text) {
        super(sender, text);
    }
}
