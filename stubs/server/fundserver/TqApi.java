package fundserver;

import static fundserver.Db.d;
import static fundserver.Db.now;
import static fundserver.Db.money;
import static fundserver.Db.s;
import static fundserver.Reply.v;
import static fundserver.Reply.who;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Withdrawals (ui/tq): account houses (5105, getHouseInfo, 7029), the withdrawable amount (5103),
 * the image archive (5110, getUploadImg, GetFileNumAction,
 * CheckUpDataAction, UploadFileAction), the first step of each withdrawal (A0802…A0810) and the
 * declarations (9901 submit, 9902 queries). Data: data/tq.json key "tq"; withdrawals that are
 * carried out are kept with 业务办理's under "draw" (accnum, amt, state "1") and lower the person's
 * balance. The archive keeps
 * only a count of the files posted for business_code + field01; its page URL shows a form and
 * takes the files as POSTs.
 */
public final class TqApi {
    /** Every key of a house reply (the app reads them all); those a house lacks go out empty. */
    private static final String HOUSE_KEYS = "relation drawreasoncode1 drawreasoncode2 buyhousedate buyhouseamt buyhousedate023"
            + " buyhouseamt023 buyhousename houseareas houseaddr intamt intamt002 firstpayamt freeuse1 dpayamt loanterm loandate"
            + " loanbal loanrate loansum repaymode repayprin019 repayint019 monthrepayamt019 ahdrepayamt shoulddwawamt bankname"
            + " bankaccnum loaneename loaneecertinum owncertinum owncertitype marital ownprop matename matecertinum matecertitype"
            + " matemarital materate";
    private static int seq = 0;

    private TqApi() {
    }

    public static void register(FundServer s) {
        s.route("getJsktqje", TqApi::amount);
        s.route("getHouseList", TqApi::houseList);
        s.route("getHouseInfo", TqApi::houseInfo);
        s.route("getHouseInfoReverse", TqApi::maintainInfo);
        s.route("getfield01", TqApi::field01);
        s.route("getUploadImg", TqApi::uploadPage);
        s.route("RSMemoryAction.do", TqApi::archive);
        for (String k : new String[]{"A0802", "A0803", "A0804", "A0805", "A0806", "A0807", "A0808", "A0809", "A0810"}) {
            s.route(k, TqApi::firstStep);
        }
        s.route("getGmzzzftq_sb", TqApi::declare);
        s.route("queryExtract", TqApi::declarations);
        s.route("querySbHistoryData", TqApi::declarations);
        s.route("queryExtractDetails", TqApi::declarations);
    }

    // ---- helpers ----

    /** The bank code of a bank name (SharedData.getBankName's codes), "" when the fund has none. */
    static String bankCode(Req r, String bankname) {
        return s(tq(r).getAsJsonObject("bankCodes"), bankname);
    }

    static JsonObject rcFail(String msg) {
        JsonObject o = Reply.rcFail("1", msg);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject tq(Req r) {
        return r.db.obj("tq");
    }

    static synchronized String nextNo(String prefix) {
        return prefix + now("yyyyMMddHHmmss") + String.format(Locale.US, "%03d", ++seq % 1000);
    }

    static List<JsonObject> houses(Req r, String cert, String reason) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tq(r).getAsJsonArray("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (s(h, "certinum").equals(cert) && (reason.isEmpty() || h.getAsJsonArray("drawreasons").toString().contains("\"" + reason + "\""))) {
                out.add(h);
            }
        }
        return out;
    }

    /** The person's withdrawals (pending or carried out), optionally only this year's of one reason or house. */
    static double drawn(Req r, JsonObject p, String reason, String procode, boolean thisYear) {
        double sum = 0;
        for (JsonObject w : r.db.where("stored.draw", "accnum", s(p, "accnum"))) {
            if (!"3".equals(s(w, "state")) && (reason.isEmpty() || reason.equals(s(w, "drawreason")))
                    && (procode.isEmpty() || procode.equals(s(w, "procode")))
                    && (!thisYear || s(w, "storedAt").startsWith(now("yyyy")))) {
                sum += d(s(w, "amt"));
            }
        }
        return sum;
    }

    static double floor100(double v) {
        return v <= 0 ? 0 : Math.floor(v / 100) * 100;
    }

    /**
     * The position today of the fund loan with this contract, as the loan queries take it, its figures
     * put into o (loanbal and loanterm with the suffix, repayprin019, repayint019, monthrepayamt019,
     * enddate019, loanstate019 1 正常 / 5 清户); all 0 when there is no such loan.
     */
    static double[] fundLoan(Req r, JsonObject o, String contract, String suffix) {
        JsonObject l = r.db.first("loans", "contract", contract);
        if (l == null) {
            return new double[6];
        }
        double[] st = YwblAApi.state(l);
        o.addProperty("loanbal" + suffix, money(st[0]));
        o.addProperty("loanterm" + suffix, String.valueOf((int) st[5]));
        o.addProperty("repayprin019", money(st[1]));
        o.addProperty("repayint019", money(st[2]));
        o.addProperty("monthrepayamt019", money(st[4]));
        o.addProperty("enddate019", ZhcxApi.end(l));
        o.addProperty("loanstate019", YwblAApi.settled(l) || st[0] <= 0 ? "5" : "1");
        return st;
    }

    // ---- houses ----

    /** 5105 {certinum, drawreason}: the person's houses for that reason, as [[{houseaddr},{procode}]]. */
    static JsonObject houseList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject h : houses(r, v(r, "certinum"), v(r, "drawreason"))) {
            JsonArray row = new JsonArray();
            row.add(Reply.bean("houseaddr", "房屋坐落", s(h, "houseaddr")));
            row.add(Reply.bean("procode", "房屋编号", s(h, "procode")));
            out.add(row);
        }
        return out.size() == 0 ? Reply.fail("100021", "未查询到您的房屋信息") : Reply.ok(out);
    }

    /** getHouseInfo {procode, certinum, drawreason}: the house's fields at top level. */
    static JsonObject houseInfo(Req r) {
        for (JsonObject h : houses(r, v(r, "certinum"), v(r, "drawreason"))) {
            if (s(h, "procode").equals(v(r, "procode"))) {
                JsonObject o = Reply.ok(null);
                for (Map.Entry<String, JsonElement> e : h.entrySet()) {
                    if (!e.getKey().equals("drawreasons") && !e.getKey().equals("maintain")) {
                        o.add(e.getKey(), e.getValue());
                    }
                }
                for (String k : HOUSE_KEYS.split(" ")) {
                    if (!o.has(k)) {
                        o.addProperty(k, "");
                    }
                }
                o.addProperty("totaldrawamt", money(d(s(h, "totaldrawamt")) + drawn(r, r.db.person(s(h, "certinum")), "", s(h, "procode"), false)));
                fundLoan(r, o, s(h, "drawreasoncode2"), "");
                return o;
            }
        }
        return Reply.fail("100022", "未查询到房屋信息");
    }

    /** 7029 {certinum}: the data kept for the person's first house (MaintainInfoBean fields). */
    static JsonObject maintainInfo(Req r) {
        List<JsonObject> hs = houses(r, v(r, "certinum"), "");
        if (hs.isEmpty()) {
            return Reply.fail("100022", "未查询到房屋信息");
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("procode", s(hs.get(0), "procode"));
        o.addProperty("houseaddr019", s(hs.get(0), "houseaddr"));
        o.addProperty("buyhouseamt019", s(hs.get(0), "buyhouseamt"));
        o.addProperty("houseareas019", s(hs.get(0), "houseareas"));
        for (Map.Entry<String, JsonElement> e : hs.get(0).getAsJsonObject("maintain").entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("remainterm019", String.valueOf((int) fundLoan(r, o, s(o, "loancontrnum019"), "019")[3]));
        return o;
    }

    // ---- amount ----

    /**
     * 5103: the amount that may be withdrawn. Rent (004): rent × months within the yearly cap less
     * this year's rent withdrawals. Purchase (001) / repair (023): the price less what was drawn
     * for the house. Commercial loan (002): the amount due (shoulddwawamt). Fund loan (019): the
     * balance today of the house's loan less what was drawn for the house. All within the usable
     * balance, in hundreds. Leaving (111) / retirement (101): the whole usable balance plus this
     * year's interest (calintamt).
     */
    static JsonObject amount(Req r) {
        JsonObject p = r.db.person(v(r, "certinum"));
        if (p == null || !s(p, "accnum").equals(v(r, "accnum"))) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        String reason = v(r, "drawreason");
        double use = YwblBApi.available(r, p), max, total;
        JsonObject o = Reply.ok(null);
        if ("111".equals(reason) || "101".equals(reason)) {
            if ("111".equals(reason) && !"封存".equals(s(p, "indiaccstate"))) {
                return Reply.fail("100031", "账户未封存，不符合提取条件");
            }
            Calendar c = Calendar.getInstance();
            double interest = use * d(s(tq(r), "rateYear")) / 100 * c.get(Calendar.DAY_OF_YEAR) / 360;
            o.addProperty("inputamt", money(use));
            o.addProperty("maxlimit", money(use));
            o.addProperty("totaldrawamt", money(drawn(r, p, "", "", true)));
            o.addProperty("drawamt", money(use));
            o.addProperty("calintamt", money(interest));
            return o;
        }
        JsonObject h = null;
        for (JsonObject x : houses(r, s(p, "certinum"), reason)) {
            h = s(x, "procode").equals(v(r, "procode")) ? x : h;
        }
        if ("004".equals(reason)) {
            max = d(s(tq(r), "rentMaxYear"));
            total = drawn(r, p, "004", "", true);
            max = Math.min(max, d(v(r, "rentamt")) * d(v(r, "rentmonths")) + total);
        } else if (h == null) {
            return Reply.fail("100022", "未查询到房屋信息");
        } else {
            total = d(s(h, "totaldrawamt")) + drawn(r, p, "", s(h, "procode"), false);
            max = "001".equals(reason) ? d(s(h, "buyhouseamt")) : "023".equals(reason) ? d(s(h, "buyhouseamt023"))
                    : "002".equals(reason) ? d(v(r, "shoulddwawamt")) + total : fundLoan(r, new JsonObject(), s(h, "drawreasoncode2"), "")[0];
        }
        o.addProperty("inputamt", money(floor100(Math.min(max - total, use))));
        o.addProperty("maxlimit", money(max));
        o.addProperty("totaldrawamt", money(total));
        return o;
    }

    // ---- archive ----

    /** 5110: a new file number (field01) for the business's images. */
    static JsonObject field01(Req r) {
        JsonObject o = Reply.ok(null);
        o.addProperty("field01", nextNo("F"));
        return o;
    }

    /** getUploadImg {addr}: the archive page where the files of business_code + field01 are posted. */
    static JsonObject uploadPage(Req r) {
        String addr = r.f("addr");
        if (!addr.contains("&business_code=") || !addr.contains("&field01=")) {
            return Reply.fail("100041", "缺少业务编码或档案号");
        }
        JsonObject o = Reply.ok(null);
        StringBuilder url = new StringBuilder(r.server.root() + "/archive/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=UploadFileAction");
        for (String pair : addr.substring(1).split("&")) {
            int eq = pair.indexOf('=');
            url.append('&').append(eq < 0 ? pair : pair.substring(0, eq) + "=" + URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        o.addProperty("biturl", url.toString());
        return o;
    }

    /** RSMemoryAction.do: UploadFileAction (a POST keeps one file), GetFileNumAction (count), CheckUpDataAction (hand over). */
    static JsonObject archive(Req r) {
        String key = r.f("business_code") + "/" + r.f("field01");
        JsonObject counts = r.db.obj("stored.archive");
        JsonObject o = new JsonObject();
        synchronized (r.db) {
            int n = counts.has(key) ? counts.get(key).getAsInt() : 0;
            switch (r.f("ajaxactioncode")) {
                case "UploadFileAction":
                    if (r.body.length == 0) {
                        // the page the app opens: a form that posts the images back here
                        o.addProperty("html", "<html><head><meta charset=\"utf-8\"></head><body><p>已上传" + n
                                + "个文件</p><form method=\"post\" enctype=\"multipart/form-data\">"
                                + "<input type=\"file\" name=\"file\" accept=\"image/*\"> <input type=\"submit\" value=\"上传\">"
                                + "</form></body></html>");
                        return o;
                    }
                    counts.addProperty(key, ++n);
                    o.addProperty("code", "1");
                    o.addProperty("data", n);
                    o.addProperty("message", "已上传" + n + "个文件");
                    return o;
                case "GetFileNumAction":
                    o.addProperty("code", "1");
                    o.addProperty("data", n);
                    return o;
                case "CheckUpDataAction":
                    o.addProperty("code", n > 0 ? "1" : "0");
                    o.addProperty("message", n > 0 ? "影像已提交" : "未找到上传的影像");
                    o.addProperty("msg", s(o, "message"));
                    if (n > 0) {
                        r.db.obj("stored.archiveCore").addProperty(key, n);
                    }
                    return o;
                default:
                    o.addProperty("code", "0");
                    o.addProperty("message", "未知操作");
                    return o;
            }
        }
    }

    // ---- withdrawals ----

    /**
     * The first step of a withdrawal or house change. A0807/A0808 (leaving, retirement) and A0805
     * (fund loan) carry the withdrawal out at once; the others keep it with the declaration that
     * follows. The amount must be a multiple of 100 within the usable balance, the card must pass
     * the card check and the images must have reached the core (pushToCore).
     */
    static JsonObject firstStep(Req r) {
        JsonObject p = who(r, "");
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        JsonObject yb = r.yb();
        boolean house = "5111".equals(r.buzType);
        boolean direct = "A0805".equals(r.key) || "A0807".equals(r.key) || "A0808".equals(r.key);
        if (!house) {
            double amt = d(s(yb, "drawamt"));
            if (amt <= 0 || amt > YwblBApi.available(r, p) + 0.001 || (!r.key.equals("A0807") && !r.key.equals("A0808") && amt % 100 != 0)) {
                return Reply.fail("100051", "提取金额不符合规定");
            }
            if (!s(yb, "payeebankacc0").matches("\\d{16,19}")) {
                return Reply.fail("100052", "收款账号无效");
            }
        }
        JsonObject rec = yb.deepCopy();
        rec.addProperty("key", r.key);
        rec.addProperty("certinum", s(p, "certinum"));
        String tran = nextNo("T");
        rec.addProperty("TranSeq", tran);
        synchronized (r.db) {
            if (direct) {
                p.addProperty("bal", money(d(s(p, "bal")) - d(s(yb, "drawamt"))));
                rec.addProperty("accnum", s(p, "accnum"));
                rec.addProperty("amt", s(yb, "drawamt"));
                rec.addProperty("state", "1");
                r.db.store("draw", rec);
            } else {
                r.db.store("tqFirstStep", rec);
            }
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("TranSeq", tran);
        return o;
    }

    // ---- declarations (9901 / 9902) ----

    static List<JsonObject> allDeclarations(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tq(r).getAsJsonArray("declarations")) {
            out.add(e.getAsJsonObject());
        }
        out.addAll(r.db.stored("declare"));
        return out;
    }

    /** 9901: stores the declaration (state 0, 未处理) with its business data and first step. */
    static JsonObject declare(Req r) {
        JsonObject yb = r.yb();
        JsonObject p = r.db.person(s(yb, "sbrzjhm"));
        if (p == null || !s(p, "accnum").equals(s(yb, "sbrzh"))) {
            return rcFail("申报人信息有误");
        }
        String flow = s(yb, "wtlcbh");
        JsonObject names = tq(r).getAsJsonObject("flowNames");
        if (!names.has(flow) || !yb.has("ywsj")) {
            return rcFail("未知的业务流程");
        }
        JsonObject d = new JsonObject();
        String sbh = nextNo("SB");
        d.addProperty("sbh", sbh);
        d.addProperty("wtlcbh", flow);
        d.addProperty("flowName", s(names, flow));
        d.addProperty("wtlcmc", s(names, flow));
        d.addProperty("title", s(yb, "title"));
        d.addProperty("sbzt", "0");
        d.addProperty("cjsj", now("yyyy-MM-dd HH:mm:ss"));
        d.addProperty("jglx", s(yb, "jglx"));
        d.addProperty("zdjg", s(yb, "zdjg"));
        d.addProperty("zdjgmc", s(tq(r).getAsJsonObject("instNames"), s(yb, "zdjg")));
        d.addProperty("rwlx", s(yb, "rwlx"));
        d.addProperty("sbrzh", s(yb, "sbrzh"));
        d.addProperty("sbrzjhm", s(yb, "sbrzjhm"));
        d.addProperty("field01", s(yb, "field01"));
        JsonElement ywsj = yb.get("ywsj");
        d.add("ywsj", ywsj.isJsonPrimitive() ? JsonParser.parseString(ywsj.getAsString()) : ywsj);
        JsonArray steps = new JsonArray();
        JsonObject st = new JsonObject();
        st.addProperty("xh", "1");
        st.addProperty("sbh", sbh);
        st.addProperty("sbzt", "0");
        st.addProperty("czyxm", s(yb, "sbrxm"));
        st.addProperty("czy", "app");
        st.addProperty("cjsj", s(d, "cjsj"));
        st.addProperty("reason", "");
        steps.add(st);
        d.add("steps", steps);
        r.db.store("declare", d);
        JsonObject o = Reply.rc(new JsonObject());
        o.addProperty("msg", "申报成功");
        o.addProperty("TranSeq", sbh);
        return o;
    }

    /** 9902 by wfTrcode: findApplyInfo (the caller's list, filtered and paged), findBizData, findApplyStepList. */
    static JsonObject declarations(Req r) {
        JsonObject yb = r.yb();
        String op = r.f("wfTrcode");
        if (op.endsWith("findApplyInfo.wf")) {
            JsonArray out = new JsonArray();
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject d : allDeclarations(r)) {
                String day = s(d, "cjsj").length() >= 10 ? s(d, "cjsj").substring(0, 10) : "";
                if (s(d, "sbrzjhm").equals(s(yb, "sbrzjhm")) && s(d, "sbrzh").equals(s(yb, "sbrzh"))
                        && (s(yb, "sbzt").isEmpty() || s(yb, "sbzt").equals(s(d, "sbzt")))
                        && (s(yb, "wtlcbh").isEmpty() || s(yb, "wtlcbh").equals(s(d, "wtlcbh")))
                        && (s(yb, "ksrq").isEmpty() || day.compareTo(s(yb, "ksrq")) >= 0)
                        && (s(yb, "jsrq").isEmpty() || day.compareTo(s(yb, "jsrq")) <= 0)) {
                    hit.add(0, d);
                }
            }
            int size = Math.max(1, (int) d(s(yb, "pageSize"))), no = Math.max(1, (int) d(s(yb, "pageNo")));
            for (int i = (no - 1) * size; i < Math.min(hit.size(), no * size); i++) {
                JsonObject row = hit.get(i).deepCopy();
                row.remove("ywsj");
                row.remove("steps");
                out.add(row);
            }
            JsonObject o = Reply.rc(out);
            o.addProperty("__errcode", 0);
            o.addProperty("msg", "成功");
            return o;
        }
        for (JsonObject d : allDeclarations(r)) {
            if (s(d, "sbh").equals(s(yb, "sbh"))) {
                JsonObject o;
                if (op.endsWith("findBizData.wf")) {
                    JsonObject data = d.getAsJsonObject("ywsj").deepCopy();
                    data.addProperty("field01", s(d, "field01"));
                    o = Reply.rc(data);
                } else {
                    o = Reply.rc(d.getAsJsonArray("steps"));
                }
                o.addProperty("msg", "成功");
                return o;
            }
        }
        return rcFail("未查询到申报信息");
    }
}
