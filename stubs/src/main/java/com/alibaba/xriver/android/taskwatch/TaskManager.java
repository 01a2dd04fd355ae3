// Stand-in for the host task-watch manager: makes task records and gives the one tracker for bundle apps.
package com.alibaba.xriver.android.taskwatch;

public class TaskManager {
    public static final TaskManager INSTANCE = new TaskManager();

    private final TaskTracker b2hTracker = new TaskTracker();

    public TaskModel obtainB2HTaskModel(String taskName, String taskId, String viewSeq) {
        return new TaskModel(taskName, taskId, viewSeq);
    }

    public TaskTracker obtainB2HTaskTracker() {
        return b2hTracker;
    }
}
