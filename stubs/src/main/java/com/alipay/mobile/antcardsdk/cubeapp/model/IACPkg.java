// Stand-in for the card SDK's IACPkg: a cube app's package, read by resource key.
package com.alipay.mobile.antcardsdk.cubeapp.model;

public interface IACPkg {
    Object getResource(String key);
}
