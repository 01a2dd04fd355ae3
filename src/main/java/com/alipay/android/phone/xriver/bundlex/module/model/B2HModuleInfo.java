/*
 * Immutable description of one native module, with every value fixed by the constructor.
 * NativeModuleRegistryBuilder reads the name and the override, eager-init and turbo flags to
 * decide whether and how to register the module.
 */
package com.alipay.android.phone.xriver.bundlex.module.model;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Describes a native module without creating it: its name, its class name and its flags.
 */
@MpaasClassInfo(ExportJarName="api", BundleName="multiplatform-phone-bundle2h_integration", Level="product", Product="")
public class B2HModuleInfo
{
  private final String name;
  private final String className;
  private final boolean canOverrideExistingModule;
  /**
   * When true, the builder creates the module in build() instead of on first lookup.
   */
  private final boolean needsEagerInit;
  private final boolean isCxxModule;
  /**
   * When true, the builder skips the module and logs it.
   */
  private final boolean isTurboModule;

  public B2HModuleInfo(String name, String className, boolean canOverrideExistingModule, boolean needsEagerInit, boolean isCxxModule, boolean isTurboModule)
  {
    this.name = name;
    this.className = className;
    this.canOverrideExistingModule = canOverrideExistingModule;
    this.needsEagerInit = needsEagerInit;
    this.isCxxModule = isCxxModule;
    this.isTurboModule = isTurboModule;
  }

  public String getName()
  {
    return name;
  }

  public String getClassName()
  {
    return className;
  }

  public boolean canOverrideExistingModule()
  {
    return canOverrideExistingModule;
  }

  public boolean needsEagerInit()
  {
    return needsEagerInit;
  }

  public boolean isCxxModule()
  {
    return isCxxModule;
  }

  public boolean isTurboModule()
  {
    return isTurboModule;
  }
}
