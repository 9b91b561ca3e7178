package com.google.tagmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A loaded container: the time it was last refreshed and the handlers the app registered for its
 * function call macros and tags, by name.
 */
class Container {
  private final long lastRefreshTime;
  private final Map<String, FunctionCallMacroHandler> macroHandlers =
      new ConcurrentHashMap<String, FunctionCallMacroHandler>();
  private final Map<String, FunctionCallTagHandler> tagHandlers =
      new ConcurrentHashMap<String, FunctionCallTagHandler>();

  Container(long lastRefreshTime) {
    this.lastRefreshTime = lastRefreshTime;
  }

  public long getLastRefreshTime() {
    return lastRefreshTime;
  }

  public void registerFunctionCallMacroHandler(String name, FunctionCallMacroHandler handler) {
    macroHandlers.put(name, handler);
  }

  /** Returns null when no handler is registered under the name. */
  public FunctionCallMacroHandler getFunctionCallMacroHandler(String name) {
    return macroHandlers.get(name);
  }

  public void registerFunctionCallTagHandler(String name, FunctionCallTagHandler handler) {
    tagHandlers.put(name, handler);
  }

  /** Returns null when no handler is registered under the name. */
  public FunctionCallTagHandler getFunctionCallTagHandler(String name) {
    return tagHandlers.get(name);
  }

  /** Where a container refresh came from. */
  public enum RefreshType { SAVED, NETWORK }

  /** Why a container refresh failed. */
  public enum RefreshFailure { NO_SAVED_CONTAINER, IO_ERROR, NO_NETWORK, NETWORK_ERROR, SERVER_ERROR }

  /** Told of each stage of a container refresh. */
  public interface Callback {
    void containerRefreshBegin(Container container, RefreshType refreshType);

    void containerRefreshSuccess(Container container, RefreshType refreshType);

    void containerRefreshFailure(
        Container container, RefreshType refreshType, RefreshFailure failure);
  }

  /** Computes the value of a function call macro. */
  public interface FunctionCallMacroHandler {
    Object getValue(String functionName, Map<String, Object> parameters);
  }

  /** Runs a function call tag. */
  public interface FunctionCallTagHandler {
    void execute(String functionName, Map<String, Object> parameters);
  }
}
