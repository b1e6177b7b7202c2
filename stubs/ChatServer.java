/*
 * A plain stand-in for the chat server, which can't be had here. It listens on a loopback port
 * (5222, the MIDlet's default, or the first argument), takes one client at a time, prints each
 * line the client sends and sends each line of its standard input to the client that is
 * connected, waiting for one when there is none. It answers nothing by itself.
 *
 * Run: java stubs/ChatServer.java [port]
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ChatServer {

    private static PrintWriter client;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalSocketAddress());
        Thread typed = new Thread(ChatServer::sendTyped);
        typed.setDaemon(true);
        typed.start();
        while (true) {
            try (Socket socket = server.accept()) {
                System.out.println("client connected");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                synchronized (ChatServer.class) {
                    client = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                    ChatServer.class.notifyAll();
                }
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println("< " + line);
                }
            } catch (IOException e) {
                System.out.println(e);
            }
            synchronized (ChatServer.class) {
                client = null;
            }
            System.out.println("client gone");
        }
    }

    private static void sendTyped() {
        BufferedReader typed = new BufferedReader(
                new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = typed.readLine()) != null; ) {
                synchronized (ChatServer.class) {
                    while (client == null) {
                        ChatServer.class.wait();
                    }
                    client.println(line);
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println(e);
        }
    }
}
