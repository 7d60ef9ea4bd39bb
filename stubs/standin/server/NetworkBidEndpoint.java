/*
 * Stand-in for the bid endpoints of the Facebook, Tapjoy and IronSource bidders, mounted on the local
 * StandInServer, one instance per network at /<network>/bid. It reads the OpenRTB-style bid request and answers
 * one seat bid per impression from the demand the test set for the impression's placement (tagid): its price and
 * adm (for Tapjoy the adm is the placement's auction data, JSON with the bid "id" and the test's adm as
 * "ext_data"), with nurl/lurl pointing back at this server. No demand gives 204 (no bid). Notices are recorded.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBidEndpoint {
    private final StandInServer server;
    private final String network;
    private final Map<String, JsonObject> demand = new ConcurrentHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<String> notices = new ArrayList<>();

    public NetworkBidEndpoint(StandInServer server, String network) {
        this.server = server;
        this.network = network;
        server.handle("/" + network + "/bid", exchange -> {
            JsonObject request = JsonParser.parseString(StandInServer.readBody(exchange.getRequestBody())).getAsJsonObject();
            synchronized (requests) {
                requests.add(request);
            }
            JsonArray bids = new JsonArray();
            JsonArray imps = request.getAsJsonArray("imp");
            for (int i = 0; i < imps.size(); i++) {
                JsonObject imp = imps.get(i).getAsJsonObject();
                JsonObject offer = demand.get(imp.get("tagid").getAsString());
                if (offer != null) {
                    bids.add(bid(request.get("id").getAsString() + "-" + i, imp, offer));
                }
            }
            if (bids.size() == 0) {
                StandInServer.answer(exchange, 204, "");
                return;
            }
            JsonObject seat = new JsonObject();
            seat.addProperty("seat", network);
            seat.add("bid", bids);
            JsonArray seats = new JsonArray();
            seats.add(seat);
            JsonObject response = new JsonObject();
            response.add("id", request.get("id"));
            response.add("seatbid", seats);
            StandInServer.answer(exchange, 200, response.toString());
        });
        server.handle("/" + network + "/notice", exchange -> {
            synchronized (notices) {
                notices.add(exchange.getRequestURI().toString());
                notices.notifyAll();
            }
            StandInServer.answer(exchange, 200, "");
        });
    }

    /** The bid URL to give the kit config (<network>.bid_url). */
    public String bidUrl() {
        return server.baseUrl() + "/" + network + "/bid";
    }

    /** The placement bids price (in dollars) with this ad markup. */
    public void demand(String placement, double price, String adm) {
        JsonObject offer = new JsonObject();
        offer.addProperty("price", price);
        offer.addProperty("adm", adm);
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

    private JsonObject bid(String id, JsonObject imp, JsonObject offer) {
        String placement = imp.get("tagid").getAsString();
        String notice = server.baseUrl() + "/" + network + "/notice?placement=" + placement;
        JsonObject bid = new JsonObject();
        bid.addProperty("id", id);
        bid.add("impid", imp.get("id"));
        bid.add("price", offer.get("price"));
        if ("tapjoy".equals(network)) {
            JsonObject auctionData = new JsonObject();
            auctionData.addProperty("id", id);
            auctionData.add("ext_data", offer.get("adm"));
            bid.addProperty("adm", auctionData.toString());
        } else {
            bid.add("adm", offer.get("adm"));
        }
        bid.addProperty("nurl", notice + "&event=win&price=${AUCTION_PRICE}");
        bid.addProperty("lurl", notice + "&event=loss&reason=${AUCTION_LOSS}&price=${AUCTION_PRICE}");
        return bid;
    }
}
