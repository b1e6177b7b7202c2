/**
 * Read-only holder of a type code, value and label, where the label is taken from the
 * constructor's last argument.
 */
class Token {

    private int type;
    private String value;
    private String label;

    public Token(int type, String value, String rfid, String hid) {
        this.type = type;
        this.value = value;
        this.label = hid;
    }

    public final int getType() {
        return type;
    }

    public final String getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }
}
