// Stand-in for the host's multimedia task model: the id of one image load.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APMultimediaTaskModel {
    private final String taskId;

    public APMultimediaTaskModel(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
