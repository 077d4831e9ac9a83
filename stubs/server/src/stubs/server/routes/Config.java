package stubs.server.routes;

import com.google.gson.JsonObject;

import stubs.server.ApiServer;

/** The app's remote config, which SplashActivity asks for at start. */
public final class Config {

    private Config() {
    }

    public static void register(ApiServer server) {
        // The config's advert media live on this server: "/files/x" becomes a full url.
        server.route("/app/config/getConfig", params -> {
            JsonObject config = server.store.table("config").getAsJsonObject().deepCopy();
            JsonObject advert = config.getAsJsonObject("appAdvert");
            if (advert != null && advert.has("appAdvertListArray")) {
                advert.getAsJsonArray("appAdvertListArray").forEach(item -> {
                    JsonObject ad = item.getAsJsonObject();
                    if (ad.has("videoUrl")) ad.addProperty("videoUrl", server.url(ad.get("videoUrl").getAsString()));
                    if (ad.has("imageUrl")) {
                        com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
                        ad.getAsJsonArray("imageUrl").forEach(u -> urls.add(server.url(u.getAsString())));
                        ad.add("imageUrl", urls);
                    }
                });
            }
            return config;
        });
    }
}
