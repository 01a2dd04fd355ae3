// Stand-in for the card SDK's CSJSApiListener: a business's JS API listener carried by containers and process options.
package com.alipay.mobile.antcardsdk.api;

public interface CSJSApiListener {
}
