package fundserver;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SMS gateway (a carrier's service that can't be had): it issues a 6-digit
 * code per phone, prints it on the console and keeps it, instead of sending a text message.
 */
public class Sms {
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public String issue(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS] to " + phone + ": 验证码 " + code);
        return code;
    }

    /** The last code sent to phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True when code is the last one sent to phone. */
    public boolean check(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone));
    }
}
