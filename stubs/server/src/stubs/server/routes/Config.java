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
            // So do the pages the config names, and the fonts it has fetched ahead (preResource.ttf).
            if (config.has("basic")) config.getAsJsonObject("basic").entrySet().forEach(e -> e.setValue(e.getValue().isJsonPrimitive()
                    ? new com.google.gson.JsonPrimitive(server.url(e.getValue().getAsString())) : e.getValue()));
            if (config.has("basic") && config.getAsJsonObject("basic").has("preResource")) {
                JsonObject pre = config.getAsJsonObject("basic").getAsJsonObject("preResource");
                com.google.gson.JsonArray fonts = new com.google.gson.JsonArray();
                pre.getAsJsonArray("ttf").forEach(u -> fonts.add(server.url(u.getAsString())));
                pre.add("ttf", fonts);
            }
            return config;
        });
    }
}
