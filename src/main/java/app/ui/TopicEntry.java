package app.ui;

/** An entry of the help index: a topic, or an item with its own description and link. */
public class TopicEntry {

    private final Topic topic;
    private final LinkNode item;

    /**
     * Neither argument is checked, so an entry may hold a topic, an item, or both.
     */
    public TopicEntry(Topic topic, LinkNode item) {
        this.topic = topic;
        this.item = item;
    }

    public Topic getTopic() {
        return topic;
    }

    public LinkNode getItem() {
        return item;
    }
}
