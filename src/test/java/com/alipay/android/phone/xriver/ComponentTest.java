/*
 * Checks native components embedded in a page. open writes a bundle whose components list maps
 * demo-view to DemoEmbedView and broken-view to a class that does not exist, and a page template
 * that uses both tags plus an unregistered other-view. After the first page appears, open finds
 * the DemoEmbedView in the window's view tree and takes the parent of its text view's parent as
 * the CKPageView. Every test must call open before it uses page, demo or pageView. Assertions read
 * the calls list DemoEmbedView keeps and the CKEngineManager record, through recorded.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.component.B2HComponent;
import com.alipay.android.phone.xriver.bundlex.component.B2HEmbedView;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.cubecore.api.SimpleJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Native components embedded in a page: an app's bundle registers them and its page template uses their tags. */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {
    /**
     * Set by open; pageView stays null when no demo view was found.
     */
    private Activity page;
    private DemoEmbedView demo;
    private CKPageView pageView;

    @Before
    public void setUp() throws Exception {
        TestHost.config(new JSONObject());
    }

    @Test
    public void pageWithComponentTagCreatesTheViewAndSendsCreated() throws Exception {
        open("20991281");

        assertNotNull(demo);
        assertTrue(demo.text.getParent() instanceof B2HComponent);
        // Creation comes first with the tag's id, then attachment; the record names the created
        // event under widget node 2.
        assertEquals("create demo", demo.calls.get(0));
        assertEquals("attached", demo.calls.get(1));
        assertTrue(recorded("page " + pageView.getPageInstanceId() + " widget node 2 event created"));
    }

    @Test
    public void dataReachesRenderAndMethodCallsReachMessage() throws Exception {
        open("20991282");
        String pageId = pageView.getPageInstanceId();
        // Template attributes reach render as strings, so the width shows as "300" in the JSON.
        assertTrue(demo.calls.stream().anyMatch(c -> c.startsWith("render ") && c.contains("\"title\":\"Hello\"") && c.contains("\"width\":\"300\"")));
        assertEquals("Hello", demo.text.getText().toString());

        // Later data is merged into what the view got before.
        Map<String, Object> update = new HashMap<>();
        update.put("attrs", new JSONObject().fluentPut("title", "Again"));
        ((B2HComponent) demo.text.getParent()).updateComponentData(update);
        String last = demo.calls.get(demo.calls.size() - 1);
        // The last render must carry both the new title and the id the view got from the template.
        assertTrue(last, last.contains("\"title\":\"Again\"") && last.contains("\"id\":\"demo\""));

        // setTitle with a map and a callback answers cb1 with success true.
        assertTrue(pageView.invokeWidgetMethod("demo", "setTitle", new JSONObject().fluentPut("title", "Hi"), new SimpleJSCallback(pageId, "cb1")));
        // play with null data still reaches onReceivedMessage, as an empty {} object.
        assertTrue(pageView.invokeWidgetMethod("demo", "play", null, null));
        // seek makes DemoEmbedView throw, and cb2 gets an entry with "error":5 instead of success.
        assertTrue(pageView.invokeWidgetMethod("demo", "seek", new JSONObject(), new SimpleJSCallback(pageId, "cb2")));
        // Data that is not a map is still accepted as a call, but cb3 is never called back.
        assertTrue(pageView.invokeWidgetMethod("demo", "setTitle", "not a map", new SimpleJSCallback(pageId, "cb3")));
        // Lets posted work run before the view text and the record are checked.
        AppHost.idle(100);

        assertEquals("Hi", demo.text.getText().toString());
        assertTrue(demo.calls.contains("message play {}"));
        assertTrue(recorded("jsCallback instance=" + pageId + " callbackId=cb1 keepAlive=false result={\"success\":true}"));
        assertTrue(CKEngineManager.getRecord().stream().anyMatch(e -> e.startsWith("jsCallback instance=" + pageId + " callbackId=cb2") && e.contains("\"error\":5")));
        assertFalse(recorded("callbackId=cb3"));
        // An id with no widget behind it returns false.
        assertFalse(pageView.invokeWidgetMethod("nobody", "play", null, null));
    }

    @Test
    public void eventFromTheViewReachesThePage() throws Exception {
        open("20991283");
        List<JSONObject> answers = new ArrayList<>();

        // answers::add receives the page's reply to the event.
        demo.sendEvent("change", new JSONObject().fluentPut("value", 7), answers::add);

        assertTrue(recorded("page " + pageView.getPageInstanceId() + " widget node 2 event change data {\"value\":7}"));
        assertEquals(Boolean.TRUE, answers.get(0).get("success"));
    }

    @Test
    public void appearAndDisappearResumeAndPauseTheView() throws Exception {
        open("20991284");

        // Pausing the activity reaches the view as onWebViewPause, and resuming it as
        // onWebViewResume.
        new Instrumentation().callActivityOnPause(page);
        AppHost.idle(100);
        assertEquals("pause", demo.calls.get(demo.calls.size() - 1));

        new Instrumentation().callActivityOnResume(page);
        AppHost.idle(100);
        assertEquals("resume", demo.calls.get(demo.calls.size() - 1));
    }

    @Test
    public void resizeMessageChangesTheWidgetSize() throws Exception {
        open("20991285");
        View widget = (View) demo.text.getParent();
        // The template's width attribute of 300 sets the wrapper's layout width.
        assertEquals(300, widget.getLayoutParams().width);

        // A size-changed event from the view resizes its own wrapper, here to 200 by 120.
        demo.sendEvent(B2HEmbedView.COMPONENT_EVENT_SIZE_CHANGED, new JSONObject().fluentPut("width", 200).fluentPut("height", 120), null);
        AppHost.idle(100);

        assertEquals(200, widget.getLayoutParams().width);
        assertEquals(120, widget.getLayoutParams().height);
    }

    @Test
    public void tagsWithoutAWorkingComponentCreateNothing() throws Exception {
        open("20991286");
        String pageId = pageView.getPageInstanceId();

        // "other-view" is registered by nobody: no widget. "broken-view" names a class the app lacks: an empty one.
        assertFalse(pageView.invokeWidgetMethod("other", "play", null, null));
        assertFalse(recorded("page " + pageId + " widget other-view"));
        // Child 1 is the empty wrapper made for broken-view; other-view makes no child, so the
        // page holds two children in all.
        ViewGroup broken = (ViewGroup) pageView.getChildAt(1);
        assertTrue(broken instanceof B2HComponent);
        assertEquals(0, broken.getChildCount());
        // The broken wrapper never sends created.
        assertFalse(recorded("page " + pageId + " widget node 4 event created"));
        assertEquals(2, pageView.getChildCount());
    }

    /** Installs and starts an app whose page template uses a registered, an unregistered and a broken tag. */
    private void open(String appId) throws Exception {
        // Keys are paths inside the bundle.
        Map<String, String> files = new HashMap<>();
        // bundle.json names the main script and entry page, and components maps each tag to a view
        // class by its class name.
        files.put("bundle.json", new JSONObject().fluentPut("appId", appId).fluentPut("version", "1.0.0")
                .fluentPut("main", "index.js").fluentPut("entry", "pages/index")
                .fluentPut("config", JSONObject.parseObject("{\"page\":{\"widgets\":[]}}"))
                .fluentPut("components", com.alibaba.fastjson.JSONArray.parseArray("[{\"tag\":\"demo-view\",\"className\":\""
                        + DemoEmbedView.class.getName() + "\"},{\"tag\":\"broken-view\",\"className\":\"com.example.NoSuchView\"}]"))
                .toJSONString());
        files.put("index.js", "Page('pages/index', {});");
        files.put("templates/pages/index.template", "<view class=\"page\">\n"
                + "  <demo-view id=\"demo\" title=\"Hello\" width=\"300\" height=\"100\"/>\n"
                + "  <other-view id=\"other\" title=\"Nobody\"/>\n"
                + "  <broken-view id=\"broken\"/>\n"
                + "</view>\n");
        // Writes the files as version 1.0.0 of the app before it is started.
        TestHost.installBundle(appId, "1.0.0", files);
        AppHost.start(appId, new Bundle());
        page = AppHost.awaitPage(10000);
        // The demo view is found through the TextView tag that getView sets.
        demo = DemoEmbedView.find(page.getWindow().getDecorView());
        // The TextView's parent is the B2HComponent wrapper, and the wrapper's parent is the
        // CKPageView.
        pageView = demo == null ? null : (CKPageView) ((View) demo.text.getParent()).getParent();
    }

    private static boolean recorded(String text) {
        // Substring match over every entry in the record.
        return CKEngineManager.getRecord().stream().anyMatch(entry -> entry.contains(text));
    }
}
