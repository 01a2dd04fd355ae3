// Stand-in for the rendering engine's error kinds (the native side reports them by ordinal).
package com.antfin.cube.platform.handler;

public enum CKErrorType {
    CKErrorTypeUnknown,
    CKErrorTypeJS,
    CKErrorTypeRender,
    CKErrorTypeResource,
    CKErrorTypeNative
}
