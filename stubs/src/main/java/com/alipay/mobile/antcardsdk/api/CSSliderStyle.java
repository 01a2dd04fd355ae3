// Stand-in for the card SDK's CSSliderStyle: a slider style a CSProcessProvider may supply.
package com.alipay.mobile.antcardsdk.api;

public class CSSliderStyle {
}
