// Stand-in for the rendering engine's widget description: tag, component class and wrap-size flag.
package com.antfin.cube.cubebridge.api;

import android.content.Context;

import com.antfin.cube.platform.api.JsMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CKWidgetInfo {
    private final String tag;
    private final String className;
    private final boolean wrapSize;

    public CKWidgetInfo(String tag, String className, boolean wrapSize) {
        this.tag = tag;
        this.className = className;
        this.wrapSize = wrapSize;
    }

    public String getTag() {
        return tag;
    }

    public String getClassName() {
        return className;
    }

    public boolean isWrapSize() {
        return wrapSize;
    }

    /** Names of the component class's public @JsMethod methods; empty when the class can't be loaded. */
    public String[] getMethods() {
        List<String> names = new ArrayList<>();
        try {
            for (Method m : Class.forName(className).getMethods()) {
                if (m.isAnnotationPresent(JsMethod.class) && !names.contains(m.getName())) {
                    names.add(m.getName());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // unknown class: no methods
        }
        return names.toArray(new String[0]);
    }

    /** The component class's (Context) constructor, or null when the class or constructor is missing. */
    public Constructor<?> getConstructor() {
        try {
            return Class.forName(className).getConstructor(Context.class);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return tag + "=" + className;
    }
}
