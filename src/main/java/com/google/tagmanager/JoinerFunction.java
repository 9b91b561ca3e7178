/*
 * Joins a list or map value into one string, with optional escaping of each piece. evaluate reads
 * the ARG0 value and the optional item-separator, key-value-separator and escape-type parameters,
 * then picks an escape mode. List items are joined with the item separator, and map entries become
 * key, key-value separator, value. Any other value is converted as a single string. Each piece
 * passes through escape via appendEscaped, while separators are appended raw. An unknown escape
 * type is logged and yields the default value.
 */
package com.google.tagmanager;

import com.google.analytics.containertag.common.FunctionType;
import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class JoinerFunction extends BuiltInFunction {
  private static final String ESCAPE = Key.ESCAPE.toString();
  private static final String ITEM_SEPARATOR = Key.ITEM_SEPARATOR.toString();
  private static final String KEY_VALUE_SEPARATOR = Key.KEY_VALUE_SEPARATOR.toString();
  private static final String FUNCTION = FunctionType.JOINER.toString();
  private static final String ARG = Key.ARG0.toString();

  public JoinerFunction() {
    super(FUNCTION, ARG);
  }

  /** Escapes the string according to the given escape mode; other modes leave it unchanged. */
  private static String escape(String string, int escapeMode, Set<Character> escapeItems) {
    if (escapeMode == EscapeType.URL) {
      try {
        return UrlEncoder.encode(string);
      } catch (UnsupportedEncodingException e) {
        // If the encoder reports an unsupported encoding, the piece is logged and returned
        // unescaped.
        Log.error("Joiner: unsupported encoding", e);
        return string;
      }
    } else if (escapeMode == EscapeType.BACKSLASH) {
      // Backslashes are doubled first so that the backslashes inserted before separator characters
      // below are not doubled again; e.g. a\b,c with separator "," becomes a\\b\,c.
      string = string.replace("\\", "\\\\");
      for (char item : escapeItems) {
        String escapedItem = Character.toString(item);
        string = string.replace(escapedItem, "\\" + escapedItem);
      }

      return string;
    }
    return string;
  }

  private void appendEscaped(
      StringBuilder sb, String string, int escapeMode, Set<Character> escapeItems) {
    sb.append(escape(string, escapeMode, escapeItems));
  }

  /**
   * An empty string adds nothing, so an empty separator contributes no escape items.
   */
  private static void addAllChars(Set<Character> items, String chars) {
    for (int i = 0; i < chars.length(); i++) {
      items.add(chars.charAt(i));
    }
  }

  @Override
  public TypeSystem.Value evaluate(Map<String, TypeSystem.Value> parameters) {
    TypeSystem.Value listArg = parameters.get(ARG);
    // Without ARG0 the result is the default value, and the separator and escape parameters are
    // never read.
    if (listArg == null) {
      return ValueConverter.getDefaultValue();
    }

    TypeSystem.Value value;
    TypeSystem.Value itemSeparatorArg = parameters.get(ITEM_SEPARATOR);
    // The item separator defaults to the empty string and the key-value separator to "="; e.g. map
    // {a:1, b:2} with neither given joins to a=1b=2.
    String itemSeparator =
        itemSeparatorArg != null ? ValueConverter.valueToString(itemSeparatorArg) : "";
    TypeSystem.Value keyValueSeparatorArg = parameters.get(KEY_VALUE_SEPARATOR);
    String keyValueSeparator =
        keyValueSeparatorArg != null ? ValueConverter.valueToString(keyValueSeparatorArg) : "=";
    TypeSystem.Value escapeArg = parameters.get(ESCAPE);
    int escapeMode;
    Set<Character> escapeItems;
    if (escapeArg == null) {
      escapeMode = EscapeType.NONE;
      escapeItems = null;
    } else {
      String escapeType = ValueConverter.valueToString(escapeArg);
      if ("url".equals(escapeType)) {
        escapeMode = EscapeType.URL;
        escapeItems = null;
      } else if ("backslash".equals(escapeType)) {
        escapeMode = EscapeType.BACKSLASH;
        // In backslash mode, every character of both separators is escaped inside pieces; e.g.
        // separators "&" and "=" give escape items {&, =}.
        escapeItems = new HashSet<Character>();

        addAllChars(escapeItems, itemSeparator);
        addAllChars(escapeItems, keyValueSeparator);
        // Backslash is dropped from the set because escape already doubles it first, and escaping
        // it again would double the doubled backslashes.
        escapeItems.remove('\\');
      } else {
        Log.error("Joiner: unsupported escape type: " + escapeType);
        return ValueConverter.getDefaultValue();
      }
    }

    StringBuilder result = new StringBuilder();
    switch (listArg.getType()) {
      case LIST:
        // The separator goes only between items, never before the first one; an empty list joins
        // to the empty string.
        boolean first = true;
        for (TypeSystem.Value item : listArg.getListItemList()) {
          if (!first) {
            result.append(itemSeparator);
          }

          appendEscaped(result, ValueConverter.valueToString(item), escapeMode, escapeItems);
          first = false;
        }
        value = ValueConverter.objectToValue(result.toString());
        break;

      case MAP:
        // Entries are read by index, pairing getMapKey(i) with getMapValue(i) up to
        // getMapKeyCount, and the index test puts separators only between entries.
        for (int i = 0; i < listArg.getMapKeyCount(); i++) {
          if (i > 0) {
            result.append(itemSeparator);
          }

          String key = ValueConverter.valueToString(listArg.getMapKey(i));
          String val = ValueConverter.valueToString(listArg.getMapValue(i));
          appendEscaped(result, key, escapeMode, escapeItems);
          result.append(keyValueSeparator);
          appendEscaped(result, val, escapeMode, escapeItems);
        }
        value = ValueConverter.objectToValue(result.toString());
        break;

      // Any other type is converted whole and escaped once, with no separators added.
      default:
        appendEscaped(result, ValueConverter.valueToString(listArg), escapeMode, escapeItems);
        value = ValueConverter.objectToValue(result.toString());
        break;
    }
    return value;
  }

  @Override
  public boolean isCacheable() {
    // Cacheable since the output depends only on the parameters passed in.
    return true;
  }
}
