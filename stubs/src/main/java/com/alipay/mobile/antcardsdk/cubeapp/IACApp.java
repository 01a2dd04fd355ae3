// Stand-in for the card SDK's IACApp: a cube app as the card SDK sees it (id and package).
package com.alipay.mobile.antcardsdk.cubeapp;

import com.alipay.mobile.antcardsdk.cubeapp.model.IACPkg;

public interface IACApp {
    String getId();

    IACPkg getPkg();
}
