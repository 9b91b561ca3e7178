/*
 * Built-in function that returns the device's Settings.Secure ANDROID_ID string as a typed value,
 * read through the stored Context's content resolver; it ignores its parameters and is marked
 * cacheable.
 */
package com.google.tagmanager;

import android.content.Context;
import android.provider.Settings;

import com.google.analytics.containertag.common.FunctionType;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Map;

final class AdwordsUniqueIdFunction extends BuiltInFunction {

  private static final String FUNCTION = FunctionType.MOBILE_ADWORDS_UNIQUE_ID.toString();

  private final Context context;

  public AdwordsUniqueIdFunction(Context context) {
    super(FUNCTION);
    this.context = context;
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    String string =
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // When the lookup returns null, the result is the converter's default value instead of a
    // string.
    return string == null
        ? ValueConverter.getDefaultValue()
        : ValueConverter.objectToValue(string);
  }

  @Override
  public boolean isCacheable() {
    return true;
  }
}
