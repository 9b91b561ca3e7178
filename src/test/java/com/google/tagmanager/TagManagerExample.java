/*
 * Shows a caller driving three built-in functions. It fills a map from Key names to converted
 * values, calls evaluate, and prints the result through valueToString. It runs under Robolectric
 * like the tests but asserts nothing; its output is the printed lines.
 */
package com.google.tagmanager;

import android.app.Application;

import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A caller of the tag-manager part (not part of the test run): builds a few of its functions,
 * evaluates them on sample values and prints each result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagManagerExample {

  @Test
  public void run() {
    Map<String, TypeSystem.Value> parameters = new HashMap<String, TypeSystem.Value>();
    parameters.put(Key.ARG0.toString(), ValueConverter.objectToValue(Arrays.asList("Split", "Hvar & Vis")));
    parameters.put(Key.ITEM_SEPARATOR.toString(), ValueConverter.objectToValue(","));
    parameters.put(Key.ESCAPE.toString(), ValueConverter.objectToValue("url"));
    print("JoinerFunction [Split, Hvar & Vis], url escape", new JoinerFunction(), parameters);

    print("LanguageFunction", new LanguageFunction(), new HashMap<String, TypeSystem.Value>());

    // The map is cleared and reused, so the joiner's keys don't reach LessThanFunction.
    parameters.clear();
    parameters.put(Key.ARG0.toString(), ValueConverter.objectToValue(9));
    parameters.put(Key.ARG1.toString(), ValueConverter.objectToValue("12"));
    // Compares the number 9 with the string 12; the label quotes 12 to show it was passed as a
    // string.
    print("LessThanFunction 9 < \"12\"", new LessThanFunction(), parameters);
  }

  /**
   * Prints the call label, an equals sign and the string form of the result on one line.
   */
  private static void print(String call, BuiltInFunction function, Map<String, TypeSystem.Value> parameters) {
    System.out.println(call + " = " + ValueConverter.valueToString(function.evaluate(parameters)));
  }
}
