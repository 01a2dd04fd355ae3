// Stand-in for the container kernel's CNKAutoEventLog: turns a click event into an automatic click log
// (shaped by the instance's log format listener), keeps it and prints it.
package com.alipay.mobile.cube.container.kernel.utils;

import android.view.View;

import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;
import com.alipay.mobile.cube.container.kernel.models.CNKEvent;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CNKAutoEventLog {
    private static final List<ACIStatisticsInfo> CLICK_LOGS = Collections.synchronizedList(new ArrayList<>());

    public static void clickAutoLog(CNKEvent event, CNKRenderInstance.CNKLogFormatListener listener, View view,
                                    boolean autoLogOpen, Map<String, Object> jsExtOptions) {
        if (event == null || !autoLogOpen) {
            return;
        }
        ACIStatisticsInfo info = new ACIStatisticsInfo();
        info.scmId = event.scm;
        info.spmId = event.spm;
        info.xPath = event.xPath;
        info.spmBizCode = event.spmBizCode;
        info.sourceType = event.sourceType;
        info.addManualSpm = event.addManaulSpm;
        info.isSetAddManualSpm = event.isSetAddManualSpm;
        info.extrParam4 = event.extrParam4;
        info.jsExtOptions = jsExtOptions;
        info.target = event.target;
        info.timestamp = System.currentTimeMillis();
        if (listener != null) {
            ACIStatisticsInfo formatted = listener.formatLog(info);
            if (formatted == null) {
                return;
            }
            info = formatted;
        }
        CLICK_LOGS.add(info);
        System.out.println("[CNKAutoEventLog] click " + event.eventName + " spm=" + info.spmId + " scm=" + info.scmId
                + " params=" + info.extrParam4);
    }
}
