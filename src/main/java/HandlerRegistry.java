/*
 * Maps message classes to parsers; registering a class again replaces its parser.
 */
import java.util.Hashtable;

public class HandlerRegistry {
    private Hashtable handlers = new Hashtable();

    public void register(Class type, MessageParser parser) {
        handlers.put(type, parser);
    }

    public MessageParser lookup(Class type) {
        // Returns null for an unregistered class.
        return (MessageParser) handlers.get(type);
    }
}
