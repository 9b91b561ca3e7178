/*
 * Decodes little-endian binary blobs into arrays and lists of the app's model objects, where each
 * section is an int count followed by that many fixed-layout records. loadAll reads a two-int
 * header and then sixteen sections in one fixed order, stores each array in a field and returns
 * all of them; the parse methods each decode a single section type from their own blob. Strings
 * are an int char count followed by two-byte chars, read through readString, and counts go through
 * readCount. Every model object is built with the shared ParseState, and reads are strictly
 * sequential, so skipped values must still be consumed to keep later fields aligned.
 */
package com.welnovio.app;

import android.content.Context;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class ChartFileParser {
    /**
     * Package-visible and replaced by both loadAll and parseCharts, so it holds whichever of the
     * two ran last.
     */
    Chart[] charts;
    /**
     * The one ParseState handed to every model object built here; each constructor call wraps it
     * in Objects.requireNonNull, so if it is set to null the next parse throws
     * NullPointerException at the first record.
     */
    ParseState state= new ParseState();

    /**
     * Replaced by a new list on each parseRecords call, and that same list is returned, so the
     * caller and this field share it.
     */
    private ArrayList<SavedSettings> records;
    private Berth[] berths;
    private Lighthouse[] lighthouses;
    private BoatEntry[] boatEntries;
    private Anchorage[] anchorages;

    /**
     * These sixteen fields are filled by loadAll, one per section; if a later section fails,
     * earlier fields already hold new arrays while later ones keep their previous contents.
     */
    private Waypoint[] waypoints;
    private Marker2[] airports;
    private Polygon[] polygons;
    private Note[] notes;
    private TrackSegment[] tracks;
    private Beacon[] beacons;
    private ItemRecord[] itemRecords;
    private Tile[] tiles;
    private Annotation[] annotations;
    private Buoy[] buoys;
    private Sign[] signs;
    private Grid[] grids;
    private Sector[] sectors;
    private Sounding[] soundings;
    private CurrencyRate[] currencyRates;

    // Reads the given number of two-byte chars from the buffer.
    public static String readString(int length, ByteBuffer buffer) {
        // The bound divides by two because each char takes two bytes: with 5 bytes left, a length
        // of 3 throws since 5/2 is 2, while a length of 2 reads four bytes. Checking before the
        // allocation stops a corrupt length from creating a huge array.
        if (length < 0 || length > buffer.remaining() / 2)
            throw new BufferUnderflowException();
        int i;
        char[] chars = new char[length];
        for (i = 0; i < length; i++)
            chars[i] = buffer.getChar();
        return new String(chars);
    }

    public static boolean readBoolean(ByteBuffer buffer) {
        // Any non-zero byte reads as true and only zero as false; callers here discard the result
        // and call it just to move past the byte.
        return buffer.get() != 0;
    }

    private static int readCount(ByteBuffer buffer) {
        // The count is compared with the remaining bytes, not with the bytes its records need: a
        // count of 10 with 8 bytes left throws, while a count that passes can still run short
        // partway through a record, where the get calls throw BufferUnderflowException.
        int count = buffer.getInt();
        if (count < 0 || count > buffer.remaining())
            throw new BufferUnderflowException();
        return count;
    }

    /**
     * Wraps the data afresh so reading starts at position 0, discards the leading int the same way
     * loadAll does, then reads the length and that many chars.
     */
    public final String readLengthPrefixedString(byte[] data) {
        ByteBuffer buffer;
        buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.getInt();
        return ChartFileParser.readString(buffer.getInt(), buffer);
    }
    /**
     * The context's application context must be a GlobalVariables instance, or the cast throws
     * ClassCastException before any section is read. On truncated or inconsistent data a
     * BufferUnderflowException propagates and nothing is returned.
     */
    public final Object[] loadAll(byte[] data, Context context) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.getInt();
        // The second header int is passed to GlobalVariables before the sections are parsed, so it
        // stays set even when a later section fails.
        int dataStatus=buffer.getInt();
        ((GlobalVariables) context.getApplicationContext()).setDataStatus(dataStatus);
        int count;
        int length, i;

        // A waypoint record is a skipped int, the name, latitude, longitude, regionIndex, total
        // and level, then a string and a flag byte that are read only to move past them.
        count = readCount(buffer);//waypoints
        waypoints=new Waypoint[count];
        for (i = 0; i < count; i++) {
            waypoints[i]=new Waypoint(Objects.requireNonNull(state));
            buffer.getInt();
            length=buffer.getInt();
            waypoints[i].name=readString(length, buffer);
            waypoints[i].latitude=buffer.getFloat();
            waypoints[i].longitude=buffer.getFloat();
            waypoints[i].regionIndex=buffer.getInt();
            waypoints[i].total=buffer.getInt();
            waypoints[i].level=buffer.getInt();
            length=buffer.getInt();
            readString(length, buffer);
            readBoolean(buffer);
        }
        count = readCount(buffer);//airports
        airports=new Marker2[count];
        for (i = 0; i < count; i++) {
            airports[i]=new Marker2(Objects.requireNonNull(state));
            airports[i].id=buffer.getInt();
            length=buffer.getInt();
            airports[i].name=readString(length, buffer);
            airports[i].latitude=buffer.getFloat();
            airports[i].longitude=buffer.getFloat();
        }

        // A polygon record is a skipped int, name, latitude, longitude, a nested point count with
        // its points, then total and style.
        count = readCount(buffer);//polygons
        polygons=new Polygon[count];
        for (i = 0; i < count; i++) {
            polygons[i] =new Polygon(Objects.requireNonNull(state));
            final Polygon poly=new Polygon(Objects.requireNonNull(state));
            polygons[i].points=poly.points;
            buffer.getInt();
            length=buffer.getInt();
            polygons[i].name=readString(length, buffer);
            polygons[i].latitude=buffer.getFloat();
            polygons[i].longitude=buffer.getFloat();
            // The nested count goes through readCount like the top-level ones, so a negative or
            // oversized point count fails before the array is sized from it.
            int pointCount = readCount(buffer);
            polygons[i].points=new Point[pointCount];
            // Each point holds two floats, in the order of the polygon's own position.
            for (int j = 0; j < pointCount; j++) {
                polygons[i].points[j]= new Point(Objects.requireNonNull(state));
                polygons[i].points[j].latitude=buffer.getFloat();
                polygons[i].points[j].longitude=buffer.getFloat();
            }
            polygons[i].total=buffer.getInt();
            polygons[i].style=buffer.getInt();
        }
        // Unlike the sections around it, a note record holds no numbers, only seven
        // length-prefixed strings after its leading skipped int.
        count = readCount(buffer);//notes
        notes =new Note[count];
        for (i = 0; i < count; i++) {
            notes[i] =new Note(Objects.requireNonNull(state));
            buffer.getInt();
            length=buffer.getInt();
            notes[i].name =readString(length, buffer);
            // Notes interleave kept and skipped strings: name, skipped, text, skipped, phone,
            // email, category. Keep this order when editing.
            length=buffer.getInt();
            readString(length, buffer);
            length=buffer.getInt();
            notes[i].text =readString(length, buffer);
            length=buffer.getInt();
            readString(length, buffer);
            length=buffer.getInt();
            notes[i].phone =readString(length, buffer);
            length=buffer.getInt();
            notes[i].email =readString(length, buffer);
            length=buffer.getInt();
            notes[i].category =readString(length, buffer);
        }
        // A track record holds no strings, so each takes a fixed 40 bytes: eight ints of 4 bytes
        // (one skipped) plus the 8-byte length double.
        count = readCount(buffer);//tracks
        tracks=new TrackSegment[count];
        for (i = 0; i < count; i++) {
            tracks[i] =new TrackSegment(Objects.requireNonNull(state));
            tracks[i].id=buffer.getInt();
            tracks[i].portIndex=buffer.getInt();
            tracks[i].boatType=buffer.getInt();
            tracks[i].cabins=buffer.getInt();
            buffer.getInt();
            tracks[i].length=buffer.getDouble();
            tracks[i].price=buffer.getInt();
            tracks[i].firstImageVersion=buffer.getInt();
            tracks[i].secondImageVersion=buffer.getInt();
        }
        count = readCount(buffer);//beacons
        beacons =new Beacon[count];
        for (i = 0; i < count; i++) {
            beacons[i] =new Beacon(Objects.requireNonNull(state));
            beacons[i].id=buffer.getInt();
            length=buffer.getInt();
            beacons[i].name=readString(length, buffer);
            beacons[i].latitude=buffer.getFloat();
            beacons[i].longitude=buffer.getFloat();
            beacons[i].boatCount=buffer.getInt();
        }

        // Each item record is a fixed 12 bytes: id and the two image version ints.
        count = readCount(buffer);//itemRecords
        itemRecords =new ItemRecord[count];
        for (i = 0; i < count; i++) {
            itemRecords[i] =new ItemRecord(Objects.requireNonNull(state));
            itemRecords[i].id=buffer.getInt();
            itemRecords[i].firstImageVersion=buffer.getInt();
            itemRecords[i].secondImageVersion=buffer.getInt();
        }
        count = readCount(buffer);//tiles
        tiles=new Tile[count];
        // Tile objects are created but left unfilled; the four ints, 16 bytes per record, are
        // consumed only to reach the next section.
        for (i = 0; i < count; i++) {
            tiles[i] =new Tile(Objects.requireNonNull(state));
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
        }
        count = readCount(buffer);//annotations
        annotations=new Annotation[count];
        // An annotation record follows the note pattern without the trailing category: name,
        // skipped, languages, skipped, phone, email after a leading skipped int.
        for (i = 0; i < count; i++) {
            annotations[i]=new Annotation(Objects.requireNonNull(state));
            buffer.getInt();
            length=buffer.getInt();
            annotations[i].name=readString(length, buffer);
            length=buffer.getInt();
            readString(length, buffer);
            length=buffer.getInt();
            annotations[i].languages =readString(length, buffer);
            length=buffer.getInt();
            readString(length, buffer);
            length=buffer.getInt();
            annotations[i].phone =readString(length, buffer);
            length=buffer.getInt();
            annotations[i].email =readString(length, buffer);
        }
        // The buoy record layout matches beacons and signs: id, name, latitude, longitude, count.
        int sum = readCount(buffer);//buoys
        buoys=new Buoy[sum];
        for (i = 0; i < sum; i++) {
            buoys[i]=new Buoy(Objects.requireNonNull(state));
            buoys[i].id=buffer.getInt();
            length=buffer.getInt();
            buoys[i].name=readString(length, buffer);
            buoys[i].latitude=buffer.getFloat();
            buoys[i].longitude=buffer.getFloat();
            buoys[i].companyCount=buffer.getInt();
        }
        count = readCount(buffer);//signs
        signs=new Sign[count];
        for (i = 0; i < count; i++) {
            signs[i] =new Sign(Objects.requireNonNull(state));
            signs[i].id=buffer.getInt();
            length=buffer.getInt();
            signs[i].name=readString(length, buffer);
            signs[i].latitude=buffer.getFloat();
            signs[i].longitude=buffer.getFloat();
            signs[i].companyCount=buffer.getInt();
        }
        count = readCount(buffer);//grids
        grids=new Grid[count];
        // Grids consume 12 bytes per record and sectors below 16, with no field assigned in
        // either.
        for (i = 0; i < count; i++) {
            grids[i] =new Grid(Objects.requireNonNull(state));
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
        }
        count = readCount(buffer);//sectors
        sectors=new Sector[count];
        for (i = 0; i < count; i++) {
            sectors[i] =new Sector(Objects.requireNonNull(state));
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
        }
        count = readCount(buffer);//charts
        charts=new Chart[count];
        // This chart layout is repeated in parseCharts, so any change to it must be made in both
        // places. After the id and name each record takes 45 more bytes: seven floats, two ints,
        // the flag byte, the update time int and the station float.
        for (i = 0; i < count; i++) {
            charts[i] =new Chart(Objects.requireNonNull(state));
            charts[i].id=buffer.getInt();
            length=buffer.getInt();
            charts[i].name=readString(length, buffer);
            charts[i].latitude=buffer.getFloat();
            charts[i].longitude=buffer.getFloat();
            charts[i].temperature=buffer.getFloat();
            charts[i].humidity=buffer.getFloat();
            charts[i].pressure=buffer.getFloat();
            charts[i].pressureTrend=buffer.getFloat();
            charts[i].windSpeed=buffer.getFloat();
            charts[i].skyCode=buffer.getInt();
            charts[i].windDirection=buffer.getInt();
            // A one-byte flag sits between wind direction and update time and is not stored.
            readBoolean(buffer);
            charts[i].updateTime=buffer.getInt();
            charts[i].stationData=buffer.getFloat();
        }
        count = readCount(buffer);//soundings
        soundings=new Sounding[count];
        // Here the name follows the coordinates, unlike the beacon, buoy and sign records where it
        // comes right after the id.
        for (i = 0; i < count; i++) {
            soundings[i] =new Sounding(Objects.requireNonNull(state));
            soundings[i].id=buffer.getInt();
            soundings[i].typeId=buffer.getInt();
            soundings[i].latitude=buffer.getFloat();
            soundings[i].longitude=buffer.getFloat();
            length=buffer.getInt();
            soundings[i].name=readString(length, buffer);
            // The flag byte and two ints after the name are consumed only for alignment.
            readBoolean(buffer);
            buffer.getInt();
            buffer.getInt();

        }
        count = readCount(buffer);//currencyRates

        currencyRates=new CurrencyRate[count];
        for (i = 0; i < count; i++) {
            // A currency record is the rate double, the name, then the date read as a double, so
            // each takes 20 bytes plus two per name char.
            currencyRates[i] =new CurrencyRate(Objects.requireNonNull(state));
            currencyRates[i].rate=buffer.getDouble();
            length=buffer.getInt();
            currencyRates[i].name=readString(length, buffer);
            currencyRates[i].date=buffer.getDouble();
        }
        // The returned array keeps the section order, from waypoints at index 0 to currencyRates
        // at index 15; callers pick arrays by position, so reordering here would hand them the
        // wrong types.
        return new Object[]{waypoints,airports,polygons,notes,tracks,beacons,itemRecords,tiles,annotations,buoys,signs,grids,sectors,charts,soundings,currencyRates};
    }

    public final ArrayList<SavedSettings> parseRecords(byte[] data) {
        records = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // This blob has no header ints; its first int is already the record count.
        int recordCount = readCount(buffer);
        for (int i = 0; i < recordCount; i++) {
            SavedSettings record =new SavedSettings();
            record.startHour = buffer.getInt();
            record.endHour = buffer.getInt();
            record.minValue = buffer.getFloat();
            record.maxValue = buffer.getFloat();
            record.name = readString(buffer.getInt(), buffer);
            record.code = readString(buffer.getInt(), buffer);
            record.title = readString(buffer.getInt(), buffer);
            // After the three strings, a flag byte and two ints are consumed without being stored.
            readBoolean(buffer);
            buffer.getInt();
            buffer.getInt();
            // These loop bounds come from the arrays SavedSettings allocates, so each record in
            // the blob must hold exactly that many icon ints and then that many label strings.
            for (int j = 0; j < record.iconIds.length; j++) record.iconIds[j] = buffer.getInt();
            for (int j = 0; j < record.labels.length; j++) record.labels[j] = readString(buffer.getInt(), buffer);
            records.add(record);
        }
        return records;
    }

    public final ArrayList<Berth> parseBerths(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // A berth record is the id, then eight strings of which five are kept (name, languages,
        // fleetFlags, phone, email), then two skipped ints.
        int sum = readCount(buffer);
        berths = new Berth[sum];
        for (int i = 0; i < sum; i++) {
            berths[i] =new Berth(Objects.requireNonNull(state));
            berths[i].id = buffer.getInt();
            berths[i].name = readString(buffer.getInt(), buffer);
            readString(buffer.getInt(), buffer);
            berths[i].languages = readString(buffer.getInt(), buffer);
            berths[i].fleetFlags = readString(buffer.getInt(), buffer);
            readString(buffer.getInt(), buffer);
            readString(buffer.getInt(), buffer);
            berths[i].phone = readString(buffer.getInt(), buffer);
            berths[i].email = readString(buffer.getInt(), buffer);
            buffer.getInt();
            buffer.getInt();
        }
        // The returned ArrayList holds the same Berth objects as the berths field, but adding or
        // removing list entries leaves the array unchanged; the other list-returning parsers work
        // the same way.
        return new ArrayList<>(Arrays.asList(berths));
    }

    public final ArrayList<Lighthouse> parseLighthouses(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // A lighthouse record mixes ints, three strings, a double length and a nested list of
        // price periods, and ends with two skipped ints after the periods.
        int sum = readCount(buffer);
        lighthouses = new Lighthouse[sum];
        for (int i = 0; i < sum; i++) {
            lighthouses[i] =new Lighthouse(Objects.requireNonNull(state));
            lighthouses[i].id = buffer.getInt();
            lighthouses[i].name = readString(buffer.getInt(), buffer);
            lighthouses[i].ownerIndex=buffer.getInt();
            lighthouses[i].weeklyPrice=buffer.getInt();
            lighthouses[i].portIndex=buffer.getInt();
            buffer.getInt();
            lighthouses[i].languages = readString(buffer.getInt(), buffer);
            lighthouses[i].insuranceFlags = readString(buffer.getInt(), buffer);
            lighthouses[i].model = readString(buffer.getInt(), buffer);
            lighthouses[i].cabins=buffer.getInt();
            lighthouses[i].berths=buffer.getInt();
            lighthouses[i].length=buffer.getDouble();
            lighthouses[i].heads=buffer.getInt();
            lighthouses[i].yearBuilt=buffer.getInt();
            lighthouses[i].crewed=buffer.getInt();
            lighthouses[i].cruisingSpeed=buffer.getInt();
            lighthouses[i].maxSpeed=buffer.getInt();
            // The nested price period count is checked against the remaining bytes like the
            // top-level counts; each period takes four ints.
            int count = readCount(buffer);//price periods
            // Each price period is a fixed 16 bytes: day, month, year and price ints.
            lighthouses[i].pricePeriods=new Edge[count];
            for (int j = 0; j < count; j++) {
                lighthouses[i].pricePeriods[j]= new Edge(Objects.requireNonNull(state));
                lighthouses[i].pricePeriods[j].day=buffer.getInt();
                lighthouses[i].pricePeriods[j].month=buffer.getInt();
                lighthouses[i].pricePeriods[j].year=buffer.getInt();
                lighthouses[i].pricePeriods[j].price=buffer.getInt();
            }
            buffer.getInt();
            buffer.getInt();
        }
        return new ArrayList<>(Arrays.asList(lighthouses));
    }

    public final ArrayList<BoatEntry> parseBoatEntries(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // A boat entry is the id, name and home port, the skipped int, companyIndex and persons,
        // the length double, then five ints and two trailing skipped ints.
        int sum = readCount(buffer);
        boatEntries = new BoatEntry[sum];
        for (int i = 0; i < sum; i++) {
            boatEntries[i] =new BoatEntry(Objects.requireNonNull(state));
            boatEntries[i].id = buffer.getInt();
            boatEntries[i].name = readString(buffer.getInt(), buffer);
            boatEntries[i].homePort = readString(buffer.getInt(), buffer);
            // This unnamed int sits between the home port and the company index and is skipped.
            buffer.getInt();
            boatEntries[i].companyIndex=buffer.getInt();
            boatEntries[i].persons=buffer.getInt();
            boatEntries[i].length=buffer.getDouble();
            boatEntries[i].cruisingSpeed = buffer.getInt();
            boatEntries[i].maxSpeed=buffer.getInt();
            boatEntries[i].consumption=buffer.getInt();
            boatEntries[i].fuelTank=buffer.getInt();
            boatEntries[i].dailyPrice=buffer.getInt();
            buffer.getInt();
            buffer.getInt();
        }
        return new ArrayList<>(Arrays.asList(boatEntries));
    }

    public final ArrayList<Anchorage>parseAnchorages(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // An anchorage record is four ints, the kept name, a skipped string, the length double,
        // then a skipped double and two skipped ints.
        int sum = readCount(buffer);
        anchorages = new Anchorage[sum];
        for (int i = 0; i < sum; i++) {
            anchorages[i] =new Anchorage(Objects.requireNonNull(state));
            anchorages[i].id = buffer.getInt();
            anchorages[i].boatIndex = buffer.getInt();
            anchorages[i].companyIndex=buffer.getInt();
            anchorages[i].persons=buffer.getInt();
            anchorages[i].name=readString(buffer.getInt(), buffer);
            readString(buffer.getInt(), buffer);
            anchorages[i].length=buffer.getDouble();
            buffer.getDouble();
            buffer.getInt();
            buffer.getInt();
        }
        return new ArrayList<>(Arrays.asList(anchorages));
    }

    /**
     * Reads a standalone chart blob with the count first and no header ints, replacing the charts
     * field that loadAll may have filled.
     */
    public final Chart[] parseCharts(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int sum = readCount(buffer);
        charts=new Chart[sum];
        for (int i = 0; i < sum; i++) {
            charts[i] =new Chart(Objects.requireNonNull(state));
            charts[i].id=buffer.getInt();
            int length=buffer.getInt();
            charts[i].name=readString(length, buffer);
            charts[i].latitude=buffer.getFloat();
            charts[i].longitude=buffer.getFloat();
            charts[i].temperature=buffer.getFloat();
            charts[i].humidity=buffer.getFloat();
            charts[i].pressure=buffer.getFloat();
            charts[i].pressureTrend=buffer.getFloat();
            charts[i].windSpeed=buffer.getFloat();
            charts[i].skyCode=buffer.getInt();
            charts[i].windDirection=buffer.getInt();
            readBoolean(buffer);
            charts[i].updateTime=buffer.getInt();
            charts[i].stationData=buffer.getFloat();
        }
        return charts;
    }
}
