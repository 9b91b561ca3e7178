/*
 * Custom evaluator for function call tags: it runs the handler the container has registered under
 * the tag name, if there is one, and always returns the converter's default object.
 */
package com.google.tagmanager;

import com.google.tagmanager.Container.FunctionCallTagHandler;
import com.google.tagmanager.CustomFunctionCall.CustomEvaluator;

import java.util.Map;

final class FunctionCallTagEvaluator implements CustomEvaluator {
  private Container container;

  FunctionCallTagEvaluator(Container container) {
    this.container = container;
  }

  @Override
  public Object evaluate(String tagName, Map<String, Object> parameters) {
    FunctionCallTagHandler handler = container.getFunctionCallTagHandler(tagName);
    // A tag with no registered handler is skipped, as macros are.
    if (handler != null) {
      handler.execute(tagName, parameters);
    }
    return ValueConverter.getDefaultObject();
  }
}
