import java.util.Vector;

/**
 * What the user does on the server and with the rooms: the requests sent, the list of rooms
 * to pick from, the room shown.
 */
final class ChatClient {

    private final ChatCanvas canvas;
    final Vector rooms = new Vector();

    public ChatClient(ChatCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Writes the line "a:b:c" to the server.
     */
    void sendRequest(String a, String b, String c) {
        // Parts that hold ":" add fields; for example ("a", "b", "c:d") sends "a:b:c:d".
        ChatCanvas.send(canvas, a + ":" + b + ":" + c);
    }

    /**
     * Lists a new room, where LEFT and RIGHT can pick it.
     */
    void addRoom(String name) {
        rooms.addElement(name);
    }

    /**
     * Shows the room of this number in the canvas's room index.
     */
    void openRoom(String index) {
        // A non-number throws NumberFormatException. A number with no roomIndex entry makes paint
        // draw no room lines.
        canvas.currentRoom = Integer.parseInt(index);
        canvas.repaint();
    }

    void setLoginCount(int count) {
        canvas.loginCount = count;
    }
}
