// Stand-in for the host's hot-patch redirect type. No patch is ever loaded, so fields of this type stay null.
package com.alipay.instantrun;

public interface ChangeQuickRedirect {
}
