/*
 * Static helpers that turn a separator-delimited uri into an Android raw or drawable resource,
 * returned as bytes, a Bitmap or a Drawable. They also reach the framework's
 * MicroApplicationContext and top Activity, and look up card or page instances from JSON or map
 * parameters. The three resource loaders resolve the uri the same way: the last segment is the
 * resource name, the one before it overrides the package name, and the third from last picks a
 * bundle's Resources instead of the context's. The instance lookups chain: the Map overload builds
 * a JSONObject and, by js_tplType, calls getPageCardInstance or getCardInstance, and both keep
 * only CSCardInstance results. Every method first consults the static changeQuickRedirect; when it
 * is set and PatchProxy reports the call supported, PatchProxy's result is returned and the body
 * is skipped.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.manager.CNKTPManager;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "api", Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration")
public class AlipayHandlerUtil {
    public static final String IMAGE_PLUGIN_BLUR = "antCardsdk_aciHandler_blur";

    public static final String LOG_TAG = "antCardsdk_aciHandler";

    /**
     * Consulted at the start of the constructor and of every method; while it is null, the bodies
     * below always run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * With a redirect that yields a ConstructorCode, only afterSuper runs; otherwise construction
     * does nothing, since the class holds no instance state.
     */
    public AlipayHandlerUtil() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    // The uri is split into [bundleName, packageName, resourceName] from the end.
    public static byte[] getBundleFileByte(Context context, String uri, String separator) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // Slots 0 to 2 hold the argument values, 3 to 5 their parameter types and 6 the return
            // type; each method passes its own string key to PatchProxy.
            Object[] args = new Object[7];
            args[0] = context;
            args[3] = Context.class;
            args[1] = uri;
            args[4] = String.class;
            args[2] = separator;
            args[5] = String.class;
            args[6] = byte[].class;
            PatchProxyResult result = PatchProxy.proxy(args, null, redirect, "3");
            if (result.isSupported)
                return (byte[]) result.result;
        }
        // An empty or null uri or separator skips all lookup and returns null.
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(separator)) {
            // String.split treats the separator as a regular expression and drops trailing empty
            // segments. For example, "myBundle/com.x/logo" split on "/" gives name "logo", package
            // "com.x" and bundle "myBundle", while "logo" alone uses the context's package and
            // resources.
            String[] parts = uri.split(separator);
            String name = parts[parts.length - 1];
            String packageName;
            if (context != null) {
                packageName = context.getPackageName();
            } else {
                packageName = "";
            }
            // A segment-supplied package always wins over the context package, including when the
            // context is null.
            if (parts.length >= 2)
                packageName = parts[parts.length - 2];
            Resources resources;
            if (parts.length >= 3) {
                String bundleName = parts[parts.length - 3];
                // With three or more segments, the resources come from the named bundle and the
                // context's resources are ignored; extra leading segments are not read.
                resources = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(bundleName);
            } else if (context != null) {
                resources = context.getResources();
            } else {
                resources = null;
            }
            // This is reached, for example, with a null context and fewer than three segments.
            if (resources == null)
                return null;
            // The name is looked up as a "raw" resource; an id of 0 means not found, and the
            // method returns null.
            int id = resources.getIdentifier(name, "raw", packageName);
            if (id != 0) {
                try {
                    InputStream inputStream = resources.openRawResource(id);
                    if (inputStream != null) {
                        // The buffer is sized from available() and filled with a single read, so
                        // the returned array has exactly that length.
                        byte[] bytes = new byte[inputStream.available()];
                        inputStream.read(bytes);
                        inputStream.close();
                        return bytes;
                    }
                } catch (Throwable throwable) {
                    // Any failure while opening or reading is logged and falls through to the
                    // final null.
                    CSLogger.error("getBundleFile error:" + throwable);
                }
            }
        }
        return null;
    }

    /**
     * Callers must pass a non-null uri and separator, because there is no emptiness guard here.
     * width and height are used only when direct decoding fails.
     */
    public static Bitmap getBundleBitmap(Context context, String uri, String separator, int width, int height) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[11];
            args[0] = context;
            args[5] = Context.class;
            args[1] = uri;
            args[6] = String.class;
            args[2] = separator;
            args[7] = String.class;
            args[3] = width;
            args[8] = int.class;
            args[4] = height;
            args[9] = int.class;
            args[10] = Bitmap.class;
            PatchProxyResult result = PatchProxy.proxy(args, null, redirect, "1");
            if (result.isSupported)
                return (Bitmap) result.result;
        }
        String[] parts = uri.split(separator);
        String name = parts[parts.length - 1];
        String packageName;
        if (context != null) {
            packageName = context.getPackageName();
        } else {
            packageName = "";
        }
        if (parts.length >= 2)
            packageName = parts[parts.length - 2];
        Resources resources;
        if (parts.length >= 3) {
            String bundleName = parts[parts.length - 3];
            resources = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(bundleName);
        } else if (context != null) {
            resources = context.getResources();
        } else {
            resources = null;
        }
        if (resources == null)
            return null;
        Bitmap bitmap = null;
        // Only a positive id is used; otherwise the result stays null.
        int id = resources.getIdentifier(name, "drawable", packageName);
        if (id > 0) {
            Bitmap decoded;
            try {
                // Decoding goes through the DexAOPEntry proxy of BitmapFactory.decodeResource. A
                // thrown error is logged and treated like a null decode, so the fallback still
                // gets a chance.
                decoded = DexAOPEntry.android_graphics_BitmapFactory_decodeResource_proxy_2(resources, id);
            } catch (Throwable throwable) {
                CSLogger.error("uri:" + uri, throwable);
                decoded = null;
            }
            if (decoded == null) {
                // Fall back to drawing the drawable into a bitmap of the requested size.
                Drawable drawable = resources.getDrawable(id);
                if (drawable != null) {
                    // The drawable is drawn at exactly width by height. A 48x48 request yields a
                    // 48x48 ARGB_8888 bitmap, and a non-positive size makes createBitmap fail.
                    drawable.setBounds(0, 0, width, height);
                    try {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    } catch (Throwable throwable) {
                    }
                    // A failed createBitmap is swallowed above, so bitmap is still null here; it
                    // is logged as a create failure and returned.
                    if (bitmap != null) {
                        drawable.draw(new Canvas(bitmap));
                        return bitmap;
                    }
                    CSLogger.error("load image create fail uri:" + uri);
                    return bitmap;
                }
                // A null drawable is logged, and execution then falls through to return the null
                // decode result.
                CSLogger.error("load image draw fail uri:" + uri);
            }
            // A successful decode is returned at its natural size, and width and height are
            // ignored.
            bitmap = decoded;
        }
        return bitmap;
    }

    /**
     * Like getBundleBitmap, this has no emptiness guard on uri or separator and returns null when
     * no resources or drawable id are found.
     */
    public static Drawable getBundleDrawable(Context context, String uri, String separator) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[7];
            args[0] = context;
            args[3] = Context.class;
            args[1] = uri;
            args[4] = String.class;
            args[2] = separator;
            args[5] = String.class;
            args[6] = Drawable.class;
            PatchProxyResult result = PatchProxy.proxy(args, null, redirect, "2");
            if (result.isSupported)
                return (Drawable) result.result;
        }
        String[] parts = uri.split(separator);
        String name = parts[parts.length - 1];
        String packageName;
        if (context != null) {
            packageName = context.getPackageName();
        } else {
            packageName = "";
        }
        if (parts.length >= 2)
            packageName = parts[parts.length - 2];
        Resources resources;
        if (parts.length >= 3) {
            String bundleName = parts[parts.length - 3];
            resources = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(bundleName);
        } else if (context != null) {
            resources = context.getResources();
        } else {
            resources = null;
        }
        if (resources == null)
            return null;
        Drawable drawable = null;
        int id = resources.getIdentifier(name, "drawable", packageName);
        if (id > 0) {
            drawable = resources.getDrawable(id);
            // Bounds are set to the drawable's minimum size, so it draws at its intrinsic size
            // without the caller calling setBounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    public static MicroApplicationContext getMicroApplicationContext() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "7", MicroApplicationContext.class);
            if (result.isSupported)
                return (MicroApplicationContext) result.result;
        }
        // Returns null when no AlipayApplication instance exists.
        MicroApplicationContext microApplicationContext = null;
        AlipayApplication alipayApplication = AlipayApplication.getInstance();
        if (alipayApplication != null)
            microApplicationContext = alipayApplication.getMicroApplicationContext();
        return microApplicationContext;
    }

    public static Activity getTopActivity() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "10", Activity.class);
            if (result.isSupported)
                return (Activity) result.result;
        }
        // Null results at any step (application, context, weak reference, or an Activity already
        // collected) all yield a null Activity.
        Activity activity = null;
        AlipayApplication alipayApplication = AlipayApplication.getInstance();
        if (alipayApplication != null) {
            MicroApplicationContext microApplicationContext = alipayApplication.getMicroApplicationContext();
            if (microApplicationContext != null) {
                WeakReference weakReference = microApplicationContext.getTopActivity();
                if (weakReference != null)
                    activity = (Activity) weakReference.get();
            }
        }
        return activity;
    }

    public static CNKIItem getPageInstance(JSONObject jsonObject) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(jsonObject, null, redirect, "9", JSONObject.class, CNKIItem.class);
            if (result.isSupported)
                return (CNKIItem) result.result;
        }
        // A null jsonObject throws here. Only js_identifier is used, and the lookup goes through
        // the page instance manager.
        String identifier = jsonObject.getString("js_identifier");
        if (identifier != null)
            return CNKPageInstanceManager.instanceManager().findInstance(identifier);
        CSLogger.error("bizCode or identifier is null");
        return null;
    }

    public static CSCardInstance getPageCardInstance(JSONObject jsonObject) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(jsonObject, null, redirect, "8", JSONObject.class,
                    CSCardInstance.class);
            if (result.isSupported)
                return (CSCardInstance) result.result;
        }
        // Both a non-card item and a missing item return null; only the log message tells them
        // apart.
        CNKIItem item = getPageInstance(jsonObject);
        if (item instanceof CSCardInstance)
            return (CSCardInstance) item;
        if (item != null) {
            CSLogger.error("find item not CardInstance");
            return null;
        }
        CSLogger.error("find item is null");
        return null;
    }

    public static CNKIItem getInstance(JSONObject jsonObject) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(jsonObject, null, redirect, "6", JSONObject.class, CNKIItem.class);
            if (result.isSupported)
                return (CNKIItem) result.result;
        }
        // Both js_bizCode and js_identifier must be present, because the template manager is keyed
        // by the pair.
        String bizCode = jsonObject.getString("js_bizCode");
        String identifier = jsonObject.getString("js_identifier");
        if (bizCode != null && identifier != null)
            return CNKTPManager.instanceManager().findInstance(bizCode, identifier);
        CSLogger.error("bizCode or identifier is null");
        return null;
    }

    public static CSCardInstance getCardInstance(JSONObject jsonObject) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(jsonObject, null, redirect, "4", JSONObject.class,
                    CSCardInstance.class);
            if (result.isSupported)
                return (CSCardInstance) result.result;
        }
        // Same filtering as getPageCardInstance, but the lookup uses bizCode plus identifier.
        CNKIItem item = getInstance(jsonObject);
        if (item instanceof CSCardInstance)
            return (CSCardInstance) item;
        if (item != null) {
            CSLogger.error("find item not CardInstance");
            return null;
        }
        CSLogger.error("find item is null");
        return null;
    }

    public static CSCardInstance getCardInstance(Map<String, Object> map) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(map, null, redirect, "5", Map.class, CSCardInstance.class);
            if (result.isSupported)
                return (CSCardInstance) result.result;
        }
        boolean isPage = false;
        // Only non-empty values are copied, so an empty string behaves like a missing key and ends
        // in the "identifier is null" log and a null result. Each value is cast to String, so a
        // non-String value throws ClassCastException.
        JSONObject jsonObject = new JSONObject();
        String bizCode = (String) map.get("js_bizCode");
        if (!TextUtils.isEmpty(bizCode))
            jsonObject.put("js_bizCode", bizCode);
        String value = (String) map.get("js_identifier");
        if (!TextUtils.isEmpty(value))
            jsonObject.put("js_identifier", value);
        // The template id and version are carried in the JSON, but the lookups above read only
        // js_bizCode and js_identifier.
        value = (String) map.get("js_templateId");
        if (!TextUtils.isEmpty(value))
            jsonObject.put("js_templateId", value);
        value = (String) map.get("js_templateVersion");
        if (!TextUtils.isEmpty(value))
            jsonObject.put("js_templateVersion", value);
        value = (String) map.get("js_tplType");
        // "page" or "app" routes to the page manager, keyed by identifier alone; any other value,
        // including a missing one, needs bizCode too. For example, {js_identifier:"p1",
        // js_tplType:"app"} resolves "p1" through getPageCardInstance.
        if (TextUtils.equals("page", value) || TextUtils.equals("app", value))
            isPage = true;
        if (isPage)
            return getPageCardInstance(jsonObject);
        return getCardInstance(jsonObject);
    }
}
