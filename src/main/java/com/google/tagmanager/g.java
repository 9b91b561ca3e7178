package com.google.tagmanager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class g extends BuiltInFunction {
  private static final String a =
      com.google.analytics.containertag.common.FunctionType.APP_VERSION.toString();

  private final Context b;

  public g(Context context) {
    super(a);
    this.b = context;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    try {
      // The numeric versionCode is returned, not the versionName string.
      return ValueConverter.objectToValue(this.b.getPackageManager()
          .getPackageInfo(this.b.getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      // On lookup failure the default value is returned so macro evaluation continues.
      Log.error("Package name " + this.b.getPackageName() + " not found. " + e.getMessage());
      return ValueConverter.getDefaultValue();
    }
  }

  @Override
  public boolean isCacheable() {
    return true;
  }

}
