/*
 * Auto login
 */
final class AutoLogin implements Runnable {

    private final ChatCanvas session;

    /**
     * Starts its own thread immediately, so constructing one triggers the refresh asynchronously.
     */
    public AutoLogin(ChatCanvas session) {
        this.session = session;
        System.out.println("AutoLogin");
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Executes on the background thread started by the constructor.
     */
    public final void run() {
        ChatCanvas.refresh(session);
    }
}
