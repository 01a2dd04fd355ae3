/*
 * A HashMap pre-filled with one entry, "from" mapped to the given source string, which also keeps
 * that string and the render instance as fields.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$7 extends HashMap<String, Object> {
    public static ChangeQuickRedirect 支;
    final String val$from;
    final CNKAppRenderInstance this$0;

    public CNKAppRenderInstance$7(CNKAppRenderInstance renderInstance, String from) {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{renderInstance, from});
            if (code != null) {
                this.this$0 = (CNKAppRenderInstance) code.getFieldValue(0);
                this.val$from = (String) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = renderInstance;
        this.val$from = from;
        // This put runs only on the unpatched path. When a ConstructorCode is returned, the
        // constructor returns before reaching this line, so it does not add "from".
        put("from", from);
    }
}
