// Stand-in for the host task-watch tracker: keeps posted tasks in memory and prints them.
package com.alibaba.xriver.android.taskwatch;

import java.util.ArrayList;
import java.util.List;

public class TaskTracker {
    private final List<TaskModel> posted = new ArrayList<>();

    public void postTask(TaskModel task) {
        if (task == null) {
            return;
        }
        if (task.getMEndTime() == 0) {
            task.setMEndTime(System.currentTimeMillis());
        }
        synchronized (posted) {
            posted.add(task);
        }
        System.out.println("[TaskWatch] " + task);
    }

    public List<TaskModel> getPostedTasks() {
        synchronized (posted) {
            return new ArrayList<>(posted);
        }
    }
}
