// Stand-in for the host's cube performance reporter, handed to the engine config. The stand-in engine
// reports no performance data.
package com.alipay.mobile.antcube.handler;

public class CKPerformanceReporter {
}
