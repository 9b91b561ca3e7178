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
    // A tag with no registered handler is skipped, as macros are.
    if (handler != null) {
      handler.execute(macroName, parameters);
    }
    // Tags produce no value, so a fixed result is always returned.
    return ValueConverter.getDefaultObject();
  }
}
