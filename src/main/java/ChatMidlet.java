import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The chat MIDlet: shows the chat canvas and logs in.
 */
public final class ChatMidlet extends MIDlet {

    ChatCanvas canvas;

    /**
     * The first start makes the canvas and its client, starts the canvas's thread and logs in.
     */
    protected void startApp() {
        // startApp runs again after a pause, and this check keeps it to one canvas, one thread and
        // one login.
        if (canvas == null) {
            canvas = new ChatCanvas(this);
            // Set before the thread starts, because paint and keyPressed read client.
            canvas.client = new ChatClient(canvas);
            new Thread(canvas).start();
            new AutoLogin(canvas);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.alive = false;
        // With running cleared, the ending reader queues no "off:5".
        ChatCanvas.disconnect(canvas);
    }
}
