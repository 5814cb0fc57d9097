/*
 * Deprecated holder of static progress-screen flags: continueProgressBar reports whether
 * isConnected is zero, and waitingActivityHasFinished drops one token into a single-slot queue.
 */
package ir.jalderia.tncFramework.baseclass;

import java.util.concurrent.ArrayBlockingQueue;

@Deprecated
public class SocketUtils {
    public static boolean allowFinishWaitinProgress = true;

    public static boolean continueProgressBar() {
        return isConnected == 0;
    }

    public static void waitingActivityHasFinished() {
        // The size check keeps add from throwing when the one-slot queue is already full.
        if (_UIQueue.size() == 0) {
            _UIQueue.add(1);
        }
    }

    private SocketUtils() {

    }

    private static byte isConnected = 0;

    private static ArrayBlockingQueue<Integer> _UIQueue = new ArrayBlockingQueue<>(
            1);

    public static boolean waitinProgressMode = true;
}
