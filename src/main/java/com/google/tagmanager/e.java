package com.google.tagmanager;

import android.content.Context;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class e extends ah {
  private static final String a =
      com.google.analytics.containertag.common.FunctionType.APP_ID.toString();

  private final Context b;

  /**
   * The function is registered under the APP_ID name and takes no required keys.
   */
  public e(Context context) {
    super(a);
    this.b = context;
  }

  @Override
  public TypeSystem.Value a(Map<String, TypeSystem.Value> parameters) {
    // Returns the package name, which does not depend on the parameters.
    return db.a((Object) this.b.getPackageName());
  }

  @Override
  public boolean a() {
    return true;
  }
}
