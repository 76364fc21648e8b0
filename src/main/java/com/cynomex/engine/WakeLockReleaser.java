/*
 * Thread that waits 60 seconds, or less if interrupted, and then releases the tracker's wake lock;
 * cellTracker must be set before start().
 */
package com.cynomex.engine;

class WakeLockReleaser extends Thread {

    CellTracker cellTracker;

    @Override
    public void run() {
        try {
            sleep(60000);
        } catch (InterruptedException e) {
        }

        cellTracker.releaseWakeLock();

        super.run();
    }
}
