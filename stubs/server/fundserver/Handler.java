package fundserver;

import com.google.gson.JsonObject;

/** One business endpoint of the stand-in server: the reply to a request. */
@FunctionalInterface
public interface Handler {
    JsonObject handle(Req r) throws Exception;
}
