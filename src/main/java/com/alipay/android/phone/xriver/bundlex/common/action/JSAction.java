/*
 * Bundles one action's name, its fastjson parameter object and the ACIJSCallback to answer
 * through; all three are set once in the constructor and only read afterwards.
 */
package com.alipay.android.phone.xriver.bundlex.common.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class JSAction {


    private String name;
    private JSONObject params;
    private ACIJSCallback callback;

    public JSAction(String name, JSONObject params, ACIJSCallback callback) {
        this.name = name;
        this.params = params;
        this.callback = callback;
    }

    public ACIJSCallback getCallback() {
        return callback;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Writes "null" for both a null and an empty name, so the two cannot be told apart here,
        // and leaves the callback out of the text.
        return "JSAction{" +
                "name='" + (TextUtils.isEmpty(name) ? "null" : name) + '\'' +
                ", params=" + (params == null ? "null" : params.toString()) +
                '}';
    }
}
