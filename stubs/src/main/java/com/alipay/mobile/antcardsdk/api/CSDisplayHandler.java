// Stand-in for the card SDK's CSDisplayHandler: display handler handed to the getView/bindView forms that take one.
package com.alipay.mobile.antcardsdk.api;

public interface CSDisplayHandler {
}
