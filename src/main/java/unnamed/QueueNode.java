package unnamed;

/** A node of ValueQueue: the value it carries and the next node. */
public final class QueueNode {
    public final Object value;
    public QueueNode next;

    public QueueNode(Object value) {
        this.value = value;
    }
}
