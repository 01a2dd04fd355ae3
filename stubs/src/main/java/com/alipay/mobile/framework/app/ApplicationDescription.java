// Stand-in for the host's ApplicationDescription: what the app registry knows about an app id.
package com.alipay.mobile.framework.app;

public class ApplicationDescription {
    private String appId;
    private String name;
    private String className;
    private String engineType;
    private ClassLoader classLoader;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public String toString() {
        return "ApplicationDescription{appId=" + appId + ", className=" + className + ", engineType=" + engineType + "}";
    }
}
