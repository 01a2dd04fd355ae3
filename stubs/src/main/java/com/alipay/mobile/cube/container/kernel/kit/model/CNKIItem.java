// Stand-in for the container kernel's CNKIItem: an item (card or page instance) that carries named values.
package com.alipay.mobile.cube.container.kernel.kit.model;

public interface CNKIItem {
    Object getItemValue(String key);

    void setItemInfo(String key, Object value);

    String getBizCode();
}
