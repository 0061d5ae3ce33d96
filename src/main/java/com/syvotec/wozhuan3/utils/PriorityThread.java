/*
 * A Thread that drops itself to background scheduling priority before running its Runnable, so the
 * work yields to foreground threads.
 */
package com.syvotec.wozhuan3.utils;

public class PriorityThread extends Thread {
    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
