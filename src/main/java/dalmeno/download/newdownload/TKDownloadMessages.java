/*
 * Event objects the download manager posts: queue changes, state changes and a progress snapshot.
 * Each task message copies the task's Id when built, so subscribers can match on Id. A null task
 * means the change covers many tasks at once, and the Id is then null too.
 */
package dalmeno.download.newdownload;

import java.util.HashMap;

/**
 * 下载管理器通过EventBus发出的消息。类和字段都是public，EventBus才能调用订阅者。
 */
public class TKDownloadMessages {

    /**
     * 下载队列变化：加入或移除了任务。task为null表示整个队列都变了（全部移除）。
     */
    public static class TKDownloadMessageTaskQueueChanged {
        public String Id;
        public TKDownloadTask task;
        public boolean isAdded;
        public boolean isRemoved;
        public boolean isAllTasksRemoved;

        /**
         * Only isAllTasksRemoved is derived here, true exactly when task is null; isAdded and
         * isRemoved stay false unless the sender sets them.
         */
        public TKDownloadMessageTaskQueueChanged(TKDownloadTask task) {
            this.task = task;
            this.Id = task == null ? null : task.Id;
            this.isAllTasksRemoved = task == null;
        }
    }

    /**
     * 任务状态变化。task为null表示多个任务一起变了（全部暂停）。
     */
    public static class TKDownloadMessageTaskStateChanged {
        public String Id;
        public TKDownloadTask task;

        public TKDownloadMessageTaskStateChanged(TKDownloadTask task) {
            this.task = task;
            this.Id = task == null ? null : task.Id;
        }
    }

    /**
     * 下载进度：正在下载的任务，按任务Id索引。
     */
    public static class TKDownloadMessageTaskProgress {
        public HashMap<String, TKDownloadTask> tasks = new HashMap<>();

        public void AddTask(TKDownloadTask task) {
            // A task with an Id already in the map replaces the earlier entry, so each Id appears
            // at most once.
            tasks.put(task.Id, task);
        }
    }
}
