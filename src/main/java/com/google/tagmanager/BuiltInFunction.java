package com.google.tagmanager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A macro function registered under its function id; the parameters it is evaluated with must
 * hold its required keys.
 */
abstract class BuiltInFunction {
  private final String functionId;
  private final Set<String> requiredKeys;

  public BuiltInFunction(String functionId, String... requiredKeys) {
    this.functionId = functionId;
    this.requiredKeys = new HashSet<String>(Arrays.asList(requiredKeys));
  }

  /** Computes the function's value from its parameters. */
  public abstract TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters);

  /** Whether a value computed once may be reused for the same parameters. */
  public abstract boolean isCacheable();
}
