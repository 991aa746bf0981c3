package standin;

import com.google.gson.JsonElement;

import static standin.BackendServer.ok;

/**
 * Backend stand-in: the viewer's usage records that the main screen uploads in batches.
 */
class Usage {

    private final BackendServer server;
    private final State state;

    Usage(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("POST", "api/cloud/statistics/save", true, c -> {
            for (JsonElement element : c.json.getAsJsonArray()) {
                State.Statistic statistic = new State.Statistic();
                statistic.userId = c.user().id;
                statistic.item = element.getAsJsonObject().get("item").getAsString();
                statistic.createTime = element.getAsJsonObject().get("createTime").getAsString();
                state.statistics.add(statistic);
            }
            return ok(null);
        });
    }
}
