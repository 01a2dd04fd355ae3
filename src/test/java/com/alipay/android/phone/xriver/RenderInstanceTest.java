/*
 * Drives an app page's render instance through the card service, standing in for the engine and
 * the card that call it. Each test first registers a biz with a session and processes one app-type
 * template into a card instance. It then calls that instance as the engine or card would. The
 * outputs checked are the engine's call record (CKEngineManager.getRecord) and the performance
 * manager's counts. AppHost.idle lets queued work run before those are read.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.session.B2HSession;
import com.alipay.android.phone.xriver.bundlex.session.B2HSessionManager;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.CSService;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.ui.GACubePageContainer;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.cube.container.kernel.monitor.CNKPerformanceManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKFalconPageEventLog;
import com.antfin.cube.cubecore.widget.scroller.CKScroller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An app page's render instance as the engine and its card call it. */
@RunWith(RobolectricTestRunner.class)
public class RenderInstanceTest {
    /**
     * The Robolectric application; it is the process option's context and builds the container and
     * scroller views.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Starting the host publishes the bundle and config paths before the application context
        // is set. The config write that follows therefore lands in the file the host reads, so
        // every test starts from an empty config unless it writes its own.
        TestHost.start();
        TestHost.config(new JSONObject());
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void containerEventsReachThePageUnderPageNamesAndAreAnswered() throws Exception {
        // Each test uses its own biz code and trace id, so record lines and counts it asserts on
        // cannot come from another test.
        CSCardInstanceImpl card = processPage("cs_20990521", "trace_20990521");
        // Engine record lines carry the page instance id, so the expected strings are built from
        // it.
        String id = card.getKernelRenderInstance().getPageInstanceId();
        List<com.alibaba.fastjson.JSONObject> answers = new ArrayList<>();

        // Container event names reach the page under page event names: appear arrives as
        // pageResume and disappear as pagePause, each with the empty data map. Only the first call
        // passes a callback, so exactly one answer is expected.
        card.sendEvent("appear", new HashMap<>(), answers::add);
        card.sendEvent("disappear", new HashMap<>(), null);
        // Events are delivered asynchronously; idling lets them reach the engine before the record
        // is read.
        AppHost.idle(100);

        List<String> record = CKEngineManager.getRecord();
        assertTrue(record.contains("page " + id + " event pageResume data {}"));
        assertTrue(record.contains("page " + id + " event pagePause data {}"));
        assertEquals(1, answers.size());
        // The answer echoes the event's data under "data", here the empty map.
        assertEquals(new HashMap<>(), answers.get(0).get("data"));
    }

    @Test
    public void clickLogIsCountedUnderThePagesTraceId() throws Exception {
        // Switches the performance log on before the page is processed. The count asserted below
        // is kept under the trace id that processPage puts into perform_log_id.
        TestHost.config(JSONObject.parseObject("{\"cube_performance_log_open\":\"yes\"}"));
        CSCardInstanceImpl card = processPage("cs_20990522", "trace_20990522");
        CNKAppRenderInstance page = (CNKAppRenderInstance) card.getKernelRenderInstance();
        CKFalconPageEventLog click = new CKFalconPageEventLog();
        click.setEventName("click");

        // The page meta with an aspm key is sent before the click log. The single click then
        // counts as one event under trace_20990522.
        page.onPageMeta(new HashMap<>(Collections.singletonMap("data-aspm-a", "a1")), page.getContentView());
        page.onEventLog(click, page.getContentView());

        assertEquals(1, CNKPerformanceManager.getInstance().getEventCount("trace_20990522"));
    }

    @Test
    public void pullReleasedWithTheHeaderShownStartsARefresh() throws Exception {
        CSCardInstanceImpl card = processPage("cs_20990523", "trace_20990523");
        CNKAppRenderInstance page = (CNKAppRenderInstance) card.getKernelRenderInstance();
        // Placing the content view in a container whose style turns pull refresh on gives the page
        // the setting its scroll handling acts on.
        GAPageInfo pageInfo = new GAPageInfo.Builder().setPageId("pages/a").setStyle("{\"enablePullRefresh\":\"true\"}").build();
        new GACubePageContainer(context, pageInfo, null).addView(page.getContentView());
        CKScroller scroller = new CKScroller(context);
        // The line the engine records when a manual pull-down refresh is sent to this page.
        String refresh = "page " + page.getPageInstanceId() + " event pullDownRefresh data {from=manual}";
        // The root scroller is announced before any scroll callback, so the page has a scroller
        // when dragging ends.
        page.onPageRootScrollerFirstAddToSuper(scroller);

        // A pull to -60 with 240 as the last argument is released without a refresh. A pull to
        // -140 with 100 is released with one. The pair brackets the point at which the header
        // counts as shown.
        page.onPageRootScrollerDidScroll(0, -60, 0, 240);
        page.onPageRootScrollViewDidEndDragging(scroller);
        AppHost.idle(50);
        assertFalse(CKEngineManager.getRecord().contains(refresh));

        page.onPageRootScrollerDidScroll(0, -140, 0, 100);
        page.onPageRootScrollViewDidEndDragging(scroller);
        AppHost.idle(50);
        assertTrue(CKEngineManager.getRecord().contains(refresh));
    }

    /** Registers an app-page biz as an app does (session first) and processes one page of it. */
    private CSCardInstanceImpl processPage(String biz, String traceId) throws Exception {
        // The card service is found through the launcher's micro application context, which
        // TestHost.start set up.
        CSService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(CSService.class.getName());
        // The session goes in under the biz code before the biz registers, with task id biz plus
        // "_task", e.g. cs_20990521_task.
        B2HSessionManager.INSTANCE.putB2HSession(biz, new B2HSession(new Bundle(), biz, biz + "_task"));
        Map<String, org.json.JSONObject> options = new HashMap<>();
        // The appId launch option is a JSON object whose "value" is the biz code.
        options.put("appId", new org.json.JSONObject().put("value", biz));
        service.registerWithConfig(new CSServiceConfig.Builder().setBizCode(biz).setLaunchOptions(options).build());
        // An app-type template whose id and JS bundle are both pages/a. It matches the card's
        // template id, so the service pairs the two.
        CSTemplateInfo template = new CSTemplateInfo.Builder().setBizCode(biz).setTemplateId("pages/a").setVersion("0").setTplType("app").setJsBundle("pages/a").build();
        CSProcessOption option = new CSProcessOption.Builder().setBizCode(biz).setMainEnable(true).setContext(context).build();
        // perform_log_id in the option's ext is the trace id the click test counts under.
        option.getExt().put("perform_log_id", traceId);
        CSCard card = new CSCard.Builder().setCardId("a").setTemplateId("pages/a").build();
        // One card and one template give one instance; element 0 is that page's card instance.
        return (CSCardInstanceImpl) service.process(Collections.singletonList(card), Collections.singletonList(template), option).get(0);
    }
}
