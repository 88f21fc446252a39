/*
 * Holds one push message in final fields: the constructor fills the id, addressing, content and
 * delivery settings, while os and event come from field initializers.
 */
package messaging.types;

public final class PushMessage {

    public final long id;

    public final String topic;
    public final String sender;

    public final MessageType type;
    /**
     * Always ANDROID, because the constructor takes no OS argument, so every message reports the
     * same platform.
     */
    public final OsType os = OsType.ANDROID;

    public final String title;
    public final String body;

    public final int priority;
    public final String collapseKey;
    /**
     * Set by its initializer to MESSAGE_DELIVERED; no constructor parameter changes it.
     */
    public final EventType event = EventType.MESSAGE_DELIVERED;
    public final String data;

    public final String packageName;

    public PushMessage(long id, String topic, String sender, MessageType type, String title, String body, int priority, String collapseKey, String data, String packageName) {
        this.id = id;

        this.topic = topic;
        this.sender = sender;

        this.type = type;

        this.title = title;
        this.body = body;

        this.priority = priority;
        this.collapseKey = collapseKey;
        this.data = data;

        this.packageName = packageName;
    }
}
