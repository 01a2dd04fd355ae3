// Stand-in for the card SDK's CSScrollListener: told about a card's content scroll.
package com.alipay.mobile.antcardsdk.api;

public interface CSScrollListener {
    void onScrolled(int dx, int dy);
}
