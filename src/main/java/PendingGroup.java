import java.util.Vector;

/**
 * A contact group of the contact list, with its ChatLine contacts.
 */
class PendingGroup {
    /**
     * findGroup matches on this name, so with repeated names only the first group is found.
     */
    String name;
    Vector contacts = new Vector();
}
