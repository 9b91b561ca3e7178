/*
 * Checks that the entry set of a SortedKeyMap is a live view: adding or removing entries, setting
 * a value through an iterator entry and clearing all change the map. Adding an equal entry again
 * returns false. Removing needs both key and value to match, so ("a", 9) leaves ("a", 1) in place.
 */
package com.google.tagmanager.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap.SimpleEntry;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class SortedKeyMapEntrySetTest {
  @Test
  public void entrySetWritesThroughToItsMap() {
    SortedKeyMap<String, Integer> map = new SortedKeyMap<String, Integer>();
    Set<Map.Entry<String, Integer>> entries = map.entrySet();
    assertTrue(entries.add(new SimpleEntry<String, Integer>("b", 2)));
    assertTrue(entries.add(new SimpleEntry<String, Integer>("a", 1)));
    assertFalse(entries.add(new SimpleEntry<String, Integer>("a", 1)));
    assertEquals(Integer.valueOf(1), map.get("a"));
    assertEquals(2, entries.size());

    assertFalse(entries.remove(new SimpleEntry<String, Integer>("a", 9)));
    assertTrue(entries.remove(new SimpleEntry<String, Integer>("a", 1)));
    assertNull(map.get("a"));

    Iterator<Map.Entry<String, Integer>> it = entries.iterator();
    it.next().setValue(3);
    assertEquals(Integer.valueOf(3), map.get("b"));
    it.remove();
    assertEquals(0, map.size());
    // store puts an entry back so that clear on the set has something to empty.
    map.store("c", 4);
    entries.clear();
    assertTrue(map.isEmpty());
  }
}
