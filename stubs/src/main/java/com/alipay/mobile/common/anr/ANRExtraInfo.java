// Stand-in for the host's ANRExtraInfo: listeners that add extra text to an ANR report.
package com.alipay.mobile.common.anr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ANRExtraInfo {
    private static final List<ANRListener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface ANRListener {
        String getANRInfo();
    }

    public static void registerListener(ANRListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterListener(ANRListener listener) {
        LISTENERS.remove(listener);
    }

    /** The extra text of every registered listener, as an ANR report would collect it. */
    public static List<String> collectExtraInfo() {
        List<String> infos = new ArrayList<>();
        for (ANRListener listener : LISTENERS) {
            try {
                infos.add(listener.getANRInfo());
            } catch (Throwable t) {
                infos.add("error: " + t);
            }
        }
        return infos;
    }
}
