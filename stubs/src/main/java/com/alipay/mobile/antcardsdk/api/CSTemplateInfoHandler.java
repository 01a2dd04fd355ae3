// Stand-in for the card SDK's CSTemplateInfoHandler: handler of remote template infos carried by CSQueryOption.
package com.alipay.mobile.antcardsdk.api;

public interface CSTemplateInfoHandler {
}
