package org.garvivo.android.upabattery;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the main thread, and steps on the main thread after a delay.
 */
public final class AsyncRunner {
    /**
     * Work for a background thread, with its end on the main thread.
     */
    public interface Task {
        /**
         * Runs off the main thread; returns true to have onDone run.
         */
        boolean work();

        /**
         * Runs on the main thread after work returned true.
         */
        void onDone();
    }

    /**
     * A step that runs on the main thread.
     */
    public interface TimedStep {
        /**
         * Runs on the main thread once the delay is over.
         */
        void step();
    }

    /**
     * Not to be made: the class only holds static methods.
     */
    private AsyncRunner() {
    }

    /**
     * Runs the task's work on a new thread, then its onDone on the main thread when work returned
     * true.
     */
    public static void runTask(final Task task) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (task.work()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onDone();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs the step on the main thread after delayMillis.
     */
    public static void runTimed(final TimedStep step, final long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                step.step();
            }
        }, delayMillis);
    }
}
