package com.google.analytics.midtier.proto.containertag;

import java.util.Collections;
import java.util.List;

/**
 * The value type that macro functions take and return.
 */
public final class TypeSystem {

  /**
   * An immutable value: a string, integer or boolean, a list of values, or a map held as parallel
   * lists of keys and values in their stored order.
   */
  public static final class Value {

    public enum Type { STRING, INTEGER, BOOLEAN, LIST, MAP }

    private final Type type;
    private final Object scalar;
    private final List<Value> items;
    private final List<Value> values;

    private Value(Type type, Object scalar, List<Value> items, List<Value> values) {
      this.type = type;
      this.scalar = scalar;
      this.items = items;
      this.values = values;
    }

    public static Value newString(String string) {
      return new Value(Type.STRING, string, null, null);
    }

    public static Value newInteger(long integer) {
      return new Value(Type.INTEGER, integer, null, null);
    }

    public static Value newBoolean(boolean bool) {
      return new Value(Type.BOOLEAN, bool, null, null);
    }

    public static Value newList(List<Value> items) {
      return new Value(Type.LIST, null, Collections.unmodifiableList(items), null);
    }

    /** keys.get(i) maps to values.get(i); both lists must have the same size. */
    public static Value newMap(List<Value> keys, List<Value> values) {
      return new Value(Type.MAP, null, Collections.unmodifiableList(keys),
          Collections.unmodifiableList(values));
    }

    public Type getType() {
      return type;
    }

    public String getString() {
      return (String) scalar;
    }

    public long getInteger() {
      return (Long) scalar;
    }

    public boolean getBoolean() {
      return (Boolean) scalar;
    }

    public List<Value> getListItemList() {
      return items;
    }

    public int getMapKeyCount() {
      return items.size();
    }

    public Value getMapKey(int index) {
      return items.get(index);
    }

    public Value getMapValue(int index) {
      return values.get(index);
    }
  }
}
