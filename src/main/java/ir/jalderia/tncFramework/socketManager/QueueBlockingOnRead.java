/*
 * A lock-guarded FIFO whose take() blocks while the queue is empty. add() wakes one waiting reader
 * through a Condition. With a capacity set, add() removes the oldest item as soon as the size
 * reaches that capacity.
 */
package ir.jalderia.tncFramework.socketManager;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class QueueBlockingOnRead<T> {
    private Integer capacity = null;
    private LinkedList<T> queue;
    private Lock lock;
    private Condition isEmpty;

    public QueueBlockingOnRead() {
        this.queue = new LinkedList<T>();
        this.lock = new ReentrantLock();
        this.isEmpty = this.lock.newCondition();
    }

    public QueueBlockingOnRead(int capacity) {
        this();
        this.capacity = capacity;
    }

    public void add(T item) {
        lock.lock();
        this.queue.add(item);
        if (this.capacity != null && this.queue.size() == this.capacity) {
            this.queue.remove();
        }
        this.isEmpty.signal();
        lock.unlock();
    }

    public T take() {
        lock.lock();
        T removedItem = null;
        // A single await: after a wake-up or an interrupt, remove() runs without checking the size
        // again.
        if (this.queue.size() == 0) {
            try {
                this.isEmpty.await();
            } catch (InterruptedException e) {
            }
        }
        removedItem = this.queue.remove();
        lock.unlock();
        return removedItem;
    }

    public synchronized boolean hasNext() {
        lock.lock();
        boolean res = !this.queue.isEmpty();
        lock.unlock();
        return res;
    }

    public void clear() {
        lock.lock();
        this.queue.clear();
        lock.unlock();
    }
}
