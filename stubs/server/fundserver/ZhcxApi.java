package fundserver;

import static fundserver.Reply.bean;
import static fundserver.Db.d;
import static fundserver.Db.money;
import static fundserver.Db.s;
import static fundserver.Db.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Account and loan queries (账户查询, 我的公积金, 异地转移联系函, 短信签约) of the stand-in server.
 * Replies are computed from data/core.json (people, deposits, loans) and data/zhcx.json (changes,
 * transfers, contact letters, loan applications): balances, the deposits in the asked range, the
 * loan schedule from amount, rate and term, the annual interest statement. Rows are the app's
 * {name, title, info} beans. A request for an account that is not the caller's answers 299998.
 */
public class ZhcxApi {

    static void register(FundServer s) {
        s.route("A0301/5001", ZhcxApi::accountRows);
        s.route("A0301", ZhcxApi::accountOverview);
        s.route("A0302/5002", r -> deposits(r, r.y("grzh"), false));
        s.route("A0302", r -> deposits(r, r.y("gjjzh"), true));
        s.route("A0303", ZhcxApi::statement);
        s.route("A0316/7025", ZhcxApi::changes);
        s.route("A0315/7030", ZhcxApi::transfers);
        s.route("A0401/5071", ZhcxApi::loans);
        s.route("A0402/5072", r -> schedule(r, true));
        s.route("A0404/5073", r -> schedule(r, false));
        s.route("A0403/5445", ZhcxApi::progress);
        s.route("getYdzylxh", ZhcxApi::letters);
        s.route("smsSign", ZhcxApi::smsSign);
    }

    // ---- rows ----

    static boolean inRange(String date, String from, String to) {
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    // ---- people ----

    /** The person whose account is acc, or null when there is none or it is not the caller's. */
    static JsonObject own(Req r, String acc) {
        JsonObject p = r.db.first("people", "accnum", acc);
        return p != null && s(p, "certinum").equals(r.uid()) ? p : null;
    }

    static JsonObject noAccount() {
        return Reply.fail("299998", "登录已失效或账户不属于当前用户，请重新登录");
    }

    /** The phone the account's SMS notices go to: the last signed one, else the registered one. */
    static String signedPhone(Req r, JsonObject p) {
        String phone = s(p, "handset");
        for (JsonObject o : r.db.stored("smsSign")) {
            if (s(o, "accnum").equals(s(p, "accnum"))) {
                phone = "1".equals(s(o, "agrttype")) ? s(o, "phone") : "";
            }
        }
        return phone;
    }

    // ---- fund account ----

    /** 5001: the account as rows; format 2 basic, 3 deposit, 4 contact, 1 fields not listed. */
    static JsonObject accountRows(Req r) {
        JsonObject p = own(r, r.y("grzh"));
        if (p == null) {
            return noAccount();
        }
        double bal = d(s(p, "bal")), frz = d(s(p, "frzamt"));
        String cert = "01".equals(s(p, "certinumtype")) ? "1" : s(p, "certinumtype").replaceFirst("^0", "");
        JsonArray a = new JsonArray();
        a.add(bean("2", "grzh", "个人账号", s(p, "accnum")));
        a.add(bean("2", "xingming", "姓名", s(p, "username")));
        a.add(bean("2", "certitype", "证件类型", cert));
        a.add(bean("2", "zjhm", "证件号码", s(p, "certinum")));
        a.add(bean("2", "grzhzthz", "账户状态", s(p, "indiaccstate")));
        a.add(bean("2", "grzhye", "账户余额", money(bal)));
        a.add(bean("2", "usebal", "可用余额", money(bal - frz)));
        a.add(bean("2", "frzamt", "冻结金额", money(frz)));
        a.add(bean("2", "khrq", "开户日期", s(p, "opnaccdate")));
        a.add(bean("2", "dwzh", "单位账号", s(p, "unitaccnum")));
        a.add(bean("3", "dwmc", "单位名称", s(p, "unitaccname")));
        a.add(bean("3", "grjcjs", "缴存基数", s(p, "basenumber")));
        a.add(bean("3", "dwjcbl", "单位缴存比例", s(p, "unitprop")));
        a.add(bean("3", "grjcbl", "个人缴存比例", s(p, "indiprop")));
        a.add(bean("3", "yjce", "月缴存额", s(p, "monthpay")));
        List<JsonObject> deps = r.db.where("deposits", "accnum", s(p, "accnum"));
        String last = "";
        for (JsonObject o : deps) {
            last = s(o, "month").compareTo(last) > 0 ? s(o, "month") : last;
        }
        a.add(bean("3", "zhhjy", "缴至年月", last));
        a.add(bean("4", "sjhm", "签约手机号", signedPhone(r, p)));
        a.add(bean("1", "zjlx", "证件类型", cert));
        a.add(bean("1", "hyzk", "婚姻状况", "已婚".equals(s(p, "marstatus")) ? "2" : "1"));
        a.add(bean("1", "superbankcode", "开户银行代码", TqApi.bankCode(r, s(p, "bankname"))));
        a.add(bean("1", "freeuse4", "贷款次数", String.valueOf(r.db.loans(s(p, "certinum")).size())));
        return Reply.ok(a);
    }

    /** "My fund" overview: the same account as top-level fields. */
    static JsonObject accountOverview(Req r) {
        JsonObject p = own(r, r.y("gjjzh"));
        if (p == null) {
            return noAccount();
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("dwmc", s(p, "unitaccname"));
        o.addProperty("dwzh", s(p, "unitaccnum"));
        o.addProperty("gjjzh", s(p, "accnum"));
        o.addProperty("zhzt", s(p, "indiaccstate"));
        o.addProperty("kyye", money(d(s(p, "bal")) - d(s(p, "frzamt"))));
        double sum = 0;
        int n = 0;
        List<JsonObject> deps = r.db.where("deposits", "accnum", s(p, "accnum"));
        deps.sort((x, y) -> s(y, "month").compareTo(s(x, "month")));
        for (JsonObject dep : deps.subList(0, Math.min(6, deps.size()))) {
            double prop = d(s(p, "unitprop")) + d(s(p, "indiprop"));
            sum += prop > 0 ? d(s(dep, "amount")) / prop : 0;
            n++;
        }
        o.addProperty("jcjs", n == 0 ? s(p, "basenumber") : money(sum / n));
        return o;
    }

    /** 5002 (all in range) or the paged form (ys = 1-based page, yxsjls = rows per page). */
    static JsonObject deposits(Req r, String acc, boolean paged) {
        JsonObject p = own(r, acc);
        if (p == null) {
            return noAccount();
        }
        String from = r.y("startdate"), to = r.y("enddate");
        if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) {
            return Reply.fail("999003", "开始日期不能大于结束日期");
        }
        List<JsonObject> deps = new ArrayList<>();
        for (JsonObject o : r.db.where("deposits", "accnum", acc)) {
            if (inRange(s(o, "date"), from, to)) {
                deps.add(o);
            }
        }
        for (JsonObject o : withdrawals(r, p)) {
            if (inRange(s(o, "date"), from, to)) {
                deps.add(o);
            }
        }
        deps.sort((x, y) -> s(y, "date").compareTo(s(x, "date")));
        int size = paged ? (d(r.y("yxsjls")) >= 1 ? (int) d(r.y("yxsjls")) : 10) : Math.max(1, deps.size());
        int page = paged ? Math.max(1, (int) d(r.y("ys"))) : 1;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(deps.size(), page * size); i++) {
            JsonObject o = deps.get(i);
            JsonArray row = new JsonArray();
            row.add(bean("transdate", "交易日期", s(o, "date")));
            row.add(bean("zonge", "发生额", s(o, "amount")));
            row.add(bean("hostnum", "业务流水号", "LS" + s(o, "date").replace("-", "") + acc.substring(acc.length() - 4)));
            row.add(bean("gjtqywlx", "业务类型", s(o, "summary")));
            row.add(bean("fse", "单位缴存额", s(o, "unitamt")));
            row.add(bean("fsli", "个人缴存额", s(o, "indiamt")));
            row.add(bean("begym", "开始年月", s(o, "month")));
            row.add(bean("endym", "截止年月", s(o, "month")));
            row.add(bean("tqreson", "提取原因", "提取".equals(s(o, "summary")) ? "支取" : ""));
            row.add(bean("remark", "余额", s(o, "balance")));
            row.add(bean("czbz", "冲正标志", "正常"));
            a.add(row);
        }
        return Reply.ok(a);
    }

    /** The withdrawals carried out from the account and the fund part of its repayments, as deposit-like records. */
    static List<JsonObject> withdrawals(Req r, JsonObject p) {
        List<JsonObject> out = new ArrayList<>(), moves = r.db.where("stored.draw", "accnum", s(p, "accnum"));
        moves.addAll(r.db.where("stored.repay", "accnum", s(p, "accnum")));
        for (JsonObject w : moves) {
            if (!"1".equals(s(w, "state")) || d(s(w, "amt")) == 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", s(w, "storedAt").substring(0, 10));
            o.addProperty("month", s(w, "storedAt").substring(0, 7));
            o.addProperty("amount", money(-d(s(w, "amt"))));
            o.addProperty("summary", "提取");
            out.add(o);
        }
        return out;
    }

    /**
     * Year y's interest (July y-1 to June y), month by month on the balance after each month's
     * deposits and withdrawals: {opening balance, deposits, withdrawals, interest, then each
     * month's deposits from July on, then the sum of the month balances}.
     */
    static double[] interestYear(Req r, JsonObject p, int y) {
        List<JsonObject> moves = r.db.where("deposits", "accnum", s(p, "accnum"));
        moves.addAll(withdrawals(r, p));
        double[] t = new double[17];
        t[0] = d(s(p, "bal"));
        for (JsonObject m : moves) {
            if (s(m, "month").compareTo((y - 1) + "-07") >= 0) {
                t[0] -= d(s(m, "amount"));
            }
        }
        double bal = t[0], rate = d(r.db.root.get("zhcxInterestRate").getAsString());
        for (int k = 0; k < 12; k++) {
            String month = LocalDate.of(y - 1, 7, 1).plusMonths(k).toString().substring(0, 7);
            for (JsonObject m : moves) {
                double a = s(m, "month").equals(month) ? d(s(m, "amount")) : 0;
                bal += a;
                t[a < 0 ? 2 : 1] += Math.abs(a);
                t[4 + k] += Math.max(a, 0);
            }
            t[3] += bal * rate / 1200;
            t[16] += bal;
        }
        return t;
    }

    /** Interest statement of year Y (interest settles on June 30, for July Y-1 to June Y). */
    static JsonObject statement(Req r) {
        JsonObject p = own(r, r.y("gjjzh"));
        if (p == null) {
            return noAccount();
        }
        int year = (int) d(r.y("startdate"));
        if (year < 1997) {
            return Reply.fail("999003", "年份不正确");
        }
        double[] t = interestYear(r, p, year);
        JsonObject o = Reply.ok(null);
        o.addProperty("gjjzh", s(p, "accnum"));
        o.addProperty("xm", s(p, "username"));
        o.addProperty("jxrq", year + "-06-30");
        o.addProperty("sqjz", money(t[0]));
        o.addProperty("bqjq", money(t[1]));
        o.addProperty("bqtq", money(t[2]));
        o.addProperty("lx", money(t[3]));
        o.addProperty("bxhj", money(t[0] + t[1] - t[2] + t[3]));
        return o;
    }

    /** 7025: change records in range, of one business type ("null" or "" for all). */
    static JsonObject changes(Req r) {
        JsonObject p = own(r, r.y("grzh"));
        if (p == null) {
            return noAccount();
        }
        String type = r.y("dpbusitype");
        JsonArray a = new JsonArray();
        for (JsonObject o : r.db.where("zhcxChanges", "accnum", s(p, "accnum"))) {
            if (!inRange(s(o, "transdate"), r.y("startdate"), r.y("enddate"))
                    || !(type.isEmpty() || "null".equals(type) || type.equals(s(o, "dpbusitype")))) {
                continue;
            }
            JsonArray row = Reply.row(o, "transdate", "变更日期", "basenum", "缴存基数", "begym", "变更年月",
                    "reason", "变更原因", "unitaccnum1", "单位账号", "unitaccname1", "单位名称", "hyz", "业务类型",
                    "unitprop", "缴存比例", "agentinstcode", "经办机构", "agentop", "经办柜员");
            a.add(row);
        }
        return Reply.ok(a);
    }

    /** 7030: the account's transfers. */
    static JsonObject transfers(Req r) {
        JsonObject p = own(r, r.y("grzh"));
        if (p == null) {
            return noAccount();
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : r.db.where("zhcxTransfers", "accnum", s(p, "accnum"))) {
            JsonArray row = Reply.row(o, "jyri", "转移日期", "zyje", "转移金额", "zyyy", "转移原因", "zrdwmc", "转入单位名称",
                    "zcdwzh", "转出单位账号", "zcdwmc", "转出单位名称", "zrdwzh", "转入单位账号");
            row.add(bean("grzm", "个人账号", s(o, "accnum")));
            row.addAll(Reply.row(o, "xm", "姓名", "zylx", "转移类型", "lxhbh", "联系函编号", "zrzxmc", "转入中心",
                    "zczxmc", "转出中心", "jbjg", "经办机构", "jbgy", "经办柜员"));
            a.add(row);
        }
        return Reply.ok(a);
    }

    // ---- loans ----

    /** One period of a loan's equal-instalment schedule. */
    static class Period {
        int no;
        String due;
        double principal, interest, pay, balance;
    }

    /**
     * The whole schedule from amount, annual rate (%), term (months), start date and repay day.
     * Each change of the loan's position in "prepaid" ({date, balance, terms}: an early repayment, a
     * term change, a settlement with no terms left) plans the periods after it anew.
     */
    static List<Period> plan(JsonObject loan) {
        double bal = d(s(loan, "amount")), r = d(s(loan, "rate")) / 1200;
        int n = (int) d(s(loan, "term")), done = 0;
        double pay = Db.annuity(bal, d(s(loan, "rate")), n);
        JsonArray prepaid = loan.has("prepaid") ? loan.getAsJsonArray("prepaid") : new JsonArray();
        LocalDate start = LocalDate.parse(s(loan, "begindate"));
        int day = (int) d(s(loan, "repayday"));
        List<Period> out = new ArrayList<>();
        for (int k = 1; k <= n; k++) {
            Period p = new Period();
            LocalDate m = start.plusMonths(k);
            p.no = k;
            p.due = m.withDayOfMonth(Math.min(day <= 0 ? start.getDayOfMonth() : day, m.lengthOfMonth())).toString();
            while (done < prepaid.size() && p.due.compareTo(s(prepaid.get(done).getAsJsonObject(), "date")) > 0) {
                JsonObject x = prepaid.get(done++).getAsJsonObject();
                bal = d(s(x, "balance"));
                n = k - 1 + (int) d(s(x, "terms"));
                pay = Db.annuity(bal, d(s(loan, "rate")), n - k + 1);
            }
            if (k > n) {
                break;
            }
            p.interest = Math.round(bal * r * 100) / 100.0;
            p.principal = k == n ? bal : Math.round((pay - p.interest) * 100) / 100.0;
            p.pay = p.principal + p.interest;
            bal = Math.round((bal - p.principal) * 100) / 100.0;
            p.balance = bal;
            out.add(p);
        }
        return out;
    }

    /**
     * The loan's balance on the date on: the balance after the last period due by then, or after the
     * latest change of its position dated by then.
     */
    static double balanceOn(List<Period> plan, JsonObject loan, String on) {
        double bal = d(s(loan, "amount"));
        String at = "";
        for (Period p : plan) {
            if (p.due.compareTo(on) <= 0) {
                bal = p.balance;
                at = p.due;
            }
        }
        for (JsonElement e : loan.has("prepaid") ? loan.getAsJsonArray("prepaid") : new JsonArray()) {
            String date = s(e.getAsJsonObject(), "date");
            if (date.compareTo(at) >= 0 && date.compareTo(on) <= 0) {
                bal = d(s(e.getAsJsonObject(), "balance"));
            }
        }
        return bal;
    }

    static int termsLeft(List<Period> plan) {
        int left = 0;
        for (Period p : plan) {
            left += p.due.compareTo(today()) > 0 ? 1 : 0;
        }
        return left;
    }

    /** The loan's agreed plan: its plan as it stood before a settlement (no terms left). */
    static List<Period> agreedPlan(JsonObject loan) {
        JsonObject l = loan.deepCopy();
        JsonArray x = l.has("prepaid") ? l.getAsJsonArray("prepaid") : new JsonArray();
        if (x.size() > 0 && d(s(x.get(x.size() - 1).getAsJsonObject(), "terms")) == 0) {
            x.remove(x.size() - 1);
        }
        return plan(l);
    }

    /** The loan's agreed end: the last due date of its agreed plan. */
    static String end(JsonObject loan) {
        List<Period> plan = agreedPlan(loan);
        return plan.isEmpty() ? "" : plan.get(plan.size() - 1).due;
    }

    /** Moves the loan to a new position from today: its balance and the terms left to repay it (0: settled). */
    static JsonObject reposition(JsonObject loan, double balance, int terms) {
        JsonObject x = new JsonObject();
        x.addProperty("date", today());
        x.addProperty("balance", money(balance));
        x.addProperty("terms", String.valueOf(terms));
        if (!loan.has("prepaid")) {
            loan.add("prepaid", new JsonArray());
        }
        loan.getAsJsonArray("prepaid").add(x);
        return x;
    }

    /** The caller's loan with this contract number, or null. */
    static JsonObject ownLoan(Req r, String contract) {
        for (JsonObject l : r.db.loans(r.uid())) {
            if (s(l, "contract").equals(contract)) {
                return l;
            }
        }
        return null;
    }

    /** 5071: flag 1 lists the caller's loans (result and result3); flag 0 details one (result2). */
    static JsonObject loans(Req r) {
        if (!r.y("zjhm").isEmpty() && !r.y("zjhm").equals(r.uid())) {
            return noAccount();
        }
        if ("0".equals(r.y("flag"))) {
            JsonObject l = ownLoan(r, r.y("jkhtbh"));
            if (l == null) {
                return Reply.fail("999004", "未查询到该借款合同");
            }
            double[] st = YwblAApi.state(l);
            JsonArray a = new JsonArray();
            a.add(bean("jkrxm", "借款人姓名", s(l, "jkrxm")));
            a.add(bean("jkrzjhm", "借款人证件号码", s(l, "certinum")));
            a.add(bean("jkhtbh", "借款合同编号", s(l, "contract")));
            a.add(bean("dkje", "贷款金额", s(l, "amount")));
            a.add(bean("htll", "借款合同利率", s(l, "rate")));
            a.add(bean("dkqs", "贷款期数", String.valueOf((int) st[5])));
            a.add(bean("yhkr", "约定还款日", s(l, "repayday")));
            a.add(bean("syqs", "剩余期数", String.valueOf((int) st[3])));
            a.add(bean("dkye", "贷款余额", money(st[0])));
            a.add(bean("yhke", "月还款额", money(st[4])));
            a.add(bean("hkfs", "还款方式", s(l, "repaymode")));
            a.add(bean("fkyh", "放款银行", s(l, "bank")));
            a.add(bean("fwzl", "房屋坐落", s(l, "house")));
            a.add(bean("dkffrq", "放款日期", s(l, "begindate")));
            a.add(bean("dqrq", "到期日期", end(l)));
            JsonObject o = Reply.ok(null);
            YwblAApi.loanTop(r, l, o);
            o.add("result2", a);
            return o;
        }
        JsonArray list = new JsonArray(), list3 = new JsonArray();
        for (JsonObject l : r.db.loans(r.uid())) {
            double[] st = YwblAApi.state(l);
            double bal = st[0];
            JsonArray row = new JsonArray();
            row.add(bean("amt1", "合同贷款金额", s(l, "amount")));
            row.add(bean("accnum1", "审批号", "SP" + s(l, "contract").replaceAll("\\D", "")));
            row.add(bean("accname1", "借款合同编号", s(l, "contract")));
            row.add(bean("zip", "承担关系", "主借款人"));
            row.add(bean("accname2", "借款人姓名", s(l, "jkrxm")));
            row.add(bean("certinum", "合同状态", bal > 0 ? s(l, "status") : "已结清"));
            row.add(bean("begym", "贷款期数", String.valueOf((int) st[5])));
            row.add(bean("reason", "房屋坐落", s(l, "house")));
            row.add(bean("dkye", "贷款余额", money(bal)));
            list.add(row);
            JsonArray row3 = new JsonArray();
            row3.add(bean("dkffe", "合同贷款金额", s(l, "amount")));
            row3.add(bean("jkhtbh", "借款合同编号", s(l, "contract")));
            row3.add(bean("fwzl", "房屋坐落", s(l, "house")));
            row3.add(bean("dkffrq", "放款日期", s(l, "begindate")));
            list3.add(row3);
        }
        if (list.size() == 0) {
            return Reply.fail("999005", "未查询到贷款信息");
        }
        JsonObject o = Reply.ok(list);
        o.add("result3", list3);
        return o;
    }

    /** 5072 (paid periods due in the range) or 5073 (periods still to pay due in the range). */
    static JsonObject schedule(Req r, boolean paid) {
        JsonObject l = ownLoan(r, r.y("jkhtbh"));
        if (l == null) {
            return Reply.fail("999004", "未查询到该借款合同");
        }
        String from = r.y("begdate"), to = r.y("enddate"), now = today();
        JsonArray a = new JsonArray();
        List<Period> plan = plan(l);
        if (paid) {
            Collections.reverse(plan);
        }
        for (Period p : plan) {
            if (!inRange(p.due, from, to) || (p.due.compareTo(now) <= 0) != paid) {
                continue;
            }
            JsonArray row = new JsonArray();
            if (paid) {
                row.add(bean("endym", "还款日期", p.due));
                row.add(bean("payvouamt", "实还总额", money(p.pay)));
                row.add(bean("accname1", "期数", String.valueOf(p.no)));
                row.add(bean("dkye", "贷款余额", money(p.balance)));
                row.add(bean("transdate", "交易日期", p.due));
                row.add(bean("begym", "还款年月", p.due.substring(0, 7)));
                row.add(bean("mt1", "本金", money(p.principal)));
                row.add(bean("mt2", "利息", money(p.interest)));
                row.add(bean("faxi", "罚息", "0.00"));
                row.add(bean("accnum1", "还款状态", "已还"));
                row.add(bean("accnum2", "扣款方式", "委托扣款"));
                row.add(bean("unitaccnum2", "结算方式", "转账"));
                row.add(bean("unitaccnum1", "资金来源", "银行卡"));
            } else {
                row.add(bean("qs", "期数", String.valueOf(p.no)));
                row.add(bean("yhbj", "应还本金", money(p.principal)));
                row.add(bean("yhlx", "应还利息", money(p.interest)));
                row.add(bean("yhke", "应还款额", money(p.pay)));
                row.add(bean("dkye", "贷款余额", money(p.balance)));
            }
            a.add(row);
        }
        return Reply.ok(a);
    }

    /** 5445: the caller's loan application, its steps (result1) and its details (result). */
    static JsonObject progress(Req r) {
        JsonObject app = r.db.first("zhcxLoanApplications", "certinum", r.y("zjhm"));
        if (app == null || !r.y("zjhm").equals(r.uid())) {
            return Reply.fail("999006", "未查询到贷款申请信息");
        }
        JsonArray steps = r.db.arr("zhcxLoanSteps"), list1 = new JsonArray();
        int cur = (int) d(s(app, "step"));
        for (int i = 0; i < steps.size(); i++) {
            JsonArray row = new JsonArray();
            row.add(bean("apprflagID", "节点", String.format(Locale.US, "%02d", i + 1)));
            row.add(bean("apprflagMSG", "办理节点", steps.get(i).getAsString()));
            row.add(bean("dqjd", "当前节点", i + 1 == cur ? "1" : "0"));
            list1.add(row);
        }
        JsonArray a = new JsonArray();
        a.add(bean("sqbh", "申请编号", s(app, "sqbh")));
        a.add(bean("sqrq", "申请日期", s(app, "sqrq")));
        a.add(bean("sqje", "申请金额", s(app, "sqje")));
        a.add(bean("sqqx", "申请期限", s(app, "sqqx") + "个月"));
        a.add(bean("fwzl", "房屋坐落", s(app, "fwzl")));
        a.add(bean("dqjd", "当前进度", cur >= 1 && cur <= steps.size() ? steps.get(cur - 1).getAsString() : ""));
        JsonObject o = Reply.ok(a);
        o.add("result1", list1);
        return o;
    }

    /** 5838: the caller's cross-city transfer contact letters. */
    static JsonObject letters(Req r) {
        if (!r.y("zjhm").equals(r.uid())) {
            return noAccount();
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : r.db.where("zhcxLetters", "certinum", r.y("zjhm"))) {
            JsonArray row = Reply.row(o, "lxhbh", "联系函编号", "zczxmc", "转出中心", "zrzxmc", "转入中心", "xdwmc", "新单位名称",
                    "lxhzt", "联系函状态", "sqrq", "申请日期", "zyje", "转移金额");
            a.add(row);
        }
        return Reply.ok(a);
    }

    /** 5702: signs (agrttype 1) or cancels (2) the SMS notices of the caller's account. */
    static JsonObject smsSign(Req r) {
        JsonObject p = own(r, r.y("accnum"));
        if (p == null) {
            return noAccount();
        }
        String phone = r.y("phone");
        if (!phone.matches("1\\d{10}") || !phone.equals(r.y("handset"))) {
            return Reply.fail("999007", "两次输入的手机号不一致");
        }
        if (!r.y("agrttype").matches("[12]") || !r.y("apprtype").matches("[123]")) {
            return Reply.fail("999008", "签约类型或业务类型不正确");
        }
        JsonObject rec = r.yb();
        synchronized (r.db) {
            r.db.store("smsSign", rec);
        }
        return Reply.fail("000000", "1".equals(r.y("agrttype")) ? "签约成功" : "解约成功");
    }
}
