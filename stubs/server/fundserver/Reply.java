package fundserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The envelopes the app parses. */
public final class Reply {
    static final Gson GSON = new Gson();

    private Reply() {
    }

    /** {"recode":"000000","msg":"成功","result":result} (result omitted when null). */
    public static JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("recode", "000000");
        o.addProperty("msg", "成功");
        if (result != null) {
            o.add("result", tree(result));
        }
        return o;
    }

    /** ok(null) with a transaction number (TranSeq), as the business replies carry. */
    public static JsonObject ok() {
        JsonObject o = ok(null);
        o.addProperty("TranSeq", "YW" + System.currentTimeMillis());
        return o;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("recode", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** {"returnCode":"0","message":"成功","data":data}. */
    public static JsonObject rc(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0");
        o.addProperty("message", "成功");
        o.add("data", tree(data));
        return o;
    }

    public static JsonObject rcFail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        o.addProperty("message", msg);
        return o;
    }

    /** The page of list chosen by the request's pagenum (0-based) and pagerows (default 10). */
    public static JsonArray page(List<? extends JsonElement> list, Req r) {
        int rows = r.i("pagerows", 10), num = r.i("pagenum", 0);
        JsonArray a = new JsonArray();
        for (int i = num * rows; i < Math.min(list.size(), (num + 1) * rows); i++) {
            a.add(list.get(i));
        }
        return a;
    }

    public static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** One {name, title, info} row entry, as the screens' beans read them. */
    public static JsonObject bean(String name, String title, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("info", info == null ? "" : info);
        return o;
    }

    /** A row of beans whose info o holds under each name: name, title, name, title … */
    public static JsonArray row(JsonObject o, String... namesAndTitles) {
        JsonArray row = new JsonArray();
        for (int i = 0; i + 1 < namesAndTitles.length; i += 2) {
            row.add(bean(namesAndTitles[i], namesAndTitles[i + 1], Db.s(o, namesAndTitles[i])));
        }
        return row;
    }

    /** The same with its format ("1" code, "2" text, "3" hidden …). */
    public static JsonObject bean(String format, String name, String title, String info) {
        JsonObject o = bean(name, title, info);
        o.addProperty("format", format);
        return o;
    }

    /** A value of ybmapMessage, else the plain field. */
    static String v(Req r, String k) {
        String y = r.y(k);
        return y.isEmpty() ? r.f(k) : y;
    }

    /** The person of the account number acc, else of the request's ID number (certinum), else the caller. */
    static JsonObject who(Req r, String acc) {
        JsonObject p = acc.isEmpty() ? null : r.db.first("people", "accnum", acc);
        p = p != null ? p : r.db.person(v(r, "certinum"));
        return p != null ? p : r.person();
    }

    /** A reply the server sends as the page html. */
    static JsonObject page(String title, String body) {
        JsonObject o = new JsonObject();
        o.addProperty("html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
        return o;
    }

    /**
     * A one-page PDF of the lines, downloadable at the returned URL. The text is in STSong-Light
     * (UniGB-UCS2-H, each character as UCS-2 hex), a standard Chinese font that PDF viewers supply.
     */
    static String pdf(Req r, String name, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 18 TL\n");
        for (String l : lines) {
            text.append('<');
            for (char c : l.toCharArray()) {
                text.append(String.format("%04X", (int) c));
            }
            text.append("> Tj T*\n");
        }
        text.append("ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1)"
                        + " /Supplement 2 >> /FontDescriptor 7 0 R /DW 1000 /W [1 95 500] >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 4 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                        + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) {
            pdf.append(String.format("%010d 00000 n \n", a));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return r.server.root() + r.db.putFile(name, pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
