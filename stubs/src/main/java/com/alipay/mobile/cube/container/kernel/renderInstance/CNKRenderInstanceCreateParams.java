// Stand-in for the container kernel's CNKRenderInstanceCreateParams: what a render instance is created from.
package com.alipay.mobile.cube.container.kernel.renderInstance;

import com.alipay.mobile.cube.container.kernel.models.CNKModel;

import java.util.HashMap;
import java.util.Map;

public class CNKRenderInstanceCreateParams {
    private CNKModel model;
    private float constrainWidth;
    private float constrainHeight;
    private Map<String, Object> options = new HashMap<>();

    public CNKModel getCNKModel() {
        return model;
    }

    public void setCNKModel(CNKModel model) {
        this.model = model;
    }

    public float getConstrainWidth() {
        return constrainWidth;
    }

    public void setConstrainWidth(float constrainWidth) {
        this.constrainWidth = constrainWidth;
    }

    public float getConstrainHeight() {
        return constrainHeight;
    }

    public void setConstrainHeight(float constrainHeight) {
        this.constrainHeight = constrainHeight;
    }

    /** Never null. */
    public Map<String, Object> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options != null ? options : new HashMap<>();
    }
}
