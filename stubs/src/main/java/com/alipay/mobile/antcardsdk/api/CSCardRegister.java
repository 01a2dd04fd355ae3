// Stand-in for the card SDK's CSCardRegister: handed to CSCardProvider.registerCardConfig.
package com.alipay.mobile.antcardsdk.api;

public class CSCardRegister {
}
