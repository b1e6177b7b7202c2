import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.jar.Manifest;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Brings up MicroEmulator's device once, with app properties that point the MIDlet at a server
 * socket of the test's own on loopback, and starts MIDlets on it as the phone does.
 */
final class Phone {
    static final ServerSocket server;
    /**
     * Every connection stays reachable: a collected socket closes, and its MIDlet would log in
     * again on the server socket of a later test.
     */
    private static final List<Socket> accepted = new ArrayList<>();

    static {
        try {
            // Port 0 takes a free port, which goes into Chat-Port below.
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Headless.main(new String[0]);
            // The app properties that a jad file would give.
            Field jad = Common.class.getDeclaredField("jad");
            jad.setAccessible(true);
            ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).read(new ByteArrayInputStream((
                    "Chat-Host: localhost\nChat-Port: " + server.getLocalPort()
                    + "\nChat-User: me\nChat-Password: secret\nChat-Language: 2\n").getBytes()));
        } catch (Exception e) {
            // A failure here makes every later use of Phone in this JVM throw
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    final ChatMidlet midlet = new ChatMidlet();
    final ChatCanvas canvas;
    Socket socket;
    BufferedReader in;
    PrintWriter out;
    String login;

    /**
     * Starts a MIDlet and takes its connection and login line.
     */
    Phone() throws Exception {
        // startApp makes the MIDlet connect; canvas is read only after it has run.
        midlet.startApp();
        canvas = midlet.canvas;
        accept();
    }

    void accept() throws Exception {
        // Blocks until the MIDlet connects; no timeout is set.
        socket = server.accept();
        accepted.add(socket);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = new PrintWriter(socket.getOutputStream(), true);
        // The login line must be taken here so that tests read only later lines.
        login = in.readLine();
    }

    /**
     * Puts a line on the canvas's queue and calls the processor's run(). The queue's monitor
     * guards the whole dispatch, so the line has been handled, by this call or by the canvas's
     * own thread, when run() returns.
     */
    void handle(String line) {
        synchronized (canvas.queue) {
            canvas.queue.addElement(line);
        }
        canvas.processor.run();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most about 5 s (500 × 10 ms) and returns without failing, so callers assert
        // again.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }
}
