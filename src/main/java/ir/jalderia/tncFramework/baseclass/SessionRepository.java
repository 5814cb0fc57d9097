/*
 * Keeps named in-memory key/value sessions in a static map, creating them on first request. A
 * session can also notify listeners per key. The first register call starts a worker thread that
 * reads a blocking queue. Later, put enqueues the key and register enqueues a key/notifier pair.
 * For each item the worker looks up the key's notifiers and the current value, then posts
 * onDataUpdated through the UI handler. Removing the last registered key, or clearing the session,
 * interrupts the worker and ends its loop.
 */
package ir.jalderia.tncFramework.baseclass;

import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *
 * Session Class For Sotre Data In Momory
 */
public class SessionRepository {
    /**
     * Guarded by synchronizing on the map itself in getSession and clearSession; containsSession
     * reads it without that lock.
     */
    private static HashMap<String, Session> repo = new HashMap<>();
    /**
     * Captured once at class load; every notifier callback is posted through it.
     */
    private static Handler mHandler = GlobalClass.getUIHandler();

    /**
     * Load The Session. if the session won't exist, then make new section.
     * @param name
     * @return
     */
    public static Session getSession(String name) {

        // The lock makes lookup-then-create atomic, so concurrent callers asking for the same name
        // receive the same Session.
        synchronized (repo) {
            Session s = repo.get(name);
            if (s == null) {
                s = new Session(name);
                repo.put(name, s);
            }

            return s;
        }
    }

    /**
     * Remove the session
     *
     * @param name
     */
    public static void clearSession(String name) {
        synchronized (repo) {
            Session s = repo.get(name);
            if (s != null) {
                // Takes the same monitor that register and unregisterListener use before
                // interrupting the worker; the session's stored values are left untouched for
                // anyone still holding it.
                synchronized (s) {
                    if (s.thread != null
                            && s.thread.isAlive()) {
                        s.thread.interrupt();
                    }
                }
                repo.remove(name);
            }
        }
    }

    /**
     * Remove the session
     *
     * @param session
     */
    public static void clearSession(Session session) {
        // Looks up by name, so it removes whatever session is currently stored under that name.
        clearSession(session.name);
    }

    /**
     * Return the session is exist or not
     *
     * @param name
     * @return
     */
    public static boolean containsSession(String name) {
        return repo.containsKey(name);
    }

    /**
     * for run the notify
     */
    public interface Notifier {
        /**
         * Invoked on the UI handler's thread with the value held for the key when the worker
         * processed the update.
         */
        void onDataUpdated(Object newData);
    }

    /**
     * THis class is for save the session
     */
    public static class Session {
        private String name;
        /**
         * Written by caller threads and read by the worker thread, with no lock around it.
         */
        private HashMap<String, Object> container = new HashMap<>();
        /**
         * Maps each key to its notifiers; it is created together with queue and thread in
         * prepareLookupCache and reset to null when its last key is removed.
         */
        private HashMap<String, Set<Notifier>> lookupCache;
        private Thread thread;
        /**
         * Carries String keys from put and KeyValue pairs from register; while it is null, put
         * enqueues nothing.
         */
        private BlockingQueue<Object> queue;

        /**
         * make new session
         *
         * @param name
         */
        private Session(String name) {
            this.name = name;
        }

        /**
         * get the value from session
         *
         * @param key
         * @return
         */
        public Object get(String key) {
            return container.get(key);
        }

        /**
         * get the value from session if the key not Exist will create value
         *
         * @param key
         * @param defaultValue
         * @return
         */
        public Object get(String key, Object defaultValue) {
            // A missing or null entry is replaced by defaultValue, e.g. get("a", 5) on an empty
            // session stores 5 and returns 5.
            Object o = container.get(key);
            if (o == null) {
                container.put(key, defaultValue);
                o = defaultValue;
            }

            return o;
        }

        /**
         * put the key in session
         *
         * @param key
         * @param value
         */
        public void put(String key, Object value) {
            container.put(key, value);

            // The worker reads the value from container when it dequeues the key, so notifiers get
            // the value current at that moment, not necessarily this one.
            if (queue != null) {
                queue.add(key);
            }
        }

        /**
         * retur the value and remove it from session
         *
         * @param key
         * @return
         */
        public Object removeItem(String key) {
            // Nothing is enqueued here, so notifiers are not told about removals.
            return container.remove(key);
        }

        /**
         * register event
         *
         * @param key
         * @param notifier
         */
        public void register(String key, Notifier notifier) {
            // Synchronized so the cache, queue and worker thread are created only once per
            // session.
            synchronized (this) {
                if (lookupCache == null) {
                    prepareLookupCache();
                }
                // The pair is applied on the worker thread, which also delivers the key's current
                // value immediately if it is non-null.
                queue.add(new KeyValue<>(key, notifier));
            }
        }

        /**
         * remvoe event for key
         *
         * @param key
         */
        public void unregister(String key) {
            // Does nothing when no listener exists; otherwise drops every notifier for the key.
            if (lookupCache != null) {
                unregisterListener(key);
            }
        }

        /**
         * Remvo Event For Key
         *
         * @param key
         * @param notifierClass
         */
        public synchronized void unregister(String key, Class<? extends Notifier> notifierClass) {
            // Removes the first notifier whose runtime class equals notifierClass, and unregisters
            // the whole key once its set is empty.
            Set<Notifier> set;
            if (lookupCache != null) {
                set = lookupCache.get(key);
                for (Notifier notifier : set) {
                    if (notifier.getClass() == notifierClass) {
                        set.remove(notifier);
                        break;
                    }
                }
                if (set.isEmpty()) {
                    unregisterListener(key);
                }
            }
        }

        /**
         * After the last key goes, the worker is interrupted and the cache and queue are dropped,
         * so a later register starts a fresh worker.
         */
        private void unregisterListener(String key) {
            synchronized (this) {
                lookupCache.remove(key);
                if (lookupCache.isEmpty()) {
                    thread.interrupt();
                    lookupCache = null;
                    queue = null;
                }
            }
        }

        private void prepareLookupCache() {
            lookupCache = new HashMap<>(1);
            queue = new LinkedBlockingQueue<>();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Object item;
                    String itemKey;
                    Set<Notifier> set;
                    Object data;
                    boolean isRunning = true;

                    while (isRunning) {
                        try {
                            // Blocks until an item arrives; an interrupt while waiting lands in
                            // the catch below and ends the loop.
                            item = queue.take();
                            if (item instanceof KeyValue) {
                                KeyValue<String, Notifier> pair
                                        = (KeyValue<String, Notifier>) item;
                                itemKey = pair.getKey();
                                set = lookupCache.get(itemKey);
                                // The first notifier registered for a key creates that key's set.
                                if (set == null) {
                                    set = new HashSet<>(1);
                                    lookupCache.put(itemKey, set);
                                    insertOrUpdateNotifierSet(pair.getValue(),
                                            set);
                                } else {
                                    insertOrUpdateNotifierSet(pair.getValue(),
                                            set);
                                }
                            } else {
                                itemKey = (String) item;
                                set = lookupCache.get(itemKey);
                            }
                            // A callback is posted only when the key has notifiers and a non-null
                            // value.
                            data = container.get(itemKey);
                            if (set != null && !set.isEmpty()
                                    && data != null) {
                                runOnUIThread(set, data);
                            }
                        } catch (InterruptedException e) {
                            // interrupted by unregister or clearSession: stop the worker
                            isRunning = false;
                        }
                    }
                }
            });
            thread.start();
        }

        /**
         * Matches on the exact runtime class, so subclasses do not count as equal.
         */
        private Notifier getEqualNotifierFromSetByType(Class<? extends Notifier> notifierCls,
                                                       Set<Notifier> set) {
            Notifier notifier;
            for (Notifier n : set) {
                if (n.getClass() == notifierCls) {
                    notifier = n;
                    return notifier;
                }
            }
            return null;
        }

        /**
         * Keeps at most one notifier per class per key: registering b after a, both of class X,
         * leaves only b in the set.
         */
        private void insertOrUpdateNotifierSet(Notifier notifier,
                                               Set<Notifier> set) {
            Notifier n = getEqualNotifierFromSetByType(notifier.getClass(),
                    set);
            if (n != null) {
                set.remove(n);
            }
            set.add(notifier);
        }

        /**
         * Posts one runnable that calls every notifier in the set with the same value.
         */
        private void runOnUIThread(final Set<Notifier> set,
                                   final Object targetObj) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Notifier notifier : set) {
                        notifier.onDataUpdated(targetObj);
                    }
                }
            });
        }

        /**
         * Return The Key is exist or not
         *
         * @param key
         * @return
         */
        public boolean containsKey(String key) {
            return container.containsKey(key);
        }

        /**
         * get size of key and values
         *
         * @return
         */
        public int getSize() {
            return container.size();
        }

        /**
         * return key iterator
         *
         * @return
         */
        public Iterator<String> getKeyIterator() {
            return container.keySet().iterator();
        }

        /**
         * return Value iterator
         *
         * @return
         */
        public Iterator<Object> getValueIterator() {
            return container.values().iterator();
        }
    }
}
