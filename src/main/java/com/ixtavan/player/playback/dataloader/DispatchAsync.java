/*
 * Runs a callback in two steps through a one-shot DispatchTask. doInBackground calls
 * runInBackground and returns the same callback, which onPostExecute then passes to
 * runOnMainThread, so the second step always follows the first.
 */
package com.ixtavan.player.playback.dataloader;

/**
 * 将每个task分发到后台执行，并返回到主线程处理
 *
 */

public class DispatchAsync {

    public interface DispatchCallback {

        void runInBackground();

        void runOnMainThread();
    }

    /**
     * For callers that only need the second step: the background step is a no-op.
     */
    public abstract static class DispatchCallbackAdapter implements DispatchCallback {
        @Override
        public void runInBackground() {
        }
    }

    public static void dispatchAsync(DispatchCallback dispatchCallback) {
        new DispatchTask().execute(dispatchCallback);
    }

    private static final class DispatchTask extends BJAsyncTask<DispatchCallback, Void, DispatchCallback> {

        @Override
        protected DispatchCallback doInBackground(DispatchCallback... dispatchCallbacks) {
            // Only the first callback is used; extra varargs are ignored, and none means
            // onPostExecute receives null and does nothing.
            if (dispatchCallbacks != null && dispatchCallbacks.length != 0) {
                DispatchCallback dispatchCallback = dispatchCallbacks[0];
                dispatchCallback.runInBackground();
                return dispatchCallback;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(DispatchCallback result) {
            if (result != null) {
                result.runOnMainThread();
            }
        }
    }
}
