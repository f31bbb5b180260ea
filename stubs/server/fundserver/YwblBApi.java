/*
 * Answers a set of fund-account request codes: register stores the server and maps each code to a
 * handler through share or route, and it must run before any handler that uses that server, such
 * as the SMS checks. Each handler finds the person or loan from the request fields and the data.
 * It then checks the input and returns either a Reply.fail code with a message or an ok object
 * filled from the data. Handlers share state through the lists kept in r.db, so later calls see
 * what earlier calls stored. For example, a pending withdrawal (state "0") lowers the available
 * balance until A0519 confirms it and subtracts it from bal, or until A0518 or A0501 changes its
 * state. Signings, certifications, deductions and repayment-account changes are read back by
 * taking the last stored record that matches the account or contract.
 */
package fundserver;

import static fundserver.Reply.bean;
import static fundserver.Reply.ok;
import static fundserver.Reply.v;
import static fundserver.Reply.who;
import static fundserver.Db.d;
import static fundserver.Db.money;
import static fundserver.Db.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 业务办理 (part B) endpoints of the fund-server stand-in: review-type and one-step withdrawals
 * (A05xx), property-fee / monthly entrusted withdrawal signing, SMS notification signing
 * (A0307/A0607), account certification (A0304-A0306), employee info change (A0901/A0902), the
 * non-local-loan certificate PDFs (A0317/5863, A085A, A086A), early repayment
 * (getHkqbOrbufJs, getHkqb, getHkqbOrbuf), entrusted deduction (A0616/A0617) and the repayment
 * account change (getYhdkhkzh_fx, getYhkjx, getYhdkhkzh), the transfer-in continuation application
 * (getYdzysq_zx, getYdzysq_step1, getYdzysq_step2). Everything is computed from the data
 * (core.json people/loans, ywbl-b.json) and from what was submitted before.
 * Keys another area registered first are left to it (see route()); A0614, A0208, A0301/5001,
 * getLoanNum, getLoanBaiscInfo and getYhkjx are served by CoreApi, ZhcxApi and YwblAApi.
 */
public final class YwblBApi {
    private static FundServer srv;

    private YwblBApi() {
    }

    public static void register(FundServer s) {
        srv = s;
        // 审核类提取 / 一步办结类提取
        s.share("A0503", YwblBApi::account);
        s.share("A0504", YwblBApi::maxDraw);
        s.share("A0517", YwblBApi::maxDraw);
        s.share("A0516", YwblBApi::scan);
        s.share("A0507", YwblBApi::drawSubmit);
        s.route("hyzm.doc", YwblBApi::template);
        s.share("A0505", YwblBApi::pendingDraw);
        s.share("A0501", YwblBApi::cancelDraw);
        s.share("A0509", YwblBApi::oneStepApply);
        s.share("A0519", r -> oneStepEnd(r, "1"));
        s.share("A0518", r -> oneStepEnd(r, "3"));
        // 签约类
        s.share("A0515", r -> {
            JsonObject o = ok();
            o.addProperty("contenttxt", s.db.obj("ywblb").get("tqywbltips").getAsString());
            return o;
        });
        s.share("A0506", r -> signInfo(r, "wyf"));
        s.share("A0512", r -> signInfo(r, "ay"));
        s.share("A0511", r -> signSubmit(r, "wyf"));
        s.share("A0513", r -> signSubmit(r, "ay"));
        s.share("A0307", YwblBApi::smsSignInfo);
        s.share("A0607/", YwblBApi::smsSignSubmit);
        // 个人账户认证 / 职工信息变更
        s.share("A0305/", YwblBApi::certInfo);
        s.share("A0304", YwblBApi::certCheck);
        s.share("A0306", YwblBApi::certConfirm);
        s.share("A0901", YwblBApi::staffInfo);
        s.share("A0902", YwblBApi::staffChange);
        // 异地贷款缴存证明
        s.share("A0317/5863", YwblBApi::centres);
        s.share("A085A", r -> pdf(r, "mx"));
        s.share("A086A", r -> pdf(r, "yddk"));
        // 异地转入接续申请 (its 9902 queries are TqApi's declarations)
        s.share("getYdzysq_zx", YwblBApi::centres);
        s.share("getYdzysq_step1", YwblBApi::transferCheck);
        s.share("getYdzysq_step2", YwblBApi::transferApply);
        // 贷款管理
        s.share("getHkqbOrbufJs", YwblBApi::repayTrial);
        s.share("getHkqb", YwblBApi::repay);
        s.share("getHkqbOrbuf", YwblBApi::repay);
        s.share("A0616", r -> deduction(r, "1"));
        s.share("A0617", r -> deduction(r, "2"));
        s.share("getYhdkhkzh_fx", YwblBApi::repayAccInfo);
        s.share("getYhdkhkzh", YwblBApi::repayAccChange);
    }

    // ---------------------------------------------------------------- helpers

    /** The code of the person's bank (the withdrawal's first step hands it on to the card check), "01" when unknown. */
    private static String bankCode(Req r, JsonObject p) {
        JsonObject codes = r.db.obj("ywblb").getAsJsonObject("bankcodes");
        return codes.has(s(p, "bankname")) ? codes.get(s(p, "bankname")).getAsString() : "01";
    }

    private static String certType(JsonObject p) {
        String t = s(p, "certinumtype");
        return t.isEmpty() ? "01" : t;
    }

    /** Pending withdrawals of the account, summed (done ones have lowered the balance, cancelled ones count not). */
    private static double drawn(Req r, String acc) {
        double sum = 0;
        for (JsonObject w : r.db.stored("draw")) {
            if (acc.equals(s(w, "accnum")) && "0".equals(s(w, "state"))) {
                sum += d(s(w, "amt"));
            }
        }
        return sum;
    }

    /** The balance a withdrawal or repayment may use: balance less frozen and pending amounts. */
    static double available(Req r, JsonObject p) {
        return Math.max(0, d(s(p, "bal")) - d(s(p, "frzamt")) - drawn(r, s(p, "accnum")));
    }

    private static String seq(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    private static JsonObject tran(String prefix) {
        JsonObject o = ok();
        o.addProperty("TranSeq", seq(prefix));
        return o;
    }

    // ---------------------------------------------------------------- withdrawals

    /** A0503 {AccNum}. */
    static JsonObject account(Req r) {
        JsonObject p = who(r, r.y("AccNum"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        boolean loan = !r.db.loans(s(p, "certinum")).isEmpty();
        JsonObject o = ok();
        o.addProperty("CertiType", certType(p));
        o.addProperty("CertiNum", s(p, "certinum"));
        o.addProperty("AccName", s(p, "username"));
        o.addProperty("Balance", money(available(r, p)));
        o.addProperty("PerAccState", "正常".equals(s(p, "indiaccstate")) ? "1" : "2");
        o.addProperty("FrzFlag", d(s(p, "frzamt")) > 0 ? "1" : "0");
        o.addProperty("FreezeAmt", s(p, "frzamt"));
        o.addProperty("LoanFlag", loan ? "1" : "2");
        o.addProperty("LoanStateFlag", "2");
        o.addProperty("Bank", bankCode(r, p));
        o.addProperty("seqno", seq("SQ"));
        return o;
    }

    /** A0504 / A0517 {accnum, drawreason}: the available balance, capped per reason. */
    static JsonObject maxDraw(Req r) {
        JsonObject p = who(r, r.y("accnum"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        double max = available(r, p);
        JsonObject caps = r.db.obj("ywblb").getAsJsonObject("drawcaps");
        String reason = r.y("drawreason");
        if (caps.has(reason)) {
            max = Math.min(max, caps.get(reason).getAsDouble());
        }
        JsonObject o = ok();
        o.addProperty("maxdrawamt", money(max));
        return o;
    }

    /** A0516 {addr:"&k=v…"}: registers the archive scan and returns the archive upload page link. */
    static JsonObject scan(Req r) throws Exception {
        JsonObject rec = new JsonObject();
        for (String pair : r.f("addr").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                rec.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (s(rec, "business_code").isEmpty()) {
            return Reply.fail("100002", "缺少业务类型");
        }
        r.db.store("scan", rec);
        // the archive upload page of the other withdrawals (field01 is the seqno); the app decodes the link once
        JsonObject o = TqApi.uploadPage(r);
        if (o.has("biturl")) {
            o.addProperty("biturl", URLEncoder.encode(s(o, "biturl"), "UTF-8"));
        }
        return o;
    }

    /** The 单身声明/婚姻证明 template (hyzm.doc) of the rent withdrawal, a document Word reads (RTF). */
    static JsonObject template(Req r) {
        StringBuilder b = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 SimSun;}}\\f0\\fs28 ");
        for (char c : ("单身声明（婚姻证明）\n本人姓名：__________  身份证号码：____________________\n"
                + "本人郑重声明：本人目前婚姻状况为__________（未婚/离异/丧偶/已婚），以上声明真实有效，如有虚假，本人愿承担相应法律责任。\n"
                + "声明人（签字）：__________    日期：______年____月____日").toCharArray()) {
            b.append(c == '\n' ? "\\par " : c < 128 ? String.valueOf(c) : "\\u" + (short) c + "?");
        }
        JsonObject o = new JsonObject();
        o.addProperty("doc", b.append("}").toString());
        return o;
    }

    /** A0507: stores a review-type withdrawal as pending (state 0). */
    static JsonObject drawSubmit(Req r) {
        JsonObject p = who(r, r.y("AccNum"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        if (!s(p, "jymm").equals(r.y("tranPwd"))) {
            return Reply.fail("100003", "交易密码错误");
        }
        double amt = d(r.y("amt"));
        if (amt <= 0 || amt > available(r, p)) {
            return Reply.fail("100004", "提取金额超过可提取余额");
        }
        for (JsonObject w : r.db.stored("draw")) {
            if (s(p, "accnum").equals(s(w, "accnum")) && "0".equals(s(w, "state"))) {
                return Reply.fail("100005", "有在途的提取申请，不能重复申请");
            }
        }
        JsonObject rec = r.yb().deepCopy();
        String appnum = seq("TQ");
        rec.addProperty("accnum", s(p, "accnum"));
        rec.addProperty("appnum", appnum);
        rec.addProperty("state", "0");
        r.db.store("draw", rec);
        JsonObject o = ok();
        o.addProperty("msg", "提交成功，申请编号" + appnum + "，请等待审核");
        return o;
    }

    private static JsonObject pending(Req r, String acc) {
        for (JsonObject w : r.db.stored("draw")) {
            if (acc.equals(s(w, "accnum")) && "0".equals(s(w, "state")) && !s(w, "DrawReason").isEmpty()) {
                return w;
            }
        }
        return null;
    }

    /** A0505 {AccNum}: the pending review-type withdrawal. */
    static JsonObject pendingDraw(Req r) {
        JsonObject p = who(r, r.y("AccNum"));
        JsonObject w = p == null ? null : pending(r, s(p, "accnum"));
        if (w == null) {
            return Reply.fail("100006", "没有待审核的提取申请");
        }
        JsonObject o = ok();
        o.addProperty("AccBankCode", bankCode(r, p));
        o.addProperty("AccName", s(p, "username"));
        o.addProperty("AppNum", s(w, "appnum"));
        o.addProperty("BatchFlag", "0");
        o.addProperty("CertiNum", s(p, "certinum"));
        o.addProperty("CertiType", certType(p));
        o.addProperty("DrawReason", s(w, "DrawReason"));
        o.addProperty("AccNum", s(p, "accnum"));
        o.addProperty("GetAmt", s(w, "amt"));
        o.addProperty("UnitAccNum", s(p, "unitaccnum"));
        o.addProperty("UnitAccName", s(p, "unitaccname"));
        return o;
    }

    /** A0501 {appnum, flag:"3"}: cancels a pending application. */
    static JsonObject cancelDraw(Req r) {
        synchronized (r.db) {
            for (JsonObject w : r.db.stored("draw")) {
                if (s(w, "appnum").equals(r.y("appnum")) && "0".equals(s(w, "state"))) {
                    w.addProperty("state", r.y("flag"));
                    JsonObject o = ok();
                    o.addProperty("msg", "撤销成功");
                    return o;
                }
            }
        }
        return Reply.fail("100007", "该申请不存在或已处理");
    }

    /** A0509 (getCommonYbbj) {accnum, drawreason, bankaccnum…} + amount: one-step application. */
    static JsonObject oneStepApply(Req r) {
        JsonObject p = who(r, r.y("accnum"));
        double amt = d(r.f("amount").isEmpty() ? r.y("maxdrawamt") : r.f("amount"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        JsonObject caps = r.db.obj("ywblb").getAsJsonObject("drawcaps");
        double max = available(r, p);
        if (caps.has(r.y("drawreason"))) {
            max = Math.min(max, caps.get(r.y("drawreason")).getAsDouble());
        }
        if (amt <= 0 || amt > max) {
            return Reply.fail("100004", "提取金额超过可提取额度");
        }
        JsonObject rec = r.yb().deepCopy();
        rec.addProperty("accnum", s(p, "accnum"));
        rec.addProperty("amt", money(amt));
        rec.addProperty("appnum", seq("YB"));
        rec.addProperty("state", "0");
        r.db.store("draw", rec);
        JsonObject o = ok();
        o.addProperty("appnum", s(rec, "appnum"));
        return o;
    }

    /** A0519 confirm (state 1) / A0518 withdraw (state 3) of a one-step application. */
    static JsonObject oneStepEnd(Req r, String state) {
        synchronized (r.db) {
            for (JsonObject w : r.db.stored("draw")) {
                if (s(w, "appnum").equals(r.y("appnum")) && "0".equals(s(w, "state"))) {
                    w.addProperty("state", state);
                    JsonObject p = "1".equals(state) ? r.db.first("people", "accnum", s(w, "accnum")) : null;
                    if (p != null) {
                        p.addProperty("bal", money(d(s(p, "bal")) - d(s(w, "amt"))));
                    }
                    JsonObject o = ok();
                    o.addProperty("msg", "1".equals(state) ? "提取成功，资金将转入" + s(w, "bankaccnum") : "申请已撤回");
                    return o;
                }
            }
        }
        return Reply.fail("100007", "该申请不存在或已处理");
    }

    // ---------------------------------------------------------------- signings

    private static JsonObject signing(Req r, String kind, String acc) {
        JsonObject last = null;
        for (JsonObject g : r.db.stored("sign." + kind)) {
            if (acc.equals(s(g, "gjjzh"))) {
                last = g;
            }
        }
        return last != null && "01".equals(s(last, "qylx")) ? last : null;
    }

    /** A0506 (物业费, TqqyInfoBean) / A0512 (按月, AywttqInfoBean) {gjjzh, tqlx}. */
    static JsonObject signInfo(Req r, String kind) {
        JsonObject p = who(r, r.y("gjjzh"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        JsonObject g = signing(r, kind, s(p, "accnum"));
        boolean cancel = "02".equals(r.y("tqlx"));
        if (cancel && g == null) {
            return Reply.fail("100008", "您尚未签约，无需解约");
        }
        JsonObject o = ok();
        o.addProperty("gjjzh", s(p, "accnum"));
        o.addProperty("zjhm", s(p, "certinum"));
        o.addProperty("tqlx", r.y("tqlx"));
        if ("wyf".equals(kind)) {
            o.addProperty("sjh", s(p, "handset"));
            o.addProperty("grxm", s(p, "username"));
            o.addProperty("zjlx", "身份证");
            o.addProperty("zhzt", s(p, "indiaccstate"));
            o.addProperty("djbz", d(s(p, "frzamt")) > 0 ? "冻结" : "正常");
            o.addProperty("zhye", money(available(r, p)));
            o.addProperty("gjjkhyh", s(p, "bankname"));
            o.addProperty("yhkkhh", s(p, "bankname"));
            o.addProperty("yhkzhm", s(p, "username"));
            o.addProperty("yhkzjhm", s(p, "certinum"));
            o.addProperty("qyyhkh", g == null ? s(p, "bankaccnum") : s(g, "qyyhkh"));
        } else {
            List<JsonObject> loans = r.db.loans(s(p, "certinum"));
            o.addProperty("loannum", loans.isEmpty() ? "" : s(loans.get(0), "contract"));
            o.addProperty("loanflag", loans.isEmpty() ? "0" : "1");
            o.addProperty("bankcardno", g == null ? s(p, "bankaccnum") : s(g, "bankcardno"));
            o.addProperty("qyzt", g == null ? "0" : "1");
            o.addProperty("relphone", s(p, "handset"));
            o.addProperty("bank", bankCode(r, p));
            o.addProperty("certinum", s(p, "certinum"));
            o.addProperty("bankaccname", s(p, "username"));
        }
        return o;
    }

    /** A0511 / A0513: checks the SMS code and stores the signing ("01") or cancellation ("02"). */
    static JsonObject signSubmit(Req r, String kind) {
        JsonObject p = who(r, r.y("gjjzh"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        if (!srv.sms.check(s(p, "handset"), r.y("yzm"))) {
            return Reply.fail("100011", "短信验证码错误");
        }
        boolean signed = signing(r, kind, s(p, "accnum")) != null;
        if ("02".equals(r.y("qylx")) && !signed) {
            return Reply.fail("100008", "您尚未签约，无需解约");
        }
        JsonObject rec = r.yb().deepCopy();
        rec.addProperty("gjjzh", s(p, "accnum"));
        r.db.store("sign." + kind, rec);
        return ok();
    }

    /** A0307 {qylx, gjjzh}: SMS notification signing state ("01" signed, "02" not). */
    static JsonObject smsSignInfo(Req r) {
        JsonObject p = who(r, r.y("gjjzh"));
        if (p == null) {
            return Reply.fail("1", "未查询到账户信息");
        }
        JsonObject last = null;
        for (JsonObject g : r.db.stored("smssign")) {
            if (s(p, "accnum").equals(s(g, "gjjzh")) && r.y("qylx").equals(s(g, "qylx"))) {
                last = g;
            }
        }
        boolean signed = last != null && !"02".equals(s(last, "qyzt"));
        List<JsonObject> loans = r.db.loans(s(p, "certinum"));
        JsonObject o = ok();
        o.addProperty("grxm", s(p, "username"));
        o.addProperty("qylx", r.y("qylx"));
        o.addProperty("zjhm", s(p, "certinum"));
        o.addProperty("gjjzh", s(p, "accnum"));
        o.addProperty("sjh", last != null ? s(last, "sjh") : s(p, "handset"));
        o.addProperty("qyzt", signed ? "01" : "02");
        o.addProperty("dqrq", signed ? s(last, "dqrq") : "");
        o.addProperty("dkzh", loans.isEmpty() ? "" : s(loans.get(0), "contract"));
        o.addProperty("tips", "签约后，账户变动将以短信通知您。");
        return o;
    }

    /** A0607 with qylx (SMS signing); other A0607 bodies (appointments) go to the plain route. */
    static JsonObject smsSignSubmit(Req r) throws Exception {
        if (r.y("qylx").isEmpty()) {
            Handler other = srv.handler("A0607");
            return other != null ? other.handle(r) : Reply.fail("999404", "未知接口 A0607");
        }
        JsonObject p = who(r, r.y("gjjzh"));
        if (p == null || r.y("sjh").isEmpty()) {
            return Reply.fail("100001", "签约信息不完整");
        }
        JsonObject rec = r.yb().deepCopy();
        if ("01".equals(r.y("qyzt")) || "03".equals(r.y("qyzt"))) {
            Date end = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
            rec.addProperty("dqrq", new SimpleDateFormat("yyyy-MM-dd").format(end));
        }
        r.db.store("smssign", rec);
        JsonObject o = smsSignInfo(r);
        o.addProperty("msg", "02".equals(r.y("qyzt")) ? "解除签约成功" : "签约成功");
        return o;
    }

    // ---------------------------------------------------------------- certification, staff info

    private static JsonObject certRec(Req r, String acc) {
        JsonObject last = null;
        for (JsonObject g : r.db.stored("grzhrz")) {
            if (acc.equals(s(g, "gjjzh")) && "1".equals(s(g, "done"))) {
                last = g;
            }
        }
        return last;
    }

    /** A0305 {gjjzh, qdbz} (getCommonYb). */
    static JsonObject certInfo(Req r) {
        JsonObject p = who(r, r.y("gjjzh"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        JsonObject c = certRec(r, s(p, "accnum"));
        JsonObject o = ok();
        o.addProperty("gjjzh", s(p, "accnum"));
        o.addProperty("grxm", s(p, "username"));
        o.addProperty("zjhm", s(p, "certinum"));
        o.addProperty("yhkh", c != null ? s(c, "yhkh") : s(p, "bankaccnum"));
        o.addProperty("sjh", c != null ? s(c, "sjh") : s(p, "handset"));
        o.addProperty("rzbz", c != null ? "1" : "0");
        o.addProperty("tips", c != null ? "您的账户已认证" : "请核对信息后进行认证");
        return o;
    }

    /** A0304: name, ID and card must match the data; then a code goes to the phone. */
    static JsonObject certCheck(Req r) {
        JsonObject p = who(r, r.y("accnum"));
        JsonObject o = ok();
        String card = r.y("CI_accnum");
        if (p == null || !s(p, "certinum").equals(r.y("certinum")) || !s(p, "username").equals(r.y("CI_accname"))
                || !s(p, "bankaccnum").equals(card)) {
            o.addProperty("CO_stat", "0");
            o.addProperty("CO_result", "账户信息与银行卡信息不一致");
            return o;
        }
        srv.sms.issue(r.y("phone"));
        o.addProperty("CO_stat", "1");
        o.addProperty("CO_result", "校验通过，验证码已发送");
        return o;
    }

    /** A0306: checks the code and stores the certification. */
    static JsonObject certConfirm(Req r) {
        if (!srv.sms.check(r.y("sjh"), r.y("yzm"))) {
            return Reply.fail("100011", "短信验证码错误");
        }
        JsonObject rec = r.yb().deepCopy();
        rec.addProperty("done", "1");
        r.db.store("grzhrz", rec);
        return ok();
    }

    /** A0901 {accnum}. */
    static JsonObject staffInfo(Req r) {
        JsonObject p = who(r, r.y("accnum"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        JsonObject o = ok();
        o.addProperty("accname", s(p, "username"));
        o.addProperty("unitaccnum", s(p, "unitaccnum"));
        o.addProperty("unitaccname", s(p, "unitaccname"));
        o.addProperty("certitype", certType(p));
        o.addProperty("certinum", s(p, "certinum"));
        o.addProperty("relphone", s(p, "handset"));
        return o;
    }

    /** A0902 {accnum, certinum, email, relphone}: changes the person's phone and e-mail. */
    static JsonObject staffChange(Req r) {
        JsonObject p = who(r, r.y("accnum"));
        if (p == null || !s(p, "certinum").equals(r.y("certinum"))) {
            return Reply.fail("100001", "账户与证件号码不符");
        }
        synchronized (r.db) {
            p.addProperty("handset", r.y("relphone"));
            p.addProperty("email", r.y("email"));
        }
        r.db.store("zgxxbg", r.yb().deepCopy());
        return ok();
    }

    // ---------------------------------------------------------------- certificates (PDF)

    /** A0317/5863, getYdzysq_zx (5702) {zczxmc}: fund centres whose name holds the keyword (all when empty), as [[{title=name, info=code}]]. */
    static JsonObject centres(Req r) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : r.db.obj("ywblb").getAsJsonObject("centres").entrySet()) {
            if (e.getKey().contains(r.y("zczxmc"))) {
                JsonArray row = new JsonArray();
                row.add(bean("zxmc", e.getKey(), e.getValue().getAsString()));
                out.add(row);
            }
        }
        return Reply.ok(out);
    }

    /** A085A (contribution detail) / A086A (certificate for centername): a generated PDF. */
    static JsonObject pdf(Req r, String kind) {
        JsonObject p = who(r, r.y("grzh"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        List<String> lines = new ArrayList<>();
        lines.add(("mx".equals(kind) ? "住房公积金缴存明细" : "异地贷款职工住房公积金缴存使用证明") + "  " + Db.today());
        if (!"mx".equals(kind)) {
            lines.add(r.y("centername") + "：");
        }
        lines.add("姓名：" + s(p, "username") + "  证件号码：" + s(p, "certinum") + "  个人账号：" + s(p, "accnum"));
        lines.add("单位名称：" + s(p, "unitaccname") + "  账户状态：" + s(p, "indiaccstate"));
        lines.add("账户余额：" + s(p, "bal") + "  缴存基数：" + s(p, "basenumber") + "  贷款次数：" + r.db.loans(s(p, "certinum")).size());
        if ("mx".equals(kind)) {
            for (JsonObject dep : r.db.deposits(s(p, "certinum"))) {
                lines.add(s(dep, "date") + "  " + s(dep, "amount") + "  " + s(dep, "balance"));
            }
        }
        String name = kind + "_" + s(p, "accnum") + "_" + System.nanoTime() + ".pdf";
        JsonObject o = ok();
        o.addProperty("filepath", Reply.pdf(r, name, lines));
        return o;
    }

    // ---------------------------------------------------------------- transfer-in continuation

    /** getYdzysq_step1 (7010) {accnum}: only a normal account may ask for a transfer in. */
    static JsonObject transferCheck(Req r) {
        JsonObject p = who(r, r.y("accnum"));
        if (p == null) {
            return Reply.fail("100001", "未查询到账户信息");
        }
        if (!"正常".equals(s(p, "indiaccstate"))) {
            return Reply.fail("100018", "个人账户状态为" + s(p, "indiaccstate") + "，不能办理转入接续");
        }
        return tran("ZY");
    }

    /** getYdzysq_step2 (9901): a known transfer-out centre, then stored as a declaration (TqApi's, WFYDZYJXYSQ01). */
    static JsonObject transferApply(Req r) {
        JsonObject ywsj = r.yb().has("ywsj") && r.yb().get("ywsj").isJsonObject() ? r.yb().getAsJsonObject("ywsj") : null;
        JsonObject codes = r.db.obj("ywblb").getAsJsonObject("centres");
        if (ywsj == null || s(ywsj, "zcjgbh").isEmpty() || !s(ywsj, "zcjgbh").equals(s(codes, s(ywsj, "zczxmc")))) {
            return Reply.fail("100019", "转出中心有误，请重新查询选择");
        }
        JsonObject d = TqApi.declare(r);
        if (!"0".equals(s(d, "returnCode"))) {
            return Reply.fail("100020", s(d, "msg"));
        }
        JsonObject o = ok();
        o.addProperty("TranSeq", s(d, "TranSeq"));
        return o;
    }

    // ---------------------------------------------------------------- loans

    private static String certOf(Req r, String field) {
        String c = v(r, field);
        return c.isEmpty() ? r.uid() : c;
    }

    private static JsonObject loan(Req r, String cert, String contract) {
        for (JsonObject l : r.db.loans(cert)) {
            if (contract.isEmpty() || contract.equals(s(l, "contract"))) {
                return l;
            }
        }
        return null;
    }

    /** getHkqbOrbufJs: flag 0 = the amounts, flag 1 = the trial of the chosen repayment. */
    static JsonObject repayTrial(Req r) {
        String cert = certOf(r, "certinum");
        JsonObject l = loan(r, cert, v(r, "loancontrnum"));
        JsonObject p = r.db.person(cert);
        if (l == null || p == null) {
            return Reply.fail("100013", "未查询到贷款信息");
        }
        double[] st = YwblAApi.state(l);
        double bal = st[0], rate = d(s(l, "rate"));
        double all = bal + bal * rate / 100 / 12;
        JsonObject o = ok();
        o.addProperty("ahdrepayallamt", money(all));
        JsonArray inner = new JsonArray();
        inner.add(bean("kyye", "可用余额", money(available(r, p))));
        inner.add(bean("dkye", "贷款余额", money(bal)));
        JsonArray result = new JsonArray();
        result.add(inner);
        o.add("result", result);
        if ("1".equals(v(r, "flag"))) {
            double total = d(v(r, "repaytolamt")), fund = d(v(r, "transfamt"));
            if (total <= 0 || total > all + 0.005) {
                return Reply.fail("100014", "还款金额应大于0且不超过提前全部还款额");
            }
            if (fund > available(r, p)) {
                return Reply.fail("100015", "公积金可用余额不足");
            }
            double left = "2".equals(v(r, "repaytype")) ? 0 : Math.max(0, bal - total);
            int n = (int) st[3];
            JsonArray r1 = new JsonArray();
            r1.add(bean("repaytolamt", "还款总额", money(total)));
            r1.add(bean("transfamt", "公积金还款额", money(fund)));
            r1.add(bean("cashsum", "现金还款额", money(Math.max(0, total - fund))));
            r1.add(bean("dkye", "还款后贷款余额", money(left)));
            r1.add(bean("monthpay", "还款后月还款额", money(Db.annuity(left, rate, n))));
            o.add("result1", r1);
        }
        return o;
    }

    /** getHkqb (full) / getHkqbOrbuf (partial): applies the repayment to the loan and the account. */
    static JsonObject repay(Req r) {
        String cert = certOf(r, "certinum");
        JsonObject l = loan(r, cert, v(r, "loancontrnum"));
        JsonObject p = r.db.person(cert);
        if (l == null || p == null) {
            return Reply.fail("100013", "未查询到贷款信息");
        }
        double total = d(v(r, "repaytolamt")), fund = d(v(r, "transfamt"));
        if (fund > available(r, p)) {
            return Reply.fail("100015", "公积金可用余额不足");
        }
        synchronized (r.db) {
            double[] st = YwblAApi.state(l);
            double left = "2".equals(v(r, "repaytype")) ? 0 : Math.max(0, st[0] - total);
            if (left == 0) {
                l.addProperty("status", "结清");
                l.addProperty("settledate", Db.today());
                // what is paid over the balance is the interest the settlement pays
                ZhcxApi.reposition(l, 0, 0).addProperty("interest", money(Math.max(0, total - st[0])));
            } else {
                // the schedule is planned anew after today: same monthly payment (fewer terms) or same terms
                double i = d(s(l, "rate")) / 100 / 12;
                int n = "1".equals(v(r, "shttermflag")) ? (int) Math.ceil(-Math.log(1 - left * i / st[4]) / Math.log(1 + i)) : (int) st[3];
                ZhcxApi.reposition(l, left, n);
            }
            p.addProperty("bal", money(d(s(p, "bal")) - fund));
        }
        JsonObject rec = r.yb().deepCopy();
        rec.addProperty("kind", r.key);
        // the fund part leaves the account as a withdrawal does
        rec.addProperty("accnum", s(p, "accnum"));
        rec.addProperty("state", "1");
        rec.addProperty("amt", money(fund));
        r.db.store("repay", rec);
        return tran("HK");
    }

    /** A0616 sign ("1") / A0617 revoke ("2") of the entrusted deduction of a contract. */
    static JsonObject deduction(Req r, String flag) {
        String cert = certOf(r, "certinum");
        JsonObject l = loan(r, cert, v(r, "loancontrnum"));
        if (l == null) {
            return Reply.fail("100013", "未查询到贷款信息");
        }
        String state = "";
        for (JsonObject g : r.db.stored("wtkh")) {
            if (s(l, "contract").equals(s(g, "loancontrnum"))) {
                state = s(g, "dedprotoflag");
            }
        }
        if (flag.equals(state) || ("2".equals(flag) && state.isEmpty())) {
            return Reply.fail("100016", "1".equals(flag) ? "该合同已签订委托扣划协议" : "该合同未签订委托扣划协议");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("loancontrnum", s(l, "contract"));
        rec.addProperty("certinum", cert);
        rec.addProperty("dedprotoflag", flag);
        r.db.store("wtkh", rec);
        return tran("WT");
    }

    private static String repayAcc(Req r, JsonObject l) {
        String acc = s(l, "bankaccnum");
        for (JsonObject g : r.db.stored("hkzh")) {
            if (s(l, "contract").equals(s(g, "loancontrnum"))) {
                acc = s(g, "dedbankaccnum");
            }
        }
        return acc;
    }

    /** getYhdkhkzh_fx {certinum}: the repayment account details as CommonBean rows. */
    static JsonObject repayAccInfo(Req r) {
        String cert = certOf(r, "certinum");
        List<JsonObject> loans = r.db.loans(cert);
        if (loans.isEmpty()) {
            return Reply.fail("100013", "未查询到贷款信息");
        }
        StringBuilder nums = new StringBuilder();
        for (JsonObject l : loans) {
            nums.append(nums.length() > 0 ? "," : "").append(s(l, "contract"));
        }
        JsonObject l = loans.get(0);
        JsonArray a = new JsonArray();
        a.add(bean("loaneename", "借款人姓名", s(l, "jkrxm")));
        a.add(bean("loaneecertinum", "借款人证件号码", cert));
        a.add(bean("loancontrnum", "借款合同编号", nums.toString()));
        a.add(bean("oldrepayaccnum", "原还款账号", repayAcc(r, l)));
        a.add(bean("dedbankcode", "银行代码", bankCode(r, r.db.person(cert))));
        a.add(bean("bankname", "还款银行", s(l, "bank")));
        return Reply.ok(a);
    }

    /** getYhdkhkzh: stores the new repayment account of the contract. */
    static JsonObject repayAccChange(Req r) {
        JsonObject l = loan(r, v(r, "dedcertinum").isEmpty() ? r.uid() : v(r, "dedcertinum"), v(r, "loancontrnum"));
        if (l == null || v(r, "dedbankaccnum").isEmpty()) {
            return Reply.fail("100013", "未查询到贷款信息");
        }
        if (v(r, "dedbankaccnum").equals(repayAcc(r, l))) {
            return Reply.fail("100017", "新账号与原还款账号相同");
        }
        JsonObject rec = r.yb().deepCopy();
        rec.addProperty("loancontrnum", s(l, "contract"));
        r.db.store("hkzh", rec);
        return tran("ZH");
    }
}
