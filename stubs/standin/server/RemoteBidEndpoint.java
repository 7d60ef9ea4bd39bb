/*
 * Stand-in for the remote bidding server's bid endpoint (/BiddingServer/bid/reqBidList), mounted on the local
 * StandInServer. It takes the key from the csrf-token header, decrypts with it the path (query "path") and the
 * body (AES/ECB, Base64), decodes the ENCODE_DATA form field and reads the auction request. It answers, AES
 * encrypted with the kit's settings key it was given, a bidList with one entry per requested platform (the ad
 * units' adType) that the test's demand covers, or an empty 204 when it covers none; an undecryptable request
 * gets 400. The win, loss and billing URLs point back at this server, which records them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RemoteBidEndpoint {
    public static final String BID_PATH = "/BiddingServer/bid/reqBidList";
    private static final String NOTICE_PATH = "/BiddingServer/notice";
    private static final String FORM_FIELD = "ENCODE_DATA=";

    private final StandInServer server;
    private final String aesKey;
    private final Map<String, JsonObject> demand = new ConcurrentHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<String> notices = new ArrayList<>();

    public RemoteBidEndpoint(StandInServer server, String aesKey) {
        this.server = server;
        this.aesKey = aesKey;
        server.handle(BID_PATH, this::bid);
        server.handle(NOTICE_PATH, exchange -> {
            synchronized (notices) {
                notices.add(exchange.getRequestURI().toString());
                notices.notifyAll();
            }
            StandInServer.answer(exchange, 200, "");
        });
    }

    /** The platform bids price (in dollars) with this ad markup. */
    public void demand(int platId, double price, String adm) {
        JsonObject offer = new JsonObject();
        offer.addProperty("price", price);
        offer.addProperty("adm", adm);
        demand.put(String.valueOf(platId), offer);
    }

    /** The decrypted auction requests received. */
    public List<JsonObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Waits until count notices arrived (or the time is up) and returns those received. */
    public List<String> awaitNotices(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (notices) {
            while (notices.size() < count && System.currentTimeMillis() < end) {
                notices.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(notices);
        }
    }

    private void bid(HttpExchange exchange) throws java.io.IOException {
        String body = StandInServer.readBody(exchange.getRequestBody());
        JsonObject request;
        try {
            String key = exchange.getRequestHeaders().getFirst("csrf-token");
            String query = exchange.getRequestURI().getRawQuery();
            String path = URLDecoder.decode(query.substring(query.indexOf("path=") + 5), StandardCharsets.UTF_8);
            if (!BID_PATH.equals(decrypt(key, Base64.getUrlDecoder().decode(path)))) {
                throw new IllegalArgumentException("path does not decrypt to " + BID_PATH);
            }
            String form = decrypt(key, Base64.getDecoder().decode(body.trim()));
            if (!form.startsWith(FORM_FIELD)) {
                throw new IllegalArgumentException("no " + FORM_FIELD);
            }
            String json = new String(Base64.getUrlDecoder().decode(form.substring(FORM_FIELD.length())),
                    StandardCharsets.UTF_8);
            request = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            StandInServer.answer(exchange, 400, "");
            return;
        }
        synchronized (requests) {
            requests.add(request);
        }
        JsonArray bidList = new JsonArray();
        for (String platId : platforms(request)) {
            JsonObject offer = demand.get(platId);
            if (offer != null) {
                bidList.add(entry(platId, offer));
            }
        }
        if (bidList.size() == 0) {
            StandInServer.answer(exchange, 204, "");
            return;
        }
        JsonObject response = new JsonObject();
        response.add("bidList", bidList);
        try {
            StandInServer.answer(exchange, 200, Base64.getEncoder().encodeToString(
                    crypt(Cipher.ENCRYPT_MODE, aesKey, response.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            StandInServer.answer(exchange, 500, "");
        }
    }

    private static Set<String> platforms(JsonObject request) {
        Set<String> platforms = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> placement : request.getAsJsonObject("bidsByPlacement").entrySet()) {
            for (JsonElement unit : placement.getValue().getAsJsonArray()) {
                platforms.add(unit.getAsJsonObject().get("adType").getAsString());
            }
        }
        return platforms;
    }

    private JsonObject entry(String platId, JsonObject offer) {
        String notice = server.baseUrl() + NOTICE_PATH + "?plat=" + platId;
        JsonObject bid = new JsonObject();
        bid.addProperty("adzTag", platId);
        bid.add("price", offer.get("price"));
        bid.add("adm", offer.get("adm"));
        bid.addProperty("nurl", notice + "&event=win");
        bid.addProperty("lurl", notice + "&event=loss&price=${AUCTION_PRICE}&seat=${AUCTION_SEAT_ID}");
        bid.addProperty("burl", notice + "&event=bill");
        JsonArray bids = new JsonArray();
        bids.add(bid);
        JsonObject seat = new JsonObject();
        seat.add("bid", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        JsonObject entry = new JsonObject();
        entry.addProperty("platId", Integer.parseInt(platId));
        entry.add("seatBid", seats);
        return entry;
    }

    private static byte[] crypt(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }

    private static String decrypt(String key, byte[] input) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, key, input), StandardCharsets.UTF_8);
    }
}
