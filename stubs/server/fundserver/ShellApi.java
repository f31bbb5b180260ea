package fundserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The app shell's endpoints on the stand-in server: articles and notices by classification
 * (5522), the news list (getNetNewsList), the business guide (5752, A0108), the version check
 * (A0206, with the package download) and the article page the web screens load.
 */
public class ShellApi {

    static void register(FundServer s) {
        s.route("getRelatedQuery", ShellApi::relatedQuery);
        s.route("getNetNewsList", ShellApi::newsList);
        s.route("A0108", r -> Reply.rc(r.db.arr("guide")));
        s.route("A0206", ShellApi::version);
        s.route("APPDynamicNews.html", ShellApi::page);
    }

    /** Articles of one classification whose title holds the keyword, newest first, paged. */
    static JsonObject relatedQuery(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : r.db.where("articles", "classification", r.f("classification"))) {
            if (a.get("title").getAsString().contains(r.f("keyword"))) {
                JsonObject row = new JsonObject();
                row.add("titleId", a.get("titleId"));
                row.add("title", a.get("title"));
                row.add("releaseDate", a.get("releaseDate"));
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> o.get("releaseDate").getAsString()).reversed());
        return Reply.ok(Reply.page(found, r));
    }

    /** The news list filtered by keyword; a page past the end answers 280001. */
    static JsonObject newsList(Req r) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : r.db.arr("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("title").getAsString().contains(r.f("keyword"))
                    || n.get("introduction").getAsString().contains(r.f("keyword"))) {
                found.add(n);
            }
        }
        JsonArray page = Reply.page(found, r);
        if (page.size() == 0 && r.i("pagenum", 0) > 0) {
            return Reply.fail("280001", "已经没有更多新闻");
        }
        return Reply.ok(page);
    }

    /** The current version and where its package is downloaded from. */
    static JsonObject version(Req r) {
        JsonObject v = r.db.obj("appVersion").deepCopy();
        v.addProperty("download_url", r.server.root() + r.db.putFile("nkgjj.apk",
                ("nkgjj " + v.get("version_number").getAsString()).getBytes(StandardCharsets.UTF_8)));
        JsonObject o = Reply.ok(v);
        o.addProperty("isAndroid", "true");
        return o;
    }

    /** An article or news item as a page, by titleId. */
    static JsonObject page(Req r) {
        JsonObject a = r.db.first("articles", "titleId", r.f("titleId"));
        if (a == null) {
            a = r.db.first("news", "titleId", r.f("titleId"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("html", a == null ? "<html><body>文章不存在</body></html>"
                : "<html><body><h3>" + a.get("title").getAsString() + "</h3><p>"
                + (a.has("content") ? a.get("content") : a.get("introduction")).getAsString() + "</p></body></html>");
        return o;
    }
}
