/**
 * One contact, or the owner of a room.
 */
class ChatLine {
    String name;
    String info;
    int status;
    /**
     * paint prints this after the name, so a null shows as "null".
     */
    String statusText;
}
