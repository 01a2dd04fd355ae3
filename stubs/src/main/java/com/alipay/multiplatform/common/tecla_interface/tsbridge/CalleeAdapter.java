// Stand-in for the host ability bridge: answers ability API calls from its own registry of
// abilities a host adds to; unknown abilities are answered NOT_FOUND.
package com.alipay.multiplatform.common.tecla_interface.tsbridge;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CalleeAdapter {
    public interface CalleeAdapterAsyncCallback {
        void onResult(CalleeAdapterResult result);
    }

    /** One ability: runs its APIs and answers through the callback (once, or more for multi-callback APIs). */
    public interface Ability {
        void execute(String apiName, String appId, String abilityId, String engineId, JSONObject param,
                     CalleeAdapterAsyncCallback callback);

        default void destroy(String abilityId, String engineId) {
        }
    }

    private static final CalleeAdapter BUNDLE2H = new CalleeAdapter();

    private final Map<String, Ability> abilities = new ConcurrentHashMap<>();
    /** engineId/abilityId → ability name, for the ability instances in use. */
    private final Map<String, String> live = new ConcurrentHashMap<>();

    public static CalleeAdapter bundle2hAppAdapter() {
        return BUNDLE2H;
    }

    public void registerAbility(String abilityName, Ability ability) {
        if (abilityName != null && ability != null) {
            abilities.put(abilityName, ability);
        }
    }

    public void asyncExecuteTeclaApi(String abilityName, String apiName, String appId, String sourceId, String abilityId,
                                     String engineId, JSONObject param, CalleeAdapterAsyncCallback callback) {
        Ability ability = abilityName == null ? null : abilities.get(abilityName);
        System.out.println("[Tecla] " + abilityName + "." + apiName + " app=" + appId + " id=" + abilityId
                + (ability == null ? " (not found)" : ""));
        if (ability == null) {
            if (callback != null) {
                JSONObject error = new JSONObject();
                error.put("error", "ability not found: " + abilityName);
                callback.onResult(new CalleeAdapterResult(false, CalleeAdapterResult.Status.NOT_FOUND, false, null, error));
            }
            return;
        }
        if (abilityId != null) {
            live.put(engineId + "/" + abilityId, abilityName);
        }
        ability.execute(apiName, appId, abilityId, engineId, param, callback);
    }

    public void destroyAbility(String abilityId, String engineId) {
        String name = live.remove(engineId + "/" + abilityId);
        Ability ability = name == null ? null : abilities.get(name);
        System.out.println("[Tecla] destroy " + abilityId + " engine=" + engineId + (ability == null ? " (not in use)" : ""));
        if (ability != null) {
            ability.destroy(abilityId, engineId);
        }
    }
}
