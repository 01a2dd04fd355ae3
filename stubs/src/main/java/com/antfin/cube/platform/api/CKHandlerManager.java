// Stand-in for the rendering engine's handler manager: one global instance plus one per engine, keeping the handlers set on them.
package com.antfin.cube.platform.api;

import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.ICKEngine;
import com.antfin.cube.platform.handler.ICKEventListener;
import com.antfin.cube.platform.handler.ICKExceptionHandler;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.antfin.cube.platform.handler.ICKRequestHandler;

public class CKHandlerManager {
    public static class InitConfig {
        public Object logHandler;
        public ICKImageHandler imageLoaderHandler;
        public ICKRequestHandler requestHandler;
        public ICKEventListener eventListener;
        public Object externalSizeHandler;
        public ICKExceptionHandler exceptionHandler;
        public Object performanceHandler;
        public Object performanceReporter;
    }

    private static final CKHandlerManager GLOBAL = new CKHandlerManager();

    private volatile InitConfig config = new InitConfig();

    public static CKHandlerManager getInstance() {
        return GLOBAL;
    }

    /** The handler manager of the engine recorded under this id, or null when there is none. */
    public static CKHandlerManager getInstance(String engineId) {
        ICKEngine engine = CKEngineManager.getEngine(engineId);
        return engine instanceof CKEngine ? ((CKEngine) engine).getHandlerManager() : null;
    }

    /** Sets only the handlers not set yet. */
    public void preInit(InitConfig c) {
        if (c == null) {
            return;
        }
        InitConfig cur = config;
        if (cur.logHandler == null) cur.logHandler = c.logHandler;
        if (cur.imageLoaderHandler == null) cur.imageLoaderHandler = c.imageLoaderHandler;
        if (cur.requestHandler == null) cur.requestHandler = c.requestHandler;
        if (cur.eventListener == null) cur.eventListener = c.eventListener;
        if (cur.externalSizeHandler == null) cur.externalSizeHandler = c.externalSizeHandler;
        if (cur.exceptionHandler == null) cur.exceptionHandler = c.exceptionHandler;
        if (cur.performanceHandler == null) cur.performanceHandler = c.performanceHandler;
        if (cur.performanceReporter == null) cur.performanceReporter = c.performanceReporter;
    }

    public void init(InitConfig c) {
        if (c != null) {
            config = c;
        }
    }

    public Object getLogHandler() {
        return config.logHandler;
    }

    public ICKImageHandler getImageLoaderHandler() {
        return config.imageLoaderHandler;
    }

    public ICKRequestHandler getRequestHandler() {
        return config.requestHandler;
    }

    public ICKEventListener getEventListener() {
        return config.eventListener;
    }

    public ICKExceptionHandler getExceptionHandler() {
        return config.exceptionHandler;
    }
}
