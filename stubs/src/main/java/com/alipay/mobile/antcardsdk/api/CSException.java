// Stand-in for the card SDK's CSException: checked error of the card service calls.
package com.alipay.mobile.antcardsdk.api;

public class CSException extends Exception {
    public CSException(String message) {
        super(message);
    }
}
