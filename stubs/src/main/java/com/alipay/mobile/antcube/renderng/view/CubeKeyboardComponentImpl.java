// Stand-in for the host's cube keyboard component that a page's inputs use.
package com.alipay.mobile.antcube.renderng.view;

import android.content.Context;

import com.antfin.cube.platform.api.CubeKeyboardComponent;

public class CubeKeyboardComponentImpl implements CubeKeyboardComponent {

    public CubeKeyboardComponentImpl(Context context) {
    }
}
