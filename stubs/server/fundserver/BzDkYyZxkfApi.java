package fundserver;

import static fundserver.Reply.bean;
import static fundserver.Reply.page;
import static fundserver.Db.annuity;
import static fundserver.Db.now;
import static fundserver.Db.d;
import static fundserver.Db.money;
import static fundserver.Db.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Handlers of the calculators, help, property lookup, appointments and online service
 * (ui/bz, ui/dk, ui/yy, ui/zxkf), from data/bzdkyyzxkf.json and core.json's people and loans.
 * Loan figures are computed here: equal-instalment (等额本息) and equal-principal (等额本金)
 * schedules, prepayment effects and the eligible loan amount. The online-service agent is a
 * person at another program: POST /zxkf/agentReply (user, msg) stores the reply and publishes
 * it on the user's MQTT topic (broker: system property mqtt.broker, default tcp://127.0.0.1:1883);
 * POST /zxkf/answerComplaint (id, text, org_user_name) answers a complaint.
 */
public final class BzDkYyZxkfApi {
    private static final String TOPIC = "nkgjj/chat/";

    private BzDkYyZxkfApi() {
    }

    public static void register(FundServer s) {
        s.route("getCjwtInfo", r -> Reply.rc(r.db.arr("bzFaq")));
        s.route("getDkll", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("surplusLoanInterestRate", rate(r.db, true, r.i("sdkqx", 20) * 12));
            o.addProperty("commercialLoanInterestRate", rate(r.db, false, r.i("sdkqx", 20) * 12));
            return Reply.ok(o);
        });
        s.route("getDkssResult", BzDkYyZxkfApi::dkssResult);
        s.route("getCompareToSD", BzDkYyZxkfApi::compareToSd);
        s.route("getDksshkjh", BzDkYyZxkfApi::dksshkjh);
        s.route("A0404", BzDkYyZxkfApi::hkjh);
        s.route("submitRepaymentTrial", BzDkYyZxkfApi::loanTrial);
        s.route("submitTqbfhkInfo", BzDkYyZxkfApi::partialPrepay);
        s.route("submitTqqbhkInfo", BzDkYyZxkfApi::fullPrepay);
        s.route("queryGsdlldb", BzDkYyZxkfApi::gsdlldb);
        s.route("A0105", BzDkYyZxkfApi::properties);
        // appointments
        s.route("A0609", r -> Reply.ok(r.db.arr("yyBusinesses")));
        s.share("A0608", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : r.db.arr("yyNotes")) {
                JsonObject t = new JsonObject();
                t.add("templates", e);
                a.add(t);
            }
            return Reply.ok(a);
        });
        s.route("A0610", BzDkYyZxkfApi::branches);
        s.route("A0611", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : r.db.arr("yySlots")) {
                JsonObject slot = e.getAsJsonObject();
                if (left(r.db, r.f("appobranchid"), r.f("appodate"), slot) > 0) {
                    JsonObject o = new JsonObject();
                    o.add("timeinterval", slot.get("timeinterval"));
                    o.add("appotpldetailid", slot.get("appotpldetailid"));
                    a.add(o);
                }
            }
            return Reply.ok(a);
        });
        s.route("A0612", BzDkYyZxkfApi::book);
        s.share("A0607", r -> {
            JsonObject b = null;
            for (JsonObject o : r.db.where("stored.yyBooking", "certinum", r.y("certinum"))) {
                if (o.get("appotpldetailid").getAsString().equals(r.y("appotpldetailid"))
                        && o.get("appodate").getAsString().equals(r.y("appodate"))) {
                    b = o;
                }
            }
            return b == null ? Reply.fail("100001", "未找到预约记录")
                    : Reply.fail("000000", "预约号" + b.get("appointid").getAsString() + "，请于" + b.get("appodate").getAsString()
                    + " " + b.get("timeinterval").getAsString() + "到" + b.get("appobranchname").getAsString() + "办理");
        });
        s.route("queryWdyy", BzDkYyZxkfApi::myBookings);
        s.route("cancelWdyy", r -> {
            synchronized (r.db) {
                JsonObject b = r.db.first("stored.yyBooking", "appointid", r.f("appointid"));
                if (b == null || !"0".equals(b.get("cancelled").getAsString())) {
                    return Reply.fail("100001", "预约不存在或已取消");
                }
                b.addProperty("cancelled", "1");
            }
            return Reply.fail("000000", "取消预约成功");
        });
        // online service chat
        s.route("getMqttToken", r -> {
            String id = chatUser(r);
            JsonObject d = new JsonObject();
            d.addProperty("serverId", "1");
            d.addProperty("clientId", id + "_" + UUID.randomUUID().toString().substring(0, 8));
            d.addProperty("mqttname", id);
            d.addProperty("mqttpasswd", UUID.randomUUID().toString());
            d.addProperty("topic", TOPIC + id);
            JsonObject o = Reply.ok(null);
            o.add("data", d);
            JsonObject w = new JsonObject();
            w.add("data", d);
            o.add("wkfdata", w);
            return o;
        });
        s.route("getHisChatRec", r -> {
            List<JsonObject> all = r.db.where("stored.zxkfChat", "user", chatUser(r));
            int size = Math.max(1, r.i("size", 20)), page = Math.max(1, r.i("current", 1));
            JsonArray a = new JsonArray();
            // page 1 holds the newest rows, each later page the ones before it, oldest first
            for (int i = Math.max(0, all.size() - page * size); i < all.size() - (page - 1) * size; i++) {
                a.add(all.get(i));
            }
            JsonObject o = Reply.ok(null);
            o.add("datas", a);
            JsonObject w = new JsonObject();
            w.addProperty("recode", "000000");
            w.add("datas", a);
            o.add("wkfdata", w);
            return o;
        });
        s.route("sendMsg", r -> {
            if (r.f("msg").trim().isEmpty()) {
                return Reply.fail("100001", "消息不能为空");
            }
            JsonObject m = chat(r.db, chatUser(r), "app2org", r.f("msg"), "");
            JsonObject o = Reply.ok(null);
            o.add("data", m.get("id"));
            return o;
        });
        s.route("appapi90423.json", r -> {
            byte[] file = multipartFile(r.body);
            if (file == null || file.length == 0) {
                return Reply.fail("100001", "未收到图片");
            }
            String url = r.server.root() + r.db.putFile("zxkf_" + UUID.randomUUID() + ".jpg", file);
            chat(r.db, chatUser(r), "app2org", url, "picture");
            JsonObject o = Reply.ok(null);
            JsonObject w = new JsonObject();
            JsonArray a = new JsonArray();
            a.add(url);
            w.add("datas", a);
            o.add("wkfdata", w);
            return o;
        });
        s.route("agentReply", r -> {
            String user = r.f("user");
            if (user.isEmpty() || r.f("msg").isEmpty()) {
                return Reply.fail("100001", "user和msg不能为空");
            }
            JsonObject m = chat(r.db, user, "reply", r.f("msg"), "");
            JsonObject p = new JsonObject();
            p.add("id", m.get("id"));
            p.add("chat_id", m.get("chat_id"));
            p.addProperty("plat_user_name", user);
            p.addProperty("msg_type", "reply");
            p.add("msg_data", m.get("msg_data"));
            p.addProperty("msg_cmd", "");
            MqttClient c = new MqttClient(System.getProperty("mqtt.broker", "tcp://127.0.0.1:1883"),
                    "fundserver_" + UUID.randomUUID().toString().substring(0, 8), new MemoryPersistence());
            c.connect();
            c.publish(TOPIC + user, new MqttMessage(p.toString().getBytes(StandardCharsets.UTF_8)));
            c.disconnect();
            c.close();
            return Reply.ok(m);
        });
        // complaints and surveys
        s.route("getAccessToken", r -> {
            JsonObject p = r.person();
            String token = UUID.randomUUID().toString();
            r.db.obj("zxkfTokens").addProperty(token, p == null ? "" : r.uid());
            JsonObject o = Reply.ok(null);
            o.addProperty("data", token);
            o.addProperty("app_user_name", p == null ? "游客" : p.get("username").getAsString());
            return o;
        });
        s.route("submitMessage", r -> {
            String who = tokenUser(r);
            if (who.isEmpty()) {
                return Reply.fail("299998", "请先登录");
            }
            if (r.f("information").trim().isEmpty()) {
                return Reply.fail("100001", "内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(r.db.stored("zxkfComplaint").size() + 1));
            c.addProperty("certinum", who);
            c.addProperty("information", r.f("information"));
            c.addProperty("user_name", r.f("user_name"));
            c.addProperty("user_contact", r.f("user_contact"));
            c.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
            c.addProperty("isreturn", false);
            r.db.store("zxkfComplaint", c);
            return Reply.fail("000000", "操作成功");
        });
        s.route("A0111", r -> {
            String who = tokenUser(r);
            if (who.isEmpty()) {
                return Reply.fail("299998", "请先登录");
            }
            JsonArray a = new JsonArray();
            for (JsonObject c : r.db.where("stored.zxkfComplaint", "certinum", who)) {
                a.add(c);
            }
            JsonObject o = Reply.ok(null);
            o.add("datas", a);
            return o;
        });
        s.route("answerComplaint", r -> {
            synchronized (r.db) {
                JsonObject c = r.db.first("stored.zxkfComplaint", "id", r.f("id"));
                if (c == null || r.f("text").isEmpty()) {
                    return Reply.fail("100001", "留言不存在或回复为空");
                }
                c.addProperty("isreturn", true);
                c.addProperty("org_user_name", r.f("org_user_name").isEmpty() ? "公积金中心" : r.f("org_user_name"));
                c.addProperty("return_time", now("yyyy-MM-dd HH:mm:ss"));
                c.addProperty("return_information", r.f("text"));
                return Reply.ok(c);
            }
        });
        s.route("getSurveyList", r -> {
            if (!r.db.obj("zxkfTokens").has(r.f("accessToken"))) {
                return Reply.fail("299998", "accessToken无效");
            }
            JsonArray a = new JsonArray();
            for (JsonElement e : r.db.arr("zxkfSurveys")) {
                JsonObject t = new JsonObject();
                t.add("tpl_id", e.getAsJsonObject().get("tpl_id"));
                t.add("tpl_name", e.getAsJsonObject().get("tpl_name"));
                a.add(t);
            }
            JsonObject o = Reply.ok(null);
            o.add("datas", a);
            return o;
        });
        s.route("onlineSurvey.html", r -> {
            if (!r.db.obj("zxkfTokens").has(r.f("accessToken"))) {
                return Reply.fail("299998", "accessToken无效");
            }
            JsonObject t = r.db.first("zxkfSurveys", "tpl_id", r.f("tpl_id"));
            if (t == null) {
                return Reply.fail("100001", "调查不存在");
            }
            JsonArray qs = t.getAsJsonArray("questions");
            if (r.fields.containsKey("answers") || r.fields.containsKey("a0")) {
                StringBuilder answers = new StringBuilder(r.f("answers"));
                for (int i = 0; r.fields.containsKey("a" + i); i++) {
                    answers.append(i == 0 ? "" : ",").append(r.f("a" + i));
                }
                JsonObject a = new JsonObject();
                a.addProperty("tpl_id", r.f("tpl_id"));
                a.addProperty("certinum", r.db.obj("zxkfTokens").get(r.f("accessToken")).getAsString());
                a.addProperty("answers", answers.toString());
                r.db.store("zxkfSurveyAnswer", a);
                return page(s(t, "tpl_name"), "<p>提交成功，感谢您的参与</p>");
            }
            // the survey as a form that posts its answers (a0, a1 …) back here
            StringBuilder form = new StringBuilder("<h3>" + s(t, "tpl_name") + "</h3><form method=\"post\">"
                    + "<input type=\"hidden\" name=\"tpl_id\" value=\"" + r.f("tpl_id") + "\">"
                    + "<input type=\"hidden\" name=\"accessToken\" value=\"" + r.f("accessToken") + "\">");
            for (int i = 0; i < qs.size(); i++) {
                JsonObject q = qs.get(i).getAsJsonObject();
                form.append("<p>").append(s(q, "q")).append("</p>");
                for (JsonElement o : q.getAsJsonArray("options")) {
                    form.append("<label><input type=\"radio\" name=\"a").append(i).append("\" value=\"")
                            .append(o.getAsString()).append("\">").append(o.getAsString()).append("</label> ");
                }
            }
            return page(s(t, "tpl_name"), form.append("<p><input type=\"submit\" value=\"提交\"></p></form>").toString());
        });
    }

    // ------------------------------------------------------------------ loan arithmetic

    /** Annual rate in percent of a fund or commercial loan of the given months. */
    static String rate(Db db, boolean fund, int months) {
        JsonObject r = db.obj("bzRates");
        return r.get((fund ? "fund" : "commercial") + (months <= 60 ? "UpTo5" : "Over5")).getAsString();
    }

    /** Periods {principal, interest, payment, opening balance} of loan p at annual rate% over n months. */
    static List<double[]> schedule(double p, double ratePct, int n, boolean equalPrincipal) {
        List<double[]> out = new ArrayList<>();
        double r = ratePct / 100 / 12, bal = p;
        double pay = annuity(p, ratePct, n);
        for (int k = 1; k <= n; k++) {
            double in = bal * r;
            double pr = equalPrincipal ? p / n : pay - in;
            if (k == n) {
                pr = bal;
            }
            out.add(new double[]{pr, in, pr + in, bal});
            bal -= pr;
        }
        return out;
    }

    /** {first payment, total repaid, total interest}. */
    static double[] totals(double p, double ratePct, int n, boolean equalPrincipal) {
        double first = 0, total = 0;
        for (double[] k : schedule(p, ratePct, n, equalPrincipal)) {
            first = first == 0 ? k[2] : first;
            total += k[2];
        }
        return new double[]{first, total, total - p};
    }

    private static JsonObject dkssResult(Req r) {
        int n = r.i("loanDuration", 0) * 12;
        double p = d(r.f("surplusLoanAmount")), c = d(r.f("commercialLoanAmount"));
        if (n <= 0 || p <= 0) {
            return Reply.fail("100001", "贷款金额和期限须大于0");
        }
        boolean ep = "20".equals(r.f("repaymentType"));
        double[] f = totals(p, d(r.f("surplusLoanInterestRate")), n, ep);
        JsonObject o = new JsonObject();
        o.addProperty("monthRepaymentAmount", money(f[0]));
        o.addProperty("repaymentRateSum", money(f[1]));
        o.addProperty("repaymentSum", money(f[2]));
        if (c > 0) {
            double[] sd = totals(c, d(r.f("commercialLoanInterestRate")), n, ep);
            o.addProperty("sdmonthRepaymentAmount", money(sd[0]));
            o.addProperty("sdrepaymentRateSum", money(sd[1]));
            o.addProperty("sdrepaymentSum", money(sd[2]));
        }
        double rate = d(r.f("surplusLoanInterestRate"));
        o.addProperty("balance", money(totals(p, rate, n, false)[2] - totals(p, rate, n, true)[2]));
        return Reply.ok(o);
    }

    private static JsonObject compareToSd(Req r) {
        int n = r.i("loanDuration", 0) * 12;
        if (n <= 0) {
            return Reply.fail("100001", "贷款期限须大于0");
        }
        double[] sd = totals(d(r.f("commercialLoanAmount")), d(r.f("commercialLoanInterestRate")), n,
                "20".equals(r.f("repaymentType")));
        double month = d(r.f("monthRepaymentAmount")), sum = d(r.f("repaymentSum"));
        JsonObject o = new JsonObject();
        o.addProperty("surplusMonthRepaymentAmount", money(month));
        o.addProperty("commercialMonthRepaymentAmount", money(sd[0]));
        o.addProperty("balanceMonthRepaymentAmount", money(sd[0] - month));
        o.addProperty("surplusRepaymentSum", money(sum));
        o.addProperty("commercialRepaymentSum", money(sd[1]));
        o.addProperty("balanceRepaymentSum", money(sd[1] - sum));
        return Reply.ok(o);
    }

    private static JsonObject dksshkjh(Req r) {
        int n = r.i("loanDuration", 0) * 12;
        double p = d(r.f("surplusLoanAmount"));
        if (n <= 0 || p <= 0) {
            return Reply.fail("100001", "贷款金额和期限须大于0");
        }
        JsonArray rows = new JsonArray();
        int k = 0;
        for (double[] per : schedule(p, d(r.f("surplusLoanInterestRate")), n, "20".equals(r.f("repaymentType")))) {
            JsonArray row = new JsonArray();
            row.add(bean("qs", "期数", String.valueOf(++k)));
            row.add(bean("yhbj", "月还本金", money(per[0])));
            row.add(bean("yhlx", "月还利息", money(per[1])));
            row.add(bean("yhke", "月还款额", money(per[2])));
            row.add(bean("dkye", "贷款余额", money(per[3] - per[0])));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** 还款计划 (A0404 with no code): the periods of the caller's loans due from startdate to enddate, ys/yxsjls paged. */
    private static JsonObject hkjh(Req r) {
        if (ZhcxApi.own(r, r.y("gjjzh")) == null) {
            return ZhcxApi.noAccount();
        }
        List<JsonArray> rows = new ArrayList<>();
        for (JsonObject l : r.db.loans(r.uid())) {
            for (ZhcxApi.Period k : ZhcxApi.plan(l)) {
                if (ZhcxApi.inRange(k.due, r.y("startdate"), r.y("enddate"))) {
                    JsonArray row = new JsonArray();
                    row.add(bean("jkhtbh", "借款合同编号", Db.s(l, "contract")));
                    row.add(bean("qs", "期数", String.valueOf(k.no)));
                    row.add(bean("hkrq", "还款日期", k.due));
                    row.add(bean("yhbj", "应还本金", money(k.principal)));
                    row.add(bean("yhlx", "应还利息", money(k.interest)));
                    row.add(bean("yhke", "应还款额", money(k.pay)));
                    row.add(bean("dkye", "贷款余额", money(k.balance)));
                    row.add(bean("hkzt", "还款状态", k.due.compareTo(Db.today()) <= 0 ? "已还" : "未还"));
                    rows.add(row);
                }
            }
        }
        int size = Math.max(1, (int) d(r.y("yxsjls"))), from = (Math.max(1, (int) d(r.y("ys"))) - 1) * size;
        JsonArray a = new JsonArray();
        rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())).forEach(a::add);
        return Reply.ok(a);
    }

    /** 贷款试算: the eligible amount is the least of the request, 15× the balance, the price share and what half the contribution base repays. */
    private static JsonObject loanTrial(Req r) {
        int years = r.i("apploanterm", 0);
        if ("03".equals(r.f("housetype")) && !r.f("year").isEmpty()) {
            years = Math.min(years, Math.max(1, 50 - (Calendar.getInstance().get(Calendar.YEAR) - r.i("year", 0))));
        }
        int n = years * 12;
        double want = d(r.f("apploanamt")), price = d(r.f("buyhouseamt"));
        if (n <= 0 || want <= 0 || price <= 0) {
            return Reply.fail("100001", "贷款金额、年限和购房总价须大于0");
        }
        String rate = rate(r.db, true, n);
        boolean ep = "2".equals(r.f("repaymode"));
        double share = "2".equals(r.f("setcounts")) ? 0.6 : 0.8;
        double byBal = d(r.f("bal")) * 15, byPrice = price * share;
        double byIncome = d(r.f("monthinc")) * 0.5 / annuity(1, d(rate), n);
        double amt = Math.floor(Math.min(Math.min(want, byBal), Math.min(byPrice, byIncome)) / 100) * 100;
        if (amt <= 0) {
            return Reply.fail("100002", "根据账户余额和缴存基数，暂不符合贷款条件");
        }
        String limit = amt >= Math.floor(want / 100) * 100 ? "可按申请金额贷款"
                : byBal <= Math.min(byPrice, byIncome) ? "受账户余额限制（余额的15倍）"
                : byPrice <= byIncome ? "受购房总价限制（" + (int) (share * 100) + "%）" : "受还款能力限制（月还款不超过缴存基数的50%）";
        JsonObject trial = new JsonObject();
        for (String k : new String[]{"certinum", "apploanamt", "apploanterm", "buyhouseamt", "buyhousearea", "housetype", "setcounts", "bal", "monthinc", "repaymode", "flag"}) {
            trial.addProperty(k, r.f(k));
        }
        trial.addProperty("loanamt", money(amt));
        r.db.store("bzLoanTrial", trial);
        List<double[]> sch = schedule(amt, d(rate), n, ep);
        JsonObject o = Reply.ok(null);
        o.addProperty("TranSeq", "LT" + System.currentTimeMillis());
        o.addProperty("loanamt", money(amt));
        o.addProperty("loanterm", String.valueOf(years));
        o.addProperty("lpaym", money(sch.get(0)[2]));
        o.addProperty("freeuse1", limit);
        JsonArray r1 = new JsonArray();
        r1.add(bean("dkll", "贷款利率", rate));
        r1.add(bean("freeuse2", "还款方式", ep ? "等额本金" : "等额本息"));
        o.add("result1", r1);
        JsonArray rows = new JsonArray();
        for (int k = 0; k < sch.size(); k++) {
            JsonArray row = new JsonArray();
            row.add(bean("qh", "期号", String.valueOf(k + 1)));
            row.add(bean("bj", "本金", money(sch.get(k)[0])));
            row.add(bean("lx", "利息", money(sch.get(k)[1])));
            row.add(bean("yhke", "月还款额", money(sch.get(k)[2])));
            rows.add(row);
        }
        o.add("result", rows);
        return o;
    }

    private static JsonObject loanOf(Req r) {
        JsonObject l = r.db.first("loans", "contract", r.f("loancontrnum"));
        return l != null && (r.uid().isEmpty() || r.uid().equals(l.get("certinum").getAsString())) ? l : null;
    }

    /** The loan's next due date after today, as a calendar. */
    private static Calendar nextDue(JsonObject loan, Date from) {
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        int day = Integer.parseInt(loan.get("repayday").getAsString());
        if (c.get(Calendar.DAY_OF_MONTH) >= day) {
            c.add(Calendar.MONTH, 1);
        }
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    private static JsonObject partialPrepay(Req r) {
        JsonObject l = loanOf(r);
        if (l == null) {
            return Reply.fail("100001", "合同编号不存在");
        }
        double[] st = YwblAApi.state(l);
        double bal = st[0], amt = d(r.f("amt")), rate = d(l.get("rate").getAsString());
        int n = (int) st[3];
        if (amt <= 0 || amt >= bal) {
            return Reply.fail("100002", "偿还金额须大于0且小于剩余本金" + money(bal) + "元");
        }
        if (!"1".equals(r.f("flag")) && !"2".equals(r.f("flag"))) {
            return Reply.fail("100003", "请选择还款方式");
        }
        double left = bal - amt, rr = rate / 100 / 12;
        if ("2".equals(r.f("flag"))) {
            double pay = st[4];
            n = (int) Math.ceil(-Math.log(1 - left * rr / pay) / Math.log(1 + rr));
        }
        Calendar due = nextDue(l, new Date());
        JsonArray rows = new JsonArray();
        int k = 0;
        for (double[] per : schedule(left, rate, n, false)) {
            JsonArray row = new JsonArray();
            row.add(bean("qh", "期号", String.valueOf(++k)));
            row.add(bean("hkr", "还款日", new SimpleDateFormat("yyyy-MM-dd").format(due.getTime())));
            row.add(bean("bj", "本金", money(per[0])));
            row.add(bean("lx", "利息", money(per[1])));
            row.add(bean("yhke", "月还款额", money(per[2])));
            row.add(bean("qcye", "期初余额", money(per[3])));
            rows.add(row);
            due.add(Calendar.MONTH, 1);
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("loancontrnum", r.f("loancontrnum"));
        rec.addProperty("amt", r.f("amt"));
        rec.addProperty("flag", r.f("flag"));
        rec.addProperty("terms", n);
        r.db.store("bzTqbfhk", rec);
        JsonObject o = Reply.ok(rows);
        o.addProperty("TranSeq", "BF" + System.currentTimeMillis());
        return o;
    }

    /** Full prepayment on begintdate: the balance plus interest since the last due date (days/360). */
    private static JsonObject fullPrepay(Req r) throws Exception {
        JsonObject l = loanOf(r);
        if (l == null) {
            return Reply.fail("100001", "合同编号不存在");
        }
        Date on = new SimpleDateFormat("yyyy-MM-dd").parse(r.f("begintdate"));
        Calendar last = nextDue(l, on);
        last.add(Calendar.MONTH, -1);
        long days = Math.max(0, (on.getTime() - last.getTimeInMillis()) / 86400000L);
        double bal = ZhcxApi.balanceOn(ZhcxApi.plan(l), l, r.f("begintdate"));
        double rate = d(l.get("rate").getAsString());
        double interest = bal * rate / 100 / 360 * days;
        JsonArray a = new JsonArray();
        a.add(bean("loancontrnum", "合同编号", l.get("contract").getAsString()));
        a.add(bean("jkrxm", "借款人", l.get("jkrxm").getAsString()));
        a.add(bean("dkye", "剩余本金", money(bal)));
        a.add(bean("dkll", "贷款利率", l.get("rate").getAsString()));
        a.add(bean("jxts", "计息天数", String.valueOf(days)));
        a.add(bean("lx", "应还利息", money(interest)));
        a.add(bean("fx", "罚息", "0.00"));
        a.add(bean("hkze", "还款总额", money(bal + interest)));
        return Reply.ok(a);
    }

    /** 公贷商贷利率对比 (5115): flag 0 gives the rates; flag 1 the totals and a page of the two schedules. */
    private static JsonObject gsdlldb(Req r) {
        int n = (int) d(r.y("loanterm"));
        double p = d(r.y("loanamt"));
        if (n <= 0 || p <= 0) {
            return Reply.fail("100001", "贷款金额和期数须大于0");
        }
        String fr = r.y("currate").isEmpty() ? rate(r.db, true, n) : r.y("currate");
        String cr = r.y("rate").isEmpty() ? rate(r.db, false, n) : r.y("rate");
        JsonObject o = Reply.ok(null);
        if ("0".equals(r.y("flag"))) {
            o.addProperty("currate", fr);
            o.addProperty("rate", cr);
            return o;
        }
        boolean ep = "2".equals(r.y("repaymode"));
        List<double[]> g = schedule(p, d(fr), n, ep), c = schedule(p, d(cr), n, ep);
        o.addProperty("amt1", money(p));
        o.addProperty("amt2", money(totals(p, d(fr), n, ep)[2]));
        o.addProperty("amt3", money(p));
        o.addProperty("famt4", money(totals(p, d(cr), n, ep)[2]));
        int counts = Math.max(1, (int) d(r.y("counts"))), page = Math.max(1, (int) d(r.y("seqnum")));
        JsonArray rows = new JsonArray();
        for (int k = (page - 1) * counts; k < Math.min(n, page * counts); k++) {
            JsonArray row = new JsonArray();
            row.add(bean("qh", "期号", String.valueOf(k + 1)));
            row.add(bean("gdbjje", "公贷本金", money(g.get(k)[0])));
            row.add(bean("gdlxje", "公贷利息", money(g.get(k)[1])));
            row.add(bean("gdbxhj", "公贷本息合计", money(g.get(k)[2])));
            row.add(bean("sdbjje", "商贷本金", money(c.get(k)[0])));
            row.add(bean("sdlxje", "商贷利息", money(c.get(k)[1])));
            row.add(bean("sdbxhj", "商贷本息合计", money(c.get(k)[2])));
            rows.add(row);
        }
        o.add("result", rows);
        return o;
    }

    /** 楼盘查询 (A0105): properties whose name holds lpmc, page ys (1-based) of yxsjls. */
    private static JsonObject properties(Req r) {
        List<JsonElement> hit = new ArrayList<>();
        for (JsonElement e : r.db.arr("mm_properties")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "xmnmc").contains(r.y("lpmc"))) {
                JsonArray row = new JsonArray();
                row.add(bean("lpmc", "楼盘名称", s(o, "xmnmc")));
                row.add(bean("kfs", "开发商", s(o, "kfsmc")));
                row.add(bean("dz", "地址", s(o, "xmzl")));
                row.add(bean("hzyh", "合作银行", s(o, "hzyh")));
                hit.add(row);
            }
        }
        int size = Math.max(1, (int) d(r.y("yxsjls"))), page = Math.max(1, (int) d(r.y("ys")));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hit.size(), page * size); i++) {
            a.add(hit.get(i));
        }
        return a.size() == 0 ? Reply.fail("280001", "已经没有更多楼盘") : Reply.ok(a);
    }

    // ------------------------------------------------------------------ appointments

    /** Free places left in one slot of a branch on a day. */
    private static int left(Db db, String branch, String date, JsonObject slot) {
        int taken = 0;
        for (JsonObject b : db.where("stored.yyBooking", "appobranchid", branch)) {
            if (b.get("appodate").getAsString().equals(date) && "0".equals(b.get("cancelled").getAsString())
                    && b.get("appotpldetailid").getAsString().equals(slot.get("appotpldetailid").getAsString())) {
                taken++;
            }
        }
        return slot.get("capacity").getAsInt() - taken;
    }

    private static JsonObject branches(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.db.arr("mm_outlets")) {
            JsonObject br = e.getAsJsonObject();
            if (!br.getAsJsonArray("busi").toString().contains("\"" + r.f("appobusiid") + "\"")) {
                continue;
            }
            JsonArray days = new JsonArray();
            Calendar c = Calendar.getInstance();
            while (days.size() < r.db.root.get("yyDays").getAsInt()) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                int w = c.get(Calendar.DAY_OF_WEEK);
                if (w == Calendar.SATURDAY || w == Calendar.SUNDAY) {
                    continue;
                }
                String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                int free = 0;
                for (JsonElement s : r.db.arr("yySlots")) {
                    free += left(r.db, br.get("appobranchid").getAsString(), date, s.getAsJsonObject());
                }
                JsonObject d = new JsonObject();
                d.addProperty("appodate", date);
                d.addProperty("appocnt", String.valueOf(free));
                days.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("appobranchid", br.get("appobranchid"));
            o.add("appobranchname", br.get("name"));
            o.add("contentBean", days);
            a.add(o);
        }
        return Reply.ok(a);
    }

    private static JsonObject book(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.fail("299998", "请先登录");
        }
        synchronized (r.db) {
            JsonObject slot = r.db.first("yySlots", "appotpldetailid", r.f("appotpldetailid"));
            if (slot == null || r.f("appodate").isEmpty() || left(r.db, r.f("appobranchid"), r.f("appodate"), slot) <= 0) {
                return Reply.fail("100001", "该时段已约满，请选择其他时段");
            }
            JsonObject b = new JsonObject();
            b.addProperty("appointid", "YY" + (10000 + r.db.stored("yyBooking").size() + 1));
            b.addProperty("certinum", r.uid());
            b.addProperty("cancelled", "0");
            for (String k : new String[]{"appobusiid", "appobusiname", "appodate", "appobranchid", "appobranchname", "appotpldetailid", "timeinterval", "phone"}) {
                b.addProperty(k, r.f(k));
            }
            r.db.store("yyBooking", b);
        }
        return Reply.fail("000000", "预约成功");
    }

    private static JsonObject myBookings(Req r) {
        String who = r.f("__openid").isEmpty() ? r.uid() : r.f("__openid");
        JsonArray a = new JsonArray();
        for (JsonObject b : r.db.where("stored.yyBooking", "certinum", who)) {
            if (!"0".equals(b.get("cancelled").getAsString())) {
                continue;
            }
            JsonArray mes = new JsonArray();
            mes.add(bean("yyhm", "预约号码", b.get("appointid").getAsString()));
            mes.add(bean("yyrq", "预约日期", b.get("appodate").getAsString()));
            mes.add(bean("yysd", "预约时段", b.get("timeinterval").getAsString()));
            mes.add(bean("wdmc", "网点名称", b.get("appobranchname").getAsString()));
            mes.add(bean("yyyw", "预约业务", b.get("appobusiname").getAsString()));
            JsonObject o = new JsonObject();
            o.add("appointid", b.get("appointid"));
            o.add("appointmes", mes);
            a.add(o);
        }
        return Reply.ok(a);
    }

    // ------------------------------------------------------------------ online service

    /** The chat identity: the logged-in ID number, else "YK" + the device token (a visitor). */
    private static String chatUser(Req r) {
        return r.uid().isEmpty() ? "YK" + r.f("deviceToken") : r.uid();
    }

    private static String tokenUser(Req r) {
        JsonElement e = r.db.obj("zxkfTokens").get(r.f("accessToken"));
        return e == null ? "" : e.getAsString();
    }

    private static JsonObject chat(Db db, String user, String type, String data, String cmd) {
        JsonObject m = new JsonObject();
        synchronized (db) {
            m.addProperty("id", String.valueOf(db.stored("zxkfChat").size() + 1));
            m.addProperty("chat_id", user);
            m.addProperty("user", user);
            m.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
            m.addProperty("msg_type", type);
            m.addProperty("msg_data", data);
            m.addProperty("msg_cmd", cmd);
            db.store("zxkfChat", m);
        }
        return m;
    }

    /** The bytes of the first file part of a multipart/form-data body. */
    static byte[] multipartFile(byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int f = s.indexOf("filename=");
        if (f < 0) {
            return null;
        }
        String boundary = s.substring(0, s.indexOf("\r\n"));
        int start = s.indexOf("\r\n\r\n", f) + 4;
        int end = s.indexOf("\r\n" + boundary, start);
        return end < start ? null : s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
