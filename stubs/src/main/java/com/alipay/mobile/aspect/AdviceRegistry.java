// Stand-in for the host's pointcut registry: advices registered for a pointcut name prefix (for example
// "com.alipay.mobile.core.impl.MicroApplicationContextImpl.startApp") run around each matching call.
package com.alipay.mobile.aspect;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdviceRegistry {
    private static final Map<String, List<Advice>> ADVICES = new ConcurrentHashMap<>();

    public static void register(String pointCutPrefix, Advice advice) {
        ADVICES.computeIfAbsent(pointCutPrefix, k -> new CopyOnWriteArrayList<>()).add(advice);
    }

    public static void unregister(String pointCutPrefix, Advice advice) {
        List<Advice> list = ADVICES.get(pointCutPrefix);
        if (list != null) {
            list.remove(advice);
        }
    }

    /** Advices whose prefix matches the method part ("void " etc. and the argument list ignored) of pointCut. */
    public static List<Advice> find(String pointCut) {
        String name = pointCut;
        int space = name.indexOf(' ');
        if (space >= 0) {
            name = name.substring(space + 1);
        }
        List<Advice> result = new ArrayList<>();
        for (Map.Entry<String, List<Advice>> e : ADVICES.entrySet()) {
            if (name.startsWith(e.getKey())) {
                result.addAll(e.getValue());
            }
        }
        return result;
    }

    /** Runs body inside the call/execution hooks of the advices for pointCut and returns its result. */
    public static Object proceed(String pointCut, Object thisPoint, Object[] args, Callable<Object> body) throws Exception {
        List<Advice> advices = find(pointCut);
        for (Advice a : advices) {
            try {
                a.onCallBefore(pointCut, thisPoint, args);
            } catch (Throwable t) {
                System.out.println("[aspect] onCallBefore failed: " + t);
            }
        }
        Object result = null;
        boolean replaced = false;
        for (Advice a : advices) {
            Pair<Boolean, Object> p = around(a, true, pointCut, thisPoint, args);
            if (p != null && Boolean.TRUE.equals(p.first)) {
                replaced = true;
                result = p.second;
                System.out.println("[aspect] call replaced by " + a.getClass().getName() + ": " + pointCut);
                break;
            }
        }
        if (!replaced) {
            for (Advice a : advices) {
                try {
                    a.onExecutionBefore(pointCut, thisPoint, args);
                } catch (Throwable t) {
                    System.out.println("[aspect] onExecutionBefore failed: " + t);
                }
            }
            boolean executionReplaced = false;
            for (Advice a : advices) {
                Pair<Boolean, Object> p = around(a, false, pointCut, thisPoint, args);
                if (p != null && Boolean.TRUE.equals(p.first)) {
                    executionReplaced = true;
                    result = p.second;
                    System.out.println("[aspect] execution replaced by " + a.getClass().getName() + ": " + pointCut);
                    break;
                }
            }
            if (!executionReplaced) {
                result = body.call();
            }
            for (Advice a : advices) {
                try {
                    a.onExecutionAfter(pointCut, thisPoint, args);
                } catch (Throwable t) {
                    System.out.println("[aspect] onExecutionAfter failed: " + t);
                }
            }
        }
        for (Advice a : advices) {
            try {
                a.onCallAfter(pointCut, thisPoint, args);
            } catch (Throwable t) {
                System.out.println("[aspect] onCallAfter failed: " + t);
            }
        }
        return result;
    }

    private static Pair<Boolean, Object> around(Advice a, boolean call, String pointCut, Object thisPoint, Object[] args) {
        try {
            return call ? a.onCallAround(pointCut, thisPoint, args) : a.onExecutionAround(pointCut, thisPoint, args);
        } catch (Throwable t) {
            System.out.println("[aspect] around advice failed: " + t);
            return null;
        }
    }
}
