/*
 * Answers feature-switch questions for the bundle by reading configuration through ConfigUtils and
 * turning each raw string into a boolean, an int, a JSON object or a JSON array. The switches fall
 * into four groups. Some compare a global string with "yes" (or "Y"). Some delegate a per-id
 * black/white list to ConfigUtils. Some check an id against a JSON array that has a built-in
 * default. The rest parse a number with a fallback. Every method first lets redirectTarget supply
 * the answer. Apart from that field the class keeps no state, so every call reads configuration
 * afresh.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antui.screenadpt.AUDevicesUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Arrays;

/**
 * 配置辅助类
 */
@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class SwitchUtils {
    /**
     * Shared by every method here. When it is non-null, each method calls PatchProxy with its own
     * index string and returns the proxy's result if isSupported is true. Otherwise the method
     * falls through to its config logic.
     */
    public static ChangeQuickRedirect redirectTarget;
    private static final String LOG_TAG = "SwitchUtils";
    /**
     * Keys prefixed "b2h_" and "bundle2h_" are both in use. Each constant is read by exactly one
     * method below, so renaming a value changes which configuration entry that switch follows.
     */
    private static final String KEY_ENABLE_APP_AUTO_KILL = "b2h_app_auto_kill";
    private static final String KEY_APP_EXPIRED_TIME = "b2h_app_expired_time";
    private static final String KEY_B2H_REQUEST_HANDLER = "bundle2h_enable_request_handler";
    private static final String KEY_CS_CARDSDK = "bundle2h_enable_cs_cardsdk";
    private static final String KEY_ENABLE_CARD_PRELOAD = "bundle2h_enable_card_preload";
    private static final String KEY_ENABLE_WORKER = "bundle2h_enable_worker";
    private static final String KEY_ENABLE_WORKER_RENDER_SEPARATE4APP = "bundle2h_enable_render_worker_separate";
    private static final String KEY_WORKER_UPDATE_REFRENCE = "bundle2h_enable_update_frame_on_config_changed";
    private static final String KEY_MULTI_INSTANCE = "bundle2h_fix_multi_instance";
    private static final String KEY_JUMP_HOME_4_EMPTY_INSTANCE = "bundle2h_enable_jump_home_with_empty_app";
    private static final String KEY_ENABLE_NEW_CARD_INSTANCE_PROCESS = "bundle2h_enable_new_card_instance_process";
    private static final String KEY_ENABLE_GET_NAVIGATION_BAR_HEIGHT_BYAPI = "bundle2h_enable_get_navigation_bar_height_by_api";
    private static final String KEY_ENABLE_DEPENDENCY_RESOLVE = "bundle2h_dependency_resolve";
    private static final String KEY_FATAL_ERROR_PAGE = "bundle2h_enable_fatal_error_page";
    private static final String KEY_FIX_DARK_MODE = "bundle2h_fix_dark_mode";
    private static final String KEY_ENABLE_DATA_PREFETCH = "bundle2h_enable_data_prefetch";
    private static final String KEY_ENABLE_CUSTOM_CUBE_WIDGET = "bundle2h_enable_custom_cube_widget";
    private static final String ENABLE_CUSTOM_BOTTOM_NAVIGATION_BAR_COLOR = "bundle2h_enable_custom_navigation_bar_color";
    private static final String KEY_B2H_LOG_API = "bundle2h_enable_log_API";
    private static final String KEY_B2H_LOG_CONNECTION = "bundle2h_enable_log_connection";
    private static final String KEY_ENABLE_APP_PKG_LRU = "bundle2h_enable_pkg_lru";
    private static final String KEY_ENABLE_APP_PKG_LRU_CACHE_SIZE = "b2h_app_pkg_cache_size";
    private static final String KEY_ENABLE_NEW_QJS_EVALUATOR = "b2h_enable_new_qjs_evaluator";
    private static final String KEY_FRAME_WORK_CONFIG_PREPARE = "bundle2h_enable_framework_prepare";
    private static final String KEY_ENABLE_WORKER_PERFORMACE_SCENE = "bundle2h_enable_performance_scene";
    private static final String KEY_ENABLE_TECLA_API = "bundle2h_enable_tecla";
    private static final String KEY_HANDLER_FOR_MICRO_APP = "bundle2h_enable_app_register_handler";
    private static final String KEY_ENABLE_NONE_PAGE_CHECK = "b2h_enable_none_page_check";
    private static final String KEY_ENABLE_NONE_PAGE_CHECK_TIMEOUT_TIME = "b2h_none_page_check_timeout";
    private static final String KEY_B2H_YUYAN_DATA_AGGREGATION = "bundle2h_enable_yuyan_data_report";
    // 需要透传的场景参数 key 列表
    private static final String KEY_ENABLE_PASS_THROUGH_SCENE_PARAM_KEYS = "b2h_pass_through_scene_param_keys";

    /**
     * When PatchProxy hands back a ConstructorCode, that code runs afterSuper on this instance;
     * otherwise nothing happens.
     */
    public SwitchUtils() {
        if (redirectTarget != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirectTarget, "0");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }

    /**
     * 是否支持小程序自定义底部导航条颜色
     */
	public static boolean enableCustomBottomNavigationBarColor(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"9", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// A missing or empty config falls back to a built-in list of three ids. A non-empty config
		// replaces that list entirely, so ids from the default must be repeated in the config to
		// stay enabled.
		try {
			String companyNickIds = ConfigUtils
					.getConfig(ENABLE_CUSTOM_BOTTOM_NAVIGATION_BAR_COLOR);
			JSONArray nickArray = null;
			if (TextUtils.isEmpty(companyNickIds)) {
				nickArray = new JSONArray(Arrays.asList(new Object[] { "20000021", "20000238",
						"20000227" }));
			} else {
				nickArray = JSONUtils.parseArray(companyNickIds);
			}
			// Membership uses JSONArray.contains, which compares with equals. Config entries must
			// therefore be JSON strings: a numeric entry parsed as a number never matches the
			// String nickId. A parse failure is caught, logged, and answered with false.
			return nickArray != null && nickArray.contains(nickId);

		} catch (Exception e) {
            CSLogger.warn(LOG_TAG, "getConfig " + ENABLE_CUSTOM_BOTTOM_NAVIGATION_BAR_COLOR + " error:" + e.getMessage());
		}
		return false;
	}

    /**
     * 是否支持小程序内部自定义组件
     */
	public static boolean enableCustomCubeWidget4AppId(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"10", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}

		// Follows the same list rule as enableCustomBottomNavigationBarColor, but the built-in
		// default holds five ids.
		try {
			String companyNickIds = ConfigUtils
					.getConfig(KEY_ENABLE_CUSTOM_CUBE_WIDGET);
			JSONArray nickArray = null;
			if (TextUtils.isEmpty(companyNickIds)) {
				nickArray = new JSONArray(Arrays.asList(new Object[] { "20000021", "20000238",
						"20000227", "20002047", "20002152" }));
			} else {
				nickArray = JSONUtils.parseArray(companyNickIds);
			}
			return nickArray != null && nickArray.contains(nickId);
		} catch (Exception e) {
			CSLogger.warn(LOG_TAG, "getConfig " + KEY_ENABLE_CUSTOM_CUBE_WIDGET + " error:" + e.getMessage());
		}
		return false;
    }

    /**
     * 是否启用新的卡片实例处理流程，未配置时不启用
     */
	public static boolean enableNewCardInstanceProcess(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"19", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		try {
			String companyNickIds = ConfigUtils.getConfig(KEY_ENABLE_NEW_CARD_INSTANCE_PROCESS);
			// Unlike the list switches above, this one has no built-in ids: an empty config means
			// off for every id.
			if (TextUtils.isEmpty(companyNickIds)) {
				return false;
			}
			JSONArray nickArray = JSONUtils.parseArray(companyNickIds);
			return nickArray != null && nickArray.contains(nickId);
		} catch (Exception e) {
			CSLogger.warn(LOG_TAG, "getConfig " + KEY_ENABLE_NEW_CARD_INSTANCE_PROCESS + " error:" + e.getMessage());
		}
		return false;
	}

	/**
	 * 是否支持小程序预取
	 */
	public static boolean enableDataPrefetch(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"11", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// The black/white-list decision for nickId is made entirely inside
		// ConfigUtils.getConfig4BlackWhiteList; this method only chooses the key and passes false.
		return ConfigUtils.getConfig4BlackWhiteList(KEY_ENABLE_DATA_PREFETCH,
				nickId, false);
	}

    public static boolean enableB2HRequestHandler() {
        if (redirectTarget != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "6", boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Only the exact, case-sensitive string "yes" enables this switch. "YES" or "true" leave
        // it off, and a missing config reads as "no".
        return "yes".equals(ConfigUtils.getConfig(KEY_B2H_REQUEST_HANDLER, "no"));
	}

    /**
     * 是否使用cs-cardsdk
     */
    public static boolean enableCSCardSdk() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "7", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Uses the same case-sensitive "yes" test with a "no" default.
		return "yes".equals(ConfigUtils.getConfig(KEY_CS_CARDSDK, "no"));
    }

    /**
     * 控制是否进行卡片预加载
     */
    public static boolean enableCardPreload() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "8", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Uses the same case-sensitive "yes" test with a "no" default.
		return "yes".equals(ConfigUtils.getConfig(KEY_ENABLE_CARD_PRELOAD, "no"));
    }


	public static boolean enableAppAutoKill(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"1", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Delegates the per-id decision to ConfigUtils, passing false.
		return ConfigUtils.getConfig4BlackWhiteList(KEY_ENABLE_APP_AUTO_KILL, nickId, false);
    }

	public static JSONObject enableAppExpiredTime(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"2", String.class, JSONObject.class);
			if (proxyResult.isSupported) {
				return (JSONObject) proxyResult.result;
			}
		}
		// Passes a new empty JSONObject on each call, so no shared default object is handed out.
		return ConfigUtils.getConfigJson4BlackWhiteList(KEY_APP_EXPIRED_TIME, nickId, new JSONObject());
	}

    /**
     *  是否支持基于权黑白名单的worker渲染
     * */
	public static boolean enableWorker(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"25", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Delegates the per-id decision to ConfigUtils, passing false.
		return ConfigUtils.getConfig4BlackWhiteList(KEY_ENABLE_WORKER, nickId, false);
	}

    /**
     * 是否支持隔离renderWorker
     */
	public static boolean enableWorkerRenderSeparate4AppId(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"26", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// The API-level check comes first, so devices below Android R never reach the magic-window
		// lookup or the config.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			// renderWorker 仅在android api level 30及其以上版本才支持
			return false;
		}

		// 魔窗能力开启且顶部页面处于魔窗中时不隔离
		Activity topA = LauncherApplicationAgent.getTopActivity();
		// Both conditions must hold to veto the switch. Magic-window support comes from
		// ConfigUtilsCache, and the window state is read from whichever activity is on top at call
		// time.
		if (ConfigUtilsCache.INSTANCE.getSupportMagicScreen() && AUDevicesUtils.isInMagicWindow(topA)) {
			CSLogger.info(LOG_TAG, "enableWorkerRenderSeparate4AppId is false, topA is magic window");
			return false;
		}
		// Only after the API-level and magic-window checks pass does the per-id config decide.
		return ConfigUtils.getConfig4BlackWhiteList(KEY_ENABLE_WORKER_RENDER_SEPARATE4APP, nickId, false);
	}

    // 是否支持基于权黑白名单的worker render参数更新
	public static boolean enableUpdateFrameOnConfigChanged(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"24", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Delegates the per-id decision to ConfigUtils, passing false.
		return ConfigUtils.getConfig4BlackWhiteList(KEY_WORKER_UPDATE_REFRENCE, nickId, false);
    }

	public static boolean enableMultiInstance(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"18", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// This is the only black/white-list switch here that passes true instead of false.
		return ConfigUtils.getConfig4BlackWhiteList(KEY_MULTI_INSTANCE, nickId, true);
    }

	public static boolean enableJumpHomeWithEmptyApp() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "17", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// The default here is "yes", so the switch is on unless the config holds some other value;
		// it is matched case-sensitively.
		return "yes".equals(ConfigUtils.getConfig(KEY_JUMP_HOME_4_EMPTY_INSTANCE, "yes"));
    }

    /**
     * 切GetNavigationBarHeight实现
     */
    public static boolean enableGetBottomNavigationBarHeightByApi() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "16", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// This is a case-sensitive "yes" test with a "no" default.
		return "yes".equals(ConfigUtils.getConfig(KEY_ENABLE_GET_NAVIGATION_BAR_HEIGHT_BYAPI, "no"));
	}

	public static boolean enableFixDarkMode(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"14", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Follows the same three-id default list and full-replacement rule as
		// enableCustomBottomNavigationBarColor.
		try {
			String companyNickIds = ConfigUtils.getConfig(KEY_FIX_DARK_MODE);
			JSONArray nickArray = null;
			if (TextUtils.isEmpty(companyNickIds)) {
				nickArray = new JSONArray(Arrays.asList(new Object[] { "20000021", "20000238",
						"20000227" }));
			} else {
				nickArray = JSONUtils.parseArray(companyNickIds);
			}
			return nickArray != null && nickArray.contains(nickId);

		} catch (Exception e) {
            CSLogger.warn(LOG_TAG, "getConfig " + KEY_FIX_DARK_MODE + " error:" + e.getMessage());
		}
		return false;
    }

    /*
     * 是否启用物料依赖解析
     * */
    public static boolean enableDependencyResolve() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "12", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// This is a case-sensitive "yes" test with a "no" default.
		return "yes".equals(ConfigUtils.getConfig(KEY_ENABLE_DEPENDENCY_RESOLVE, "no"));
    }

    /**
     * 切注册新的qjs的实现
     */
    public static boolean enableNewQJSEvaluator() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "20", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// This switch compares with "Y", not "yes", and defaults to "Y". It is on when the key is
		// unset, and a config of "yes" or "y" turns it off.
		return "Y".equals(ConfigUtils.getConfig(KEY_ENABLE_NEW_QJS_EVALUATOR, "Y"));
    }

    public static boolean enableB2HLog4API() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "4", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Uses equalsIgnoreCase, so "YES" or "Yes" also enable it; a missing config reads as "no".
		return "yes".equalsIgnoreCase(ConfigUtils.getConfig(KEY_B2H_LOG_API, "no"));
	}

	public static boolean enableB2HLog4Connection() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "5", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Case-insensitive "yes" test with a "no" default.
		return "yes".equalsIgnoreCase(ConfigUtils.getConfig(KEY_B2H_LOG_CONNECTION, "no"));
	}

    /**
     * 控制是否进行APPPKG的lru缓存
     */
    public static boolean enableAppPkgLruCache() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "3", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Case-insensitive "yes" test with a "no" default. The cache size comes separately from
		// getAppPkgCacheSize.
		return "yes".equalsIgnoreCase(ConfigUtils.getConfig(KEY_ENABLE_APP_PKG_LRU, "no"));
	}

    /**
     * pkgCache 的大小限制
     */
    public static int getAppPkgCacheSize() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "28", int.class);
			if (proxyResult.isSupported) {
				return (Integer) proxyResult.result;
			}
		}
		// The config string defaults to "20". Text that does not parse, such as "20 " or "abc", is
		// logged and replaced by 20.
		String num = ConfigUtils.getConfig(KEY_ENABLE_APP_PKG_LRU_CACHE_SIZE, "20");
		int cacheSize;
		try {
			// The parsed value has no range check, so "0" or "-5" is returned as is.
			cacheSize = Integer.parseInt(num);
		} catch (Exception e) {
			CSLogger.warn(LOG_TAG, "getConfig " + KEY_ENABLE_APP_PKG_LRU_CACHE_SIZE + " error:" + e.getMessage());
			cacheSize = 20;
		}
        // The chosen size is logged on every call, including when the fallback was used.
        CSLogger.info(LOG_TAG, "getConfig " + KEY_ENABLE_APP_PKG_LRU_CACHE_SIZE + cacheSize);
        return cacheSize;
    }

    /**
     * 控制是否进行配置信息提前获取
     */
    public static boolean enableFrameworkConfigPrepare() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "15", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Case-insensitive "yes" test with a "no" default.
		return "yes".equalsIgnoreCase(ConfigUtils.getConfig(KEY_FRAME_WORK_CONFIG_PREPARE, "no"));
	}

	public static boolean enableFatalErrorPage() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "13", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// This is a case-sensitive "yes" test with a "no" default.
		return "yes".equals(ConfigUtils.getConfig(KEY_FATAL_ERROR_PAGE, "no"));
	}

	public static boolean enablePerformanceScene(String nickId) {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(nickId, null, redirectTarget,
					"22", String.class, boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Delegates the per-id decision to ConfigUtils, passing false.
		return ConfigUtils.getConfig4BlackWhiteList(KEY_ENABLE_WORKER_PERFORMACE_SCENE, nickId, false);
	}

	public static boolean enableTeclaAPI() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "23", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// This is a case-sensitive "yes" test with a "no" default.
		return "yes".equals(ConfigUtils.getConfig(KEY_ENABLE_TECLA_API, "no"));
	}

    /**
     * 控制是否需要每个小程序注册handler
     */
	public static boolean registerHandlerOnMicroApp() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "31", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Defaults to "yes", so the switch is on unless the config holds something other than
		// "yes" in any case.
		return "yes".equalsIgnoreCase(ConfigUtils.getConfig(KEY_HANDLER_FOR_MICRO_APP, "yes"));
	}

	public static boolean enableNoPageCheck() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "21", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Case-insensitive "yes" test with a "no" default. The timeout comes separately from
		// getNoPageCheckTimeSeconds.
		return "yes".equalsIgnoreCase(ConfigUtils.getConfig(KEY_ENABLE_NONE_PAGE_CHECK, "no"));
	}

    /**
     * 无page检查的超时时间（秒），默认为5
     */
	public static int getNoPageCheckTimeSeconds() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "29", int.class);
			if (proxyResult.isSupported) {
				return (Integer) proxyResult.result;
			}
		}
		// Parses like getAppPkgCacheSize but falls back to 5. For example, "10" gives 10, and
		// "ten" is logged and gives 5. Values are not range-checked.
		String num = ConfigUtils.getConfig(KEY_ENABLE_NONE_PAGE_CHECK_TIMEOUT_TIME, "5");
		int cacheSize;
		try {
			cacheSize = Integer.parseInt(num);
		} catch (Exception e) {
			CSLogger.warn(LOG_TAG, "getConfig " + KEY_ENABLE_NONE_PAGE_CHECK_TIMEOUT_TIME + " error:" + e.getMessage());
			cacheSize = 5;
		}
      return cacheSize;
    }

	/**
	 * 需要透传的场景参数 key 列表
	 */
	public static JSONArray getPassThroughSceneParams() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "30", JSONArray.class);
			if (proxyResult.isSupported) {
				return (JSONArray) proxyResult.result;
			}
		}
		try {
			// Returns the configured JSON array as parsed. An empty config gives a fresh empty
			// array, for example "[\"a\",\"b\"]" gives ["a","b"]. Entries are not checked to be
			// strings.
			String configs = ConfigUtils.getConfig(KEY_ENABLE_PASS_THROUGH_SCENE_PARAM_KEYS);
			if (TextUtils.isEmpty(configs)) {
				return new JSONArray();
			}
			return JSONUtils.parseArray(configs);
		} catch (Exception e) {
			// A parse failure is logged and answered with a new empty array, so callers get an
			// array rather than an exception.
			CSLogger.warn(LOG_TAG, "getConfig " + KEY_ENABLE_PASS_THROUGH_SCENE_PARAM_KEYS + " error:" + e.getMessage());
		}
		return new JSONArray();
	}

    public static boolean enableYuyanDataReport() {
		if (redirectTarget != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(null, redirectTarget, "27", boolean.class);
			if (proxyResult.isSupported) {
				return (Boolean) proxyResult.result;
			}
		}
		// Case-insensitive "yes" test with a "no" default.
		return "yes".equalsIgnoreCase(ConfigUtils.getConfig(KEY_B2H_YUYAN_DATA_AGGREGATION, "no"));
    }
}
