// Stand-in for the card SDK's CSRequestTemplate: request settings of a template download.
package com.alipay.mobile.antcardsdk.api;

public class CSRequestTemplate {
}
