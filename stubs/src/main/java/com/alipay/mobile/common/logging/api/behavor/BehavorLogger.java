// Stand-in for the host's BehavorLogger: keeps and prints behaviour records.
package com.alipay.mobile.common.logging.api.behavor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class BehavorLogger {
    public void click(Behavor behavor) {
        LoggerFactory.record("behavor", "click " + behavor);
    }
}
