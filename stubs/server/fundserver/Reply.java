package fundserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** The same with its format ("1" code, "2" text, "3" hidden …). */
    public static JsonObject bean(String format, String name, String title, String info) {
        JsonObject o = bean(name, title, info);
        o.addProperty("format", format);
        return o;
    }
}
