package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import stubs.server.ApiServer;

/**
 * Music (song lists, details, the music home's banner and tabs), course video play auth and
 * progress, available coupons, a consultant's header and following users. Data: media.json;
 * likes (action 70011) and plays (action 70004) are the ones stored by /interaction/action/add
 * in home.json, so a track's hasDig, the liked list and the recently played list follow them.
 * Media paths "/files/x" are answered as full urls of this server.
 */
public final class MediaRoutes {

    private static final String LIKE = "70011";
    private static final String PLAY_START = "70004";
    private static ApiServer server;

    private MediaRoutes() {
    }

    public static void register(ApiServer server) {
        MediaRoutes.server = server;
        server.route("/zendemex/music/songList", MediaRoutes::songList);
        server.route("/zendemex/music/getMusicDetails", p -> music(p.get("musicId")));
        server.route("/zendemex/music/musicHomeFocus", p -> withUrls(arr("musicBanners").deepCopy()));
        server.route("/zendemex/music/musicList", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("musics")) {
                if (str(e, "type").equals(p.get("type"))) out.add(view(e.getAsJsonObject()));
            }
            return out;
        });
        server.route("/cms/album/getVideoPlayAuth", p -> playAuth(p.get("contentId")));
        server.route("/cms/album/reportAlbum", p -> {
            JsonObject progress = new JsonObject();
            for (String key : new String[]{"albumId", "contentId", "position", "status"}) {
                progress.addProperty(key, p.getOrDefault(key, ""));
            }
            arr("videoProgress").add(progress);
            return "";
        });
        server.route("/coupon/getAvailableCoupons", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("coupons")) {
                String product = str(e, "productId");
                if (str(e, "businessId").equals(p.get("businessId"))
                        && (product.isEmpty() || product.equals(p.get("productId")))) {
                    out.add(e);
                }
            }
            return out;
        });
        server.route("/zendemex/consulting/getDoctorInfo", p -> {
            for (JsonElement e : arr("doctors")) {
                if (str(e, "doctorId").equals(p.get("doctorId"))) {
                    JsonObject doctor = withUrls(e.getAsJsonObject().deepCopy()).getAsJsonObject();
                    doctor.addProperty("follow", following(str(e, "userId")) ? 1 : 0);
                    return doctor;
                }
            }
            throw new ApiServer.ApiError(404, "no doctor");
        });
        server.route("/user/relation/follow", p -> follow(p.get("displayFollowId"), true));
        server.route("/user/relation/unFollow", p -> follow(p.get("displayFollowId"), false));
    }

    private static JsonObject table() {
        return server.store.table("media").getAsJsonObject();
    }

    private static JsonArray arr(String name) {
        return table().getAsJsonArray(name);
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The stored user actions of one kind, oldest first (home.json "actions"). */
    private static JsonArray actions(String businessType) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.table("home").getAsJsonObject().getAsJsonArray("actions")) {
            if (str(e, "businessType").equals(businessType)) out.add(e);
        }
        return out;
    }

    private static boolean liked(String musicId) {
        for (JsonElement e : actions(LIKE)) {
            if (str(e, "contentId").equals(musicId)) return true;
        }
        return false;
    }

    /** A track as the app reads it: full media urls and the like state. */
    private static JsonObject view(JsonObject music) {
        JsonObject out = withUrls(music.deepCopy()).getAsJsonObject();
        out.addProperty("hasDig", liked(str(music, "musicId")));
        return out;
    }

    private static JsonObject music(String musicId) throws ApiServer.ApiError {
        for (JsonElement e : arr("musics")) {
            if (str(e, "musicId").equals(musicId)) return view(e.getAsJsonObject());
        }
        throw new ApiServer.ApiError(404, "no music");
    }

    /**
     * nowList: the tracks of the tag (tagId or commonTags), or all; likeList: the liked tracks,
     * newest like first; latelyList: the played tracks, last played first.
     */
    private static Object songList(Map<String, String> p) throws ApiServer.ApiError {
        JsonArray now = new JsonArray();
        for (JsonElement e : arr("musics")) {
            boolean tag = !p.containsKey("tagId") || str(e, "tagId").equals(p.get("tagId"));
            boolean common = !p.containsKey("commonTags") || str(e, "commonTags").equals(p.get("commonTags"));
            if (tag && common) now.add(view(e.getAsJsonObject()));
        }
        JsonObject out = new JsonObject();
        out.add("nowList", now);
        out.add("likeList", tracksOf(actions(LIKE)));
        out.add("latelyList", tracksOf(actions(PLAY_START)));
        return out;
    }

    private static JsonArray tracksOf(JsonArray actions) throws ApiServer.ApiError {
        JsonArray out = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (int i = actions.size() - 1; i >= 0; i--) {
            String id = str(actions.get(i), "contentId");
            if (seen.add(id)) {
                try {
                    out.add(music(id));
                } catch (ApiServer.ApiError gone) {
                    // an action on content that is not music
                }
            }
        }
        return out;
    }

    /** The play auth is the Base64 of its JSON (the region and the video), as the player's is. */
    private static Object playAuth(String contentId) throws ApiServer.ApiError {
        for (JsonElement e : arr("videos")) {
            if (str(e, "contentId").equals(contentId)) {
                JsonObject auth = new JsonObject();
                auth.addProperty("Region", str(e, "region"));
                auth.addProperty("VideoId", str(e, "videoId"));
                JsonObject meta = new JsonObject();
                meta.addProperty("videoId", str(e, "videoId"));
                JsonObject out = new JsonObject();
                out.addProperty("playAuth", Base64.getEncoder().encodeToString(auth.toString().getBytes(StandardCharsets.UTF_8)));
                out.add("videoMeta", meta);
                return out;
            }
        }
        throw new ApiServer.ApiError(404, "no video");
    }

    private static boolean following(String userId) {
        for (JsonElement e : arr("relations")) {
            if (str(e, "userId").equals(userId)) return true;
        }
        return false;
    }

    /** The new follow state: 1 following, 0 not. */
    private static Object follow(String userId, boolean follow) {
        JsonArray relations = arr("relations");
        for (int i = relations.size() - 1; i >= 0; i--) {
            if (str(relations.get(i), "userId").equals(userId)) relations.remove(i);
        }
        if (follow) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", userId);
            relations.add(r);
        }
        return follow ? 1 : 0;
    }

    /** Every string value "/files/x" in e becomes this server's full url. */
    private static JsonElement withUrls(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/files/")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(server.url(v.getAsString())));
                } else {
                    withUrls(v);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/files/")) {
                    a.set(i, new com.google.gson.JsonPrimitive(server.url(v.getAsString())));
                } else {
                    withUrls(v);
                }
            }
        }
        return e;
    }
}
