package fundserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static fundserver.Reply.bean;
import static fundserver.Reply.ok;
import static fundserver.Db.d;
import static fundserver.Db.money;
import static fundserver.Db.s;

/**
 * Business handling, first half (ui/ywbl A-M): loan numbers (5076) and loan basic info (5071),
 * term extension/shortening, repayment-method and repayment-account changes, bank signing, the
 * settlement certificate, personal info change, the annual interest statement, the signed bank
 * account change, the flexible-employee withholding agreement and the contribution certificate.
 * Everything is computed from data/core.json and data/ywblA.json; changes are applied to the data
 * in memory and stored under "stored.&lt;kind&gt;".
 */
public class YwblAApi {

    static void register(FundServer s) {
        s.route("getLoanNum", YwblAApi::loanNums);
        s.route("getLoanBaiscInfo", YwblAApi::loanInfo);
        s.route("A0401", YwblAApi::loanInfo);
        s.route("getDkzqOrsqJs", r -> termChange(r, false));
        s.route("getDkzqOrsq", r -> termChange(r, true));
        s.route("getWthkqy_fx", YwblAApi::withholders);
        s.route("getRepaymentInfo", YwblAApi::repayInfo);
        s.route("getRepayment", YwblAApi::repayChange);
        s.route("A0408", YwblAApi::repayAccount);
        s.share("A0614", YwblAApi::cardCheck);
        s.route("A0406", YwblAApi::repayAccountChange);
        s.route("getJqzmdy", YwblAApi::settlementPdf);
        s.route("bankSign", YwblAApi::bankSign);
        s.route("getGrjbxxbg_fx", YwblAApi::profile);
        s.route("getGrjbxxbg", YwblAApi::profileChange);
        s.route("getGrjxdzd", YwblAApi::interestStatement);
        s.share("A0305", YwblAApi::unitRows);
        s.route("A0410", YwblAApi::signedBank);
        s.share("getYhkjx", YwblAApi::cardCheck);
        s.route("A0411", YwblAApi::signedBankChange);
        s.route("getLhjybgInfo", YwblAApi::lhjyInfo);
        s.route("getLhjybg", YwblAApi::lhjyChange);
        s.route("A0324", YwblAApi::depositCertificate);
        s.route("A0317", YwblAApi::lookupSms);
        s.route("A0310", YwblAApi::lookup);
        s.route("A0510", YwblAApi::monthlyDraws);
        s.route("A0514", YwblAApi::retirement);
        s.route("A0309", YwblAApi::houseDraw);
    }

    // ---- helpers ----

    static JsonObject mine(Req r, String acc) {
        JsonObject p = r.db.first("people", "accnum", acc);
        return p != null && s(p, "certinum").equals(r.uid()) ? p : null;
    }

    static boolean card(String no) {
        return no.matches("\\d{12,19}");
    }

    static boolean settled(JsonObject l) {
        return s(l, "status").contains("结清");
    }

    /**
     * The loan's position today: balance, principal and interest repaid (a settlement's interest
     * included), terms left, the current period's pay, and its term (the length of its agreed plan).
     */
    static double[] state(JsonObject l) {
        List<ZhcxApi.Period> plan = ZhcxApi.plan(l);
        double intr = 0, pay = 0;
        for (ZhcxApi.Period p : plan) {
            if (p.due.compareTo(Db.today()) <= 0) {
                intr += p.interest;
            } else if (pay == 0) {
                pay = p.pay;
            }
        }
        for (JsonElement e : l.has("prepaid") ? l.getAsJsonArray("prepaid") : new JsonArray()) {
            intr += d(s(e.getAsJsonObject(), "interest"));
        }
        double bal = ZhcxApi.balanceOn(plan, l, Db.today());
        return new double[]{bal, d(s(l, "amount")) - bal, intr, ZhcxApi.termsLeft(plan), pay, ZhcxApi.agreedPlan(l).size()};
    }

    /** The loan's top-level fields as every 5071/A0401 reader spells them. */
    static void loanTop(Req r, JsonObject l, JsonObject o) {
        double[] st = state(l);
        JsonObject p = r.db.person(s(l, "certinum"));
        o.addProperty("jkrxm", s(l, "jkrxm"));
        o.addProperty("jkrzjh", s(l, "certinum"));
        o.addProperty("jkrzjhm", s(l, "certinum"));
        o.addProperty("jkrgjjzh", s(p, "accnum"));
        o.addProperty("jkhtbh", s(l, "contract"));
        o.addProperty("dkffrq", s(l, "begindate"));
        o.addProperty("yddqrq", ZhcxApi.end(l));
        o.addProperty("ydhkr", s(l, "repayday"));
        o.addProperty("dkffe", s(l, "amount"));
        o.addProperty("htdkje", s(l, "amount"));
        o.addProperty("dkqs", String.valueOf((int) st[5]));
        o.addProperty("loancontrstate", settled(l) || st[0] <= 0 ? "90" : "01");
        o.addProperty("dkye", money(st[0]));
        o.addProperty("remainterm", String.valueOf((int) st[3]));
        o.addProperty("hsbjze", money(st[1]));
        o.addProperty("hslxze", money(st[2]));
        o.addProperty("fxze", "0.00");
        o.addProperty("fwzl", s(l, "house"));
        o.addProperty("gtjkrxm", s(l, "gtjkrxm"));
        o.addProperty("dkll", s(l, "rate"));
        o.addProperty("repaytolamt1", money(st[4]));
        o.addProperty("hkfs", s(l, "repaymode"));
        o.addProperty("bankname", s(l, "bank"));
        o.addProperty("bankaccnum", s(l, "bankaccnum"));
        o.addProperty("bankaccnm", s(l, "jkrxm"));
    }

    /** The caller's loan with contract c (its ID number checked against zjhm when sent), or null. */
    static JsonObject loan(Req r, String c) {
        return ZhcxApi.ownLoan(r, c);
    }

    static JsonObject noLoan() {
        return Reply.fail("999004", "未查询到该借款合同");
    }

    // ---- loans ----

    /** 5076: the caller's contract numbers, comma separated. */
    static JsonObject loanNums(Req r) {
        StringBuilder b = new StringBuilder();
        for (JsonObject l : r.db.loans(r.uid())) {
            b.append(b.length() == 0 ? "" : ",").append(s(l, "contract"));
        }
        if (r.person() == null || (!r.y("zjhm").isEmpty() && !r.y("zjhm").equals(r.uid()))) {
            return ZhcxApi.noAccount();
        }
        if (b.length() == 0) {
            return Reply.fail("999005", "您名下没有公积金贷款");
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("jkhtbh", b.toString());
        return o;
    }

    /** 5071 flag 0 / A0401: one loan as top-level fields and as rows (result2). */
    static JsonObject loanInfo(Req r) {
        JsonObject l = loan(r, r.y("jkhtbh"));
        if (l == null) {
            return noLoan();
        }
        JsonObject o = Reply.ok(null);
        loanTop(r, l, o);
        JsonArray a = new JsonArray();
        String[][] rows = {{"jkhtbh", "借款合同编号"}, {"jkrxm", "借款人姓名"}, {"jkrzjh", "借款人证件号码"},
                {"dkffe", "贷款发放额"}, {"dkffrq", "贷款发放日期"}, {"yddqrq", "约定到期日期"}, {"dkqs", "贷款期数"},
                {"remainterm", "剩余期数"}, {"dkye", "贷款余额"}, {"dkll", "贷款利率(%)"}, {"hkfs", "还款方式"},
                {"repaytolamt1", "月还款额"}, {"bankname", "还款银行"}, {"bankaccnum", "还款账号"}, {"fwzl", "房屋坐落"}};
        for (String[] x : rows) {
            a.add(bean(x[0], x[1], s(o, x[0])));
        }
        o.add("result2", a);
        return o;
    }

    /** 5100 trial / 5071 submit of a term extension (02) or shortening (01). */
    static JsonObject termChange(Req r, boolean submit) {
        JsonObject l = loan(r, r.y("loancontrnum"));
        if (l == null) {
            return noLoan();
        }
        int terms = (int) d(r.y("terms")), left = (int) state(l)[3];
        boolean ext = "02".equals(r.y("loanchgtype"));
        if (terms <= 0) {
            return Reply.fail("999101", "请输入正确的期数");
        }
        if (settled(l) || left == 0) {
            return Reply.fail("999102", "该贷款已结清，不能办理展缩期");
        }
        int newLeft = ext ? left + terms : left - terms;
        int elapsed = ZhcxApi.plan(l).size() - left;
        if (!ext && newLeft < 1) {
            return Reply.fail("999103", "缩期期数必须小于剩余期数" + left);
        }
        if (ext && elapsed + newLeft > 360) {
            return Reply.fail("999104", "展期后贷款总期数不能超过360期");
        }
        // today's balance stays; the periods after today are planned anew over the new terms left
        double bal = state(l)[0];
        JsonObject after = l.deepCopy();
        ZhcxApi.reposition(after, bal, newLeft);
        String end = ZhcxApi.end(after);
        if (!submit) {
            JsonArray a = new JsonArray();
            a.add(bean("bghsyqs", (ext ? "展期" : "缩期") + "后剩余期数", String.valueOf(newLeft)));
            a.add(bean("bghdqrq", (ext ? "展期" : "缩期") + "后到期日期", end));
            a.add(bean("bgqyhke", "变更前月还款额", money(Db.annuity(bal, d(s(l, "rate")), left))));
            a.add(bean("bghyhke", "变更后月还款额", money(Db.annuity(bal, d(s(l, "rate")), newLeft))));
            JsonObject o = Reply.ok(null);
            o.add(ext ? "result1" : "result2", a);
            return o;
        }
        JsonObject rec = r.yb();
        rec.addProperty("certinum", r.uid());
        rec.addProperty("oldenddate", ZhcxApi.end(l));
        rec.addProperty("newenddate", end);
        synchronized (r.db) {
            l.add("prepaid", after.get("prepaid"));
            r.db.store("dkzq", rec);
        }
        return ok();
    }

    /** 5888: the withholding agreements of one loan (rows of the accounts that pay it). */
    static JsonObject withholders(Req r) {
        JsonObject l = loan(r, r.y("loancontrnum"));
        if (l == null) {
            return noLoan();
        }
        JsonArray all = new JsonArray();
        List<JsonObject> recs = new ArrayList<>(r.db.where("ywblAWithhold", "contract", s(l, "contract")));
        for (JsonObject g : r.db.where("stored.wtkh", "loancontrnum", s(l, "contract"))) {
            JsonObject w = new JsonObject();
            w.addProperty("accnum", s(r.db.person(s(g, "certinum")), "accnum"));
            w.addProperty("kkrlx", "借款人");
            recs.removeIf(x -> s(x, "accnum").equals(s(w, "accnum")));
            if ("1".equals(s(g, "dedprotoflag"))) {
                recs.add(w);
            }
        }
        int n = 0;
        for (JsonObject w : recs) {
            JsonObject p = r.db.first("people", "accnum", s(w, "accnum"));
            if (p == null) {
                continue;
            }
            JsonArray row = new JsonArray();
            row.add(bean("xh", "序号", String.valueOf(++n)));
            row.add(bean("grgjjzh", "个人公积金账号", s(p, "accnum")));
            row.add(bean("xm", "姓名", s(p, "username")));
            row.add(bean("zjlx", "证件类型", "身份证"));
            row.add(bean("zjhm", "证件号码", s(p, "certinum")));
            row.add(bean("kkrlx", "扣款人类型", s(w, "kkrlx")));
            row.add(bean("kyye", "可用余额", money(d(s(p, "bal")) - d(s(p, "frzamt")))));
            row.add(bean("kksx", "扣款顺序", String.valueOf(n)));
            all.add(row);
        }
        return Reply.ok(all);
    }

    /** 5893 query: the loan's current repayment method. */
    static JsonObject repayInfo(Req r) {
        if (!r.y("newrepaymode").isEmpty()) {
            return repayChange(r);
        }
        JsonObject l = loan(r, r.y("jkhtbh"));
        if (l == null) {
            return noLoan();
        }
        double[] st = state(l);
        JsonArray a = new JsonArray();
        a.add(bean("jkhtbh", "借款合同编号", s(l, "contract")));
        a.add(bean("jkrxm", "借款人姓名", s(l, "jkrxm")));
        a.add(bean("hkfs", "当前还款方式", s(l, "repaymode")));
        a.add(bean("dkye", "贷款余额", money(st[0])));
        a.add(bean("syqs", "剩余期数", String.valueOf((int) st[3])));
        a.add(bean("yhke", "月还款额", money(st[4])));
        return Reply.ok(a);
    }

    /** 5893 submit: newrepaymode 1 等额本息 / 2 等额本金. */
    static JsonObject repayChange(Req r) {
        JsonObject l = loan(r, r.y("jkhtbh"));
        if (l == null) {
            return noLoan();
        }
        String mode = "2".equals(r.y("newrepaymode")) ? "等额本金" : "等额本息";
        if (mode.equals(s(l, "repaymode"))) {
            return Reply.fail("999201", "新还款方式与当前还款方式相同，无需变更");
        }
        if (settled(l)) {
            return Reply.fail("999102", "该贷款已结清");
        }
        JsonObject rec = r.yb();
        rec.addProperty("certinum", r.uid());
        rec.addProperty("oldmode", s(l, "repaymode"));
        synchronized (r.db) {
            l.addProperty("repaymode", mode);
            r.db.store("hkfsbg", rec);
        }
        return ok();
    }

    static final String[] MODES = {"等额本息", "等额本金", "一次还款付息", "自有还款方式(等本等息)"};

    /** A0408 (7049): the borrower's loan and its repayment account. */
    static JsonObject repayAccount(Req r) {
        String id = r.f("jkrzjh").isEmpty() ? r.uid() : r.f("jkrzjh");
        List<JsonObject> ls = r.db.loans(id);
        if (!id.equals(r.uid()) || ls.isEmpty()) {
            return Reply.fail("999005", "未查询到您的贷款信息");
        }
        JsonObject l = ls.get(0);
        JsonObject o = Reply.ok(null);
        int m = java.util.Arrays.asList(MODES).indexOf(s(l, "repaymode"));
        o.addProperty("dkzh", s(l, "contract"));
        o.addProperty("jkrxm", s(l, "jkrxm"));
        o.addProperty("hkzh_y", s(l, "bankaccnum"));
        o.addProperty("dkhkfs", m < 0 ? "99" : "0" + (m + 1));
        o.addProperty("CI_accname", s(l, "jkrxm"));
        o.addProperty("CI_accnum", s(l, "bankaccnum"));
        o.addProperty("nodebank", s(l, "bank"));
        return o;
    }

    /** A0614 / 5894: a bank card belongs to the named person (digits, and the name on the fund record). */
    static JsonObject cardCheck(Req r) {
        boolean yb = r.key.equals("A0614");
        String name = yb ? r.y("CI_accname") : r.y("bankaccnm"), no = yb ? r.y("CI_accnum") : r.y("bankaccnum");
        JsonObject p = r.db.person(r.y("certinum").isEmpty() ? r.uid() : r.y("certinum"));
        String why = p == null ? "未查询到证件号码对应的缴存人" : !card(no) ? "银行卡号应为12至19位数字"
                : !s(p, "username").equals(name) ? "银行卡户名与缴存人姓名不一致" : "";
        JsonObject o = Reply.ok(null);
        if (yb) {
            o.addProperty("CO_stat", why.isEmpty() ? "1" : "0");
            o.addProperty("CO_result", why.isEmpty() ? "核查通过" : why);
        } else {
            o.addProperty("sysstate", why.isEmpty() ? "0" : "1");
            o.addProperty("bankresdinfo", why.isEmpty() ? "核查通过" : why);
        }
        return o;
    }

    /** A0406: the loan's repayment account becomes hkzh. */
    static JsonObject repayAccountChange(Req r) {
        JsonObject l = loan(r, r.y("dkzh"));
        if (l == null) {
            return noLoan();
        }
        String no = r.y("hkzh");
        if (!card(no)) {
            return Reply.fail("999301", "还款账号应为12至19位数字");
        }
        if (no.equals(s(l, "bankaccnum"))) {
            return Reply.fail("999302", "新还款账号与当前还款账号相同");
        }
        JsonObject rec = r.yb();
        rec.addProperty("certinum", r.uid());
        synchronized (r.db) {
            l.addProperty("bankaccnum", no);
            r.db.store("hkzhbg", rec);
        }
        return ok();
    }

    /** 9901 bank signing (WFYHQY01): the contract and repayment card are checked, then declared for review. */
    static JsonObject bankSign(Req r) {
        JsonObject ywsj;
        try {
            ywsj = com.google.gson.JsonParser.parseString(r.y("ywsj")).getAsJsonObject();
        } catch (Exception e) {
            return signFail("业务数据格式错误");
        }
        JsonObject l = loan(r, s(ywsj, "jkhtbh"));
        if (l == null || !"WFYHQY01".equals(r.y("wtlcbh"))) {
            return signFail("未查询到该借款合同");
        }
        if (!card(s(ywsj, "bankaccnum"))) {
            return signFail("还款账号不正确");
        }
        return TqApi.declare(r);
    }

    static JsonObject signFail(String msg) {
        JsonObject o = Reply.rcFail("1", msg);
        o.addProperty("msg", msg);
        return o;
    }

    /** 5863: the settlement certificate of a settled loan, as a PDF. */
    static JsonObject settlementPdf(Req r) {
        JsonObject l = loan(r, r.y("jkhtbh"));
        if (l == null) {
            return noLoan();
        }
        if (!settled(l)) {
            return Reply.fail("999401", "该笔贷款尚未结清，不能打印结清证明");
        }
        String url = Reply.pdf(r, "jqzm_" + s(l, "contract") + ".pdf", java.util.Arrays.asList("贷款结清证明",
                "借款人：" + s(l, "jkrxm") + "  证件号码：" + s(l, "certinum"), "借款合同编号：" + s(l, "contract"),
                "贷款金额：" + s(l, "amount"), "发放日期：" + s(l, "begindate"), "结清日期：" + s(l, "settledate"), "贷款余额：0.00"));
        JsonObject o = Reply.ok(null);
        o.addProperty("filepath", url);
        return o;
    }

    // ---- personal ----

    /** The person's editable profile: data/ywblA.json defaults, then the stored changes. */
    static JsonObject prof(Req r, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("unitaccnum", s(p, "unitaccnum"));
        o.addProperty("unitaccname", s(p, "unitaccname"));
        o.addProperty("handset", s(p, "handset"));
        o.addProperty("email", s(p, "email"));
        o.addProperty("famaddr", s(p, "address"));
        o.addProperty("marstatus", "已婚".equals(s(p, "marstatus")) ? "2" : "1");
        o.addProperty("custid", "C" + s(p, "accnum"));
        for (String k : new String[]{"phone", "fammonthinc", "occupation", "techpost", "headship", "eduexp"}) {
            o.addProperty(k, "");
        }
        JsonObject def = r.db.first("ywblAProfiles", "accnum", s(p, "accnum"));
        for (JsonObject src : new JsonObject[]{def, r.db.obj("ywblAProfileNow").getAsJsonObject(s(p, "accnum"))}) {
            if (src != null) {
                for (String k : o.keySet().toArray(new String[0])) {
                    if (src.has(k)) {
                        o.add(k, src.get(k));
                    }
                }
            }
        }
        return o;
    }

    /** 5107: the profile as top-level fields. */
    static JsonObject profile(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        JsonObject o = Reply.ok(null);
        for (java.util.Map.Entry<String, JsonElement> e : prof(r, p).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** 5832: saves the edited profile (mobile number and e-mail checked). */
    static JsonObject profileChange(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        if (!r.y("handset").matches("1\\d{10}")) {
            return Reply.fail("999501", "手机号码格式不正确");
        }
        if (!r.y("email").isEmpty() && !r.y("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.fail("999502", "电子邮箱格式不正确");
        }
        JsonObject now = prof(r, p);
        for (String k : now.keySet()) {
            if (r.yb().has(k)) {
                now.addProperty(k, r.y(k));
            }
        }
        synchronized (r.db) {
            r.db.obj("ywblAProfileNow").add(s(p, "accnum"), now);
            JsonObject rec = r.yb();
            rec.addProperty("certinum", r.uid());
            r.db.store("grjbxxbg", rec);
        }
        return ok();
    }

    /** 5003: the annual interest statement (1 July last year - 30 June), 18 summary rows + 12 months. */
    static JsonObject interestStatement(Req r) {
        JsonObject p = mine(r, r.y("grzh"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        LocalDate now = LocalDate.parse(Db.today());
        int y = now.getMonthValue() > 6 ? now.getYear() : now.getYear() - 1;
        if (!r.y("year").isEmpty()) {
            y = (int) d(r.y("year"));
        }
        String from = (y - 1) + "-07", to = y + "-06";
        double rate = d(r.db.root.get("zhcxInterestRate").getAsString());
        double[] t = ZhcxApi.interestYear(r, p, y);
        double open = t[0], in = t[1], interest = t[3], bal = open + in - t[2];
        double[] month = java.util.Arrays.copyOfRange(t, 4, 16);
        JsonArray a = new JsonArray();
        String[][] head = {{"grzh", "个人账号", s(p, "accnum")}, {"xm", "姓名", s(p, "username")},
                {"zjhm", "证件号码", s(p, "certinum")}, {"dwzh", "单位账号", s(p, "unitaccnum")},
                {"dwmc", "单位名称", s(p, "unitaccname")}, {"jxnd", "结息年度", y + "年度"},
                {"jxrq", "结息日期", y + "-06-30"}, {"qsrq", "起始日期", from + "-01"}, {"zzrq", "终止日期", to + "-30"},
                {"sqjzye", "上年结转余额", money(open)}, {"bnjce", "本年缴存额", money(in)}, {"bntqe", "本年提取额", money(t[2])},
                {"jxjs", "计息积数", money(t[16])}, {"ll", "年利率(%)", money(rate)},
                {"bnlx", "本年利息", money(interest)}, {"bxhj", "本息合计", money(bal + interest)},
                {"zhzt", "账户状态", s(p, "indiaccstate")}, {"yjce", "月缴存额", s(p, "monthpay")}};
        for (String[] h : head) {
            a.add(bean(h[0], h[1], h[2]));
        }
        for (int k = 6; k < 12; k++) {
            a.add(bean("m" + k, LocalDate.of(y - 1, 7, 1).plusMonths(k).getMonthValue() + "月缴存", money(month[k])));
        }
        for (int k = 0; k < 6; k++) {
            a.add(bean("m" + k, LocalDate.of(y - 1, 7, 1).plusMonths(k).getMonthValue() + "月缴存", money(month[k])));
        }
        JsonObject o = Reply.ok(a);
        o.addProperty("TranSeq", "JX" + y + s(p, "accnum"));
        return o;
    }

    /** A0305 (5017): the account's unit. */
    static JsonObject unitRows(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        JsonArray a = new JsonArray();
        a.add(bean("accnum", "个人账号", s(p, "accnum")));
        a.add(bean("accname", "姓名", s(p, "username")));
        a.add(bean("certinum", "证件号码", s(p, "certinum")));
        a.add(bean("unitaccnum", "单位账号", s(p, "unitaccnum")));
        a.add(bean("unitaccname", "单位名称", s(p, "unitaccname")));
        return Reply.ok(a);
    }

    /** A0410 (5417): the bank list and the account's signed bank card. */
    static JsonObject signedBank(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        JsonObject o = Reply.ok(null);
        JsonObject yh = new JsonObject();
        yh.addProperty("type", "yh");
        yh.add("info", r.db.arr("ywblABanks"));
        JsonArray cd = new JsonArray();
        cd.add(yh);
        o.add("codeDetail", cd);
        o.addProperty("bankaccnum", s(p, "bankaccnum"));
        o.addProperty("bankname", s(p, "bankname"));
        return o;
    }

    /** A0411 (5418): the account's signed bank card changes. */
    static JsonObject signedBankChange(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        if (!card(r.y("bankaccnum")) || r.db.first("ywblABanks", "code", r.y("bankcode")) == null) {
            return Reply.fail("999601", "银行账号或银行不正确");
        }
        if (r.y("bankaccnum").equals(s(p, "bankaccnum"))) {
            return Reply.fail("999602", "变更后银行账号与原账号相同");
        }
        JsonObject rec = r.yb();
        rec.addProperty("oldbankaccnum", s(p, "bankaccnum"));
        synchronized (r.db) {
            p.addProperty("bankaccnum", r.y("bankaccnum"));
            p.addProperty("bankname", r.y("bankname"));
            r.db.store("grqyyhbg", rec);
        }
        return ok();
    }

    /** 5104: the flexible employee's withholding agreement. */
    static JsonObject lhjyInfo(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        JsonObject g = p == null ? null : r.db.first("ywblALhjy", "accnum", s(p, "accnum"));
        if (g == null) {
            return Reply.fail("999701", "该账户未签订个体缴存代扣协议");
        }
        JsonArray a = new JsonArray();
        a.add(bean("agrtno", "协议编号", s(g, "agrtno")));
        a.add(bean("accnum", "个人账号", s(p, "accnum")));
        a.add(bean("accname", "姓名", s(p, "username")));
        a.add(bean("bankname", "代扣银行", s(g, "bankname")));
        a.add(bean("bankaccnum", "代扣账号", s(g, "bankaccnum")));
        a.add(bean("kkje", "月扣款金额", s(g, "amount")));
        return Reply.ok(a);
    }

    /** 5860: the agreement's debit account changes. */
    static JsonObject lhjyChange(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        JsonObject g = p == null ? null : r.db.first("ywblALhjy", "accnum", s(p, "accnum"));
        if (g == null || !s(g, "agrtno").equals(r.y("agrtno"))) {
            return Reply.fail("999701", "未查询到该代扣协议");
        }
        if (!card(r.y("bankaccnum"))) {
            return Reply.fail("999702", "银行账号应为12至19位数字");
        }
        if (r.y("bankaccnum").equals(s(g, "bankaccnum"))) {
            return Reply.fail("999703", "新银行账号与原账号相同");
        }
        JsonObject rec = r.yb();
        rec.addProperty("oldbankaccnum", s(g, "bankaccnum"));
        synchronized (r.db) {
            g.addProperty("bankaccnum", r.y("bankaccnum"));
            r.db.store("lhjybg", rec);
        }
        return ok();
    }

    /** A0324 (5002): contribution detail rows for the range ("gjmx" = all) and its certificate PDF. */
    static JsonObject depositCertificate(Req r) {
        JsonObject p = mine(r, r.y("grzh"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        boolean all = "gjmx".equals(r.y("startdate"));
        String from = all ? "" : r.y("startdate"), to = all ? "" : r.y("enddate");
        List<JsonObject> deps = r.db.where("deposits", "accnum", s(p, "accnum"));
        deps.sort((x, y) -> s(x, "date").compareTo(s(y, "date")));
        JsonArray rows = new JsonArray();
        List<String> lines = new ArrayList<>();
        lines.add("职工缴存明细");
        lines.add("姓名：" + s(p, "username") + "  个人账号：" + s(p, "accnum") + "  证件号码：" + s(p, "certinum"));
        double sum = 0;
        for (JsonObject o : deps) {
            if (!ZhcxApi.inRange(s(o, "date"), from, to)) {
                continue;
            }
            sum += d(s(o, "amount"));
            JsonArray row = new JsonArray();
            row.add(bean("transdate", "交易日期", s(o, "date")));
            row.add(bean("fse", "发生额", s(o, "amount")));
            row.add(bean("zonge", "余额", s(o, "balance")));
            row.add(bean("hostnum", "业务流水号", "JC" + s(o, "date").replace("-", "") + s(p, "accnum").substring(8)));
            row.add(bean("gjtqywlx", "业务类型", s(o, "summary")));
            row.add(bean("fsli", "发生利息", "0.00"));
            row.add(bean("begym", "开始年月", s(o, "month")));
            row.add(bean("endym", "截止年月", s(o, "month")));
            row.add(bean("tqreson", "提取原因", ""));
            row.add(bean("remark", "备注", ""));
            row.add(bean("czbz", "冲账标志", "正常"));
            rows.add(row);
            lines.add(s(o, "date") + "  " + s(o, "amount") + "  " + s(o, "balance"));
        }
        lines.add("合计：" + money(sum));
        JsonObject o = Reply.ok(rows);
        o.addProperty("filepath", Reply.pdf(r, "jcmx_" + s(p, "accnum") + ".pdf", lines));
        o.addProperty("TranSeq", "JC" + System.currentTimeMillis());
        return o;
    }

    // ---- lookups and legacy screens ----

    /** A0317 (no login): sends a code to the phone when name, ID, deposit card and phone match one person. */
    static JsonObject lookupSms(Req r) {
        JsonObject p = r.db.person(r.y("certinum"));
        String why = p == null ? "未查询到该证件号码的缴存信息" : !s(p, "username").equals(r.y("CI_accname")) ? "姓名与证件号码不符"
                : !s(p, "bankaccnum").equals(r.y("CI_accnum")) ? "缴存银行卡号不正确"
                : !s(p, "handset").equals(r.y("phone")) ? "手机号码与预留手机号不一致" : "";
        if (why.isEmpty()) {
            r.server.sms.issue(r.y("phone"));
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("CO_stat", why.isEmpty() ? "1" : "0");
        o.addProperty("CO_result", why.isEmpty() ? "短信已发送" : why);
        return o;
    }

    /** A0310 (no login): the account number of the person whose phone received the code. */
    static JsonObject lookup(Req r) {
        JsonObject p = r.db.person(r.y("certinum"));
        if (p == null || !r.server.sms.check(s(p, "handset"), r.y("yzm"))) {
            return Reply.fail("999801", "短信验证码不正确");
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("accnum", s(p, "accnum"));
        return o;
    }

    /** A0510: the monthly loan-repayment withdrawals made under the 按月 entrusted signing, in the range. */
    static JsonObject monthlyDraws(Req r) {
        JsonObject p = mine(r, r.y("accnum"));
        if (p == null) {
            return ZhcxApi.noAccount();
        }
        List<JsonObject> ls = r.db.loans(s(p, "certinum"));
        JsonArray out = new JsonArray();
        List<String[]> spans = new ArrayList<>(); // each signed period: from, to ("" while signed)
        for (JsonObject g : r.db.stored("sign.ay")) {
            if (s(g, "gjjzh").equals(s(p, "accnum"))) {
                String at = s(g, "storedAt").substring(0, 10);
                boolean open = !spans.isEmpty() && spans.get(spans.size() - 1)[1].isEmpty();
                if ("01".equals(s(g, "qylx")) && !open) {
                    spans.add(new String[]{at, ""});
                } else if (!"01".equals(s(g, "qylx")) && open) {
                    spans.get(spans.size() - 1)[1] = at;
                }
            }
        }
        for (int i = 0; i < spans.size() && !ls.isEmpty(); i++) {
            String from = spans.get(i)[0], to = spans.get(i)[1];
            JsonObject l = ls.get(0);
            String end = to.isEmpty() || Db.today().compareTo(to) < 0 ? Db.today() : to;
            // each period of the plan due while signed, for its own amount
            for (ZhcxApi.Period q : ZhcxApi.plan(l)) {
                String day = q.due;
                if (day.compareTo(from) < 0 || day.compareTo(end) > 0
                        || !ZhcxApi.inRange(day, r.y("BegDate"), r.y("EndDate"))) {
                    continue;
                }
                JsonArray row = new JsonArray();
                row.add(bean("transdate", "提取日期", day));
                row.add(bean("fse", "提取金额", money(q.pay)));
                row.add(bean("hostnum", "业务流水号", "AY" + day.replace("-", "") + s(l, "contract")));
                row.add(bean("gjtqywlx", "业务类型", "按月委托提取"));
                row.add(bean("tqreson", "提取原因", "偿还公积金贷款 " + s(l, "contract")));
                row.add(bean("czbz", "冲账标志", "正常"));
                out.add(row);
            }
        }
        return Reply.ok(out);
    }

    /** A0514: the pension check of the one-step retirement withdrawal, from the ID number's birth date and sex. */
    static JsonObject retirement(Req r) {
        String id = r.y("sfzhm");
        if (r.db.person(id) == null || id.length() != 18) {
            return Reply.ok("999999");
        }
        LocalDate birth = LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        LocalDate retire = birth.plusYears((id.charAt(16) - '0') % 2 == 1 ? 60 : 55);
        LocalDate now = LocalDate.parse(Db.today());
        return Reply.ok(now.isBefore(retire) ? "999999" : now.isBefore(retire.plusMonths(1)) ? "666666" : "111111");
    }

    /** A0309: the legacy house-purchase withdrawal of the caller's own account. */
    static JsonObject houseDraw(Req r) {
        JsonObject p = mine(r, r.y("gjjzh"));
        if (p == null) {
            return Reply.fail("999901", "未查询到账户信息");
        }
        JsonObject rec = r.yb();
        rec.addProperty("certinum", r.uid());
        r.db.store("gftq", rec);
        return ok();
    }
}
