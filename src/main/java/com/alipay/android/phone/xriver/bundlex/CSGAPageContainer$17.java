/*
 * Forwards a queued JS action to the page container: accept logs the action and then replays its
 * name, params and callback through the container's sendEvent. When a patch redirect is set and
 * reports the call as supported, the patch handles it and neither the log nor the send takes
 * place.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.common.action.IJSActionConsumer;
import com.alipay.android.phone.xriver.bundlex.common.action.JSAction;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$17 implements IJSActionConsumer {
    public static ChangeQuickRedirect $redirectTarget;
    /**
     * Container that receives the replayed events. It is set once in the constructor, either from
     * the argument or from field value 0 of the patch result.
     */
    final CSGAPageContainer pageContainer;

    public CSGAPageContainer$17(CSGAPageContainer container) {
        super();
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            // A hot patch may supply the field values instead
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{container});
            if (code != null) {
                this.pageContainer = (CSGAPageContainer) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.pageContainer = container;
    }

    @Override // com.alipay.android.phone.xriver.bundlex.common.action.IJSActionConsumer
    public void accept(JSAction action) {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        // When the patch proxy reports isSupported, it has handled the call, so the normal log and
        // replay are skipped.
        if (changeQuickRedirect != null && PatchProxy.proxy(action, this, changeQuickRedirect, "1", JSAction.class, void.class).isSupported) {
            return;
        }
        CSLogger.info("CSGAPageContainer", "send pending js event: " + action);
        // Name, params and callback are passed through unchanged. A null action still logs as
        // "null" but then throws here, before any event is sent.
        this.pageContainer.sendEvent(action.getName(), action.getParams(), action.getCallback());
    }
}
