/*
 * Stand-in for the Helium config server, mounted on a StandInServer: answers the placements request of the app
 * it was mounted for with the placements the test adds (an unknown app ID gets 401), and accepts the metrics
 * events posted to /v1/event/<event>, recording each metric with its event.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HeliumConfigEndpoint {
    private final String appId;
    private final Map<String, Integer> placements = new ConcurrentHashMap<>();
    private final BlockingQueue<JSONObject> metrics = new LinkedBlockingQueue<>();

    private HeliumConfigEndpoint(String appId) {
        this.appId = appId;
    }

    public static HeliumConfigEndpoint mount(StandInServer server, String appId) {
        HeliumConfigEndpoint endpoint = new HeliumConfigEndpoint(appId);
        server.handle("/v1/placements", endpoint::placements);
        server.handle("/v1/event/", endpoint::event);
        return endpoint;
    }

    /** A placement of the app, with its auto refresh rate in seconds. */
    public void addPlacement(String heliumPlacement, int autoRefreshRate) {
        placements.put(heliumPlacement, autoRefreshRate);
    }

    /** The next metric posted (with its "event"), or null after 5 seconds. */
    public JSONObject nextMetric() throws InterruptedException {
        return metrics.poll(5, TimeUnit.SECONDS);
    }

    private void placements(HttpExchange exchange) throws IOException {
        StandInServer.readBody(exchange.getRequestBody());
        if (!appId.equals(exchange.getRequestHeaders().getFirst("X-App-Id"))) {
            StandInServer.answer(exchange, 401, "{\"error\":\"unknown app\"}");
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, Integer> placement : placements.entrySet()) {
                array.put(new JSONObject().put("helium_placement", placement.getKey())
                        .put("auto_refresh_rate", placement.getValue()));
            }
            StandInServer.answer(exchange, 200, new JSONObject().put("placements", array).toString());
        } catch (JSONException e) {
            StandInServer.answer(exchange, 500, "");
        }
    }

    private void event(HttpExchange exchange) throws IOException {
        String event = exchange.getRequestURI().getPath().substring("/v1/event/".length());
        try {
            JSONArray posted = new JSONObject(StandInServer.readBody(exchange.getRequestBody())).getJSONArray("metrics");
            for (int i = 0; i < posted.length(); i++) {
                metrics.add(posted.getJSONObject(i).put("event", event));
            }
            StandInServer.answer(exchange, 200, "{}");
        } catch (JSONException e) {
            StandInServer.answer(exchange, 400, "");
        }
    }
}
