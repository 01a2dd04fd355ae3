// Stand-in for the card SDK's base.CSViewHolder: view holder type of a CSControlBinder.
package com.alipay.mobile.antcardsdk.api.base;

public class CSViewHolder {
}
