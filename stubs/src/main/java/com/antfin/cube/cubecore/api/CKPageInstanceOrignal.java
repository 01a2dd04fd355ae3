// Stand-in for the rendering engine's default page instance, bound to a context and a scene id.
package com.antfin.cube.cubecore.api;

import android.content.Context;

public class CKPageInstanceOrignal extends CKPageInstance {
    private final Context context;

    public CKPageInstanceOrignal(Context context, String instanceId) {
        super(instanceId);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
