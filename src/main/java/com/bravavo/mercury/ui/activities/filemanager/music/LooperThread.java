/*
 * Starts a minimum-priority thread that runs a Looper and blocks the constructor until that Looper
 * exists. As a result, getLooper is non-null once construction returns, and quit ends the loop so
 * the thread can finish.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.os.Looper;

class LooperThread implements Runnable {

    private final Object lock = new Object();
    private Looper looper;

    LooperThread(String name) {
        Thread thread = new Thread(null, this, name);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        //wait for looper start
        synchronized (lock) {
            while (looper == null) {
                try {
                    // Interrupts are swallowed; waiting continues until run has published the
                    // looper under the same lock.
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public Looper getLooper() {
        return looper;
    }

    public void quit() {
        looper.quit();
    }

    public void run() {
        synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        Looper.loop();
    }
}
