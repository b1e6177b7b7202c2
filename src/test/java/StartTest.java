/*
 * Drives the MIDlet's login over the loopback socket through Phone. The first test answers the
 * login line with logon and waits for loginState 2; the second closes the socket again and again
 * and follows the retry count until the MIDlet gives up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsLogsInAndReachesLoginState2() throws Exception {
        Phone phone = new Phone();
        assertEquals("login:me:secret:2", phone.login);
        phone.out.println("logon");
        // Phone.await gives up after about 5 seconds, 500 times 10 ms, so the assertion after it
        // reports a timeout.
        Phone.await(() -> phone.canvas.loginState == 2);
        assertEquals(2, phone.canvas.loginState);
        assertTrue(phone.canvas.dialogVisible);
        assertEquals("Logged on", phone.canvas.dialogText);
        assertEquals(1, phone.canvas.loginCount);
    }

    @Test
    public void lostConnectionLogsInAgainThreeTimesThenDisconnects() throws Exception {
        Phone phone = new Phone();
        // Losing the first connection makes the MIDlet log in again on a new socket as retry 1; a
        // logon answer then resets the count to 0.
        phone.socket.close();
        phone.accept();
        assertEquals("login:me:secret:2", phone.login);
        assertEquals(1, ChatCanvas.getRetryCount(phone.canvas));
        phone.out.println("logon");
        Phone.await(() -> ChatCanvas.getRetryCount(phone.canvas) == 0);
        assertEquals(0, ChatCanvas.getRetryCount(phone.canvas));
        for (int retry = 1; retry <= 3; retry++) {
            phone.socket.close();
            phone.accept();
            assertEquals(retry, ChatCanvas.getRetryCount(phone.canvas));
        }
        // A fourth loss after three retries ends the session with "Connection lost" and loginState
        // 1.
        phone.socket.close();
        Phone.await(() -> !phone.canvas.running);
        assertFalse(phone.canvas.running);
        assertEquals("Connection lost", phone.canvas.dialogText);
        assertEquals(1, phone.canvas.loginState);
    }
}
