// Stand-in for the host task-watch record: a named task of one app run with string attributes and times.
package com.alibaba.xriver.android.taskwatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskModel {
    private final String taskName;
    private final String taskId;
    private final String viewSeq;
    private final Map<String, String> attrs = new ConcurrentHashMap<>();
    private long mTriggerTime = System.currentTimeMillis();
    private long mEndTime;

    public TaskModel(String taskName, String taskId, String viewSeq) {
        this.taskName = taskName;
        this.taskId = taskId;
        this.viewSeq = viewSeq;
    }

    public String getTaskName() { return taskName; }

    public String getTaskId() { return taskId; }

    public String getViewSeq() { return viewSeq; }

    public Map<String, String> getAttrs() { return attrs; }

    public long getMTriggerTime() { return mTriggerTime; }

    public void setMTriggerTime(long triggerTime) { this.mTriggerTime = triggerTime; }

    public long getMEndTime() { return mEndTime; }

    public void setMEndTime(long endTime) { this.mEndTime = endTime; }

    @Override
    public String toString() {
        return "TaskModel{" + taskName + ", id=" + taskId + ", seq=" + viewSeq + ", trigger=" + mTriggerTime
                + ", end=" + mEndTime + ", attrs=" + attrs + "}";
    }
}
