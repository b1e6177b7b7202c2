/*
 * Feeds one server line at a time to a freshly started MIDlet and checks the canvas state it
 * leaves behind. Before each test a new Phone starts a MIDlet and accepts its connection on the
 * shared loopback server socket. Phone.handle queues the line and runs the canvas's processor
 * under the queue's lock, so assertions can read the canvas right away. Lines the MIDlet writes
 * back are read from phone.in. The room and lastLine helpers look a chat group up by id in the
 * canvas's group table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Each server line through MessageProcessor on the canvas of a started MIDlet.
 */
public class ServerLinesTest {

    private Phone phone;
    private ChatCanvas canvas;

    @Before
    public void start() throws Exception {
        phone = new Phone();
        canvas = phone.canvas;
    }

    private ChatGroup room(String id) {
        return (ChatGroup) ChatCanvas.getGroups(canvas).get(id);
    }

    /**
     * Throws when the room has no lines, and room throws a NullPointerException when no group has
     * that id.
     */
    private Object lastLine(String id) {
        return room(id).lines.lastElement();
    }

    /**
     * After logon and ready, the MIDlet is expected to write "0:b:me" back, again after an alert;
     * the alert's "7,42" splits at the comma into code and value, and an alert without such a
     * field falls back to "Server alert".
     */
    @Test
    public void readyHidesTheLoggedOnDialogAndAlertShowsCodeValueAndText() throws Exception {
        phone.handle("logon");
        phone.handle("ready");
        assertFalse(canvas.dialogVisible);
        assertEquals("0:b:me", phone.in.readLine());
        phone.handle("alert:7,42:Maintenance at noon");
        assertTrue(canvas.dialogVisible);
        assertEquals(11, canvas.screen);
        assertEquals("7", canvas.alertCode);
        assertEquals("42", canvas.alertValue);
        assertEquals("Maintenance at noon", canvas.dialogText);
        assertEquals("0:b:me", phone.in.readLine());
        phone.handle("alert:no code");
        assertEquals("Server alert", canvas.dialogText);
    }

    @Test
    public void offCodeShowsItsTextAndDisconnects() {
        phone.handle("off:3");
        assertEquals("Disconnected (code 3)", canvas.dialogText);
        assertFalse(canvas.running);
        assertEquals(1, canvas.loginState);
    }

    @Test
    public void offCodesAbove9KeepLoginAndCode6EndsOnlyALoggedInSession() {
        // off:6 before a login is expected to do nothing; after off:12 leaves loginState at 2, the
        // same off:6 ends the session, while a code that is no number reads as a lost connection.
        phone.handle("off:6");
        assertTrue(canvas.running);
        assertEquals("", canvas.dialogText);
        phone.handle("off:12");
        assertEquals(2, canvas.loginState);
        phone.handle("off:x");
        assertEquals("Connection lost", canvas.dialogText);
        phone.handle("off:6");
        assertEquals("Session ended", canvas.dialogText);
        assertFalse(canvas.running);
    }

    @Test
    public void groupListFillsTheContactGroupsAndIsNotMergedAgainOnRelogin() throws Exception {
        // The list reads "[group]name&info%name&info", where info "x" is expected to show as
        // empty. After off:5 the MIDlet reconnects, accept takes the new socket and login line,
        // and the second list must add no group.
        phone.handle("list:[Friends]alice&at home%bob&x");
        assertEquals("List received", canvas.statusText);
        assertEquals(2, canvas.findGroup("Friends").contacts.size());
        assertEquals("at home", canvas.findContact("alice").info);
        assertEquals("", canvas.findContact("bob").info);
        assertEquals(2, canvas.loginState);
        assertEquals("Logged on", canvas.dialogText);
        phone.handle("off:5");
        phone.accept();
        phone.handle("list:[Family]carol&x");
        assertNull(canvas.findGroup("Family"));
    }

    @Test
    public void presenceUpdatesContactsAndNotifies() {
        phone.handle("list:[Friends]alice&at home%bob&x");
        // A status line carries name, status number and text; in the owner line "alice&null" is
        // expected to set alice's status to 1 but leave her status text alone.
        phone.handle("status:alice:3:busy");
        ChatLine alice = canvas.findContact("alice");
        assertEquals(3, alice.status);
        assertEquals("busy", alice.statusText);
        assertEquals("alice", canvas.notificationText);
        assertTrue(canvas.notificationVisible);
        phone.handle("owner:bob&at work%alice&null");
        assertEquals("bob", canvas.notificationText);
        assertEquals("at work", canvas.findContact("bob").statusText);
        assertEquals(1, alice.status);
        assertEquals("busy", alice.statusText);
    }

    @Test
    public void messagesOpenARoomPerSender() {
        // Each sender gets its own room, stored as "-1" plus the text and a space; bob's room is
        // second, so index "2" maps to him and becomes current.
        phone.handle("msg:alice:hello there");
        phone.handle("session:bob:hi");
        assertEquals("-1hello there ", lastLine("alice"));
        assertEquals("-1hi ", lastLine("bob"));
        assertEquals(Arrays.asList("alice", "bob"), canvas.client.rooms);
        assertEquals("bob", ChatCanvas.getRoomIndex(canvas).get("2"));
        assertEquals(2, canvas.currentRoom);
        assertEquals("bob: hi", canvas.notificationText);
        phone.handle("msg:alice:again");
        assertEquals("-1again ", lastLine("alice"));
        assertEquals("alice: again", canvas.notificationText);
    }

    @Test
    public void longMessagesWrapToTheScreenAndARoomKeeps50Lines() {
        // Words are added until the text measures twice the screen width, so each message wraps
        // over several lines; 30 such messages give more than 50 lines, of which 50 are expected
        // to stay.
        String text = "";
        while (ChatCanvas.getFont(canvas).stringWidth(text) < 2 * canvas.getWidth()) {
            text += "word ";
        }
        for (int i = 0; i < 30; i++) {
            phone.handle("msg:alice:" + text);
        }
        assertEquals(50, room("alice").lines.size());
        for (Object line : room("alice").lines) {
            // Skips the two-character prefix and the trailing space before measuring against the
            // width less 8.
            String shown = ((String) line).substring(2).trim();
            assertTrue(shown, ChatCanvas.getFont(canvas).stringWidth(shown) <= canvas.getWidth() - 8);
        }
    }

    @Test
    public void buzzGoesIntoTheSendersRoom() {
        phone.handle("buzz:alice:x");
        assertEquals("-1Buzz!!! ", lastLine("alice"));
    }

    @Test
    public void announcementNotifiesUnlessItIs0() {
        phone.handle("announce:Server restarts at 5:00");
        assertEquals("Server restarts at 5:00", canvas.notificationText);
        // Hidden first, so the next check shows that "announce:0" raised no notification.
        ChatCanvas.setNotificationVisible(canvas, false);
        phone.handle("announce:0");
        assertFalse(canvas.notificationVisible);
    }

    @Test
    public void addRequestShowsSenderAndQuotedText() {
        // TokenParser splits this into type 3, sender alice and the text, which the dialog shows
        // in quotes.
        phone.handle("request:3:alice:let me in");
        assertEquals("alice wants to add you", canvas.dialogText);
        assertEquals("\"let me in\"", canvas.dialogDetail);
        assertEquals(7, canvas.screen);
        assertEquals("alice", canvas.requestSender);
    }

    @Test
    public void conferenceLinesReachTheInvitedRoomAndItsMembers() {
        // The room key is built from the part before the dash and the canvas's own session id, not
        // from the 9; that part also heads the member list.
        phone.handle("invite:abc-9:alice:bob,carol:join us");
        assertEquals("alice invites you to a room", canvas.dialogText);
        ChatGroup conference = room("[abc-" + ChatCanvas.getSessionId(canvas) + "]");
        assertEquals(Arrays.asList("abc", "bob", "carol"), conference.members);
        phone.handle("kick:abc-9:bob");
        assertEquals("-1bob was removed ", conference.lines.lastElement());
        assertFalse(conference.members.contains("bob"));
        phone.handle("part:abc-9:dave");
        assertTrue(conference.members.contains("dave"));
        phone.handle("name:abc-9:carol");
        assertEquals("-1carol changed name ", conference.lines.lastElement());
        phone.handle("public:abc-9:carol:hello all");
        assertEquals("-1carol: hello all ", conference.lines.lastElement());
    }

    @Test
    public void accountFillsTheRoomAndLabelsThePriceTierOfTheHost() {
        // A message opens alice's room first, so the account has a room to fill; host x3host is
        // expected to add the "(3000đ)" label to the user, host x to leave the plain name.
        phone.handle("msg:alice:hi");
        phone.handle("account:1:alice:pw:x3host");
        ChatGroup.Account account = room("alice").account;
        assertEquals("alice (3000đ)", account.user);
        assertEquals("pw", account.secret);
        assertEquals("x3host", account.host);
        phone.handle("account:1:alice:pw:x");
        assertEquals("alice", account.user);
    }

    @Test
    public void hexChunksBecomeAnAvatarOrTheSpriteAndABadImageStillResetsTheBuffer()
            throws Exception {
        // A real 3 by 2 PNG is sent as lowercase hex in numbered chunks ending with END; kind a
        // stores an avatar under the name, kind s replaces the sprite, and undecodable bytes store
        // nothing but still empty the buffer.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        phone.handle("media,a,alice,0," + hex.substring(0, 20));
        phone.handle("media,a,alice,1," + hex.substring(20));
        phone.handle("media,a,alice,2,END");
        assertEquals(3, ((Image) ChatCanvas.getAvatarImages(canvas).get("alice")).getWidth());
        phone.handle("media,s,x,0," + hex);
        phone.handle("media,s,x,1,END");
        assertEquals(3, canvas.sprite.getWidth());
        phone.handle("media,a,bob,0,0badf00d");
        phone.handle("media,a,bob,1,END");
        assertNull(ChatCanvas.getAvatarImages(canvas).get("bob"));
        assertEquals("", canvas.imageData);
    }
}
