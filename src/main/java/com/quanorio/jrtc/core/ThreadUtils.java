package com.quanorio.jrtc.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Helpers for running work on a Handler's thread.
 */
public class ThreadUtils {
    /**
     * Runs the task on the handler's thread ahead of queued work and waits for it, ignoring
     * interrupts while waiting (the thread's interrupt flag is restored afterwards). Runs it at
     * once when already on that thread. An exception the task throws is rethrown here.
     */
    public static void invokeAtFrontUninterruptibly(Handler handler, Runnable runnable) {
        Looper looper = handler.getLooper();
        if (looper.getThread() == Thread.currentThread()) {
            runnable.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        handler.postAtFrontOfQueue(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
