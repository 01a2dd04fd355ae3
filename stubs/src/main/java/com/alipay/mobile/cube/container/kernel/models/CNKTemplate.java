// Stand-in for the container kernel's CNKTemplate: a loaded template (a model plus its safe flag).
package com.alipay.mobile.cube.container.kernel.models;

public class CNKTemplate extends CNKModel {
    private boolean safe;

    public void setSafe(boolean safe) {
        this.safe = safe;
    }
}
