/*
 * Singly linked FIFO of QueueNode objects guarded by the instance monitor; head and tail are both
 * null or both set.
 */
package unnamed;

public final class ValueQueue {
    public QueueNode head;
    public QueueNode tail;

    public synchronized void enqueue(QueueNode node) {
        if (this.tail != null) {
            this.tail.next = node;
            this.tail = node;
        } else if (this.head != null) {
            throw new IllegalStateException("Head present, but no tail");
        } else {
            this.tail = node;
            this.head = node;
        }
        // Wakes every thread waiting on this queue's monitor after each append.
        notifyAll();
    }

    public synchronized QueueNode dequeue() {
        QueueNode queueNode;
        queueNode = this.head;
        if (this.head != null) {
            this.head = this.head.next;
            if (this.head == null) {
                this.tail = null;
            }
        }
        // Returns null when empty; removing the last node also clears tail so the next enqueue
        // starts a fresh list.
        return queueNode;
    }
}
