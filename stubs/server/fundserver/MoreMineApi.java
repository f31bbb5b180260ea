package fundserver;

import static fundserver.Reply.bean;
import static fundserver.Reply.page;
import static fundserver.Db.d;
import static fundserver.Db.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Login, registration, passwords, messages, evaluation, queue, outlets, property search and the
 * SMS inbox (ui/more, ui/mine, ui/sy, ui/wkf, ui/lpcx), answered from data/core.json's people and
 * data/moremine.json. Face verification can't be had: A0000 issues a bizNo to the person whose
 * ID and name match, A0001 confirms it for that person, and face login needs a confirmed bizNo.
 */
public final class MoreMineApi {
    private static final String[] LOGIN_FIELDS = {"handset", "certinumtype", "certinum", "username",
            "unitaccname", "unitaccnum", "instcode", "accinstcode", "accnum", "bal", "bqbz", "cdgx"};

    private MoreMineApi() {
    }

    static void register(FundServer s) {
        // the phone lookup (6020) and the SMS codes (5088) are CoreApi's
        s.route("A0202/5432", r -> loginByPwd(r, "1"));
        s.route("A080A/5432", r -> loginByPwd(r, "2"));
        s.route("A087A/", MoreMineApi::checkFacePwd);
        s.route("A0000/", MoreMineApi::faceStart);
        s.route("A0001/", MoreMineApi::faceConfirm);
        s.route("A0203/5117", r -> loginByFace(r, "1"));
        s.route("A088A/5117", r -> loginByFace(r, "2"));
        // register
        s.route("A0212/", r -> checkPhone(r, "1"));
        s.route("A082A/", r -> checkPhone(r, "2"));
        s.route("A0201/5431", r -> register(r, "1", true));
        s.route("A084A/5431", r -> register(r, "2", true));
        s.route("A0200/5120", r -> register(r, "1", false));
        s.route("A089A/5120", r -> register(r, "2", false));
        // passwords
        s.route("forgetPsd/5437", MoreMineApi::forgetPsd);
        s.route("changePsw/5448", MoreMineApi::changePsw);
        s.route("A0203/", MoreMineApi::repassword);
        s.route("A0204/", MoreMineApi::findpw);
        s.route("A0312/", MoreMineApi::setJymm);
        s.route("A0313/", r -> changeJymm(r, true));
        s.route("A0314/", r -> changeJymm(r, false));
        s.route("A0315/", MoreMineApi::contact);
        s.route("A0316/", MoreMineApi::saveContact);
        // messages and evaluation
        s.route("getMessageInfo/", MoreMineApi::messages);
        s.route("A0223/", MoreMineApi::markRead);
        s.route("A0122/", MoreMineApi::evaluable);
        s.route("getMessagePjInfo/5827", MoreMineApi::rating);
        s.route("getMessageTj/5827", MoreMineApi::rate);
        // outlets, queue, notes, property search, SMS inbox
        s.route("queryNetWork/5101", MoreMineApi::outlets);
        s.route("A0620/", MoreMineApi::queue);
        s.route("A0608/", r -> {
            JsonObject t = new JsonObject();
            t.addProperty("templates", String.join("\n", new com.google.gson.Gson().fromJson(r.db.arr("yyNotes"), String[].class)));
            JsonArray a = new JsonArray();
            a.add(t);
            return Reply.ok(a);
        });
        s.route("getPropertyList/5081", MoreMineApi::properties);
        s.route("appapi30201.json", MoreMineApi::inbox);
        s.route("appapi30202.json", MoreMineApi::inboxRead);
        // pages: the message detail (filled by the app through setQueryList) and the business hours
        s.route("newsDetail.html", r -> page("消息详情", "<div id=\"list\"></div><script>"
                + "function setQueryList(json, id) { var l = document.getElementById('list'); l.innerHTML = '';"
                + " JSON.parse(json).result.forEach(function (m) { ['title', 'datemodified', 'detail'].forEach(function (k) {"
                + " var e = document.createElement(k == 'title' ? 'h3' : 'p'); e.id = k; e.textContent = m[k] || ''; l.appendChild(e); }); }); }"
                + "</script>"));
        s.route("businessHours.html", MoreMineApi::businessHours);
        s.route("yhxy.html", r -> page("隐私政策", "<h3>隐私政策</h3><p>本应用为办理住房公积金业务收集您的姓名、证件号码、"
                + "手机号码和业务资料，仅用于核验身份和办理业务。</p><p>您的信息保存在公积金中心，除法律法规规定外，不向第三方提供。</p>"
                + "<p>您可以在“我的”中查看和更正您的信息，或拨打12329咨询。</p>"));
        // the evaluation system's pages (好差评), whose addresses CoreApi hands out
        s.route("evaluate.html", MoreMineApi::hcpEvaluate);
        s.route("history.html", MoreMineApi::hcpHistory);
    }

    /** The person of the account number, or (none given) the person of the request's ID number. */
    static JsonObject byAccnum(Req r, String accnum) {
        return accnum.isEmpty() ? r.person() : r.db.first("people", "accnum", accnum);
    }

    static boolean registered(JsonObject p) {
        return p != null && !s(p, "password").isEmpty();
    }

    static String localOf(JsonObject p) {
        return "2".equals(s(p, "localtype")) ? "2" : "1";
    }

    /** The login reply: the person's session fields, and a server session. */
    static JsonObject loggedIn(Req r, JsonObject p) {
        JsonObject o = Reply.ok(null);
        for (String k : LOGIN_FIELDS) {
            if (p.has(k)) {
                o.addProperty(k, s(p, k));
            }
        }
        o.addProperty("msg", "登录成功");
        r.newSession();
        return o;
    }

    static JsonObject loginByPwd(Req r, String local) {
        JsonObject p = r.db.person(r.y("certinum"));
        if (!registered(p)) {
            return Reply.fail("100005", "用户不存在，请先注册！");
        }
        if (!local.equals(localOf(p))) {
            return Reply.fail("100002", "缴存职工类型选择有误！");
        }
        String tel = r.dec("tel");
        if (!tel.equals(s(p, "handset")) || !r.server.sms.check(tel, r.dec("checkcode"))) {
            return Reply.fail("100006", "验证码错误！");
        }
        if (!s(p, "password").equals(Crypto.dec(r.y("pwd")))) {
            return Reply.fail("100007", "密码错误！");
        }
        return loggedIn(r, p);
    }

    static JsonObject checkFacePwd(Req r) {
        JsonObject p = r.db.person(r.y("certinum"));
        if (!registered(p)) {
            return Reply.fail("100005", "用户不存在，请先注册！");
        }
        if (!("0".equals(r.y("flag")) ? "1" : "2").equals(localOf(p))) {
            return Reply.fail("100002", "缴存职工类型选择有误！");
        }
        if (!s(p, "username").equals(r.y("xingming"))) {
            return Reply.fail("100008", "姓名与证件号码不一致！");
        }
        if (!s(p, "password").equals(r.y("pwd"))) {
            return Reply.fail("100007", "密码错误！");
        }
        return Reply.ok(null);
    }

    static JsonObject faceStart(Req r) {
        JsonObject p = r.db.person(r.f("cardno"));
        if (p == null || !s(p, "username").equals(r.dec("name"))) {
            return Reply.fail("100008", "姓名与证件号码不一致！");
        }
        String bizNo = CoreApi.faceStart(r, r.f("cardno"));
        JsonObject o = Reply.ok(null);
        o.addProperty("bizNo", bizNo);
        o.addProperty("certifyUrl", r.server.root() + "/face/verify?bizNo=" + bizNo);
        return o;
    }

    /** Confirms the caller's verification; face login then takes it, once. */
    static JsonObject faceConfirm(Req r) {
        String bizNo = r.f("bizNo");
        if (!CoreApi.facePassed(bizNo) || !CoreApi.faceUser(bizNo).equals(r.uid())) {
            return Reply.fail("100009", "人脸认证未通过！");
        }
        r.db.obj("mm_face").addProperty(bizNo, r.uid());
        return Reply.ok(null);
    }

    static JsonObject loginByFace(Req r, String local) {
        String id = "1".equals(local) ? Crypto.dec(r.y("certinum")) : r.y("certinum");
        JsonObject p = r.db.person(id);
        if (!registered(p) || !local.equals(localOf(p))) {
            return Reply.fail("100005", "用户不存在，请先注册！");
        }
        JsonObject face = r.db.obj("mm_face");
        String used = null;
        for (String k : face.keySet()) {
            if (id.equals(face.get(k).getAsString())) {
                used = k;
            }
        }
        if (used == null) {
            return Reply.fail("100009", "人脸认证未通过！");
        }
        face.remove(used);
        return loggedIn(r, p);
    }

    static JsonObject checkPhone(Req r, String local) {
        String handset = r.y("handset");
        if (!handset.matches("1\\d{10}")) {
            return Reply.fail("100010", "手机号格式不正确！");
        }
        if (registered(r.db.person(r.y("certinum")))) {
            return Reply.fail("100011", "该证件号码已注册，请直接登录！");
        }
        return Reply.ok(null);
    }

    /**
     * Creates the login of a new person, or of a depositor without one. The initial password is
     * sent by SMS (the gateway stand-in keeps it as that phone's last code).
     */
    static JsonObject register(Req r, String local, boolean bySms) {
        String id = r.y("certinum"), handset = r.y("handset"), name = Crypto.dec(r.y("accname"));
        if (id.isEmpty() || name.isEmpty() || !handset.matches("1\\d{10}")) {
            return Reply.fail("100012", "注册信息不完整！");
        }
        if (bySms && (!handset.equals(r.dec("tel")) || !r.server.sms.check(handset, r.dec("checkcode")))) {
            return Reply.fail("100006", "验证码错误！");
        }
        if (!bySms && !CoreApi.FACES.containsValue(id)) {
            return Reply.fail("100009", "人脸认证未通过！");
        }
        synchronized (r.db) {
            JsonObject p = r.db.person(id);
            if (registered(p)) {
                return Reply.fail("100011", "该证件号码已注册，请直接登录！");
            }
            if (p != null && !name.equals(s(p, "username"))) {
                return Reply.fail("100008", "姓名与证件号码不一致！");
            }
            if (p == null) {
                p = new JsonObject();
                p.addProperty("certinum", id);
                p.addProperty("username", name);
                p.addProperty("certinumtype", "01");
                p.addProperty("localtype", local);
                p.addProperty("bqbz", "1");
                r.db.arr("people").add(p);
            }
            p.addProperty("handset", handset);
            p.addProperty("password", r.server.sms.issue(handset));
            JsonObject rec = new JsonObject();
            rec.addProperty("certinum", id);
            rec.addProperty("agreement", r.dec("registerAgreement"));
            r.db.store("register", rec);
        }
        return Reply.ok(null);
    }

    static JsonObject setPassword(JsonObject p, String pwd, String again) {
        if (!pwd.matches("\\d{6,}")) {
            return Reply.fail("100013", "密码须为6位以上数字！");
        }
        if (!pwd.equals(again)) {
            return Reply.fail("100014", "两次密码输入不一致！");
        }
        p.addProperty("password", pwd);
        return Reply.ok(null);
    }

    static JsonObject forgetPsd(Req r) {
        JsonObject k;
        try {
            k = JsonParser.parseString(r.f("key")).getAsJsonObject();
        } catch (Exception e) {
            k = new JsonObject();
        }
        String id = r.f("certNo"), handset = r.f("handset");
        JsonObject p = r.db.person(id);
        if (!registered(p)) {
            return Reply.fail("100005", "用户不存在，请先注册！");
        }
        if (!s(p, "username").equals(Crypto.dec(s(k, "accname")))) {
            return Reply.fail("100008", "姓名与证件号码不一致！");
        }
        if (!handset.equals(s(p, "handset")) || !r.server.sms.check(handset, r.f("smsCode"))) {
            return Reply.fail("100006", "验证码错误！");
        }
        return setPassword(p, s(k, "password"), s(k, "accnames"));
    }

    static JsonObject changePsw(Req r) {
        JsonObject p = "1".equals(r.y("flag")) ? r.db.person(r.y("certinum")) : byAccnum(r, r.y("accnum"));
        if (p == null || !s(p, "certinum").equals(r.uid())) {
            return Reply.fail("100001", "用户未登录!");
        }
        if (!s(p, "password").equals(r.y("password"))) {
            return Reply.fail("100007", "原密码错误！");
        }
        return setPassword(p, r.y("accnames"), r.y("accnums"));
    }

    static JsonObject repassword(Req r) {
        JsonObject p = byAccnum(r, r.y("accnum"));
        if (p == null) {
            return Reply.fail("100015", "公积金账号不存在！");
        }
        if (!s(p, "password").equals(r.y("oldpwd"))) {
            return Reply.fail("100007", "原密码错误！");
        }
        JsonObject o = setPassword(p, r.y("pwd"), r.y("pwd1"));
        if ("000000".equals(s(o, "recode"))) {
            o.addProperty("msg", "修改成功！");
        }
        return o;
    }

    static JsonObject findpw(Req r) {
        JsonObject p = r.db.person(r.y("certinum"));
        if (p == null || !s(p, "accnum").equals(r.y("accnum")) || !s(p, "username").equals(r.y("accname"))) {
            return Reply.fail("100016", "公积金账号、姓名与证件号码不一致！");
        }
        JsonObject o = setPassword(p, r.y("pwd"), r.y("pwd1"));
        if ("000000".equals(s(o, "recode"))) {
            p.addProperty("loginname", r.y("user_id"));
        }
        return o;
    }

    static JsonObject setJymm(Req r) {
        String acct = r.f("certinum");
        JsonObject p = byAccnum(r, acct);
        if (p == null) {
            p = r.db.person(acct);
        }
        if (p == null || !s(p, "certinum").equals(r.uid())) {
            return Reply.fail("100001", "用户未登录!");
        }
        String pwd = r.f("NewPerPwd");
        if (!pwd.matches("\\d{6}") || !pwd.equals(r.f("NewPerPwd1"))) {
            return Reply.fail("100017", "交易密码须为两次一致的6位数字！");
        }
        p.addProperty("jymm", pwd);
        JsonObject o = Reply.ok(null);
        o.addProperty("msg", "设置成功！");
        return o;
    }

    static JsonObject changeJymm(Req r, boolean needOld) {
        JsonObject p = byAccnum(r, r.f("AccNum"));
        if (p == null || !s(p, "certinum").equals(r.uid())) {
            return Reply.fail("100001", "用户未登录!");
        }
        if (needOld && !s(p, "jymm").equals(r.f("OldPerPwd"))) {
            return Reply.fail("100018", "原交易密码错误！");
        }
        String phone = r.f("Phone");
        if (!phone.equals(s(p, "handset")) || !r.server.sms.check(phone, r.f("ValidCode"))) {
            return Reply.fail("100006", "验证码错误！");
        }
        String pwd = r.f("NewPerPwd");
        if (!pwd.matches("\\d{6}") || !pwd.equals(r.f("NewPerPwd1"))) {
            return Reply.fail("100017", "交易密码须为两次一致的6位数字！");
        }
        p.addProperty("jymm", pwd);
        JsonObject o = Reply.ok(null);
        o.addProperty("msg", needOld ? "交易密码修改成功！" : "交易密码找回成功！");
        return o;
    }

    static JsonObject contact(Req r) {
        JsonObject p = byAccnum(r, r.y("gjjzh"));
        if (p == null) {
            return Reply.fail("100015", "公积金账号不存在！");
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("sjh", s(p, "handset"));
        o.addProperty("email", s(p, "email"));
        return o;
    }

    static JsonObject saveContact(Req r) {
        JsonObject p = byAccnum(r, r.y("gjjzh"));
        if (p == null || !s(p, "certinum").equals(r.uid())) {
            return Reply.fail("100001", "用户未登录!");
        }
        if (!r.y("sjh").matches("1\\d{10}")) {
            return Reply.fail("100010", "手机号格式不正确！");
        }
        p.addProperty("handset", r.y("sjh"));
        p.addProperty("email", r.y("email"));
        p.addProperty("bqbz", "0");
        return Reply.ok(null);
    }

    /** Personal messages of userid, or the public ones when it is empty; isread per reader. */
    static JsonObject messages(Req r) {
        String user = r.f("userid"), reader = r.uid();
        JsonArray out = new JsonArray();
        for (JsonElement e : r.db.arr("mm_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "userid").equals(user)) {
                JsonObject c = m.deepCopy();
                c.remove("userid");
                boolean read = false;
                for (JsonObject s : r.db.stored("msgread")) {
                    read |= s(s, "commsgid").equals(s(m, "commsgid")) && s(s, "reader").equals(reader);
                }
                c.addProperty("isread", read ? "1" : "0");
                out.add(c);
            }
        }
        return Reply.ok(out);
    }

    static JsonObject markRead(Req r) {
        if (r.db.first("mm_messages", "commsgid", r.f("commsgid")) == null) {
            return Reply.fail("100019", "消息不存在！");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("commsgid", r.f("commsgid"));
        rec.addProperty("reader", r.uid());
        r.db.store("msgread", rec);
        return Reply.ok(null);
    }

    /** The person's handled services under the chosen loan contract (or without one). */
    static JsonObject evaluable(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject ev : r.db.where("mm_evaluations", "certinum", r.y("zjhm"))) {
            if (s(ev, "jkhtbh").isEmpty() || s(ev, "jkhtbh").equals(r.y("jkhtbh"))) {
                JsonArray row = new JsonArray();
                row.add(bean("idxh", "业务编号", s(ev, "instance")));
                row.add(bean("ywmc", "业务名称", s(ev, "trademsg")));
                row.add(bean("blrq", "办理日期", s(ev, "transdate")));
                row.add(bean("pjzt", "评价状态", rated(r, s(ev, "instance")) == null ? "未评价" : "已评价"));
                out.add(row);
            }
        }
        return out.size() == 0 ? Reply.fail("100020", "暂无可评价的业务！") : Reply.ok(out);
    }

    static JsonObject rated(Req r, String instance) {
        JsonObject last = null;
        for (JsonObject s : r.db.stored("rating")) {
            if (s(s, "transid").equals(instance)) {
                last = s;
            }
        }
        return last;
    }

    static JsonObject rating(Req r) {
        JsonObject ev = r.db.first("mm_evaluations", "instance", r.f("instance"));
        if (ev == null) {
            return Reply.fail("100021", "未查询到该业务的办理信息！");
        }
        JsonObject b = ev.deepCopy();
        b.addProperty("id", s(ev, "instance"));
        JsonObject done = rated(r, s(ev, "instance"));
        for (String k : new String[]{"freedata", "freeflag", "freeuse1"}) {
            b.addProperty(k, done == null ? "" : s(done, k));
        }
        JsonArray a = new JsonArray();
        a.add(b);
        return Reply.ok(a);
    }

    /** A rating names one of the three grades, and 不满意 a service type. */
    static boolean chosen(Req r) {
        return r.f("freeflag").matches("[123]") && !("3".equals(r.f("freeflag")) && r.f("freeuse1").isEmpty());
    }

    static JsonObject rate(Req r) {
        if (r.db.first("mm_evaluations", "instance", r.f("transid")) == null) {
            return Reply.fail("100021", "未查询到该业务的办理信息！");
        }
        if (rated(r, r.f("transid")) != null) {
            return Reply.fail("100022", "该业务已评价！");
        }
        if (!chosen(r)) {
            return Reply.fail("100023", "请选择评价！");
        }
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"transid", "freedata", "freeflag", "freeuse1", "counternum", "agentinstcode"}) {
            rec.addProperty(k, r.f(k));
        }
        r.db.store("rating", rec);
        return Reply.ok(null);
    }

    private static final String[] PJ = {"满意", "基本满意", "不满意"};
    private static final String[] PJLX = {"服务态度", "业务政策", "流程效率", "咨询解答"};

    /** 好差评: names the business and service code; its form posts freeflag, freeuse1 and freedata back here, kept as a rating. */
    static JsonObject hcpEvaluate(Req r) {
        String name = "";
        for (JsonObject h : r.db.stored("hcp")) {
            name = s(h, "tranSeq").equals(r.f("tranSeq")) ? s(h, "loginName") : name;
        }
        String head = "<p>业务：" + name + "（流水号" + r.f("tranSeq") + "）</p><p>服务编码：" + r.f("serviceCode") + "</p>";
        // the form always posts its text box; a browser leaves freeflag out when no grade is chosen
        if (r.fields.containsKey("freedata")) {
            if (rated(r, r.f("tranSeq")) != null) {
                return page("服务评价", head + "<p>该业务已评价！</p>");
            }
            if (!chosen(r)) {
                return page("服务评价", head + "<p>请选择评价！</p>");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("transid", r.f("tranSeq"));
            for (String k : new String[]{"freedata", "freeflag", "freeuse1", "serviceCode", "certinum"}) {
                rec.addProperty(k, r.f(k));
            }
            r.db.store("rating", rec);
            return page("服务评价", head + "<p>评价成功，感谢您的评价</p>");
        }
        StringBuilder b = new StringBuilder(head + "<form method=\"post\"><p>");
        for (int i = 0; i < PJ.length; i++) {
            b.append("<label><input type=\"radio\" name=\"freeflag\" value=\"").append(i + 1).append("\">").append(PJ[i]).append("</label> ");
        }
        b.append("</p><p><select name=\"freeuse1\"><option value=\"\">服务类型（不满意时选择）</option>");
        for (int i = 0; i < PJLX.length; i++) {
            b.append("<option value=\"").append(i + 1).append("\">").append(PJLX[i]).append("</option>");
        }
        return page("服务评价", b.append("</select></p><p><textarea name=\"freedata\"></textarea></p>"
                + "<p><input type=\"submit\" value=\"提交\"></p></form>").toString());
    }

    /** 好差评 history: the ratings the person gave on the evaluation page. */
    static JsonObject hcpHistory(Req r) {
        StringBuilder b = new StringBuilder("<table><tr><th>业务流水号</th><th>服务编码</th><th>评价</th><th>评价内容</th></tr>");
        for (JsonObject x : r.db.stored("rating")) {
            if (r.f("certinum").equals(s(x, "certinum"))) {
                b.append("<tr><td>").append(s(x, "transid")).append("</td><td>").append(s(x, "serviceCode")).append("</td><td>")
                        .append(PJ[Integer.parseInt(s(x, "freeflag")) - 1]).append("</td><td>").append(s(x, "freedata")).append("</td></tr>");
            }
        }
        return page("评价记录", b.append("</table>").toString());
    }

    static JsonObject outlets(Req r) {
        String q = r.f("selectValue");
        JsonArray out = new JsonArray();
        for (JsonElement e : r.db.arr("mm_outlets")) {
            JsonObject o = e.getAsJsonObject();
            if (q.isEmpty() || s(o, "name").contains(q) || s(o, "address").contains(q)) {
                JsonObject row = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(info(s(o, "name")));
                JsonArray content = new JsonArray();
                content.add(info(s(o, "route")));
                content.add(info("tel://" + s(o, "tel")));
                content.add(info("time://" + s(o, "time")));
                content.add(info("map://" + s(o, "address")));
                row.add("list", list);
                row.add("content", content);
                out.add(row);
            }
        }
        return Reply.ok(out);
    }

    static JsonObject info(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("info", s);
        return o;
    }

    /** Waiting counts per outlet, as the JSON text the screen parses. */
    static JsonObject queue(Req r) {
        JsonArray out = new JsonArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonElement e : r.db.arr("mm_outlets")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject q = new JsonObject();
            q.addProperty("ISSUEDTITLE", s(o, "name"));
            q.addProperty("ISSUEDCONTENT", "当前等候人数：" + s(o, "waiting") + "人");
            q.addProperty("ISSUEDZHAIYAO", s(o, "address"));
            q.addProperty("ISSUEDDATA", now);
            out.add(q);
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("result", out.toString());
        return o;
    }

    static JsonObject properties(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : r.db.arr("mm_properties")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "kfsmc").contains(r.f("cocustname")) && s(o, "xmnmc").contains(r.f("projectname"))
                    && s(o, "xmzl").contains(r.f("housesit"))) {
                hits.add(o);
            }
        }
        int rows = Math.max(1, r.i("counts", 10)), page = Math.max(1, r.i("seqnum", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(hits.size(), page * rows); i++) {
            JsonObject o = hits.get(i);
            JsonArray row = Reply.row(o, "xmnmc", "项目名称", "kfsmc", "开发商名称", "fwlx", "房屋类型", "lxdh", "联系电话",
                    "xmzl", "项目坐落");
            out.add(row);
        }
        return Reply.ok(out);
    }

    /** The person's and the public SMS newer than messageid, newest first, at most rowsum. */
    static JsonObject inbox(Req r) {
        JsonObject p = byAccnum(r, r.y("grzh"));
        if (p == null || !s(p, "certinum").equals(r.uid())) {
            return Reply.fail("100001", "请重新登录！");
        }
        long after = r.f("messageid").matches("\\d+") ? Long.parseLong(r.f("messageid")) : 0;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : r.db.arr("mm_inbox")) {
            JsonObject m = e.getAsJsonObject();
            String acc = s(m, "accnum");
            if ((acc.isEmpty() || acc.equals(s(p, "accnum"))) && Long.parseLong(s(m, "messageid")) > after) {
                hits.add(0, m);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(hits.size(), r.i("rowsum", 50)); i++) {
            JsonObject c = hits.get(i).deepCopy();
            c.remove("accnum");
            c.addProperty("msgid", "S" + s(c, "messageid"));
            c.addProperty("isread", "0");
            if (c.has("image")) { // the pictures are kept beside the data, served at this server's address
                JsonArray img = new JsonArray();
                c.getAsJsonArray("image").forEach(e -> img.add(r.server.root() + e.getAsString()));
                c.add("image", img);
            }
            out.add(c);
        }
        return out.size() == 0 ? Reply.fail("180001", "暂时没有新的短消息") : Reply.ok(out);
    }

    /** Each outlet's opening hours, address and phone. */
    static JsonObject businessHours(Req r) {
        StringBuilder b = new StringBuilder("<table>");
        for (JsonElement e : r.db.arr("mm_outlets")) {
            JsonObject o = e.getAsJsonObject();
            b.append("<tr><td>").append(s(o, "name")).append("</td><td>").append(s(o, "time"))
                    .append("</td><td>").append(s(o, "address")).append("</td><td>").append(s(o, "tel")).append("</td></tr>");
        }
        return page("营业时间", b.append("</table>").toString());
    }

    static JsonObject inboxRead(Req r) {
        JsonObject rec = new JsonObject();
        rec.addProperty("messageid", r.y("messageid"));
        rec.addProperty("grzh", r.y("grzh"));
        r.db.store("inboxread", rec);
        return Reply.ok(null);
    }
}
