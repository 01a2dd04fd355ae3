/*
 * Robolectric tests that install the sample bundle, start a micro app through AppHost, wait for
 * its page activity and then drive that page with title bar clicks, JS API calls, touch events,
 * configuration changes and injected engine errors. Results are checked mostly through events(),
 * which filters the engine's record by the page's instance id, so each check only sees what was
 * sent to that one page. open() has to run first in a test because it sets the app field that
 * openPage and callJs use. OffsetCanvas and OffsetProbe work as a pair to record the horizontal
 * offset each background is drawn at, and find walks a view tree by text.
 */
package com.alipay.android.phone.xriver.bundlex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.AppHost;
import com.alipay.android.phone.xriver.TestHost;
import com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppAcJSApi;
import com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppMyJSApi;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.view.B2HScreenUtils;
import com.alipay.android.phone.xriver.bundlex.view.BHTitleBar;
import com.alipay.mobile.antui.basic.AUNetErrorView;
import com.alipay.mobile.antui.v2.basic.AUV2PullRefreshView;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.JSCallback;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.handler.CKErrorType;
import com.antfin.cube.platform.handler.CKException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pages of a running app: open types, title bar, menus, pull refresh, dark mode and retry. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
    /**
     * The app started by the last open() call; it is null until then, so openPage or callJs before
     * open would throw a NullPointerException.
     */
    private ACMicroApp app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty JSON config; pageLoadedAheadIsBoundToItsContainer passes
        // its own whitelist instead.
        TestHost.config(new JSONObject());
    }

    @After
    public void tearDown() {
        // Puts the day qualifier back, so a dark mode test that stops halfway does not leave later
        // tests in night mode.
        RuntimeEnvironment.setQualifiers("notnight");
    }

    @Test
    public void pageOpensInEachOpenTypeWithItsTitleBar() throws Exception {
        CSGAPageActivity page = open("20990601");
        assertEquals(CSGAPageActivity.class, page.getClass());
        assertEquals("Demo", ((BHTitleBar) page.mTitleBar).getTitleText().getText().toString());
        // pageResume of onResume, queued until the page instance exists, and the one of render
        assertEquals(2, events(page, "pageResume").size());

        assertTrue(openPage("{\"openType\":\"push\",\"titleBar\":{\"title\":\"Pushed\"}}") instanceof CSGAPushActivity);

        CSGAPageActivity dialog = openPage("{\"openType\":\"dialog\",\"titleBar\":{\"title\":\"Dialog\"}}");
        assertTrue(dialog instanceof CSGADialogActivity);
        assertTrue((dialog.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue(dialog.mTitleBar instanceof BHTitleBar);

        CSGAPageActivity present = openPage("{\"openType\":\"present\",\"contentHeight\":\"0.5\",\"borderRadius\":\"12px\"}");
        assertTrue(present instanceof CSGAPresentActivity);
        // Expected height is the container height times the contentHeight of 0.5, cut to an int,
        // minus the bottom bar: a 1000 px container with a 40 px bar gives 500 - 40 = 460.
        int half = (int) (B2HScreenUtils.INSTANCE.getContainerHeight(present, present.pageInfo) * 0.5f) - B2HScreenUtils.INSTANCE.getBottomBarHeight(present);
        View panel = present.container.getAnimationView();
        assertEquals(half, panel.getLayoutParams().height);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // The close animation comes from the present theme the manifest gives the activity.
        assertEquals(android.R.anim.fade_in, present.activityCloseEnterAnimation);
        // With padding, the rounded panel draws its background and its page where they are laid out.
        final List<Float> drawnAt = new ArrayList<>();
        OffsetCanvas canvas = new OffsetCanvas();
        panel.setBackground(new OffsetProbe(drawnAt));
        present.container.setBackground(new OffsetProbe(drawnAt));
        panel.setPadding(10, 10, 10, 10);
        // An exact 200 by 100 measure and layout make the 10 px padding apply before drawing.
        panel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 200, 100);
        panel.draw(canvas);
        // The panel background is drawn at its own origin (0), and the container background is
        // drawn 10 in, shifted by the panel's left padding.
        assertEquals(Arrays.asList(0f, 10f), drawnAt);

        // Closing slides the panel down first; the page finishes when the slide ends.
        present.finish();
        // finish() only starts the slide, so the activity is not finishing yet.
        assertFalse(present.isFinishing());
        Animation slide = panel.getAnimation();
        assertEquals(200, slide.getDuration());
        // The first call fixes the start time at 1000; at 1300 the 300 ms that have passed exceed
        // the 200 ms duration, so the slide ends and its end triggers the real finish.
        slide.getTransformation(1000, new Transformation());
        slide.getTransformation(1300, new Transformation());
        assertTrue(present.isFinishing());
    }

    @Test
    public void pageLoadedAheadIsBoundToItsContainer() throws Exception {
        // The config value is itself a JSON string, hence the escaped quotes; its whitelist holds
        // this test's app id, 20990608.
        TestHost.config(JSONObject.parseObject("{\"bundle2h_enable_render_worker_separate\":\"{\\\"whitelist\\\":[\\\"20990608\\\"]}\"}"));
        CSGAPageActivity page = open("20990608");
        assertTrue(page.container.mContentView != null && page.container.mContentView.getParent() == page.container);
        // The page instance stored under "page" in the instance manager must be this activity's
        // page.
        assertEquals(page.getPage(), CNKPageInstanceManager.instanceManager().findInstance(page.getInstanceId()).getItemValue("page"));
        assertEquals(2, events(page, "pageResume").size());
    }

    @Test
    public void backIsSentToThePageAndCloseFinishes() throws Exception {
        CSGAPageActivity page = open("20990602");
        ((BHTitleBar) page.mTitleBar).getBackButton().performClick();
        // One back click gives exactly one backButtonClicked event and also finishes the page.
        assertEquals(1, events(page, "backButtonClicked").size());
        assertTrue(page.isFinishing());

        CSGAPageActivity closable = openPage("{\"titleBar\":{\"title\":\"T\",\"close\":\"close\"}}");
        ((BHTitleBar) closable.mTitleBar).getRightButtonIconView().performClick();
        assertTrue(closable.isFinishing());

        CSGAPageActivity noBack = openPage("{\"titleBar\":{\"title\":\"T\",\"close\":\"none\"}}");
        assertEquals(View.GONE, ((BHTitleBar) noBack.mTitleBar).getBackButton().getVisibility());
    }

    @Test
    public void updateTitleBarSetsTitleColoursAndButtonsThatReachThePage() throws Exception {
        CSGAPageActivity page = open("20990603");
        BHTitleBar bar = (BHTitleBar) page.mTitleBar;
        // middleArea and rightArea are JSON strings inside the parameter JSON, so they are escaped
        // twice.
        List<Object> answers = callJs(new CNKAppAcJSApi(), page, "updateTitleBar", "{\"backgroundColor\":\"#336699\",\"statusBarStyle\":\"LightContent\","
                + "\"middleArea\":\"{\\\"type\\\":\\\"text\\\",\\\"text\\\":\\\"Hello\\\"}\",\"rightArea\":\"[{\\\"title\\\":\\\"Share\\\",\\\"action\\\":\\\"share\\\"}]\"}");
        assertEquals(1, answers.size());
        assertTrue(((JSONObject) answers.get(0)).getBooleanValue("success"));
        // "#336699" is read as an opaque colour, so alpha FF is added: 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) bar.getTitleBarRelative().getBackground()).getColor());
        assertEquals(0xFF336699, page.getWindow().getStatusBarColor());
        // A text middle area hides the normal title text and shows its own view with "Hello".
        assertEquals(View.GONE, bar.getTitleText().getVisibility());
        assertNotNull(find(bar, "Hello"));

        find(bar, "Share").performClick();
        // This event's data has the Map toString form, not JSON.
        assertEquals("{action=share}", events(page, "nativeTitleBarClick").get(0));
        // A colour that can't be read leaves the status bar as it was.
        callJs(new CNKAppAcJSApi(), page, "updateTitleBar", "{\"backgroundColor\":\"notAColour\"}");
        assertEquals(0xFF336699, page.getWindow().getStatusBarColor());

        // A right button with menu items opens the pop menu; the chosen item is reported.
        callJs(new CNKAppAcJSApi(), page, "updateTitleBar", "{\"rightArea\":\"[{\\\"title\\\":\\\"More\\\",\\\"action\\\":\\\"more\\\","
                + "\\\"menuItems\\\":[{\\\"value\\\":\\\"Edit\\\",\\\"action\\\":\\\"edit\\\",\\\"actionData\\\":{\\\"k\\\":1}}]}]\"}");
        // A right button that has menuItems reports showRightPopMenu and opens a popup instead of
        // sending its action straight away.
        find(bar, "More").performClick();
        assertEquals(1, events(page, "showRightPopMenu").size());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((View) find(popup.getContentView(), "Edit").getParent()).performClick();
        assertFalse(popup.isShowing());
        List<String> clicks = events(page, "nativeTitleBarClick");
        assertEquals(2, clicks.size());
        // Both sides are parsed, so key order in the event string does not matter.
        assertEquals(JSON.parseObject("{\"action\":\"edit\",\"data\":{\"k\":1}}"), JSON.parseObject(clicks.get(1)));
    }

    @Test
    public void settingsAndCustomMenusShowTheirItemsAndReportTheChosenOne() throws Exception {
        CSGAPageActivity page = open("20990604");
        // A right area set first leaves the menu buttons in the title bar.
        callJs(new CNKAppAcJSApi(), page, "updateTitleBar", "{\"rightArea\":\"[{\\\"title\\\":\\\"Share\\\"}]\"}");
        // Menus can be given as numbers or numeric strings; 1234 is expected to be dropped.
        List<Object> answers = callJs(new CNKAppAcJSApi(), page, "setSettingPopMenuItem", "{\"menus\":[1007,\"1008\",1234]}");
        callJs(new CNKAppAcJSApi(), page, "setCustomPopMenuItem", "{\"menus\":[{\"name\":\"First\"},{\"name\":\"Second\"}]}");
        assertEquals(1, answers.size());
        assertTrue(((JSONObject) answers.get(0)).getBooleanValue("success"));

        find(page.mTitleBar, "More").performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Host items 1007 and 1008 only, then the custom items.
        assertEquals(4, items.getChildCount());
        assertNull(find(items, "#1234"));
        ((View) find(items, "Second").getParent()).performClick();
        // The index counts from zero, so "Second" gives 1.
        assertEquals("{\"index\":1}", events(page, "customPopMenuClicked").get(0));
    }

    @Test
    public void pullRefreshIsSentToThePageAndStopPullDownRefreshEndsIt() throws Exception {
        // The first open starts the app; the second page is the one opened with enablePullRefresh.
        open("20990605");
        CSGAPageActivity page = openPage("{\"enablePullRefresh\":\"true\",\"titleBar\":{\"title\":\"Refresh\"}}");
        AUV2PullRefreshView pull = page.container.mPullRefreshView;
        // A finger down switches the pull off; the page's root scroller moving up switches it on again.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(pull.isEnabled());
        ((CNKAppRenderInstance) CNKPageInstanceManager.instanceManager().findRenderInstance(page.getInstanceId()))
                .onPageRootScrollerDidScroll(0, -20, 0, 0);
        assertTrue(pull.isEnabled());
        // A move to y = 600 and then an up pull far enough down to start the refresh.
        pull.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 600, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 600, 0));
        assertTrue(pull.isRefreshing());
        assertEquals("{\"from\":\"manual\"}", events(page, "pullDownRefresh").get(0));

        // CNKAppMyJSApi is the module that answers stopPullDownRefresh.
        List<Object> answers = callJs(new CNKAppMyJSApi(), page, "stopPullDownRefresh", "{}");
        assertFalse(page.container.mPullRefreshView.isRefreshing());
        assertEquals(1, answers.size());
        assertTrue(((JSONObject) answers.get(0)).getBooleanValue("success"));
    }

    @Test
    public void darkModeSendsThemeChange() throws Exception {
        CSGAPageActivity page = open("20990606");
        // Switching the qualifier alone does not notify anyone; the explicit
        // onConfigurationChanged call passes the night configuration on.
        RuntimeEnvironment.setQualifiers("+night");
        RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals("{\"theme\":\"dark\"}", events(page, "themeChange").get(0));

        RuntimeEnvironment.setQualifiers("+notnight");
        Configuration light = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        RuntimeEnvironment.getApplication().onConfigurationChanged(light);
        assertEquals("{\"theme\":\"light\"}", events(page, "themeChange").get(1));
    }

    @Test
    public void failedLoadShowsRetryAndRetryReloads() throws Exception {
        CSGAPageActivity page = open("20990607");
        String firstInstance = page.getInstanceId();
        CKException exception = new CKException(CKErrorType.CKErrorTypeJS, "page failed", null);
        // The showError flag set to "1" asks for the error view, not a silent failure.
        exception.setExtParams(Collections.singletonMap("showError", "1"));
        // the engine reports the error to the handler the app render put into its config
        CKHandlerManager.getInstance(app.getAppEngineId()).getExceptionHandler().error(exception);
        // idle lets posted UI work run before the view tree is checked.
        AppHost.idle(200);

        View retry = page.container.getNetErrorView();
        assertTrue(retry instanceof AUNetErrorView);
        // The retry view is placed inside the animation view, not elsewhere in the container.
        assertTrue(retry.getParent() == page.container.getAnimationView());
        ((Button) find(retry, "Retry")).performClick();
        AppHost.idle(500);

        assertNull(retry.getParent());
        assertNotNull(page.getInstanceId());
        // Retrying makes a new page instance, so the id changes.
        assertFalse(firstInstance.equals(page.getInstanceId()));
        // events() filters by the new id, so only the resume of the reloaded instance is counted.
        assertEquals(1, events(page, "pageResume").size());
    }

    @Test
    public void pageTheBundleHasNoTemplateForFailsIntoTheRetryView() throws Exception {
        open("20990608");
        Map<String, Object> params = new HashMap<>();
        // The bundle has no template for this url, so loading fails.
        params.put("url", "pages/nothere");
        app.startPage(params, null);
        CSGAPageActivity missing = (CSGAPageActivity) AppHost.awaitPage(10000);
        AppHost.idle(200);

        assertTrue(missing.container.getNetErrorView() instanceof AUNetErrorView);
        assertTrue(missing.container.getNetErrorView().getParent() == missing.container.getAnimationView());
    }

    /**
     * Installs the sample bundle from samples/demo under the given app id, then starts it with
     * empty launch data.
     */
    private CSGAPageActivity open(String appId) throws Exception {
        AppHost.install(new File("samples/demo"), appId);
        app = (ACMicroApp) AppHost.start(appId, new Bundle());
        Activity page;
        do {
            // A page that an earlier test's app opened late is not this app's.
            page = AppHost.awaitPage(10000);
        } while (page != null && !appId.equals(page.getIntent().getStringExtra("appId")));
        // If awaitPage returns null the loop stops and null is returned, since a cast of null does
        // not fail.
        return (CSGAPageActivity) page;
    }

    /**
     * Opens pages/index in the already started app; style is a JSON string that sets openType,
     * titleBar and other page options.
     */
    private CSGAPageActivity openPage(String style) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("url", "pages/index");
        params.put("style", style);
        app.startPage(params, null);
        return (CSGAPageActivity) AppHost.awaitPage(10000);
    }

    /** The data of each event of that name the engine got for the page, in order. */
    private static List<String> events(CSGAPageActivity page, String name) {
        // Record lines have the form "page <instanceId> event <name> data <data>"; what follows
        // the prefix is returned unchanged.
        String prefix = "page " + page.getInstanceId() + " event " + name + " data ";
        List<String> found = new ArrayList<>();
        for (String line : CKEngineManager.getRecord()) {
            if (line.startsWith(prefix)) {
                found.add(line.substring(prefix.length()));
            }
        }
        return found;
    }

    /** Plays the page's JS calling a JS API module of its app; returns the answers the call got. */
    private List<Object> callJs(CKModule module, CSGAPageActivity page, String api, String params) throws Exception {
        // Both invoke variants add to the same list, so a kept-alive answer is counted like a
        // final one.
        final List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object result) {
                answers.add(result);
            }

            @Override
            public void invokeAndKeepAlive(Object result, boolean keepAlive) {
                answers.add(result);
            }

            @Override
            public String getCallbackId() {
                return "test";
            }
        };
        JSONObject data = JSON.parseObject(params);
        // js_identifier ties the call to this page's instance, and instanceId on the module ties
        // it to the running app.
        data.put("js_identifier", page.getInstanceId());
        module.instanceId = app.getId();
        // CNKAppAcJSApi is called with a HashMap copy of the data, CNKAppMyJSApi with the
        // JSONObject itself.
        if (module instanceof CNKAppAcJSApi) {
            ((CNKAppAcJSApi) module).call(api, new HashMap<>(data), callback);
        } else {
            ((CNKAppMyJSApi) module).call(api, data, callback);
        }
        // Idling lets answers posted to the main looper arrive before the list is returned.
        AppHost.idle(100);
        return answers;
    }

    /** A canvas that keeps the offset its translates add up to, across save and restore. */
    static class OffsetCanvas extends Canvas {
        /**
         * Only the x offset is tracked; translate ignores dy.
         */
        float offset;
        final ArrayDeque<Float> saved = new ArrayDeque<>();

        @Override
        public int save() {
            saved.push(offset);
            // Returns the count from before the push, the same value restoreToCount needs to undo
            // this save: the first save returns 0.
            return saved.size() - 1;
        }

        @Override
        public int save(int saveFlags) {
            return save();
        }

        @Override
        public int getSaveCount() {
            return saved.size();
        }

        @Override
        public void restore() {
            // A restore with nothing saved makes ArrayDeque.pop throw NoSuchElementException.
            offset = saved.pop();
        }

        @Override
        public void restoreToCount(int count) {
            // Pops until count saves are left, going back to the offset held at that level.
            while (saved.size() > count) {
                restore();
            }
        }

        @Override
        public void translate(float dx, float dy) {
            offset += dx;
        }
    }

    /** A background that notes the offset it is drawn at. */
    static class OffsetProbe extends ColorDrawable {
        private final List<Float> drawnAt;

        OffsetProbe(List<Float> drawnAt) {
            this.drawnAt = drawnAt;
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing and only notes the offset; the cast fails on any canvas other than an
            // OffsetCanvas.
            drawnAt.add(((OffsetCanvas) canvas).offset);
        }
    }

    /** The view under root showing the text, or null. */
    private static View find(View root, String text) {
        // contentEquals compares the text itself, so styled CharSequence text still matches a
        // plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth first, going through the children in order, so the first match
            // found is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
