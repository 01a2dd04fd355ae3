// Stand-in for the rendering engine's exception-handler interface.
package com.antfin.cube.platform.handler;

public interface ICKExceptionHandler {
    void error(CKException exception);
}
