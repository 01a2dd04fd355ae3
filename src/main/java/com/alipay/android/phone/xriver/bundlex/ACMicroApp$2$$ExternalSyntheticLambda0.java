/*
 * Runnable that carries four captured values into ACMicroApp$2's
 * _lambda$onResult$1$com_alipay_android_phone_xriver_bundlex_ACMicroApp$2 method. The constructor
 * stores the outer ACMicroApp$2 and the arguments in f$0 to f$4, and run() later forwards them
 * unchanged. As in the other Runnables here, an installed aPatchRedirect may take over any entry
 * point. run() chooses between inline execution and DexAOPEntry's Runnable proxy by bit 2 of
 * DexAOPCenter.sFlag.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.xriver.bundlex.resource.LoadBundleResult;
import com.alipay.android.phone.xriver.bundlex.resource.PkgStrategy;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;

public final class ACMicroApp$2$$ExternalSyntheticLambda0 implements Runnable, Runnable_run__stub {
    public static ChangeQuickRedirect aPatchRedirect;
    public ACMicroApp$2 f$0;
    /**
     * f$1 and f$3 share the type TaskModel. Swapping them still compiles, but it hands the lambda
     * method its two task models in the wrong roles.
     */
    public TaskModel f$1;
    public LoadBundleResult f$2;
    public TaskModel f$3;
    public PkgStrategy f$4;

    private final void __run_stub_private() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "2", void.class).isSupported) {
            // Arguments are passed in field order f$1, f$2, f$3, f$4, which matches the
            // constructor's parameter order after the outer instance.
            this.f$0._lambda$onResult$1$com_alipay_android_phone_xriver_bundlex_ACMicroApp$2(this.f$1, this.f$2, this.f$3, this.f$4);
        }
    }

    public final void __run_stub() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            // Route through the DexAOP proxy when Runnable hooks are enabled for this exact class
            if ((DexAOPCenter.sFlag & 2) == 0 || getClass() != ACMicroApp$2$$ExternalSyntheticLambda0.class) {
                __run_stub_private();
            } else {
                DexAOPEntry.java_lang_Runnable_run_proxy(ACMicroApp$2$$ExternalSyntheticLambda0.class, this);
            }
        }
    }

    public ACMicroApp$2$$ExternalSyntheticLambda0(ACMicroApp$2 outer, TaskModel firstTaskModel, LoadBundleResult loadBundleResult, TaskModel secondTaskModel, PkgStrategy pkgStrategy) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect != null) {
            // The array order mirrors the parameter list: index 0 is the outer instance and index
            // 4 is the PkgStrategy.
            ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{outer, firstTaskModel, loadBundleResult, secondTaskModel, pkgStrategy});
            if (proxy != null) {
                proxy.afterSuper(this);
                return;
            }
        }
        this.f$0 = outer;
        this.f$1 = firstTaskModel;
        this.f$2 = loadBundleResult;
        this.f$3 = secondTaskModel;
        this.f$4 = pkgStrategy;
    }
}
