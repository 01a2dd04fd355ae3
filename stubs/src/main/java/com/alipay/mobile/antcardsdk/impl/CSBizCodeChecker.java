// Stand-in for the card SDK's CSBizCodeChecker: a biz code is valid when it is a non-empty word of letters,
// digits, '_', '-' or '.'.
package com.alipay.mobile.antcardsdk.impl;

public class CSBizCodeChecker {
    private static final CSBizCodeChecker INSTANCE = new CSBizCodeChecker();

    public static CSBizCodeChecker getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String bizCode) {
        return bizCode != null && bizCode.matches("[A-Za-z0-9_.\\-]+");
    }
}
