package com.google.tagmanager;

import com.google.tagmanager.Container.FunctionCallMacroHandler;
import com.google.tagmanager.CustomFunctionCall.CustomEvaluator;

import java.util.Map;

/**
 * A custom evaluator for function call macros. It asks the handler that the container has
 * registered under the macro name for the value.
 */
final class k implements CustomEvaluator {
  private Container a;

  k(Container container) {
    this.a = container;
  }

  @Override
  public Object evaluate(String macroName, Map<String, Object> parameters) {
    // A macro with no registered handler evaluates to null instead of failing.
    FunctionCallMacroHandler handler = a.getFunctionCallMacroHandler(macroName);
    return handler == null ? null : handler.getValue(macroName, parameters);
  }
}
