// Stand-in for the card SDK's GAIContainer: a card-app page container and its load states.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.ui;

public interface GAIContainer {
    enum Status {
        NORMAL,
        LOADINFG,
        LOADEND,
        ERROR,
        STOP
    }
}
