/*
 * Built-in function that returns the lowercased language code of the current default Locale; a
 * null locale or language gives the default value instead.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.FunctionType;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Locale;
import java.util.Map;

final class LanguageFunction extends BuiltInFunction {

  private static final String FUNCTION = FunctionType.LANGUAGE.toString();

  public LanguageFunction() {
    super(FUNCTION);
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    TypeSystem.Value value;
    Locale locale = Locale.getDefault();
    if (locale == null) {
      value = ValueConverter.getDefaultValue();
    } else {
      String lang = locale.getLanguage();
      value = lang == null
          ? ValueConverter.getDefaultValue()
          : ValueConverter.objectToValue(lang.toLowerCase());
    }
    return value;
  }

  @Override
  public boolean isCacheable() {
    // Not cacheable because the default locale can change at runtime, so each call must read it
    // again.
    return false;
  }
}
