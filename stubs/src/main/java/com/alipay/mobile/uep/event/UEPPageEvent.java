// Stand-in for the host's UEP page event: only its page types are used.
package com.alipay.mobile.uep.event;

public class UEPPageEvent {
    public enum PageType {
        PageTypeNative,
        PageTypeH5
    }
}
