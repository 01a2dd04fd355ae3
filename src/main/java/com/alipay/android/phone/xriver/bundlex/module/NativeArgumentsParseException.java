/*
 * Unchecked, so it can leave a native method call without being declared; the two-argument
 * constructor keeps the underlying error as the cause.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Thrown when the JS arguments of a native method call cannot be turned into its Java parameters.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class NativeArgumentsParseException extends RuntimeException {

    public NativeArgumentsParseException(String detailMessage) {
        super(detailMessage);
    }

    public NativeArgumentsParseException(String detailMessage, Throwable t) {
        super(detailMessage, t);
    }
}
