/*
 * Checks ChartFileParser against byte images built by hand in little-endian order. Strings are an
 * int char count followed by that many UTF-16 code units. loadAll reads two header ints, then
 * sixteen counted sections into typed arrays, and stores the second header int as the app's data
 * status. Counts that are negative or need more bytes than remain raise BufferUnderflowException.
 * The helpers write into one 256-byte buffer and hand the parser only the bytes written so far, so
 * the unused zero tail never reaches it.
 */
package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ChartFileParser's rules: UTF-16LE strings with a char count, sixteen sections in order, counts. */
@RunWith(RobolectricTestRunner.class)
public class ChartFileParserTest {

    /**
     * 256 bytes holds every image built here; little-endian order applies to both putInt and
     * putChar.
     */
    private static ByteBuffer buffer() {
        return ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes s.length() as the count, so the count is in chars, not bytes: "EUR" becomes 4 + 3 × 2
     * = 10 bytes.
     */
    private static ByteBuffer string(ByteBuffer b, String s) {
        b.putInt(s.length());
        for (char c : s.toCharArray())
            b.putChar(c);
        return b;
    }

    /**
     * Copies up to the write position only, so the parser sees no zero padding that could hide an
     * underflow.
     */
    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.position()];
        System.arraycopy(b.array(), 0, out, 0, out.length);
        return out;
    }

    @Test
    public void stringsAreCharCountsThenUtf16() {
        // The string follows a leading int (77) that the expected result does not include.
        ByteBuffer b = string(buffer().putInt(77), "Šibenik – Krka");
        assertEquals("Šibenik – Krka", new ChartFileParser().readLengthPrefixedString(bytes(b)));

        // a count that needs more bytes than remain, or a negative one, is refused
        for (int count : new int[] {5, -1}) {
            // Nine bytes are too few for count 5, which needs 10. Position 0 afterwards shows that
            // the check happens before any char is consumed.
            ByteBuffer shortOne = ByteBuffer.wrap(new byte[9]).order(ByteOrder.LITTLE_ENDIAN);
            try {
                ChartFileParser.readString(count, shortOne);
                fail("count " + count);
            } catch (BufferUnderflowException expected) {
                assertEquals(0, shortOne.position());
            }
        }
    }

    @Test
    public void sectionsFillTheirSlotsInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ByteBuffer b = buffer().putInt(20270301).putInt(42);
        b.putInt(0);                                                     // 0 ports
        // Airport entry: count 1, id 9, name, then latitude and longitude floats.
        string(b.putInt(1).putInt(9), "Split").putFloat(43.5f).putFloat(16.4f);   // 1 airports
        string(b.putInt(1).putInt(4), "Kornati").putFloat(43.8f).putFloat(15.3f);  // 2 regions
        // The region's point list carries its own count (1) before the point, then total 7 and
        // style 1 follow.
        b.putInt(1).putFloat(43.9f).putFloat(15.2f).putInt(7).putInt(1);    //   one point, total, style
        // Sections 3 to 14 are present but empty; each still needs its zero count for the sections
        // after it to line up.
        for (int k = 3; k < 15; k++)
            b.putInt(0);
        // Currency entry: count 1, rate 7.5345 as a double, name, then the date double 44713.0.
        string(b.putInt(1).putDouble(7.5345), "EUR").putDouble(44713.0);     // 15 currency rates

        Object[] data = new ChartFileParser().loadAll(bytes(b), app);

        // Slot k must hold an array whose component type is slots[k], so the section order is
        // fixed by position, not by tags.
        Class<?>[] slots = {Waypoint.class, Marker2.class, Polygon.class, Note.class, TrackSegment.class, Beacon.class,
                ItemRecord.class, Tile.class, Annotation.class, Buoy.class, Sign.class, Grid.class, Sector.class,
                Chart.class, Sounding.class, CurrencyRate.class};
        assertEquals(16, data.length);
        for (int k = 0; k < 16; k++) {
            assertEquals(slots[k], data[k].getClass().getComponentType());
            // Only sections 1, 2 and 15 got an entry above; every other slot must be an empty
            // array rather than null.
            assertEquals(k == 1 || k == 2 || k == 15 ? 1 : 0, ((Object[]) data[k]).length);
        }
        Marker2 airport = ((Marker2[]) data[1])[0];
        assertEquals(9, airport.id);
        assertEquals("Split", airport.name);
        assertEquals(16.4f, airport.longitude, 0f);
        Polygon region = ((Polygon[]) data[2])[0];
        assertEquals(7, region.total);
        assertEquals(43.9f, region.points[0].latitude, 0f);
        assertEquals(15.2f, region.points[0].longitude, 0f);
        CurrencyRate rate = ((CurrencyRate[]) data[15])[0];
        assertEquals("EUR", rate.name);
        assertEquals(44713.0, rate.date, 0);
        assertEquals(42, (int) ((GlobalVariables) app).getDataStatus());
    }

    @Test
    public void countsBeyondTheDataAreRefused() {
        // a section count larger than the bytes left, and a negative one
        for (int count : new int[] {1000, -3}) {
            // The header, then section 0 with count 1000 (far more than the 4 bytes left) or -3,
            // both rejected.
            ByteBuffer b = buffer().putInt(1).putInt(2).putInt(count).putInt(0);
            try {
                new ChartFileParser().loadAll(bytes(b), RuntimeEnvironment.getApplication());
                fail("count " + count);
            } catch (BufferUnderflowException expected) {
            }
        }
        // the list parsers check their counts the same way, the nested ones included
        ByteBuffer yacht = string(buffer().putInt(1).putInt(5), "Luna").putInt(0).putInt(0).putInt(0).putInt(0);
        // The three empty strings each cost only their zero count.
        for (int k = 0; k < 3; k++)
            string(yacht, "");
        yacht.putInt(0).putInt(0).putDouble(14.27);
        for (int k = 0; k < 5; k++)
            yacht.putInt(0);
        yacht.putInt(50);                                                // edges: 50 × 16 bytes, 8 left
        yacht.putInt(0).putInt(0);
        try {
            // The nested edge count of 50 would need 800 bytes, but only 8 follow, so
            // parseLighthouses must refuse it rather than read past the end.
            new ChartFileParser().parseLighthouses(bytes(yacht));
            fail("edge count");
        } catch (BufferUnderflowException expected) {
        }
    }
}
