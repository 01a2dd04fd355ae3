/*
 * Names used to route page-script calls to the handlers in this package.
 */
package com.alipay.android.phone.xriver.bundlex.jsapi

//######################################################
//###################JSAPI handle #######################
//######################################################
const val JSAPI_POP_TO_PAGE = "backToViewId"
const val JSAPI_ISOLATION_SPM_EVENT = "isolationSPMEvent"
