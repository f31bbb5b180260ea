package fundserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fund's data, in memory: every data/*.json merged by top-level key (people, deposits,
 * loans, and each area's own keys). Submissions are kept in memory under "stored.<kind>" (a data
 * file may hold earlier ones).
 * Handlers that change data synchronize on the Db.
 */
public class Db {
    public final JsonObject root = new JsonObject();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final File dir;

    Db(File dir) {
        this.dir = dir;
        reset();
    }

    /** Back to the data files as they are, dropping what was changed, stored or opened since. */
    public synchronized void reset() {
        File[] list = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (list == null) {
            throw new IllegalStateException("no data folder " + dir.getAbsolutePath());
        }
        Arrays.sort(list);
        for (String k : new ArrayList<>(root.keySet())) {
            root.remove(k);
        }
        for (File f : list) {
            try {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    root.add(e.getKey(), e.getValue());
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad data file " + f, e);
            }
        }
    }

    /** The top-level array under key (created empty if absent). */
    public synchronized JsonArray arr(String key) {
        if (!root.has(key) || !root.get(key).isJsonArray()) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    /** The top-level object under key (created empty if absent). */
    public synchronized JsonObject obj(String key) {
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            root.add(key, new JsonObject());
        }
        return root.getAsJsonObject(key);
    }

    /** The objects of array key whose field equals value. */
    public synchronized List<JsonObject> where(String key, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized JsonObject first(String key, String field, String value) {
        List<JsonObject> l = where(key, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The person with this ID number (certinum), or null. */
    public JsonObject person(String certinum) {
        return certinum == null || certinum.isEmpty() ? null : first("people", "certinum", certinum);
    }

    public List<JsonObject> deposits(String certinum) {
        return where("deposits", "certinum", certinum);
    }

    public List<JsonObject> loans(String certinum) {
        return where("loans", "certinum", certinum);
    }

    /** Keeps a submission (with its time) under kind and returns it. */
    public synchronized JsonObject store(String kind, JsonObject rec) {
        rec.addProperty("storedAt", now("yyyy-MM-dd HH:mm:ss"));
        arr("stored." + kind).add(rec);
        return rec;
    }

    /** What was stored under kind, oldest first. */
    public synchronized List<JsonObject> stored(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("stored." + kind)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Makes a file downloadable at /files/name and returns that path. */
    public String putFile(String name, byte[] content) {
        files.put(name, content);
        return "/files/" + name;
    }

    /** A file made for download, else a picture kept beside the data (a message's image). */
    public byte[] file(String name) {
        File f = new File(dir, new File(name).getName());
        if (files.containsKey(name) || !name.endsWith(".png") || !f.isFile()) {
            return files.get(name);
        }
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A field of a data object as text, "" when it has none. */
    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A figure (a rate may carry "%"), 0 when the text is none. */
    public static double d(String v) {
        try {
            return Double.parseDouble(v.replace("%", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A sum of money or a rate as the fund writes it, with two decimals. */
    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return java.time.LocalDate.now().toString();
    }

    /** The time now in the format fmt. */
    public static String now(String fmt) {
        return new java.text.SimpleDateFormat(fmt, java.util.Locale.US).format(new java.util.Date());
    }

    /** The level (annuity) payment of balance over n months at the yearly rate in percent. */
    public static double annuity(double balance, double ratePct, int n) {
        double i = ratePct / 100 / 12;
        return n <= 0 ? 0 : i == 0 ? balance / n : balance * i * Math.pow(1 + i, n) / (Math.pow(1 + i, n) - 1);
    }
}
