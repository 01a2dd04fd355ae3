// Stand-in for the host's hot-patch constructor code. PatchProxy never hands one out, so constructors run their own body.
package com.alipay.instantrun;

public class ConstructorCode {
    private final Object[] fieldValues;

    public ConstructorCode(Object[] fieldValues) {
        this.fieldValues = fieldValues;
    }

    public Object getFieldValue(int index) {
        return fieldValues[index];
    }

    public void afterSuper(Object target) {
    }
}
