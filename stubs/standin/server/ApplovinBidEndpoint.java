/*
 * Stand-in for the AppLovin bid endpoint, mounted on the local StandInServer. It reads the
 * OpenRTB-style bid request and answers one seat bid per impression from the demand the test set
 * for the request's placement (ext.platformid): its price and adm, with nurl/lurl pointing back at
 * this server. No demand gives 204 (no bid), a failing demand 500. Win and loss notices are recorded.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplovinBidEndpoint {
    public static final String BID_PATH = "/applovin/bid";
    private static final String NOTICE_PATH = "/applovin/notice";

    private final StandInServer server;
    private final Map<String, JsonObject> demand = new ConcurrentHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<String> notices = new ArrayList<>();

    public ApplovinBidEndpoint(StandInServer server) {
        this.server = server;
        server.handle(BID_PATH, exchange -> {
            JsonObject request = JsonParser.parseString(StandInServer.readBody(exchange.getRequestBody())).getAsJsonObject();
            synchronized (requests) {
                requests.add(request);
            }
            String placement = request.getAsJsonObject("ext").get("platformid").getAsString();
            JsonObject offer = demand.get(placement);
            if (offer == null) {
                StandInServer.answer(exchange, 204, "");
            } else if (offer.has("fail")) {
                StandInServer.answer(exchange, 500, "{\"error\":\"bidder failure\"}");
            } else {
                StandInServer.answer(exchange, 200, bidResponse(request, placement, offer).toString());
            }
        });
        server.handle(NOTICE_PATH, exchange -> {
            synchronized (notices) {
                notices.add(exchange.getRequestURI().toString());
                notices.notifyAll();
            }
            StandInServer.answer(exchange, 200, "");
        });
    }

    /** The bid URL to give the kit config (applovin.bid_url). */
    public String bidUrl() {
        return server.baseUrl() + BID_PATH;
    }

    /** The placement bids price (in dollars) with this ad markup. */
    public void demand(String placement, double price, String adm) {
        JsonObject offer = new JsonObject();
        offer.addProperty("price", price);
        offer.addProperty("adm", adm);
        demand.put(placement, offer);
    }

    /** Bid requests for the placement fail with a server error. */
    public void fail(String placement) {
        JsonObject offer = new JsonObject();
        offer.addProperty("fail", true);
        demand.put(placement, offer);
    }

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

    private JsonObject bidResponse(JsonObject request, String placement, JsonObject offer) {
        String notice = server.baseUrl() + NOTICE_PATH + "?placement=" + placement;
        String id = request.has("id") ? request.get("id").getAsString() : "";
        JsonArray bids = new JsonArray();
        JsonArray imps = request.getAsJsonArray("imp");
        for (int i = 0; i < imps.size(); i++) {
            JsonObject bid = new JsonObject();
            bid.addProperty("id", id + "-" + i);
            bid.add("impid", imps.get(i).getAsJsonObject().get("id"));
            bid.add("price", offer.get("price"));
            bid.add("adm", offer.get("adm"));
            bid.addProperty("nurl", notice + "&event=win&price=${AUCTION_PRICE}");
            bid.addProperty("lurl", notice + "&event=loss&reason=${AUCTION_LOSS}&price=${AUCTION_PRICE}");
            bids.add(bid);
        }
        JsonObject seat = new JsonObject();
        seat.addProperty("seat", "applovin");
        seat.add("bid", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        JsonObject response = new JsonObject();
        response.addProperty("id", id);
        response.add("seatbid", seats);
        return response;
    }
}
