// Stand-in for the card SDK's CSPageT2Listener: a page's T2 (time to interactive) listener.
package com.alipay.mobile.antcardsdk.api;

public interface CSPageT2Listener {
}
