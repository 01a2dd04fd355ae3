// Stand-in for the rendering engine's native-component interface with activity and scene lifecycle calls.
package com.antfin.cube.platform.component;

public interface ICKComponentProtocolExt extends ICKComponentProtocol {
    enum SceneLifecycle { OnAppear, OnDisappear }

    boolean onActivityBack();

    void onActivityCreate();

    void onActivityDestroy();

    void onActivityPause();

    void onActivityResume();

    void onActivityStart();

    void onActivityStop();

    void onSceneLifeCycleChanged(SceneLifecycle type);
}
