package com.google.tagmanager;

import com.google.tagmanager.Container.FunctionCallTagHandler;
import com.google.tagmanager.CustomFunctionCall.CustomEvaluator;

import java.util.Map;

/**
 * Runs the tag handler the container registered under the given name.
 */
final class l implements CustomEvaluator {
  private Container a;

  l(Container container) {
    this.a = container;
  }

  @Override
  public Object evaluate(String macroName, Map<String, Object> parameters) {
    FunctionCallTagHandler handler = a.getFunctionCallTagHandler(macroName);
    // Here, unlike macros, a missing handler is not checked before the call.
    handler.execute(macroName, parameters);
    // Tags produce no value, so a fixed result is always returned.
    return ValueConverter.getDefaultObject();
  }
}
