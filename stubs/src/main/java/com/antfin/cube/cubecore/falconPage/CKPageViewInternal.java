// Stand-in for the rendering engine's page-scene callback interface.
package com.antfin.cube.cubecore.falconPage;

import com.antfin.cube.cubecore.api.CKFalconPageEventLog;
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog;

import java.util.ArrayList;
import java.util.Map;

public interface CKPageViewInternal {
    void onEventLog(CKFalconPageEventLog eventLog);

    void onPageMetaUpdated(Map<String, Object> meta);

    void onFirstFrameRenderFinished(Map<String, Object> times);

    void onExposureLogsChanged(ArrayList<CKFalconPageExposureLog> logs, boolean removePrevious);
}
