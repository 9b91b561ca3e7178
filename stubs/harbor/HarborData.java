// Harbor server replacement (stand-in): reads harbor-data.txt, works out its references and encodes its records by the file's layouts.
package harbor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records of the data file by kind, and their byte encoding. See the head of harbor-data.txt
 * for the format.
 */
public final class HarborData {

    /** Day serial of 1970-01-01 in the app's date form (days since 1899-12-30). */
    static final int EPOCH_SERIAL = 25569;

    /** Weekly price limits of the search filter's max price index; index 7 means no limit. */
    private static final int[] PRICE_LIMITS = {1000, 2000, 5000, 10000, 15000, 20000, 50000, 0};
    /** Length bands of the search filter's length index, in metres and in the other unit style. */
    private static final double[][] BANDS_METRIC = {{0, 1000}, {0, 8}, {8, 10}, {10, 12}, {12, 14},
            {14, 16}, {16, 20}, {20, 1000}};
    private static final double[][] BANDS_OTHER = {{0, 1000}, {0, 8.1}, {8.1, 10.2}, {10.2, 12.0},
            {12.0, 14.1}, {14.1, 15.899999999999999}, {15.899999999999999, 20.099999999999998},
            {20.099999999999998, 1000}};

    /** One record of the data file: its kind, its position among that kind and its values. */
    public static final class Rec {
        public final String kind;
        public final int index;
        final Map<String, String> values = new LinkedHashMap<>();

        Rec(String kind, int index) {
            this.kind = kind;
            this.index = index;
        }

        public String get(String key) {
            String v = values.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key) {
            String v = get(key);
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        }

        public double getDouble(String key) {
            String v = get(key);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }

        public int id() {
            return getInt("id");
        }

        /** The ids of a comma-separated value such as "points = 301, 302". */
        public List<Integer> ids(String key) {
            List<Integer> ids = new ArrayList<>();
            for (String s : get(key).split(","))
                if (!s.trim().isEmpty())
                    ids.add(Integer.parseInt(s.trim()));
            return ids;
        }

        void put(String key, Object value) {
            values.put(key, String.valueOf(value));
        }

        @Override
        public String toString() {
            return kind + values;
        }
    }

    /** Little-endian writer of the protocol's values. */
    static final class Out extends ByteArrayOutputStream {
        Out writeInt(int v) {
            write(v);
            write(v >> 8);
            write(v >> 16);
            write(v >> 24);
            return this;
        }

        Out writeDouble(double v) {
            long bits = Double.doubleToLongBits(v);
            writeInt((int) bits);
            return writeInt((int) (bits >>> 32));
        }

        /** A char count, then UTF-16LE. */
        Out writeString(String v) {
            writeInt(v.length());
            for (int k = 0; k < v.length(); k++) {
                write(v.charAt(k));
                write(v.charAt(k) >> 8);
            }
            return this;
        }

        Out bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }
    }

    private final Map<String, List<Rec>> records = new HashMap<>();
    private final Map<String, List<String[]>> layouts = new HashMap<>();

    public static HarborData load(File file) throws IOException {
        HarborData data = new HarborData();
        List<String[]> layout = null;
        Rec rec = null;
        int lineNo = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                lineNo++;
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#"))
                    continue;
                if (t.startsWith("[") && t.endsWith("]")) {
                    String head = t.substring(1, t.length() - 1).trim();
                    rec = null;
                    layout = null;
                    if (head.startsWith("layout ")) {
                        layout = new ArrayList<>();
                        data.layouts.put(head.substring(7).trim(), layout);
                    } else {
                        List<Rec> list = data.list(head);
                        rec = new Rec(head, list.size());
                        list.add(rec);
                    }
                } else if (layout != null) {
                    String[] parts = t.split("\\s+");
                    layout.add(new String[] {parts[0], parts[1]});
                } else if (rec != null && t.indexOf('=') > 0) {
                    rec.values.put(t.substring(0, t.indexOf('=')).trim(),
                            t.substring(t.indexOf('=') + 1).trim().replace("\\n", "\n"));
                } else {
                    throw new IOException(file + ":" + lineNo + ": cannot read '" + t + "'");
                }
            }
        }
        data.resolve();
        return data;
    }

    private List<Rec> list(String kind) {
        List<Rec> list = records.get(kind);
        if (list == null)
            records.put(kind, list = new ArrayList<>());
        return list;
    }

    /** The records of one kind in file order (empty when the file has none). */
    public List<Rec> records(String kind) {
        return Collections.unmodifiableList(list(kind));
    }

    public Rec byId(String kind, int id) {
        for (Rec r : list(kind))
            if (r.id() == id)
                return r;
        return null;
    }

    /** The records of the given ids that exist, in the order asked. */
    public List<Rec> byIds(String kind, Collection<Integer> ids) {
        List<Rec> found = new ArrayList<>();
        for (int id : ids) {
            Rec r = byId(kind, id);
            if (r != null)
                found.add(r);
        }
        return found;
    }

    /** The records whose comma-separated or single reference under key names one of the ids. */
    public List<Rec> referring(String kind, String key, Collection<Integer> ids) {
        List<Rec> found = new ArrayList<>();
        for (Rec r : list(kind))
            for (int id : r.ids(key))
                if (ids.contains(id)) {
                    found.add(r);
                    break;
                }
        return found;
    }

    public int dataStatus() {
        return list("server").get(0).getInt("dataStatus");
    }

    private int indexOf(String kind, int id, Rec from) {
        Rec r = byId(kind, id);
        if (r == null)
            throw new IllegalStateException(from + ": no " + kind + " with id " + id);
        return r.index;
    }

    /** Works out the indexes and counts the file gives by reference (see the file's head). */
    private void resolve() {
        for (Rec yacht : list("yacht")) {
            yacht.put("portIndex", indexOf("port", yacht.getInt("port"), yacht));
            yacht.put("ownerIndex", indexOf("owner", yacht.getInt("owner"), yacht));
        }
        for (Rec port : list("port")) {
            int total = referring("yacht", "port", Collections.singleton(port.id())).size();
            port.put("regionIndex", indexOf("region", port.getInt("region"), port));
            port.put("total", total);
            port.put("count", total);
        }
        for (Rec region : list("region")) {
            int total = 0;
            for (Rec port : list("port"))
                if (port.getInt("regionIndex") == region.index)
                    total += port.getInt("total");
            region.put("total", total);
            region.put("count", total);
        }
        for (Rec boat : list("boat")) {
            boat.put("companyIndex", indexOf("company", boat.getInt("company"), boat));
            if (boat.getInt("point") != 0)
                boat.put("homePort", list("dayRentPoint").get(indexOf("dayRentPoint", boat.getInt("point"), boat)).get("name"));
        }
        for (Rec point : list("dayRentPoint"))
            point.put("boatCount", referring("boat", "point", Collections.singleton(point.id())).size());
        for (Rec point : list("landPoint"))
            point.put("companyCount", referring("landTaxi", "points", Collections.singleton(point.id())).size());
        for (Rec point : list("seaPoint"))
            point.put("companyCount", referring("seaTaxi", "points", Collections.singleton(point.id())).size());
        for (Rec taxi : list("seaTaxi")) {
            Rec boat = list("boat").get(indexOf("boat", taxi.getInt("boat"), taxi));
            taxi.put("boatIndex", boat.index);
            taxi.put("companyIndex", indexOf("company", taxi.getInt("company"), taxi));
            for (String key : new String[] {"name", "length", "persons", "built", "power"})
                if (taxi.get(key).isEmpty())
                    taxi.put(key, boat.get(key));
        }
        for (Rec rate : list("currency"))
            rate.put("dateSerial", (double) (LocalDate.parse(rate.get("date")).toEpochDay() + EPOCH_SERIAL));
    }

    /**
     * The yachts a request 11 asks for: in the given port index, or with port -1 in the given
     * region index, that pass the search filters as the charter map counts them.
     */
    public List<Rec> searchYachts(int boatType, int lengthIndex, int cabins, int maxPriceIndex,
            int port, int region, int units) {
        double[][] bands = units == 0 ? BANDS_METRIC : BANDS_OTHER;
        double[] band = lengthIndex >= 0 && lengthIndex < bands.length ? bands[lengthIndex] : bands[0];
        List<Rec> found = new ArrayList<>();
        for (Rec y : list("yacht")) {
            int portIndex = y.getInt("portIndex");
            boolean inPlace = port >= 0 ? portIndex == port
                    : list("port").get(portIndex).getInt("regionIndex") == region;
            double length = y.getDouble("length");
            if (inPlace
                    && (y.getInt("boatType") == boatType || boatType == 0)
                    && (y.getInt("cabins") >= cabins || cabins == 0)
                    && (maxPriceIndex < 0 || maxPriceIndex >= 7 || y.getInt("price") <= PRICE_LIMITS[maxPriceIndex])
                    && length >= band[0] && length <= band[1])
                found.add(y);
        }
        return found;
    }

    /** The body of a request 1 reply: data version, data status, then the sixteen sections. */
    public byte[] programData() {
        Rec server = list("server").get(0);
        Out out = new Out().writeInt(server.getInt("dataVersion")).writeInt(server.getInt("dataStatus"));
        for (String section : server.get("sections").split(",")) {
            section = section.trim();
            int dot = section.indexOf('.');
            encode(out, section, list(dot < 0 ? section : section.substring(0, dot)));
        }
        return out.toByteArray();
    }

    /** A count and the records, each by the named layout. */
    public byte[] encode(String layoutName, List<Rec> recs) {
        Out out = new Out();
        encode(out, layoutName, recs);
        return out.toByteArray();
    }

    private void encode(Out out, String layoutName, List<Rec> recs) {
        List<String[]> layout = layouts.get(layoutName);
        if (layout == null)
            throw new IllegalStateException("no layout " + layoutName);
        out.writeInt(recs.size());
        for (Rec r : recs)
            for (String[] field : layout)
                field(out, field[0], r.get(field[1]));
    }

    private static void field(Out out, String type, String v) {
        if (type.startsWith("list(")) {
            String[] types = type.substring(5, type.length() - 1).split(",");
            String[] elements = v.isEmpty() ? new String[0] : v.split(";");
            out.writeInt(elements.length);
            for (String element : elements) {
                String[] parts = element.trim().split("\\s+");
                for (int k = 0; k < types.length; k++)
                    field(out, types[k], k < parts.length ? parts[k] : "");
            }
        } else if (type.endsWith("]")) {
            String base = type.substring(0, type.indexOf('['));
            int n = Integer.parseInt(type.substring(type.indexOf('[') + 1, type.length() - 1));
            String[] parts = v.split(base.equals("string") ? "\\|" : ",", -1);
            for (int k = 0; k < n; k++)
                field(out, base, k < parts.length ? parts[k].trim() : "");
        } else if (type.equals("int")) {
            out.writeInt(v.isEmpty() ? 0 : Integer.parseInt(v));
        } else if (type.equals("float")) {
            out.writeInt(Float.floatToIntBits(v.isEmpty() ? 0 : Float.parseFloat(v)));
        } else if (type.equals("double")) {
            out.writeDouble(v.isEmpty() ? 0 : Double.parseDouble(v));
        } else if (type.equals("string")) {
            out.writeString(v);
        } else if (type.equals("bool")) {
            out.write(v.equals("true") || v.equals("1") ? 1 : 0);
        } else {
            throw new IllegalArgumentException("unknown field type " + type);
        }
    }
}
