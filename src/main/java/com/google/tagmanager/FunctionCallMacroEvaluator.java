package com.google.tagmanager;

import com.google.tagmanager.Container.FunctionCallMacroHandler;
import com.google.tagmanager.CustomFunctionCall.CustomEvaluator;

import java.util.Map;

/**
 * A custom evaluator for function call macros. It asks the handler that the container has
 * registered under the macro name for the value.
 */
final class FunctionCallMacroEvaluator implements CustomEvaluator {
  private Container container;

  FunctionCallMacroEvaluator(Container container) {
    this.container = container;
  }

  @Override
  public Object evaluate(String macroName, Map<String, Object> parameters) {
    // A macro with no registered handler evaluates to null instead of failing.
    FunctionCallMacroHandler handler = container.getFunctionCallMacroHandler(macroName);
    return handler == null ? null : handler.getValue(macroName, parameters);
  }
}
