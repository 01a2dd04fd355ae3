/*
 * Exercises BHServiceImpl, looked up in the launcher's service registry under the CSService
 * interface name, the way a card host calls it. A biz code must be registered before process,
 * createView, bindView, getView or the template queries accept it. For app cards, registration
 * means a B2HSession put in under the same code plus launch options carrying appId and bundleJS,
 * as register does. process turns CSCard and CSTemplateInfo pairs into CSCardInstance objects
 * rendered through the engine, so assertions read the CKEngineManager record. createView gives a
 * container that bindView fills with a card's page view.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.BHServiceImpl;
import com.alipay.android.phone.xriver.bundlex.session.B2HSession;
import com.alipay.android.phone.xriver.bundlex.session.B2HSessionManager;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.CSProcessResult;
import com.alipay.mobile.antcardsdk.api.CSService;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's card service: biz registration, card processing, views, templates, app events. */
@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {
    private BHServiceImpl service;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // TestHost.start brings up the launcher whose service registry the lookup below reads.
        TestHost.start();
        TestHost.config(new JSONObject());
        service = (BHServiceImpl) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(CSService.class.getName());
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registeredBizProcessesCardsIntoInstancesWhoseViewsAreBound() throws Exception {
        String biz = register("cs_20990501");
        // templateData is passed as a JSON string; the instance exposes it parsed, so
        // getString("title") gives "A".
        CSCard card = new CSCard.Builder().setCardId("a").setTemplateId("pages/a").setTemplateData("{\"title\":\"A\"}").build();

        // One card with one matching app template yields exactly one instance.
        List<CSCardInstance> instances = service.process(Collections.singletonList(card), Collections.singletonList(template(biz, "pages/a")), option(biz));
        CSCardInstance instance = instances.get(0);
        // createView gives the empty container that bindView fills.
        ViewGroup container = (ViewGroup) service.createView(context, biz, 0);
        service.bindView(context, container, biz, instance, null, null, null);
        // Lets posted render work run before the container is inspected.
        AppHost.idle(100);

        assertEquals(1, instances.size());
        assertEquals("pages/a", instance.getTemplateId());
        assertEquals("A", instance.getTemplateData().getString("title"));
        CKPageView page = (CKPageView) container.getChildAt(0);
        // The instance's sceneId is the page view's instance id, and that id links record entries
        // back to the card.
        assertEquals(instance.getSceneId(), page.getPageInstanceId());
        // getView hands back the page view that bindView attached, not a new one.
        assertSame(page, service.getView(context, null, biz, instance, null, null, null));
        // A "pageView <id> createPage pageId <template>" entry shows that the page was created
        // inside that view.
        assertTrue(CKEngineManager.getRecord().toString().contains("pageView " + page.getPageInstanceId() + " createPage pageId pages/a"));
    }

    @Test
    public void downloadedTemplatesAreFoundAmongTheLocalOnes() throws Exception {
        String biz = register("cs_20990502");
        File source = Files.createTempDirectory("templates").toFile();
        // Templates are laid out as biz/templateId/version under the folder named by the
        // bundlex.templates property; here that is biz/card1/2.
        File file = new File(source, biz + "/card1/2");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<template/>".getBytes(StandardCharsets.UTF_8));
        System.setProperty("bundlex.templates", source.getPath());

        // Downloading card1 at version 2 places it among the local templates.
        service.downloadTemplates(Collections.singletonList(new CSTemplateInfo.Builder().setBizCode(biz).setTemplateId("card1").setVersion("2").build()), null, null);
        // Of the three ids only card1 is found; the empty id and the missing one are skipped
        // rather than failing the query.
        List<CSTemplateInfo> local = service.queryLocalTemplates(Arrays.asList("card1", "", "missing"), biz);

        assertEquals(1, local.size());
        assertEquals("card1", local.get(0).getTemplateId());
        assertEquals("2", local.get(0).getVersion());
        assertEquals(biz, local.get(0).getBizCode());
        // A biz that was never registered gives null, not an empty list.
        assertNull(service.queryLocalTemplates(Collections.singletonList("card1"), "cs_20990599"));
    }

    @Test
    public void appEventReachesTheAppsEngine() throws Exception {
        String appId = AppHost.install(new File("samples/demo"), "20990503");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        AppHost.awaitPage(10000);

        Map<String, Object> data = new HashMap<>();
        data.put("reason", "test");
        // The event is routed by biz code to the running app's engine, with the map printed by its
        // toString as {reason=test}.
        service.sendAppJSEvent("hostNotice", data, app.getGmrBizCode());

        // The record must hold this exact entry, not merely contain it as text.
        assertTrue(CKEngineManager.getRecord().contains("app event " + app.getAppEngineId() + " hostNotice data {reason=test}"));
    }

    @Test
    public void wrongOrUnregisteredBizIsRefused() throws Exception {
        List<CSCard> cards = Collections.singletonList(new CSCard.Builder().setCardId("a").setTemplateId("pages/a").build());
        String unregistered = "cs_20990598";

        // Registration is refused for a code with spaces and punctuation, for a config with no biz
        // code, and for no config at all.
        assertThrows(CSException.class, () -> service.registerWithConfig(new CSServiceConfig.Builder().setBizCode("not a biz!").build()));
        assertThrows(CSException.class, () -> service.registerWithConfig(new CSServiceConfig.Builder().build()));
        assertThrows(CSException.class, () -> service.registerWithConfig(null));
        // The two-argument process refuses a malformed code, and the three-argument one refuses a
        // well-formed code that is not registered.
        assertThrows(CSException.class, () -> service.process(cards, option("not a biz!")));
        assertThrows(CSException.class, () -> service.process(cards, null, option(unregistered)));
        // Views and the engine exception listener are refused for an unregistered biz too.
        assertThrows(CSException.class, () -> service.createView(context, unregistered, 0));
        assertThrows(CSException.class, () -> service.getView(context, null, unregistered, null, null, null, null));
        assertThrows(CSException.class, () -> service.setEngineExceptionListenerForBiz(unregistered, null));

        String biz = register("cs_20990504");
        // processing does I/O: on the main thread only when the option allows it
        assertThrows(CSException.class, () -> service.process(cards, null, new CSProcessOption.Builder().setBizCode(biz).build()));
        // A null container is refused even when the biz is registered.
        assertThrows(CSException.class, () -> service.bindView(context, null, biz, null, null, null, null));
    }

    @Test
    public void firstScreenResultFailsOnlyWhenNoCardCouldBeMade() throws Exception {
        String biz = register("cs_20990505");
        CSCard good = new CSCard.Builder().setCardId("a").setTemplateId("pages/a").build();
        // No template is given for "unknown", so card b cannot be made.
        CSCard noTemplate = new CSCard.Builder().setCardId("b").setTemplateId("unknown").build();
        List<CSTemplateInfo> templates = Collections.singletonList(template(biz, "pages/a"));

        // The first-screen style returns a result object with an isAllFail flag; the failed card
        // still yields one instance.
        CSProcessResult failed = service.getProcessResult(Collections.singletonList(noTemplate), templates, firstScreen(biz));
        // Worked: noTemplate alone gives one instance and isAllFail true, while noTemplate plus
        // good gives two instances and isAllFail false, because one card was made.
        CSProcessResult mixed = service.getProcessResult(Arrays.asList(noTemplate, good), templates, firstScreen(biz));

        assertEquals(1, failed.cardInstances.size());
        assertTrue(failed.isAllFail);
        assertEquals(2, mixed.cardInstances.size());
        assertFalse(mixed.isAllFail);
    }

    @Test
    public void cardsOfALaunchedAppRenderWithoutTemplateDataComeBackDirty() throws Exception {
        String appId = AppHost.install(new File("samples/demo"), "20990506");
        // Starting the app registers its biz code, so this biz needs no register call.
        String biz = ((ACMicroApp) AppHost.start(appId, new Bundle())).getGmrBizCode();
        AppHost.awaitPage(10000);
        // Neither card has template data; the first names the app's entry page, the second a page
        // the app lacks.
        List<CSCard> cards = Arrays.asList(new CSCard.Builder().setTemplateId("pages/index").build(), new CSCard.Builder().setTemplateId("missing").build());
        List<CSTemplateInfo> templates = Arrays.asList(template(biz, "pages/index"), new CSTemplateInfo.Builder().setBizCode(biz).setTemplateId("missing").setTplType("app").build());

        // Both templates are of type app, so both cards are processed within the launched app.
        List<CSCardInstance> instances = service.process(cards, templates, option(biz));

        assertTrue(CKEngineManager.getRecord().toString().contains("pageView " + instances.get(0).getSceneId() + " createPage pageId pages/index"));
        // The card that cannot be rendered comes back marked dirty instead of failing the whole
        // call.
        assertTrue(((CSCardInstanceImpl) instances.get(1)).getDirty());
        // A card without a page view, bound into a container that shows another card, clears it.
        ViewGroup container = (ViewGroup) service.createView(context, biz, 0);
        service.bindView(context, container, biz, instances.get(0), null, null, null);
        service.bindView(context, container, biz, instances.get(1), null, null, null);
        // Worked: binding card one adds its page view, then binding card two removes it and adds
        // nothing, leaving zero children.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void appCardsOfABizRegisteredWithoutAnAppAreRefused() throws Exception {
        String biz = "cs_20990507";
        // Registered with no launch options, so this biz has no app to run app templates in.
        service.registerWithConfig(new CSServiceConfig.Builder().setBizCode(biz).build());
        List<CSCard> cards = Collections.singletonList(new CSCard.Builder().setTemplateId("pages/a").build());

        // App-type templates need that app, so processing is refused.
        assertThrows(CSException.class, () -> service.process(cards, Collections.singletonList(template(biz, "pages/a")), option(biz)));
    }

    /** Registers an app-page biz as an app does: its session first, then the biz with its app JS. */
    private String register(String biz) throws Exception {
        // The session goes in first, under the biz code, with the task id "<biz>_task".
        B2HSessionManager.INSTANCE.putB2HSession(biz, new B2HSession(new Bundle(), biz, biz + "_task"));
        // Launch options map each key to an org.json object holding the value under "value",
        // unlike the fastjson objects used elsewhere.
        Map<String, org.json.JSONObject> options = new HashMap<>();
        options.put("appId", new org.json.JSONObject().put("value", biz));
        // A minimal app script, giving the biz an app to run its cards in.
        options.put("bundleJS", new org.json.JSONObject().put("value", "App({});"));
        service.registerWithConfig(new CSServiceConfig.Builder().setBizCode(biz).setLaunchOptions(options).build());
        return biz;
    }

    private CSProcessOption option(String biz) {
        // setMainEnable(true) lets processing run on the test's main thread, which is refused
        // otherwise; the context is passed along with it.
        return new CSProcessOption.Builder().setBizCode(biz).setMainEnable(true).setContext(context).build();
    }

    private CSProcessOption firstScreen(String biz) {
        // Same as option plus the first-screen process style that getProcessResult reports on.
        return new CSProcessOption.Builder().setBizCode(biz).setMainEnable(true).setContext(context)
                .setProcessStyle(new CSProcessOption.ProcessStyle(CSProcessOption.ProcessLoadType.ProcessLoadType_fristScreen)).build();
    }

    private static CSTemplateInfo template(String biz, String pageId) {
        // Version "0", type app, a JS bundle named after the page id and a card height of 400.
        return new CSTemplateInfo.Builder().setBizCode(biz).setTemplateId(pageId).setVersion("0").setTplType("app").setJsBundle(pageId).setCardHeight(400).build();
    }
}
