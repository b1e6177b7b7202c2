/**
 * Read-only holder for a numeric key, user name, secret and host, all set once in the constructor
 * and exposed only through getters.
 */
class Credentials {

    private int key;
    private String user;
    private String secret;
    private String host;

    public Credentials(int key, String user, String secret, String host) {
        this.key = key;
        this.user = user;
        this.secret = secret;
        this.host = host;
    }

    public final int getKey() {
        return key;
    }

    public final String getUser() {
        return user;
    }

    public final String getSecret() {
        return secret;
    }

    public final String getHost() {
        return host;
    }
}
