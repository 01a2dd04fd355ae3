/*
 * Holds the string keys for a component's id, view id, page instance id, app instance id and node
 * id; code matching these keys depends on the exact literal text.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HComponentConstants {
    public static final String ID_KEY = "id";
    public static final String VIEW_ID_KEY = "viewId";
    public static final String PAGE_INSTANCE_ID_KEY = "instanceId";
    public static final String APP_INSTANCE_ID_KEY = "appInstanceId";
    public static final String NODE_ID_KEY = "vNodeId";
}
