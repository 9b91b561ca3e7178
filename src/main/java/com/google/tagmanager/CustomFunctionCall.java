package com.google.tagmanager;

import java.util.Map;

/**
 * Function calls that the app evaluates itself.
 */
final class CustomFunctionCall {

  /** Evaluates the named function call with its parameters. */
  public interface CustomEvaluator {
    Object evaluate(String name, Map<String, Object> parameters);
  }
}
