// Stand-in for the card SDK's CSCardExceptionListener: per-card exception listener handed to bindView/getView.
package com.alipay.mobile.antcardsdk.api;

public interface CSCardExceptionListener {
}
