package com.google.tagmanager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class g extends ah {
  private static final String a =
      com.google.analytics.containertag.common.FunctionType.APP_VERSION.toString();

  private final Context b;

  public g(Context context) {
    super(a);
    this.b = context;
  }

  @Override
  public TypeSystem.Value a(Map<String, TypeSystem.Value> parameters) {
    try {
      // The numeric versionCode is returned, not the versionName string.
      return db.a(this.b.getPackageManager()
          .getPackageInfo(this.b.getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      // On lookup failure the default value is returned so macro evaluation continues.
      bc.a("Package name " + this.b.getPackageName() + " not found. " + e.getMessage());
      return db.f();
    }
  }

  @Override
  public boolean a() {
    return true;
  }

}
