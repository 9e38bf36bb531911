// Stand-in for the live-room SDK (livecore): a queue of launch steps run one after another, each handing its result on to the next; an error pauses it
package com.baijiahulian.livecore.utils;

import com.baijiahulian.livecore.context.LPError;

import java.util.ArrayList;
import java.util.List;

public class LPSDKTaskQueue {
    public enum TaskQueueState {Initial, Running, Paused, Completed, Stopped}

    public interface LPTaskQueueListener {
        void onTaskQueueShouldStart(LPSDKTaskQueue queue);

        boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, TaskItem taskItem);

        void onTaskQueueFinished(LPSDKTaskQueue queue);
    }

    /** One step; it ends by calling setResult or setError, from any thread, once. */
    public static abstract class TaskItem<T> {
        private LPSDKTaskQueue queue;
        private TaskItem<?> previous;
        private T result;
        private LPError error;
        private boolean done;

        public TaskItem(LPSDKTaskQueue queue) {
            this.queue = queue;
        }

        public abstract void run();

        public void setResult(T result) {
            this.result = result;
            finish();
        }

        public T getResult() {
            return result;
        }

        public void setError(LPError error) {
            this.error = error;
            finish();
        }

        public LPError getError() {
            return error;
        }

        public TaskItem getPreviousTaskItem() {
            return previous;
        }

        private void finish() {
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            if (queue != null) {
                queue.onItemFinished(this);
            }
        }
    }

    private final LPTaskQueueListener listener;
    private final List<TaskItem<?>> items = new ArrayList<>();
    private volatile TaskQueueState state = TaskQueueState.Initial;
    private int current = -1;

    public LPSDKTaskQueue(LPTaskQueueListener listener) {
        this.listener = listener;
    }

    public void addTaskItem(TaskItem<?> item) {
        item.queue = this;
        item.previous = items.isEmpty() ? null : items.get(items.size() - 1);
        items.add(item);
    }

    public void start() {
        if (state != TaskQueueState.Initial) {
            return;
        }
        state = TaskQueueState.Running;
        if (listener != null) {
            listener.onTaskQueueShouldStart(this);
        }
        runNext();
    }

    public void stop() {
        state = TaskQueueState.Stopped;
    }

    public int getTaskCount() {
        return items.size();
    }

    public TaskQueueState getState() {
        return state;
    }

    private void runNext() {
        if (state != TaskQueueState.Running) {
            return;
        }
        if (++current >= items.size()) {
            state = TaskQueueState.Completed;
            if (listener != null) {
                listener.onTaskQueueFinished(this);
            }
            return;
        }
        items.get(current).run();
    }

    private void onItemFinished(TaskItem<?> item) {
        if (state != TaskQueueState.Running || items.indexOf(item) != current) {
            return;
        }
        boolean pause = listener != null ? listener.areYouNeedPauseTheTaskQueue(this, item) : item.getError() != null;
        if (pause) {
            state = TaskQueueState.Paused;
            return;
        }
        runNext();
    }
}
