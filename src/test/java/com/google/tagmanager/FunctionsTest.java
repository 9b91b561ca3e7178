/*
 * Exercises built-in tag-manager functions and helpers under Robolectric. Most tests fill a
 * parameter map of TypeSystem values and read the result back as a string. params converts
 * alternating keys and plain objects with ValueConverter, and eval runs a function on that map and
 * converts the result with valueToString. Several checks compare by identity with ValueConverter's
 * default value. The shown cases return it for an unknown escape, an unknown package, or a missing
 * name given without a default. Tests that change process-wide state, such as the default locale
 * or the logger, restore it in a finally block.
 */
package com.google.tagmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.provider.Settings;

import com.google.analytics.containertag.common.Key;
import com.google.analytics.midtier.proto.containertag.TypeSystem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies the platform pieces the device and app functions read, such as
 * Settings.Secure and the package info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the tag-manager part needs no app start-up
public class FunctionsTest {

  /** Alternating keys and plain objects, converted to values. */
  private static Map<String, TypeSystem.Value> params(Object... keysAndObjects) {
    // Keys go through toString, so Key constants and strings both work. A later duplicate key
    // replaces an earlier one. An odd-length argument list throws ArrayIndexOutOfBoundsException
    // when it reaches the last key.
    Map<String, TypeSystem.Value> map = new HashMap<String, TypeSystem.Value>();
    for (int i = 0; i < keysAndObjects.length; i += 2) {
      map.put(keysAndObjects[i].toString(), ValueConverter.objectToValue(keysAndObjects[i + 1]));
    }
    return map;
  }

  /**
   * Called with no arguments, it passes an empty map, which is all LanguageFunction and
   * OsVersionFunction are given.
   */
  private static String eval(BuiltInFunction function, Object... keysAndObjects) {
    return ValueConverter.valueToString(function.evaluate(params(keysAndObjects)));
  }

  @Test
  public void joinerJoinsListsAndMapsEscapingItems() {
    JoinerFunction joiner = new JoinerFunction();
    assertEquals("a,b", eval(joiner, Key.ARG0, Arrays.asList("a", "b"), Key.ITEM_SEPARATOR, ","));
    // A LinkedHashMap keeps insertion order, so the entries join as k=v and then x=1, each written
    // key=value and separated by the separator.
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    map.put("k", "v");
    map.put("x", 1);
    assertEquals("k=v&x=1", eval(joiner, Key.ARG0, map, Key.ITEM_SEPARATOR, "&"));
    // With url escaping, a space inside an item becomes %20 and & becomes %26. The & used as
    // separator stays as it is.
    assertEquals("a%20b&c%26d", eval(joiner, Key.ARG0, Arrays.asList("a b", "c&d"),
        Key.ITEM_SEPARATOR, "&", Key.ESCAPE, "url"));
    // Backslash escaping puts a backslash before the separator and before any existing backslash,
    // so a,b becomes a\,b and c\d becomes c\\d.
    assertEquals("a\\,b,c\\\\d", eval(joiner, Key.ARG0, Arrays.asList("a,b", "c\\d"),
        Key.ITEM_SEPARATOR, ",", Key.ESCAPE, "backslash"));
    // An escape name the function doesn't handle yields the default value object itself, not a
    // string.
    assertSame(ValueConverter.getDefaultValue(),
        joiner.evaluate(params(Key.ARG0, Arrays.asList("a"), Key.ESCAPE, "html")));
  }

  @Test
  public void languageOsVersionAndAdvertisingTracking() {
    Locale saved = Locale.getDefault();
    try {
      // Locale stores the language in lower case even when built from FR, so the result is
      // compared with fr.
      Locale.setDefault(new Locale("FR", "CA"));
      assertEquals("fr", eval(new LanguageFunction()));
    } finally {
      Locale.setDefault(saved);
    }
    assertEquals(Build.VERSION.RELEASE, eval(new OsVersionFunction()));
    assertEquals("true", eval(new AdvertisingTrackingEnabledFunction()));
  }

  @Test
  public void deviceAndAppFunctionsReadThePlatform() {
    Context context = RuntimeEnvironment.getApplication();
    // The ANDROID_ID written here is the value AdwordsUniqueIdFunction is expected to return.
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
    assertEquals("a1b2", eval(new AdwordsUniqueIdFunction(context)));
    // Id, name and version are read from the running application's own package info.
    assertEquals("com.welnovio.app", eval(new AppIdFunction(context)));
    assertEquals("Welnovio", eval(new AppNameFunction(context)));
    assertEquals("1", eval(new AppVersionFunction(context)));
    // The wrapper reports a package name that isn't installed, so the version lookup finds nothing
    // and the function falls back to the default value.
    Context unknown = new ContextWrapper(context) {
      @Override
      public String getPackageName() {
        return "no.such.app";
      }
    };
    assertSame(ValueConverter.getDefaultValue(),
        new AppVersionFunction(unknown).evaluate(params()));
  }

  @Test
  public void constantContainsAndCustomVar() {
    Map<String, TypeSystem.Value> constant = params(Key.VALUE, "x");
    // assertSame shows that ConstantFunction returns the very Value stored under VALUE.
    assertSame(constant.get(Key.VALUE.toString()), new ConstantFunction().evaluate(constant));
    assertEquals("true", eval(new ContainsFunction(), Key.ARG0, "abcd", Key.ARG1, "bc"));
    assertEquals("false", eval(new ContainsFunction(), Key.ARG0, "abcd", Key.ARG1, "x"));

    // The pushed 5 comes back as the string 5. An unknown name gives the DEFAULT_VALUE argument,
    // and with no default it gives the default value.
    DataLayer dataLayer = new DataLayer();
    dataLayer.push("k", 5);
    CustomVarFunction customVar = new CustomVarFunction(dataLayer);
    assertEquals("5", eval(customVar, Key.NAME, "k", Key.DEFAULT_VALUE, "d"));
    assertEquals("d", eval(customVar, Key.NAME, "none", Key.DEFAULT_VALUE, "d"));
    assertSame(ValueConverter.getDefaultValue(), customVar.evaluate(params(Key.NAME, "none")));
  }

  @Test
  public void functionCallTagsRunTheirHandlerAndSkipMissingOnes() {
    // evaluate passes the same parameters map to the handler registered under that name. An
    // unregistered name runs nothing but still returns the default object, so ran keeps one entry.
    Container container = new Container(0);
    final Map<String, Object> ran = new HashMap<String, Object>();
    container.registerFunctionCallTagHandler("hit", new Container.FunctionCallTagHandler() {
      @Override
      public void execute(String functionName, Map<String, Object> parameters) {
        ran.put(functionName, parameters);
      }
    });
    Map<String, Object> parameters = new HashMap<String, Object>();
    FunctionCallTagEvaluator tags = new FunctionCallTagEvaluator(container);
    assertSame(ValueConverter.getDefaultObject(), tags.evaluate("hit", parameters));
    assertSame(parameters, ran.get("hit"));
    assertSame(ValueConverter.getDefaultObject(), tags.evaluate("unregistered", parameters));
    assertEquals(1, ran.size());
  }

  @Test
  public void lessThanAndLessEquals() {
    BuiltInFunction lt = new LessThanFunction();
    BuiltInFunction le = new LessEqualsFunction();
    // Numeric strings compare as numbers: 1 < 2.5 is true, 2 < 2 is false, 2 <= 2 is true and 3 <=
    // 2 is false.
    assertEquals("true", eval(lt, Key.ARG0, 1, Key.ARG1, "2.5"));
    assertEquals("false", eval(lt, Key.ARG0, 2, Key.ARG1, "2"));
    assertEquals("true", eval(le, Key.ARG0, 2, Key.ARG1, "2"));
    assertEquals("false", eval(le, Key.ARG0, "3", Key.ARG1, 2));
    // A string that isn't a number makes either comparison false rather than throwing.
    assertEquals("false", eval(lt, Key.ARG0, "abc", Key.ARG1, 2));
    assertEquals("false", eval(le, Key.ARG0, 1, Key.ARG1, "abc"));
  }

  @Test
  public void logWithNullLoggerDropsMessages() {
    // A null logger reads back as null and reports level NONE, and a message logged meanwhile
    // reaches no log.
    try {
      Log.setLogger(null);
      assertNull(Log.getLogger());
      assertEquals(Logger.LogLevel.NONE, Log.getLogLevel());
      ShadowLog.clear();
      Log.error("dropped");
      assertTrue(ShadowLog.getLogs().isEmpty());
    } finally {
      // Restored in finally so that later tests keep logging. The check after it shows
      // DefaultLogger writing under the tag TagManager.
      Log.setLogger(new DefaultLogger());
    }
    Log.error("kept");
    assertEquals("kept", ShadowLog.getLogsForTag("TagManager").get(0).msg);
  }

  @Test
  public void lruCacheEvictsLeastRecentlyUsedBySize() {
    // The capacity of 10 is measured by sizeOf, which counts characters of the value.
    LruCacheWrapper<String, String> cache = new LruCacheWrapper<String, String>(10,
        new CacheFactory.CacheSizeManager<String, String>() {
          @Override
          public int sizeOf(String key, String value) {
            return value.length();
          }
        });
    cache.put("a", "12345");
    cache.put("b", "1234");
    // Reading a makes it the most recent entry. Adding c would make 5 + 4 + 2 = 11, over 10, so b,
    // the least recently used, is evicted and 5 + 2 = 7 remain.
    cache.get("a");
    cache.put("c", "12");
    assertNull(cache.get("b"));
    assertEquals("12345", cache.get("a"));
    assertEquals("12", cache.get("c"));
  }

  @Test
  public void endpointHolderKeepsTheLastEndpoint() {
    ServerEndpoint endpoint = new ServerEndpoint();
    // A new ServerEndpoint starts with the default host, and setEndpoint replaces it.
    assertEquals("https://www.googletagmanager.com", endpoint.getEndpoint());
    endpoint.setEndpoint("http://localhost:8080");
    assertEquals("http://localhost:8080", endpoint.getEndpoint());
  }
}
