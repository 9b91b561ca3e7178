// Harbor server replacement (stand-in for the app's data server, binary TCP on port 45678): serves harbor-data.txt and stores enquiries.
package harbor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers the app's requests on 127.0.0.1 from {@link HarborData}. A request is
 * [total length][code][protocol version][session] and a body, all ints little-endian; a reply is
 * [total length incl. this 8-byte header][status] and a body. Connections that send nothing (the
 * app's reachability probes) are closed. Enquiries (request 101) are appended to enquiries.txt in
 * the folder of the system property harbor.dir, else in a new temporary folder removed at JVM exit.
 */
public final class HarborServer {
    public static final int PORT = 45678;
    static final int PROTOCOL_VERSION = 201207040;
    /** Names of the seven transfer fields of an enquiry, in the order they are sent. */
    static final String[] TRANSFER_FIELDS = {"startingPointBegin", "destinationBegin", "pickupTimeBegin",
            "numberOfPersons", "startingPointReturn", "destinationReturn", "pickupTimeReturn"};

    private static final Map<Integer, HarborServer> RUNNING = new HashMap<>();

    private final HarborData data;
    private final ServerSocket serverSocket;
    private final File enquiryFile;
    private final List<Integer> requests = Collections.synchronizedList(new ArrayList<Integer>());
    private volatile int replyStatus = 0;
    private volatile int enquiryStatus = 0;

    /** One stored enquiry, its fields by the names of the file (see {@link #storeEnquiry}). */
    public static final class Enquiry {
        final Map<String, String> fields = new LinkedHashMap<>();

        public String get(String key) {
            return fields.get(key);
        }

        public int getInt(String key) {
            return Integer.parseInt(fields.get(key));
        }

        public double getDouble(String key) {
            return Double.parseDouble(fields.get(key));
        }

        public boolean getBoolean(String key) {
            return Boolean.parseBoolean(fields.get(key));
        }

        @Override
        public String toString() {
            return "Enquiry" + fields;
        }
    }

    private HarborServer(int port, HarborData data) throws IOException {
        this.data = data;
        String dir = System.getProperty("harbor.dir");
        File folder = dir != null ? new File(dir) : Files.createTempDirectory("harbor").toFile();
        folder.mkdirs();
        enquiryFile = new File(folder, "enquiries.txt");
        if (dir == null) {
            // a folder of its own goes when the JVM ends (files first: reverse order of registration)
            folder.deleteOnExit();
            enquiryFile.deleteOnExit();
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    /** Starts a server on the port with stubs/harbor/harbor-data.txt (or the file of harbor.data). */
    public static HarborServer start(int port) throws IOException {
        String file = System.getProperty("harbor.data");
        return start(port, new File(file != null ? file : "stubs/harbor/harbor-data.txt"));
    }

    /** Starts a server on the port with the given data file; one this JVM runs there is stopped. */
    public static synchronized HarborServer start(int port, File dataFile) throws IOException {
        HarborServer old = RUNNING.remove(port);
        if (old != null)
            old.stop();
        final HarborServer server = new HarborServer(port, HarborData.load(dataFile));
        RUNNING.put(port, server);
        Thread accept = new Thread(new Runnable() {
            public void run() {
                server.acceptLoop();
            }
        }, "harbor-" + port);
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public void stop() {
        synchronized (HarborServer.class) {
            if (RUNNING.get(serverSocket.getLocalPort()) == this)
                RUNNING.remove(serverSocket.getLocalPort());
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public HarborData data() {
        return data;
    }

    public File enquiryFile() {
        return enquiryFile;
    }

    /** The request codes answered so far, in order (probe connections not included). */
    public List<Integer> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Status of every reply from now on, with no body: 5 (version not supported) or 8 (stale data
     * base); 0 answers normally.
     */
    public void setReplyStatus(int status) {
        replyStatus = status;
    }

    /** The answer of request 101: 0 accepts and stores the enquiry, any other value refuses it. */
    public void setEnquiryStatus(int status) {
        enquiryStatus = status;
    }

    /** The enquiries stored in this server's file, oldest first. */
    public List<Enquiry> enquiries() throws IOException {
        return readEnquiries(enquiryFile);
    }

    public static List<Enquiry> readEnquiries(File file) throws IOException {
        List<Enquiry> list = new ArrayList<>();
        if (!file.exists())
            return list;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            Enquiry e = null;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.equals("[enquiry]"))
                    list.add(e = new Enquiry());
                else if (e != null && line.indexOf(" = ") > 0)
                    e.fields.put(line.substring(0, line.indexOf(" = ")), unescape(line.substring(line.indexOf(" = ") + 3)));
            }
        }
        return list;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        handle(client);
                    }
                }, "harbor-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop(), or a failed accept: the loop condition decides
            }
        }
    }

    private void handle(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int first = in.read();
            if (first < 0)
                return; // a reachability probe
            byte[] head = new byte[4];
            head[0] = (byte) first;
            in.readFully(head, 1, 3);
            int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (length < 16 || length > (1 << 20))
                return;
            byte[] rest = new byte[length - 4];
            in.readFully(rest);
            ByteBuffer request = ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN);
            int code = request.getInt();
            int version = request.getInt();
            int session = request.getInt();
            requests.add(code);
            byte[] reply = answer(code, version, session, request);
            if (reply != null) {
                socket.getOutputStream().write(reply);
                socket.getOutputStream().flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static byte[] reply(int status, byte[] body) {
        return new HarborData.Out().writeInt(body.length + 8).writeInt(status).bytes(body).toByteArray();
    }

    private static List<Integer> idList(ByteBuffer request) {
        int count = request.getInt();
        List<Integer> ids = new ArrayList<>();
        for (int k = 0; k < count; k++)
            ids.add(request.getInt());
        return ids;
    }

    private byte[] answer(int code, int version, int session, ByteBuffer request) throws IOException {
        if (replyStatus != 0)
            return reply(replyStatus, new byte[0]);
        if (version != PROTOCOL_VERSION)
            return reply(5, new byte[0]);
        switch (code) {
            case 1:
                return reply(0, data.programData());
            case 11: {
                int boatType = request.getInt(), lengthIndex = request.getInt(), cabins = request.getInt();
                int maxPriceIndex = request.getInt();
                request.getInt();
                int port = request.getInt(), region = request.getInt(), units = request.getInt();
                return reply(0, data.encode("yacht",
                        data.searchYachts(boatType, lengthIndex, cabins, maxPriceIndex, port, region, units)));
            }
            case 15:
                return reply(0, data.encode("yacht", data.byIds("yacht", idList(request))));
            case 21:
                return reply(0, data.encode("boat", data.referring("boat", "point", idList(request))));
            case 26:
                return reply(0, data.encode("boat", data.byIds("boat", idList(request))));
            case 31:
                return reply(0, data.encode("landTaxi",
                        data.referring("landTaxi", "points", Collections.singleton(request.getInt()))));
            case 35:
                return reply(0, data.encode("landTaxi", data.byIds("landTaxi", idList(request))));
            case 41:
                return reply(0, data.encode("seaTaxi",
                        data.referring("seaTaxi", "points", Collections.singleton(request.getInt()))));
            case 45:
                return reply(0, data.encode("seaTaxi", data.byIds("seaTaxi", idList(request))));
            case 51:
            case 55:
                return reply(0, data.encode("poi", data.byIds("poi", idList(request))));
            case 61:
                return reply(0, data.encode("weather", data.records("weather")));
            case 12:
                return thumbnails(code, data.byIds("yacht", idList(request)));
            case 23:
            case 42:
                return thumbnails(code, data.byIds("boat", idList(request)));
            case 13:
                return image(code, "yacht", request.getInt());
            case 24:
            case 43:
                return image(code, "boat", request.getInt());
            case 14:
                return details("yacht", request.getInt());
            case 25:
                return details("boat", request.getInt());
            case 34:
                return details("landTaxi", request.getInt());
            case 54:
                return details("poi", request.getInt());
            case 101:
                return enquiry(session, request);
            default:
                return null;
        }
    }

    /** Status echoes the code; a count, then per record its id, thumbnail version and PNG. */
    private static byte[] thumbnails(int code, List<HarborData.Rec> recs) throws IOException {
        HarborData.Out out = new HarborData.Out().writeInt(recs.size());
        for (HarborData.Rec r : recs) {
            byte[] png = png(colour(r), 32, 32);
            out.writeInt(r.id()).writeInt(r.getInt("thumbVersion")).writeInt(png.length).bytes(png);
        }
        return reply(code, out.toByteArray());
    }

    /** Status echoes the code; the id, then the image version and PNG, or -1 when there is none. */
    private byte[] image(int code, String kind, int id) throws IOException {
        HarborData.Rec r = data.byId(kind, id);
        HarborData.Out out = new HarborData.Out().writeInt(id);
        if (r == null) {
            out.writeInt(-1);
        } else {
            byte[] png = png(colour(r), 320, 960);
            out.writeInt(r.getInt("imageVersion")).writeInt(png.length).bytes(png);
        }
        return reply(code, out.toByteArray());
    }

    private byte[] details(String kind, int id) {
        HarborData.Rec r = data.byId(kind, id);
        return reply(0, new HarborData.Out().writeInt(id).writeString(r == null ? "" : r.get("details")).toByteArray());
    }

    private static String string(ByteBuffer request) {
        char[] chars = new char[request.getInt()];
        for (int k = 0; k < chars.length; k++)
            chars[k] = request.getChar();
        return new String(chars);
    }

    /** Reads a request 101 field by field, stores it when accepted, answers [int enquiry status]. */
    private byte[] enquiry(int session, ByteBuffer request) throws IOException {
        Enquiry e = new Enquiry();
        e.fields.put("received", Instant.now().toString());
        e.fields.put("dataStatus", String.valueOf(session));
        e.fields.put("type", String.valueOf(request.getInt()));
        e.fields.put("itemId", String.valueOf(request.getInt()));
        for (String key : new String[] {"title", "nameFirst", "nameLast", "email", "comment"})
            e.fields.put(key, string(request));
        e.fields.put("isReturn", String.valueOf(request.get() != 0));
        for (String key : TRANSFER_FIELDS)
            e.fields.put(key, string(request));
        for (String key : new String[] {"dateOne", "dateTwo"}) {
            double serial = request.getDouble();
            e.fields.put(key, String.valueOf(serial));
            // the same moment as a UTC date and time, for reading
            e.fields.put(key + "Utc", LocalDateTime.ofEpochSecond(
                    Math.round((serial - HarborData.EPOCH_SERIAL) * 86400), 0, ZoneOffset.UTC)
                    .truncatedTo(ChronoUnit.MINUTES).toString());
        }
        int status = enquiryStatus;
        if (status == 0)
            storeEnquiry(e);
        return reply(0, new HarborData.Out().writeInt(status).toByteArray());
    }

    private synchronized void storeEnquiry(Enquiry e) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(enquiryFile, true), StandardCharsets.UTF_8)) {
            out.write("[enquiry]\n");
            for (Map.Entry<String, String> field : e.fields.entrySet())
                out.write(field.getKey() + " = " + escape(field.getValue()) + "\n");
            out.write("\n");
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\' && k + 1 < s.length()) {
                char n = s.charAt(++k);
                b.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static int colour(HarborData.Rec r) {
        String c = r.get("colour");
        return c.startsWith("#") ? Integer.parseInt(c.substring(1), 16) : 0x808080;
    }

    /** A PNG of one solid colour (8-bit RGB). */
    static byte[] png(int rgb, int width, int height) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /** Start command: [port [data file]]; runs until the process ends. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        HarborServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("harbor server on 127.0.0.1:" + server.port() + ", enquiries in " + server.enquiryFile());
        Thread.currentThread().join();
    }
}
