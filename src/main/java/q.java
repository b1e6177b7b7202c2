/**
 * A group list line; holds the list exactly as passed.
 */
final class q {

    private String list;

    public q(String list) {
        this.list = list;
    }

    public final String getList() {
        return list;
    }
}
