/*
 * Runnable that forwards two TaskModel values and a PkgStrategy to ACMicroApp$2's
 * _lambda$loadTimeout$0$com_alipay_android_phone_xriver_bundlex_ACMicroApp$2 method when run. The
 * constructor captures these values in f$1 to f$3, next to the outer instance in f$0. Each entry
 * point yields to an installed aPatchRedirect. run() either makes the call inline or passes this
 * instance to DexAOPEntry's Runnable proxy.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.xriver.bundlex.resource.PkgStrategy;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;

public final class ACMicroApp$2$$ExternalSyntheticLambda1 implements Runnable, Runnable_run__stub {
    public static ChangeQuickRedirect aPatchRedirect;
    public ACMicroApp$2 f$0;
    /**
     * f$1 and f$2 are both TaskModel, so their order must match the parameter order of the
     * loadTimeout lambda method; the types cannot catch a swap.
     */
    public TaskModel f$1;
    public TaskModel f$2;
    public PkgStrategy f$3;

    private final void __run_stub_private() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "2", void.class).isSupported) {
            this.f$0._lambda$loadTimeout$0$com_alipay_android_phone_xriver_bundlex_ACMicroApp$2(this.f$1, this.f$2, this.f$3);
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
            if ((DexAOPCenter.sFlag & 2) == 0 || getClass() != ACMicroApp$2$$ExternalSyntheticLambda1.class) {
                // Taken whenever sFlag has bit 2 clear, for example when sFlag is 0 or 1.
                __run_stub_private();
            } else {
                DexAOPEntry.java_lang_Runnable_run_proxy(ACMicroApp$2$$ExternalSyntheticLambda1.class, this);
            }
        }
    }

    public ACMicroApp$2$$ExternalSyntheticLambda1(ACMicroApp$2 outer, TaskModel firstTaskModel, TaskModel secondTaskModel, PkgStrategy pkgStrategy) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect != null) {
            // Index 0 holds the outer instance and index 3 holds the PkgStrategy, the same order
            // as the constructor's parameters.
            ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{outer, firstTaskModel, secondTaskModel, pkgStrategy});
            if (proxy != null) {
                proxy.afterSuper(this);
                return;
            }
        }
        this.f$0 = outer;
        this.f$1 = firstTaskModel;
        this.f$2 = secondTaskModel;
        this.f$3 = pkgStrategy;
    }
}
