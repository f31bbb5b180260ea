package fundserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared endpoints: SMS codes (5088 send, 5112 check), the registered phone (6020), the
 * face-verification stand-in, the service-evaluation (好差评) page requests of HcpUtil and the
 * file downloads. Face verification is a third-party identity service that is not rebuilt: a
 * verification is opened unless the ID number is a known person's of another name, and then
 * counts as passed. The evaluation system is not rebuilt either: its pages at these addresses are
 * plain stand-ins (MoreMineApi's evaluate.html and history.html).
 */
public class CoreApi {
    /** bizNo -> ID number of the open face verifications. */
    static final Map<String, String> FACES = new ConcurrentHashMap<>();

    static void register(FundServer s) {
        s.route("obtainMsgCode", CoreApi::sendCode);
        s.route("A0208", CoreApi::sendCode);
        s.route("A081A", CoreApi::sendCode);
        s.route("A083A", CoreApi::sendCode);
        s.route("checkMsgCode", r -> r.server.sms.check(phoneOf(r), r.dec("checkcode"))
                ? Reply.ok(null) : Reply.fail("100112", "验证码错误"));
        s.route("getPhone", CoreApi::phone);
        s.route("A0210", CoreApi::phone);
        s.route("A082A", CoreApi::phone);
        s.route("getPhoneByNoLogin", CoreApi::phone);
        s.route("brushFace", r -> {
            JsonObject p = r.db.person(r.f("cardno"));
            if (p != null && !p.get("username").getAsString().equals(r.dec("name"))) {
                return Reply.fail("100201", "姓名与身份证号不一致");
            }
            String bizNo = faceStart(r, r.f("cardno"));
            JsonObject o = Reply.ok(null);
            o.addProperty("bizNo", bizNo);
            o.addProperty("certifyUrl", r.server.root() + "/face/verify?bizNo=" + bizNo);
            return o;
        });
        s.route("checkBrushFace", r -> {
            JsonObject o = Reply.ok(null);
            boolean passed = facePassed(r.f("bizno"));
            o.addProperty("passed", String.valueOf(passed));
            o.addProperty("failed_reason", passed ? "" : "未找到刷脸认证记录");
            return o;
        });
        s.route("hcpPageUrl", r -> {
            JsonObject rec = new JsonObject();
            for (String k : new String[]{"md5Type", "loginName", "tranSeq", "flag"}) {
                rec.addProperty(k, r.f(k));
            }
            rec.addProperty("certinum", r.uid());
            r.db.store("hcp", rec);
            if (!"1".equals(r.f("flag"))) {
                return hcp("0001", "您已放弃本次评价", null, null);
            }
            return hcp("0000", "成功", "urlInfo", r.server.root() + "/hcp/evaluate.html?tranSeq=" + r.f("tranSeq")
                    + "&serviceCode=" + r.f("md5Type") + "&certinum=" + r.uid());
        });
        s.route("hcpHistoryPageUrl", r -> r.person() == null ? hcp("0001", "请先登录", null, null)
                : hcp("0000", "成功", "page_url", r.server.root() + "/hcp/history.html?certinum=" + r.uid()));
    }

    /** The phone a request is about: tel (encrypted), a phone field of ybmapMessage, or the person's. */
    public static String phoneOf(Req r) {
        String tel = r.dec("tel");
        for (String k : new String[]{"sjh", "sjhm", "tel", "handset", "phone"}) {
            if (tel.isEmpty()) {
                tel = r.y(k);
            }
        }
        JsonObject p = r.db.person(r.dec("bodyCardNumber"));
        if (p == null && !r.y("gjjzh").isEmpty()) {
            p = r.db.first("people", "accnum", r.y("gjjzh"));
        }
        if (p == null) {
            p = r.person();
        }
        return tel.isEmpty() && p != null ? p.get("handset").getAsString() : tel;
    }

    private static JsonObject sendCode(Req r) {
        String phone = phoneOf(r);
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("100088", "手机号码不正确");
        }
        JsonObject p = r.db.person(r.dec("bodyCardNumber"));
        if (p != null && "3".equals(r.dec("ischeck")) && !phone.equals(p.get("handset").getAsString())) {
            return Reply.fail("100089", "手机号与预留手机号不一致");
        }
        r.server.sms.issue(phone);
        JsonObject o = Reply.ok(null);
        o.addProperty("msg", "验证码已发送");
        return o;
    }

    private static JsonObject phone(Req r) {
        String id = r.y("certinum").isEmpty() ? r.uid() : r.y("certinum");
        JsonObject p = r.db.person(id);
        if (p == null) {
            return Reply.fail("100020", "未查询到该证件号码的预留手机号");
        }
        JsonObject o = Reply.ok(null);
        o.addProperty("handset", p.get("handset").getAsString());
        return o;
    }

    private static JsonObject hcp(String code, String msg, String field, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("recode", code);
        o.addProperty("msg", msg);
        if (field != null) {
            o.addProperty(field, Crypto.enc(url));
        }
        return o;
    }

    /** Opens a face verification for an ID number and returns its bizNo (certifyId). */
    public static String faceStart(Req r, String certinum) {
        String bizNo = UUID.randomUUID().toString().replace("-", "");
        FACES.put(bizNo, certinum);
        return bizNo;
    }

    public static boolean facePassed(String bizNo) {
        return bizNo != null && FACES.containsKey(bizNo);
    }

    /** The ID number of an open face verification, or "". */
    public static String faceUser(String bizNo) {
        return bizNo == null ? "" : FACES.getOrDefault(bizNo, "");
    }
}
