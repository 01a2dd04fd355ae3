/*
 * Describes one component type: the tag it is registered under in B2HComponentManager, an optional
 * bundle name, a class name and whether its size wraps its content. Fields are set only by the
 * constructors and exposed through getters.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HComponentInfo {
    private String tag;
    private String bundleName;
    private String className;
    private boolean isWrapSize;

    public B2HComponentInfo(String tag, String className) {
        // Chains to the three-argument form with isWrapSize false, which in turn sets bundleName
        // to the empty string.
        this(tag, className, false);
    }

    public B2HComponentInfo(String tag, String className, boolean isWrapSize) {
        this(tag, "", className, isWrapSize);
    }

    public B2HComponentInfo(String tag, String bundleName, String className, boolean isWrapSize) {
        this.tag = tag;
        this.bundleName = bundleName;
        this.className = className;
        this.isWrapSize = isWrapSize;
    }

    public String getTag() {
        return tag;
    }

    public String getClassName() {
        return className;
    }

    public String getBundleName() {
        return bundleName;
    }

    public boolean isWrapSize() {
        return isWrapSize;
    }

    @Override
    public String toString() {
        // bundleName is not included in this text.
        return "B2HComponentInfo{" +
                "tag='" + tag + '\'' +
                ", className='" + className + '\'' +
                ", isWrapSize=" + isWrapSize +
                '}';
    }
}
