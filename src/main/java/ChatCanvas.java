/*
 * Runs one chat session on a phone. refresh blocks while it opens a socket, sends the login line
 * and pushes each received line into a queue capped at QUEUE_SIZE. run loops on the canvas's own
 * thread, letting MessageProcessor work on that queue and repainting after each pass. The static
 * accessors below expose nearly every field, so the fields act as one session record shared with
 * the code that calls them. refresh reports a lost or failed connection only by queueing the line
 * "off:5"; disconnect and prepareReconnect both keep it from doing so. The client field must be
 * set before the first paint or key press, since both read its room list.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The phone's screen and the connection to the chat server. A reader adds each line the server
 * sends to the shared queue; the canvas's own thread hands the lines to MessageProcessor one by
 * one and repaints. Every localized text array holds 1 Vietnamese and 2 English.
 */
final class ChatCanvas extends Canvas implements Runnable {

    static Class groupMessageClass;
    static Class buzzMessageClass;
    static Class statusMessageClass;
    static Class sessionMessageClass;
    static Class announceMessageClass;
    static Class groupListMessageClass;
    static Class ownerMessageClass;
    static Class tokenClass;
    static Class inviteMessageClass;
    static Class kickMessageClass;
    static Class nameMessageClass;
    static Class partMessageClass;
    static Class publicMessageClass;
    static Class accountsMessageClass;

    /**
     * The reader waits while the queue holds this many lines.
     */
    private static final int QUEUE_SIZE = 20;

    /**
     * Each pair holds the Vietnamese text first and the English text second.
     */
    private static final String[] LOGGED_ON_TEXTS = { "Đã đăng nhập", "Logged on" };
    private static final String[] LIST_RECEIVED_TEXTS = { "Đã nhận danh sách", "List received" };
    private static final String[] SERVER_ALERT_TEXTS = { "Thông báo từ máy chủ", "Server alert" };
    private static final String[] REQUEST_TEXTS = { " muốn kết bạn với bạn", " wants to add you" };
    private static final String[] INVITE_TEXTS = { " mời bạn vào phòng", " invites you to a room" };
    private static final String[] KICK_TEXTS = { " đã bị mời ra", " was removed" };
    private static final String[] NAME_NOTICE_TEXTS = { " đã đổi tên", " changed name" };
    private static final String[] PART_TEXTS = { " đã vào phòng", " joined" };
    /**
     * Row n-1 holds the texts for offline code n through getOfflineCode1Texts to
     * getOfflineCode7Texts, so the "off:5" that refresh queues maps to row 4, "Connection lost".
     */
    private static final String[][] OFFLINE_TEXTS = {
            { "Ngắt kết nối (mã 1)", "Disconnected (code 1)" },
            { "Ngắt kết nối (mã 2)", "Disconnected (code 2)" },
            { "Ngắt kết nối (mã 3)", "Disconnected (code 3)" },
            { "Ngắt kết nối (mã 4)", "Disconnected (code 4)" },
            { "Mất kết nối", "Connection lost" },
            { "Phiên đăng nhập đã kết thúc", "Session ended" },
            { "Ngắt kết nối (mã 7)", "Disconnected (code 7)" } };

    /**
     * Shared by the thread in refresh and the canvas thread; every access in this class holds the
     * Vector's own monitor, and queue waits on that monitor while it holds QUEUE_SIZE lines.
     */
    final Vector queue = new Vector();
    final MessageProcessor processor;
    final MIDlet midlet;
    /**
     * Not set by the constructor; paint and keyPressed read client.rooms, so it has to be assigned
     * before the canvas is shown.
     */
    ChatClient client;
    /**
     * The run loop checks this once per pass, so clearing it stops the loop only after the current
     * processor pass returns.
     */
    boolean alive = true;

    final String host;
    final String port;
    final String userName;
    final String password;
    final int language;

    /**
     * The live connection; refresh compares it with its own local connection to tell whether it is
     * still current when reading ends.
     */
    StreamConnection connection;
    OutputStream output;
    boolean running;
    boolean relogin;
    int retryCount;
    /**
     * Raised once for each connection whose login line has been written.
     */
    int sessionId;
    int loginCount;
    byte loginState;
    boolean online;
    boolean reconnecting;
    boolean receiving;
    boolean serverReady;
    boolean loading;
    boolean idle;
    Object profile;

    /**
     * Grows through addBytesReceived; trafficText holds the text drawn at the top right.
     */
    int bytesReceived;
    String trafficText = "0KB";
    String statusText = "";

    final Font font = Font.getDefaultFont();
    Player player;
    Sprite sprite;
    /**
     * Built up from chunks by appendImageData and replaced by setImageData; starts empty.
     */
    String imageData = "";
    /**
     * Keyed by the same room id as groups; paint draws the image of the room shown, if any.
     */
    final Hashtable avatarImages = new Hashtable();

    /**
     * Maps a room id to its ChatGroup, while roomIndex maps a tab number as a string ("1", "2") to
     * that room id, which is how paint finds the room of currentRoom.
     */
    final Hashtable groups = new Hashtable();
    final Hashtable roomIndex = new Hashtable();
    final Hashtable roomKeys = new Hashtable();
    int roomCount;
    /**
     * 0 shows the contact list; 1 to client.rooms.size() show a room, and keyPressed keeps the
     * value inside that range.
     */
    int currentRoom;
    /**
     * Holds PendingGroup entries; setGroupList replaces the whole Vector, so a reference taken
     * earlier through getContactGroups no longer matches what paint draws.
     */
    Vector contactGroups = new Vector();

    /**
     * When this is 11, paint writes alertCode and alertValue before dialogDetail.
     */
    byte screen;
    boolean dialogVisible;
    boolean inputLocked;
    boolean errorShown;
    String dialogText = "";
    String dialogDetail = "";
    String alertCode = "";
    String alertValue = "";
    String requestSender;
    String inviteGroup;

    String notificationText = "";
    byte notificationType;
    boolean notificationVisible;

    boolean menuOpen;
    boolean soundOn = true;
    boolean vibrateOn = true;
    boolean alertInRoom;
    boolean busy;
    int roomOpenMode;

    /**
     * Reads the server address, the login and the language from the MIDlet's app properties.
     */
    public ChatCanvas(MIDlet midlet) {
        this.midlet = midlet;
        host = midlet.getAppProperty("Chat-Host");
        port = midlet.getAppProperty("Chat-Port");
        userName = midlet.getAppProperty("Chat-User");
        password = midlet.getAppProperty("Chat-Password");
        // A missing Chat-Language property gives null here, and Integer.parseInt(null) throws
        // NumberFormatException, so the canvas cannot be built without it.
        language = Integer.parseInt(midlet.getAppProperty("Chat-Language"));
        // The processor gets the same Vector that refresh fills, which ties the two threads
        // together.
        processor = new MessageProcessor(this, queue);
        try {
            // If the player cannot be made, player stays null, and getPlayer then returns null.
            player = Manager.createPlayer(getClass().getResourceAsStream("/beep.wav"), "audio/x-wav");
        } catch (Exception e) {
            // No audio line: messages come without sound.
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Hands the queued lines to the processor one by one and repaints, while the MIDlet lives.
     */
    public void run() {
        // Each pass hands control to the processor, then repaints.
        while (alive) {
            processor.run();
            repaint();
        }
    }

    /**
     * Connects, sends the login line and reads the server's lines into the queue until the
     * connection ends. A failed connect, or the end of the current connection while running,
     * queues "off:5", so that the processor logs in again.
     */
    static void refresh(ChatCanvas canvas) {
        // Stays null if Connector.open throws, so after a failed first connect both it and
        // canvas.connection are null, they match, and "off:5" is queued.
        StreamConnection connection = null;
        // Running from the start, so that the processor handles the "off:5" of a failed connect.
        canvas.running = true;
        try {
            connection = (StreamConnection) Connector.open("socket://" + canvas.host + ":"
                    + canvas.port);
            canvas.connection = connection;
            canvas.output = connection.openOutputStream();
            // For user "ann", password "pw" and language 1 the server gets "login:ann:pw:1".
            send(canvas, "login:" + canvas.userName + ":" + canvas.password + ":"
                    + canvas.language);
            canvas.sessionId++;
            // Reads UTF-8 one char at a time and queues a line at each '\n', dropping '\r' so that
            // "\r\n" endings work too; text after the last '\n' is not queued when the stream
            // ends.
            Reader reader = new InputStreamReader(connection.openInputStream(), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    queue(canvas, line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
        } catch (IOException e) {
            // The connection failed or ended.
        }
        // disconnect clears running, and prepareReconnect sets canvas.connection to null, so
        // either one makes this test fail and no "off:5" is queued. A connection opened later by
        // another refresh fails it as well.
        if (canvas.running && canvas.connection == connection) {
            queue(canvas, "off:5");
        }
    }

    /**
     * Adds a line to the queue, waiting while it is full.
     */
    private static void queue(ChatCanvas canvas, String line) {
        // An interrupt ends the wait early, and the line is then added even when the queue already
        // holds QUEUE_SIZE lines.
        synchronized (canvas.queue) {
            try {
                while (canvas.queue.size() >= QUEUE_SIZE) {
                    canvas.queue.wait();
                }
            } catch (InterruptedException e) {
            }
            canvas.queue.addElement(line);
            // Wakes every thread waiting on the queue's monitor, including a queue call waiting
            // for room.
            canvas.queue.notifyAll();
        }
    }

    /**
     * Writes one line to the server.
     */
    static void send(ChatCanvas canvas, String line) {
        // Needs output opened by refresh first. An IOException is dropped, so a failed write goes
        // unreported.
        try {
            canvas.output.write((line + "\n").getBytes("UTF-8"));
            canvas.output.flush();
        } catch (IOException e) {
        }
    }

    /**
     * Sets connection to null even when close throws. output is left as it is.
     */
    private static void close(ChatCanvas canvas) {
        try {
            if (canvas.connection != null) {
                canvas.connection.close();
            }
        } catch (IOException e) {
        }
        canvas.connection = null;
    }

    /**
     * Closes the connection without queueing "off:5", counts the retry and marks a relogin.
     */
    static void prepareReconnect(ChatCanvas canvas) {
        // Because close sets connection to null, the refresh still reading sees a mismatch when
        // its stream ends and queues no "off:5".
        canvas.retryCount++;
        canvas.relogin = true;
        close(canvas);
    }

    static void disconnect(ChatCanvas canvas) {
        // Cleared before closing, so the refresh whose read fails when the socket closes finds
        // running false and queues nothing.
        canvas.running = false;
        close(canvas);
    }

    protected void paint(Graphics g) {
        int lineHeight = font.getHeight();
        int y = 2 * lineHeight;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.setFont(font);
        g.drawString(statusText, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(trafficText, getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
        // With rooms "a" and "b" and currentRoom 2 this builds "# a [b]"; with currentRoom 0 it
        // builds "[#] a b".
        String tabs = currentRoom == 0 ? "[#]" : "#";
        for (int i = 0; i < client.rooms.size(); i++) {
            tabs += i + 1 == currentRoom ? " [" + client.rooms.elementAt(i) + "]"
                    : " " + client.rooms.elementAt(i);
        }
        g.drawString(tabs, 0, lineHeight, Graphics.TOP | Graphics.LEFT);
        if (dialogVisible) {
            g.drawString(dialogText, 0, y, Graphics.TOP | Graphics.LEFT);
            // For alertCode "7", alertValue "x" and dialogDetail "d" on screen 11, the second line
            // reads "7,x d".
            g.drawString(screen == 11 ? alertCode + "," + alertValue + " " + dialogDetail
                    : dialogDetail, 0, y + lineHeight, Graphics.TOP | Graphics.LEFT);
        } else if (currentRoom == 0) {
            for (int i = 0; i < contactGroups.size(); i++) {
                PendingGroup group = (PendingGroup) contactGroups.elementAt(i);
                g.drawString(group.name, 0, y, Graphics.TOP | Graphics.LEFT);
                for (int j = 0; j < group.contacts.size(); j++) {
                    ChatLine contact = (ChatLine) group.contacts.elementAt(j);
                    y += lineHeight;
                    g.drawString("  " + contact.name + " " + contact.statusText, 0, y,
                            Graphics.TOP | Graphics.LEFT);
                }
                y += lineHeight;
            }
        } else {
            Object roomId = roomIndex.get("" + currentRoom);
            ChatGroup room = roomId == null ? null : (ChatGroup) groups.get(roomId);
            // Starts at the room's scrollOffset and draws every line after it, one font height
            // apart, without stopping at the bottom of the screen.
            for (int i = room == null ? 0 : room.scrollOffset; room != null
                    && i < room.lines.size(); i++, y += lineHeight) {
                // The first two characters of each stored line are not shown, so every line must
                // be at least two characters long, or substring throws.
                g.drawString(((String) room.lines.elementAt(i)).substring(2), 0, y,
                        Graphics.TOP | Graphics.LEFT);
            }
            Image avatar = roomId == null ? null : (Image) avatarImages.get(roomId);
            if (avatar != null) {
                g.drawImage(avatar, getWidth(), 2 * lineHeight, Graphics.TOP | Graphics.RIGHT);
            }
        }
        if (notificationVisible) {
            g.drawString(notificationText, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        if (sprite != null) {
            sprite.paint(g);
        }
    }

    /**
     * Any key closes a shown dialog and unlocks input; otherwise LEFT and RIGHT move between the
     * contact list (room 0) and the rooms.
     */
    protected void keyPressed(int keyCode) {
        // While a dialog shows, a key only closes it and does not move between tabs.
        if (dialogVisible) {
            dialogVisible = false;
            inputLocked = false;
        } else if (getGameAction(keyCode) == LEFT && currentRoom > 0) {
            currentRoom--;
        } else if (getGameAction(keyCode) == RIGHT && currentRoom < client.rooms.size()) {
            currentRoom++;
        }
        repaint();
    }

    void closeMenu() {
        menuOpen = false;
    }

    /**
     * Gives the contact group of this name, or null.
     */
    PendingGroup findGroup(String name) {
        // Compares names with equals and returns the first match, so with duplicate names the
        // later groups are never found; every group's name must be non-null.
        for (int i = 0; i < contactGroups.size(); i++) {
            if (((PendingGroup) contactGroups.elementAt(i)).name.equals(name)) {
                return (PendingGroup) contactGroups.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Gives the contact of this name from any contact group, or null.
     */
    ChatLine findContact(String name) {
        // Searches the groups in order and, within each, its contacts, returning the first contact
        // whose name matches.
        for (int i = 0; i < contactGroups.size(); i++) {
            Vector contacts = ((PendingGroup) contactGroups.elementAt(i)).contacts;
            for (int j = 0; j < contacts.size(); j++) {
                if (((ChatLine) contacts.elementAt(j)).name.equals(name)) {
                    return (ChatLine) contacts.elementAt(j);
                }
            }
        }
        return null;
    }

    static void refreshRooms(ChatCanvas canvas) {
        canvas.repaint();
    }

    /**
     * Gives how many lines of the font fit the room area, between the two top lines and the
     * notification line.
     */
    static int getVisibleLines(ChatCanvas canvas) {
        // Three font lines are held back for the status line, the tabs and the notification. A 320
        // pixel high screen with a 16 pixel font gives 20 - 3 = 17, while a 40 pixel screen gives
        // 2 - 3 = -1.
        return canvas.getHeight() / canvas.font.getHeight() - 3;
    }

    static ChatClient getClient(ChatCanvas canvas) {
        return canvas.client;
    }

    static MIDlet getMidlet(ChatCanvas canvas) {
        return canvas.midlet;
    }

    static Font getFont(ChatCanvas canvas) {
        return canvas.font;
    }

    static Player getPlayer(ChatCanvas canvas) {
        return canvas.player;
    }

    static Object getProfile(ChatCanvas canvas) {
        return canvas.profile;
    }

    static String getUserName(ChatCanvas canvas) {
        return canvas.userName;
    }

    static int getLanguage(ChatCanvas canvas) {
        return canvas.language;
    }

    static int getSessionId(ChatCanvas canvas) {
        return canvas.sessionId;
    }

    static boolean isRunning(ChatCanvas canvas) {
        return canvas.running;
    }

    static boolean isRelogin(ChatCanvas canvas) {
        return canvas.relogin;
    }

    static int getRetryCount(ChatCanvas canvas) {
        return canvas.retryCount;
    }

    static void setRetryCount(ChatCanvas canvas, int count) {
        canvas.retryCount = count;
    }

    static int getLoginCount(ChatCanvas canvas) {
        return canvas.loginCount;
    }

    static byte getLoginState(ChatCanvas canvas) {
        return canvas.loginState;
    }

    static void setLoginState(ChatCanvas canvas, byte state) {
        canvas.loginState = state;
    }

    static void setOnline(ChatCanvas canvas, boolean online) {
        canvas.online = online;
    }

    static void setReconnecting(ChatCanvas canvas, boolean reconnecting) {
        canvas.reconnecting = reconnecting;
    }

    static void setReceiving(ChatCanvas canvas, boolean receiving) {
        canvas.receiving = receiving;
    }

    static void setServerReady(ChatCanvas canvas, boolean ready) {
        canvas.serverReady = ready;
    }

    static void setLoading(ChatCanvas canvas, boolean loading) {
        canvas.loading = loading;
    }

    static void setIdle(ChatCanvas canvas, boolean idle) {
        canvas.idle = idle;
    }

    static void addBytesReceived(ChatCanvas canvas, int count) {
        canvas.bytesReceived += count;
    }

    static int getBytesReceived(ChatCanvas canvas) {
        return canvas.bytesReceived;
    }

    static void setTrafficText(ChatCanvas canvas, String text) {
        canvas.trafficText = text;
    }

    static void setStatusText(ChatCanvas canvas, String text) {
        canvas.statusText = text;
    }

    static void setSprite(ChatCanvas canvas, Sprite sprite) {
        canvas.sprite = sprite;
    }

    static String getImageData(ChatCanvas canvas) {
        return canvas.imageData;
    }

    static void setImageData(ChatCanvas canvas, String data) {
        canvas.imageData = data;
    }

    /**
     * Concatenates each chunk to the text gathered so far, in the order the calls arrive.
     */
    static void appendImageData(ChatCanvas canvas, String chunk) {
        canvas.imageData += chunk;
    }

    static Hashtable getAvatarImages(ChatCanvas canvas) {
        return canvas.avatarImages;
    }

    static Hashtable getGroups(ChatCanvas canvas) {
        return canvas.groups;
    }

    static Hashtable getRoomIndex(ChatCanvas canvas) {
        return canvas.roomIndex;
    }

    static Hashtable getRoomKeys(ChatCanvas canvas) {
        return canvas.roomKeys;
    }

    static int getRoomCount(ChatCanvas canvas) {
        return canvas.roomCount;
    }

    static void incrementRoomCount(ChatCanvas canvas) {
        canvas.roomCount++;
    }

    static int getCurrentRoom(ChatCanvas canvas) {
        return canvas.currentRoom;
    }

    static Vector getContactGroups(ChatCanvas canvas) {
        return canvas.contactGroups;
    }

    /**
     * Replaces the list that paint, findGroup and findContact walk.
     */
    static void setGroupList(ChatCanvas canvas, Vector groups) {
        canvas.contactGroups = groups;
    }

    static byte getScreen(ChatCanvas canvas) {
        return canvas.screen;
    }

    static void setScreen(ChatCanvas canvas, byte screen) {
        canvas.screen = screen;
    }

    static void setDialogVisible(ChatCanvas canvas, boolean visible) {
        canvas.dialogVisible = visible;
    }

    static void setInputLocked(ChatCanvas canvas, boolean locked) {
        canvas.inputLocked = locked;
    }

    static void setErrorShown(ChatCanvas canvas, boolean shown) {
        canvas.errorShown = shown;
    }

    static void setDialogText(ChatCanvas canvas, String text) {
        canvas.dialogText = text;
    }

    static void setDialogDetail(ChatCanvas canvas, String detail) {
        canvas.dialogDetail = detail;
    }

    static void setAlertCode(ChatCanvas canvas, String code) {
        canvas.alertCode = code;
    }

    static void setAlertValue(ChatCanvas canvas, String value) {
        canvas.alertValue = value;
    }

    static void setRequestSender(ChatCanvas canvas, String sender) {
        canvas.requestSender = sender;
    }

    static void setInviteGroup(ChatCanvas canvas, String groupId) {
        canvas.inviteGroup = groupId;
    }

    static String getNotificationText(ChatCanvas canvas) {
        return canvas.notificationText;
    }

    static void setNotificationText(ChatCanvas canvas, String text) {
        canvas.notificationText = text;
    }

    static void setNotificationType(ChatCanvas canvas, byte type) {
        canvas.notificationType = type;
    }

    static void setNotificationVisible(ChatCanvas canvas, boolean visible) {
        canvas.notificationVisible = visible;
    }

    static boolean isMenuOpen(ChatCanvas canvas) {
        return canvas.menuOpen;
    }

    static boolean isSoundOn(ChatCanvas canvas) {
        return canvas.soundOn;
    }

    static boolean isVibrateOn(ChatCanvas canvas) {
        return canvas.vibrateOn;
    }

    static boolean isAlertInRoom(ChatCanvas canvas) {
        return canvas.alertInRoom;
    }

    static boolean isBusy(ChatCanvas canvas) {
        return canvas.busy;
    }

    static int getRoomOpenMode(ChatCanvas canvas) {
        return canvas.roomOpenMode;
    }

    /**
     * These getters ignore the canvas and return the shared static array, not a copy, so a change
     * made through one result shows in every later one.
     */
    static String[] getLoggedOnTexts(ChatCanvas canvas) {
        return LOGGED_ON_TEXTS;
    }

    static String[] getListReceivedTexts(ChatCanvas canvas) {
        return LIST_RECEIVED_TEXTS;
    }

    static String[] getServerAlertTexts(ChatCanvas canvas) {
        return SERVER_ALERT_TEXTS;
    }

    static String[] getRequestTexts(ChatCanvas canvas) {
        return REQUEST_TEXTS;
    }

    static String[] getInviteTexts(ChatCanvas canvas) {
        return INVITE_TEXTS;
    }

    static String[] getKickTexts(ChatCanvas canvas) {
        return KICK_TEXTS;
    }

    static String[] getNameNoticeTexts(ChatCanvas canvas) {
        return NAME_NOTICE_TEXTS;
    }

    static String[] getPartTexts(ChatCanvas canvas) {
        return PART_TEXTS;
    }

    /**
     * Codes 1 to 7 map to rows 0 to 6 of OFFLINE_TEXTS.
     */
    static String[] getOfflineCode1Texts(ChatCanvas canvas) {
        return OFFLINE_TEXTS[0];
    }

    static String[] getOfflineCode2Texts(ChatCanvas canvas) {
        return OFFLINE_TEXTS[1];
    }

    static String[] getOfflineCode3Texts(ChatCanvas canvas) {
        return OFFLINE_TEXTS[2];
    }

    static String[] getOfflineCode4Texts(ChatCanvas canvas) {
        return OFFLINE_TEXTS[3];
    }

    static String[] getOfflineCode5Texts(ChatCanvas canvas) {
        return OFFLINE_TEXTS[4];
    }

    static String[] getOfflineCode6Texts(ChatCanvas canvas) {
        return OFFLINE_TEXTS[5];
    }

    static String[] getOfflineCode7Texts(ChatCanvas canvas) {
        return OFFLINE_TEXTS[6];
    }
}
