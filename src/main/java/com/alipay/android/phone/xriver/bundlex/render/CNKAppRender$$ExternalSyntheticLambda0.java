/*
 * Adapts a map's forEach to CNKAppRender._lambda$doLaunch$0, copying each visited key and value,
 * as a string, into the map held in f$0.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import java.util.Map;
import java.util.function.BiConsumer;

public final class CNKAppRender$$ExternalSyntheticLambda0 implements BiConsumer {
    public final Map f$0;

    public CNKAppRender$$ExternalSyntheticLambda0(Map map) {
        this.f$0 = map;
    }

    public final void accept(Object key, Object value) {
        CNKAppRender._lambda$doLaunch$0(this.f$0, (String) key, value);
    }
}
