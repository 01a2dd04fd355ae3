/*
 * Robolectric tests of the "ac", "my" and "tecla" JS API modules. Each test installs and starts
 * samples/demo under its own app id, waits until the first page has loaded, then calls APIs
 * through JsApiDriver as the engine would for that page's instance. The helpers stack: startPage
 * keeps the app in a field, awaitLoaded polls for the page item, and reply and replyFrom demand
 * exactly one answer, so an API that answers twice or never fails. Tests that need config set it
 * before startPage, since setUp only resets it to an empty object.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.exthub.api.ExtHubCaller;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppAcJSApi;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.utils.B2HEventChannelUtil;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.utils.CNKRenderCache;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.multiplatform.common.tecla_interface.tsbridge.CalleeAdapter;
import com.alipay.multiplatform.common.tecla_interface.tsbridge.CalleeAdapterResult;
import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The "ac", "my" and "tecla" JS API modules, called as the engine calls them from a page of a running app. */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest {
    /**
     * Set by startPage; tests read its app engine id to reach the engine, its events and its cache
     * entry.
     */
    private ACMicroApp app;

    @Before
    public void setUp() throws Exception {
        // Each test begins from an empty config, so a key set by one test cannot leak into the
        // next.
        config("{}");
    }

    private static void config(String json) throws Exception {
        TestHost.config(JSONObject.parseObject(json));
    }

    /** Starts the sample app (start param foo=bar) and returns its first page's instance id. */
    private String startPage(String appId) throws Exception {
        Bundle params = new Bundle();
        params.putString("foo", "bar");
        // install returns the app id; the start param foo=bar is what getStartupParams later
        // reports.
        app = (ACMicroApp) AppHost.start(AppHost.install(new File("samples/demo"), appId), params);
        return awaitLoaded((CSGAPageActivity) AppHost.awaitPage(10000));
    }

    /** Waits until the page has loaded (its item knows its page); returns its instance id. */
    private static String awaitLoaded(CSGAPageActivity page) throws Exception {
        long start = System.currentTimeMillis();
        // The loop gives up after 10 s and still returns the id, so a page that never loads shows
        // up as failing calls, not a timeout here.
        while (System.currentTimeMillis() - start < 10000 && (android.text.TextUtils.isEmpty(page.getInstanceId())
                || CNKPageInstanceManager.instanceManager().findInstance(page.getInstanceId()).getItemValue("page") == null)) {
            AppHost.idle(20);
        }
        System.out.println("[jsapi-test] page " + page.getInstanceId() + " loaded in " + (System.currentTimeMillis() - start) + " ms");
        return page.getInstanceId();
    }

    /** Every answer the call got (async), or its return value (sync). */
    private static List<Object> call(String id, String module, String method, String params, boolean sync) throws Exception {
        // For async calls this is the driver's live list, so answers that arrive later keep being
        // appended to it.
        return JsApiDriver.call(id, module, method, JSONObject.parseObject(params), sync).getObject("replies", List.class);
    }

    /** The single answer of a call by JS of callerId, a page the engine doesn't hold, in the app of page id. */
    private static JSONObject replyFrom(String id, String callerId, String module, String method, String params) throws Exception {
        // The call is made by JS of callerId, while id only selects the app engine.
        List<Object> replies = JsApiDriver.call(id, callerId, module, method, JSONObject.parseObject(params), false).getObject("replies", List.class);
        assertEquals(method + " answers once: " + replies, 1, replies.size());
        return (JSONObject) replies.get(0);
    }

    /** The single answer of the call; fails if it answered never or more than once. */
    private static JSONObject reply(String id, String module, String method, String params, boolean sync) throws Exception {
        List<Object> replies = call(id, module, method, params, sync);
        assertEquals(method + " answers once: " + replies, 1, replies.size());
        // A text reply such as "no module ..." fails the cast with ClassCastException.
        return (JSONObject) replies.get(0);
    }

    private static JSONObject ac(String id, String method, String params) throws Exception {
        return reply(id, "ac", method, params, false);
    }

    @Test
    public void syncApisAnswerFromTheRunningApp() throws Exception {
        config("{\"demoKey\":\"demoValue\"}");
        String id = startPage("20990701");

        // The "demoKey" value comes from the config set just above, and "bar" from startPage's
        // params.
        assertEquals("demoValue", reply(id, "ac", "getConfig", "{\"key\":\"demoKey\"}", true).getString("data"));
        assertEquals("light", reply(id, "ac", "getCurrentTheme", "{}", true).getString("data"));
        assertEquals("bar", reply(id, "ac", "getStartupParams", "{}", true).getJSONObject("data").getString("foo"));
        assertEquals("demoValue", reply(id, "my", "configService.getConfig", "{\"configKey\":\"demoKey\"}", true).getString("configKey"));
        // Missing or unknown keys answer an error.
        assertFalse(reply(id, "ac", "getConfig", "{}", true).getBooleanValue("success"));
        assertFalse(reply(id, "ac", "getConfig", "{\"key\":\"noSuchKey\"}", true).getBooleanValue("success"));
        assertFalse(reply(id, "ac", "noSuchSyncApi", "{}", true).getBooleanValue("success"));
    }

    @Test
    public void navigateToOpensPagesAndExitBackToViewIdAndExitAppCloseThem() throws Exception {
        String id = startPage("20990702");
        // Before any navigation the last page in PAGES is the app's first page.
        CSGAPageActivity first = (CSGAPageActivity) AppHost.PAGES.get(AppHost.PAGES.size() - 1);

        // The query keeps its ":" intact and is both passed whole as "query" and split into the
        // "urlParams" JSON.
        assertTrue(ac(id, "navigateTo", "{\"url\":\"pages/detail?from=index&t=12:30\"}").getBooleanValue("success"));
        CSGAPageActivity second = (CSGAPageActivity) AppHost.awaitPage(5000);
        awaitLoaded(second);
        assertEquals("pages/detail", second.getIntent().getStringExtra("pageId"));
        assertEquals("from=index&t=12:30", second.getIntent().getStringExtra("query"));
        JSONObject urlParams = JSONObject.parseObject(second.getIntent().getStringExtra("urlParams"));
        assertEquals("index", urlParams.getString("from"));
        assertEquals("12:30", urlParams.getString("t"));

        // Going back to the first page finishes the pages above it, while the first page stays.
        assertTrue(ac(id, "backToViewId", "{\"backToViewId\":\"" + first.getInstanceId() + "\"}").getBooleanValue("success"));
        AppHost.idle(200);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertFalse(ac(id, "backToViewId", "{\"backToViewId\":\"noSuchPage\"}").getBooleanValue("success"));

        ac(id, "navigateTo", "{\"url\":\"pages/detail\"}");
        CSGAPageActivity third = (CSGAPageActivity) AppHost.awaitPage(5000);
        // A url with no query gives urlParams with no entry under an empty key.
        assertFalse(JSONObject.parseObject(third.getIntent().getStringExtra("urlParams")).containsKey(""));
        assertTrue(ac(id, "exit", "{\"target\":\"" + awaitLoaded(third) + "\"}").getBooleanValue("success"));
        assertTrue(third.isFinishing());
        assertFalse(ac(id, "exit", "{\"target\":\"noSuchPage\"}").getBooleanValue("success"));

        // Called for an instance that has no app, it still answers, with a failure.
        List<Object> noApp = new ArrayList<>();
        ((CNKAppAcJSApi) ((CKEngine) CKEngineManager.getEngine(app.getAppEngineId())).getModuleManager()
                .getModule("ac", "jsapi-no-app-702")).call("exitApp", new HashMap<>(), new JsApiDriver.Callback(noApp));
        // The instance id given to getModule belongs to no app; the 200 ms idle lets the failure
        // answer arrive before it is counted.
        AppHost.idle(200);
        assertEquals(1, noApp.size());
        assertFalse(((JSONObject) noApp.get(0)).getBooleanValue("success"));

        // The engine id is read before exitApp, because afterwards the cache no longer holds the
        // app.
        String engineId = app.getAppEngineId();
        // exitApp finishes the remaining first page and drops the app from ACAppCache.
        assertTrue(ac(id, "exitApp", "{}").getBooleanValue("success"));
        assertTrue(first.isFinishing());
        assertNull(ACAppCache.INSTANCE.getApp(engineId));
    }

    @Test
    public void openURLStartsAnAppForHttpAndHandsOtherSchemesToTheSchemeService() throws Exception {
        String id = startPage("20990703");
        MicroApplicationContextImpl context = (MicroApplicationContextImpl) LauncherApplicationAgent.getInstance().getMicroApplicationContext();

        // Without "appId" the http start goes to a fixed default target; with "appId" it goes to
        // that id, and in both cases the url is passed as the "url" param.
        assertTrue(ac(id, "openURL", "{\"url\":\"https://example.com/a\"}").getBooleanValue("success"));
        assertTrue(context.getRecords().toString().contains("target=20000067 params=Bundle[{url=https://example.com/a}]"));
        assertTrue(ac(id, "openURL", "{\"url\":\"https://example.com/b\",\"appId\":\"20990799\"}").getBooleanValue("success"));
        assertTrue(context.getRecords().toString().contains("target=20990799 params=Bundle[{url=https://example.com/b}]"));

        String scheme = "alipays://platformapi/startapp?appId=20990798&x=1";
        // A scheme url that names an appId is handed to the SchemeService, which records it as
        // processed.
        assertTrue(ac(id, "openURL", "{\"url\":\"" + scheme + "\"}").getBooleanValue("success"));
        assertTrue(((SchemeService) context.findServiceByInterface(SchemeService.class.getName())).getProcessed().contains(scheme));
        // The same scheme without an appId is refused.
        assertFalse(ac(id, "openURL", "{\"url\":\"alipays://platformapi/startapp?x=1\"}").getBooleanValue("success"));

        assertEquals("invalid url", ac(id, "openURL", "{\"url\":\"nohost\"}").getString("error"));
        assertEquals("openURL fail scheme is null", ac(id, "openURL", "{}").getString("error"));
    }

    @Test
    public void logApisReachTheLoggersAndRefuseMissingParams() throws Exception {
        String id = startPage("20990704");
        // Each row holds the API name, its params and a fragment its logger record must contain.
        String[][] calls = {
                {"bizLog", "{\"bizType\":\"jsapiBiz\",\"failCode\":\"E1\",\"extParams\":{\"k\":\"v\"}}", "mtBizReport biz=jsapiBiz sub=null code=E1 params={k=v}"},
                {"eventLog", "{\"bizType\":\"jsapiBiz\",\"eventId\":\"ev704\"}", "event=ev704 bizType=jsapiBiz"},
                {"clickLog", "{\"bizType\":\"jsapiBiz\",\"spm\":\"a704.b.click\"}", "a704.b.click"},
                {"exposureLog", "{\"bizType\":\"jsapiBiz\",\"spm\":\"a704.b.expo\"}", "a704.b.expo"},
                {"UEPClickLog", "{\"bizType\":\"jsapiBiz\",\"spm\":\"a704.b.uepClick\"}", "a704.b.uepClick"},
                {"UEPExposureLog", "{\"bizType\":\"jsapiBiz\",\"spm\":\"a704.b.uepExpo\"}", "a704.b.uepExpo"},
                {"spmLog", "{\"eventName\":\"onShow\",\"spmId\":\"a704.page\",\"pageId\":\"p704\"}", "pageResume p704 spm=a704.page"}};
        for (String[] c : calls) {
            assertTrue(c[0], ac(id, c[0], c[1]).getBooleanValue("success"));
            assertTrue(c[0] + " reached no logger", LoggerFactory.getRecords().toString().contains(c[2]));
            // The same API called with empty params must fail.
            assertFalse(c[0] + " without params", ac(id, c[0], "{}").getBooleanValue("success"));
        }
        // Ext params that are not text are logged as their text.
        for (String api : new String[]{"bizLog", "clickLog", "exposureLog"}) {
            // The numeric ext param 704 is logged as the text "704", as the check below shows.
            assertTrue(api, ac(id, api, "{\"bizType\":\"jsapiBiz\",\"failCode\":\"E2\",\"spm\":\"a704.b.n\",\"extParams\":{\"n\":704}}").getBooleanValue("success"));
        }
        assertTrue(LoggerFactory.getRecords().toString().contains("code=E2 params={n=704}"));
        assertTrue(ac(id, "addPerformanceEvent", "{\"name\":\"n704\",\"time\":\"1700000000000\"}").getBooleanValue("success"));
        // A "time" of "17" is refused with "param time is error", while the long value above is
        // accepted.
        assertEquals("param time is error", ac(id, "addPerformanceEvent", "{\"name\":\"n704\",\"time\":\"17\"}").getString("error"));
    }

    @Test
    public void notificationsReachTheirListenersUntilRemoved() throws Exception {
        String id = startPage("20990705");
        // The listener's reply list stays live. It is empty after the driver's 3 s wait because
        // registering sends no answer.
        List<Object> listener = call(id, "ac", "addNotifyListener", "{\"name\":\"evt705\"}", false);
        assertTrue(listener.isEmpty());

        assertTrue(ac(id, "postNotification", "{\"name\":\"evt705\",\"data\":{\"a\":1}}").getBooleanValue("success"));
        // The notification reaches the listener before the post call has finished waiting.
        assertEquals(1, listener.size());
        JSONObject delivered = (JSONObject) listener.get(0);
        assertEquals("evt705", delivered.getString("name"));
        assertEquals(1, delivered.getJSONObject("data").getIntValue("a"));

        assertTrue(ac(id, "removeNotifyListener", "{\"name\":\"evt705\"}").getBooleanValue("success"));
        ac(id, "postNotification", "{\"name\":\"evt705\",\"data\":{\"a\":2}}");
        // After removal, the second post leaves the listener with its one earlier answer.
        assertEquals(1, listener.size());
    }

    @Test
    public void myApisPreloadCardsCheckAppsTrackAndPostChannelMessages() throws Exception {
        // Card preload answers only when this config key is set before the app starts.
        config("{\"bundle2h_enable_card_preload\":\"yes\"}");
        String id = startPage("20990706");

        // Two templates give two card ids in cardList and a taskId for the preload task.
        JSONObject data = reply(id, "my", "b2hPreloadCards", "{\"cards\":[{\"templateId\":\"t1\"},{\"templateId\":\"t2\"}]}", true).getJSONObject("data");
        JSONArray cards = data.getJSONArray("cardList");
        assertEquals(2, cards.size());
        AppHost.idle(300);
        String event = "app event " + app.getAppEngineId() + " $appx_prerender_card";
        // The prerender event sent to the app engine must carry the task id and the first card's
        // id paired with index 0.
        assertTrue(CKEngineManager.getRecord().stream().anyMatch(l -> l.startsWith(event) && l.contains(data.getString("taskId"))
                && l.contains("[\"" + cards.getString(0) + "\",0]")));
        assertEquals("cards is empty", "preload id failed",
                reply(id, "my", "b2hPreloadCards", "{}", true).getJSONObject("data").getString("error"));

        // The running app's own id exists, another id does not, and a missing appId fails.
        assertTrue(reply(id, "my", "checkApp", "{\"appId\":\"20990706\"}", false).getBooleanValue("exist"));
        assertFalse(reply(id, "my", "checkApp", "{\"appId\":\"20990796\"}", false).getBooleanValue("exist"));
        assertFalse(reply(id, "my", "checkApp", "{}", false).getBooleanValue("success"));
        assertTrue(reply(id, "my", "inner_tracker", "{\"step\":\"s706\"}", false).getBooleanValue("success"));
        // Success must match whether the event channel is enabled, so the test holds either way.
        assertEquals(B2HEventChannelUtil.enableB2HEventChannel(),
                reply(id, "my", "postEventChannelMessage", "{\"eventChannelId\":\"c706\"}", false).getBooleanValue("success"));
        // A page's worklet message finds the app render through the page; the app has no worklet.
        assertTrue(reply(id, "my", "worklet-getVariableValue", "{\"ref\":\"1\"}", true).containsKey("success"));
    }

    @Test
    public void unknownApisGoToExtHubWhichAnswersOrRefuses() throws Exception {
        String id = startPage("20990707");
        List<JSONObject> seen = new ArrayList<>();
        // The handler records the params it received and answers with the caller's app id.
        ExtHubCaller.registerApi("jsapiEcho707", context -> {
            seen.add(context.getParams());
            context.getResponse().success(JSONObject.parseObject("{\"echo\":\"" + context.getAppId() + "\"}"));
        });

        assertEquals("20990707", ac(id, "jsapiEcho707", "{}").getString("echo"));
        // The driver's params gain "renderInstanceId", which is the page instance id.
        assertEquals(id, seen.get(0).getString("renderInstanceId"));
        assertEquals("20990707", reply(id, "my", "jsapiEcho707", "{}", false).getString("echo"));
        // A sync "my" call returns the ExtHub answer wrapped under "data".
        assertEquals("20990707", reply(id, "my", "jsapiEcho707", "{}", true).getJSONObject("data").getString("echo"));

        // A sync call that gets no answer in time fails.
        ExtHubCaller.registerApi("jsapiSilent707", context -> { });
        // A handler that never answers makes the sync call fail rather than hang.
        assertFalse(reply(id, "my", "jsapiSilent707", "{}", true).getBooleanValue("success"));

        assertEquals("not support jsapi : noSuchApi707", ac(id, "noSuchApi707", "{}").getString("error"));
        // "ac" names the missing API in its error, while "my" does not.
        assertEquals("not support jsapi", reply(id, "my", "noSuchApi707", "{}", false).getString("error"));
    }

    @Test
    public void pageApisOnAPageNotReadyAnswerOnlyTheirFailure() throws Exception {
        String id = startPage("20990708");
        // The bare instance has no page, so page APIs called from it cannot find a page to act on.
        CNKPageInstanceManager.instanceManager().addInstance("jsapi-bare-708", new CSCardInstanceImpl(null));
        String bare = "{\"js_identifier\":\"jsapi-bare-708\",\"menus\":[]}";
        // called from JS of that bare instance, which the engine has no page for
        for (String api : new String[]{"updateTitleBar", "setSettingPopMenuItem", "setCustomPopMenuItem"}) {
            // Each of these must answer its failure exactly once.
            assertFalse(api, replyFrom(id, "jsapi-bare-708", "ac", api, bare).getBooleanValue("success"));
        }
        assertFalse(replyFrom(id, "jsapi-bare-708", "my", "stopPullDownRefresh", bare).getBooleanValue("success"));
        // On the page itself they succeed, once.
        String page = "{\"js_identifier\":\"" + id + "\",\"title\":\"T\"}";
        assertTrue(ac(id, "updateTitleBar", page).getBooleanValue("success"));
        assertTrue(reply(id, "my", "stopPullDownRefresh", page, false).getBooleanValue("success"));
        // A caller the instance manager does not know at all answers "cannot found instance".
        assertEquals("cannot found instance", replyFrom(id, "jsapi-none-708", "ac", "updateTitleBar", "{}").getString("error"));
    }

    @Test
    public void jsAnswersToNativeCallsArriveOnce() throws Exception {
        String id = startPage("20990709");
        List<Object> got = new ArrayList<>();
        // The returned id is how the JS side's answer finds this native callback.
        String callbackId = CNKRenderCache.getInstance().putNative2JSCallback(got::add);

        JsApiDriver.answer(id, "ac", callbackId, JSONObject.parseObject("{\"ok\":709}"));
        JsApiDriver.answer(id, "ac", callbackId, JSONObject.parseObject("{\"ok\":710}"));
        assertEquals(1, got.size());
        // The second answer under the same id is dropped, so only the first value, 709, is kept.
        assertEquals(709, ((JSONObject) got.get(0)).getIntValue("ok"));
    }

    @Test
    public void teclaAnswersFromTheAbilityRegistry() throws Exception {
        config("{\"bundle2h_enable_tecla\":\"yes\"}");
        // The ability answers with status SUCCESS, the name "done" and the param it was given as
        // data.
        CalleeAdapter.bundle2hAppAdapter().registerAbility("echo710", (api, appId, abilityId, engineId, param, cb) ->
                cb.onResult(new CalleeAdapterResult(false, CalleeAdapterResult.Status.SUCCESS, false, "done", param)));
        String id = startPage("20990710");
        String params = "{\"abilityName\":\"echo710\",\"apiName\":\"say\",\"abilityId\":\"a1\",\"param\":{\"x\":1}}";

        JSONObject async = reply(id, "tecla", "callAbilityApi", params, false);
        // The registered ability reports status 0, and its data echoes the param x=1.
        assertEquals(0, async.getIntValue("teclaApiStatus"));
        assertEquals(1, async.getJSONObject("teclaApiCallbackData").getIntValue("x"));
        JSONObject sync = reply(id, "tecla", "callAbilityApi", params, true).getJSONObject("data");
        assertEquals("done", sync.getString("teclaApiCallbackName"));
        // An ability name with nothing registered reports status 2.
        assertEquals(2, reply(id, "tecla", "callAbilityApi", "{\"abilityName\":\"none\"}", false).getIntValue("teclaApiStatus"));
        // An ability that answers nothing fails the call, sync or not.
        CalleeAdapter.bundle2hAppAdapter().registerAbility("silent710", (api, appId, abilityId, engineId, param, cb) -> cb.onResult(null));
        String silent = "{\"abilityName\":\"silent710\",\"apiName\":\"say\",\"abilityId\":\"a2\"}";
        // An ability that answers null fails the call in both modes.
        assertFalse(reply(id, "tecla", "callAbilityApi", silent, false).getBooleanValue("success"));
        assertFalse(reply(id, "tecla", "callAbilityApi", silent, true).getBooleanValue("success"));
    }

    @Test
    public void theSampleCallsFileGetsOneAnswerPerCall() throws Exception {
        String id = startPage("20990711");
        // The listener's one answer is the notification posted after it.
        for (JSONObject record : JsApiDriver.run(id, new File("samples/demo-jsapi.jsonl"))) {
            // The samples/demo-jsapi.jsonl file is built so that each line, listener included,
            // gets exactly one JSON answer.
            List<?> replies = record.getObject("replies", List.class);
            assertEquals(record.toJSONString(), 1, replies.size());
            assertTrue(record.toJSONString(), replies.get(0) instanceof JSONObject);
        }
    }
}
