package com.google.tagmanager;

import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between plain objects, strings, comparable numbers and TypeSystem values. What cannot
 * be converted becomes the shared default, which callers recognise by identity.
 */
final class ValueConverter {
  private static final String DEFAULT_STRING = "";
  private static final TypeSystem.Value DEFAULT_VALUE =
      TypeSystem.Value.newString(DEFAULT_STRING);
  private static final ComparableValue DEFAULT_COMPARABLE = new ComparableValue(Double.NaN);

  public static Object getDefaultObject() {
    return DEFAULT_STRING;
  }

  public static TypeSystem.Value getDefaultValue() {
    return DEFAULT_VALUE;
  }

  public static ComparableValue getDefaultComparable() {
    return DEFAULT_COMPARABLE;
  }

  /**
   * Booleans, whole numbers, lists and maps keep their type (items, keys and values converted in
   * turn, in iteration order); null becomes the default value, anything else its string.
   */
  public static TypeSystem.Value objectToValue(Object object) {
    if (object == null) {
      return DEFAULT_VALUE;
    } else if (object instanceof Boolean) {
      return TypeSystem.Value.newBoolean((Boolean) object);
    } else if (object instanceof Long || object instanceof Integer || object instanceof Short
        || object instanceof Byte) {
      return TypeSystem.Value.newInteger(((Number) object).longValue());
    } else if (object instanceof List) {
      List<TypeSystem.Value> items = new ArrayList<TypeSystem.Value>();
      for (Object item : (List<?>) object) {
        items.add(objectToValue(item));
      }
      return TypeSystem.Value.newList(items);
    } else if (object instanceof Map) {
      List<TypeSystem.Value> keys = new ArrayList<TypeSystem.Value>();
      List<TypeSystem.Value> values = new ArrayList<TypeSystem.Value>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
        keys.add(objectToValue(entry.getKey()));
        values.add(objectToValue(entry.getValue()));
      }
      return TypeSystem.Value.newMap(keys, values);
    }
    return TypeSystem.Value.newString(object.toString());
  }

  /** Lists read as [a, b] and maps as {k=v, ...}; null reads as the default string. */
  public static String valueToString(TypeSystem.Value value) {
    if (value == null) {
      return DEFAULT_STRING;
    }
    switch (value.getType()) {
      case STRING:
        return value.getString();
      case INTEGER:
        return Long.toString(value.getInteger());
      case BOOLEAN:
        return Boolean.toString(value.getBoolean());
      case LIST:
        List<String> items = new ArrayList<String>();
        for (TypeSystem.Value item : value.getListItemList()) {
          items.add(valueToString(item));
        }
        return items.toString();
      default:
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < value.getMapKeyCount(); i++) {
          map.put(valueToString(value.getMapKey(i)), valueToString(value.getMapValue(i)));
        }
        return map.toString();
    }
  }

  /**
   * Integers and strings that parse as numbers become comparable; anything else yields the default
   * comparable.
   */
  public static ComparableValue valueToComparable(TypeSystem.Value value) {
    if (value != null && value.getType() == TypeSystem.Value.Type.INTEGER) {
      return new ComparableValue(value.getInteger());
    } else if (value != null && value.getType() == TypeSystem.Value.Type.STRING) {
      try {
        return new ComparableValue(Double.parseDouble(value.getString()));
      } catch (NumberFormatException e) {
        return DEFAULT_COMPARABLE;
      }
    }
    return DEFAULT_COMPARABLE;
  }
}
