/*
 * Checks ThreadUtils.invokeAtFrontUninterruptibly on a real HandlerThread. The task runs on the
 * handler's thread ahead of work already queued, a nested call from that thread runs inline, the
 * caller's interrupt flag survives the wait, and an exception the task throws reaches the caller
 * as the same object.
 */
package com.quanorio.jrtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {
    @Test
    public void runsAheadOfQueuedWorkOnHandlerThreadAndRethrows() throws Exception {
        HandlerThread thread = new HandlerThread("utils");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        List<String> order = new CopyOnWriteArrayList<>();
        CountDownLatch busy = new CountDownLatch(1);
        // This first task blocks the handler thread until the helper thread counts down after
        // about 100 ms, so "queued" is still waiting when the front task is posted.
        handler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        handler.post(() -> order.add("queued"));
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
                // released early
            }
            busy.countDown();
        }).start();

        // Interrupting the test thread first shows that the wait neither gives up early nor clears
        // the flag.
        Thread.currentThread().interrupt();
        ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            assertSame(thread, Thread.currentThread());
            order.add("front");
            ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> order.add("inline"));
        });
        // Thread.interrupted also clears the flag, so the test thread is not left interrupted.
        assertTrue(Thread.interrupted());

        IllegalStateException thrown = new IllegalStateException("boom");
        assertSame(thrown, assertThrows(IllegalStateException.class,
                () -> ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
                    throw thrown;
                })));
        thread.quitSafely();
        thread.join();
        // "inline" runs inside "front" before "queued", which shows that the nested call did not
        // post and wait on its own thread.
        assertEquals("[front, inline, queued]", order.toString());
    }
}
