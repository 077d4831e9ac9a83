package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import stubs.server.ApiServer;

/**
 * Card pages (music home and library, course lists and home, coupon products, consultant videos,
 * my consultations, consultants by area, reviews as cards), following users, likes and share
 * contents. Data: cards.json; my consultations, consultants and reviews come from
 * consult.json. A card page is paged by cursor (the index of the next card) and limit, and
 * filtered by the request's appBusinessId / categoryId where a card names one, and by a search keyWord.
 */
public final class CardRoutes {

    private static final String[] FILTERS = {"appBusinessId", "categoryId"};
    private static ApiServer server;

    private CardRoutes() {
    }

    public static void register(ApiServer server) {
        CardRoutes.server = server;
        for (String path : table().getAsJsonObject("pages").keySet()) {
            // The page is read from the store on each request, so a reset or a stored change shows.
            server.route(path, p -> {
                JsonObject def = table().getAsJsonObject("pages").getAsJsonObject(path);
                return cardPage(def.getAsJsonObject("headInfo"), filter(def.getAsJsonArray("cards"), p), p);
            });
        }
        server.route("/zendemex/doctorOrder/myConsultCard", p -> cardPage(null, myConsultCards(p), p));
        server.route("/zendemex/consulting/getAreaFilter", p -> cardPage(null, p.containsKey("cityName") ? consultantCards(p) : areaTabs(consultantCards(p)), p));
        server.route("/interaction/score/getScoreCommentReceiverListCard", p -> cardPage(null, reviewCards(p), p));
        server.route("/user/follow/addFollow", p -> follow(p, true));
        server.route("/user/follow/cancelFollow", p -> follow(p, false));
        server.route("/like/addLike", p -> like(p, true));
        server.route("/like/removeLike", p -> like(p, false));
        server.route("/share/getShareInfo", p -> table().get("shareInfo"));
    }

    private static JsonObject table() {
        return server.store.table("cards").getAsJsonObject();
    }

    private static JsonObject consult() {
        return server.store.table("consult").getAsJsonObject();
    }

    /** Cards that name none of the request's filters, or name the requested value (one of a comma list). */
    private static JsonArray filter(JsonArray cards, Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cards) {
            boolean keep = true;
            for (String key : FILTERS) {
                JsonElement value = e.getAsJsonObject().get(key);
                if (value != null && p.containsKey(key) && !Arrays.asList(value.getAsString().split(",")).contains(p.get(key))) keep = false;
            }
            // A search keyword (keyWord) keeps the cards whose content holds it.
            if (p.containsKey("keyWord") && !e.toString().contains(p.get("keyWord"))) keep = false;
            if (keep) out.add(withUrl(e));
        }
        return out;
    }

    /** The card, or a copy whose single item's media url ("/files/x") is this server's full url. */
    private static JsonElement withUrl(JsonElement card) {
        JsonElement single = card.getAsJsonObject().get("singleItem");
        if (single == null || !single.getAsJsonObject().has("url")) return card;
        JsonObject copy = card.deepCopy().getAsJsonObject();
        copy.getAsJsonObject("singleItem").addProperty("url", server.url(single.getAsJsonObject().get("url").getAsString()));
        return copy;
    }

    private static Object cardPage(JsonObject headInfo, JsonArray cards, Map<String, String> p) {
        int cursor = Integer.parseInt(p.getOrDefault("cursor", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        JsonArray list = new JsonArray();
        for (int i = cursor; i < Math.min(cards.size(), cursor + limit); i++) list.add(cards.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("hasMore", cursor + limit < cards.size() ? 1 : 0);
        out.addProperty("cursor", Math.min(cards.size(), cursor + limit));
        if (headInfo != null) out.add("headInfo", headInfo);
        out.add("list", list);
        return out;
    }

    private static JsonObject card(int type, JsonElement item) {
        JsonObject card = new JsonObject();
        card.addProperty("cardType", type);
        JsonArray items = new JsonArray();
        items.add(item);
        card.add("item", items);
        return card;
    }

    private static JsonArray covers(String image) {
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", image);
        covers.add(cover);
        return covers;
    }

    /** The consultation orders (status 0 all, else that orderStatus), or the empty card. */
    private static JsonArray myConsultCards(Map<String, String> p) {
        String status = p.getOrDefault("status", "0");
        JsonArray cards = new JsonArray();
        for (Map.Entry<String, JsonElement> e : consult().getAsJsonObject("orders").entrySet()) {
            JsonObject order = e.getValue().getAsJsonObject();
            if (!order.has("doctorId") || order.has("parentId")) continue;
            if (!"0".equals(status) && !status.equals(order.get("orderStatus").getAsString())) continue;
            JsonObject item = new JsonObject();
            item.add("covers", covers("/files/advert-1.png"));
            item.addProperty("nickName", doctor(order.get("doctorId").getAsString()).get("nickName").getAsString());
            item.addProperty("content", ConsultRoutes.serviceName(order.get("serviceType").getAsString()));
            item.addProperty("isLongService", order.get("count").getAsInt() > 1 ? 1 : 0);
            item.addProperty("longServiceCount", order.get("count").getAsInt());
            item.add("orderStatus", order.get("orderStatus"));
            item.add("orderStatusName", order.get("orderStatusName"));
            if (order.has("startTime")) item.add("startTime", order.get("startTime"));
            item.add("appointmentTime", order.get("appointmentTime"));
            String detail = (order.has("subOrders") ? "zdhealth://my/long/consult/detail?orderId=" : "zdhealth://my/consult/detail?orderId=") + e.getKey();
            JsonArray buttons = new JsonArray();
            if (order.get("orderStatus").getAsInt() == 2) {
                // A finished consultation is rated from its row.
                JsonObject rate = new JsonObject();
                rate.addProperty("text", "待评价");
                rate.addProperty("scheme", "zdhealth://score/to_score?orderId=" + e.getKey() + "&doctorId=" + order.get("doctorId").getAsString() + "&type=1");
                buttons.add(rate);
            }
            if (order.get("orderStatus").getAsInt() == 1) {
                // A paid consultation is started from its row once its time is near.
                JsonObject start = new JsonObject();
                start.addProperty("text", "开始咨询");
                start.addProperty("scheme", detail);
                buttons.add(start);
            }
            JsonObject button = new JsonObject();
            button.addProperty("text", "查看详情");
            button.addProperty("scheme", detail);
            buttons.add(button);
            item.add("buttonVoList", buttons);
            item.addProperty("detailScheme", detail);
            cards.add(card(35, item));
        }
        if (cards.size() == 0) {
            JsonObject empty = new JsonObject();
            empty.add("cover", covers("/files/advert-1.png"));
            JsonObject button = new JsonObject();
            button.addProperty("text", "去咨询");
            button.addProperty("scheme", "zdhealth://doctor/consult_index");
            empty.add("buttonVo", button);
            empty.addProperty("emptyRecommendWord", "还没有咨询记录");
            cards.add(card(36, empty));
        }
        return cards;
    }

    private static JsonObject doctor(String doctorId) {
        for (JsonElement e : consult().getAsJsonArray("consultants")) {
            if (e.getAsJsonObject().get("doctorId").getAsString().equals(doctorId)) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no consultant " + doctorId);
    }

    /** The consultants page's tab card (a tab a city, each listing its consultants) before the cards. */
    private static JsonArray areaTabs(JsonArray cards) {
        Set<String> cities = new LinkedHashSet<>();
        for (JsonElement e : consult().getAsJsonArray("consultants")) cities.add(e.getAsJsonObject().get("city").getAsString());
        JsonArray tabs = new JsonArray();
        for (String city : cities) {
            JsonObject tab = new JsonObject();
            tab.addProperty("title", city);
            tab.addProperty("scheme", "zdhealth://custom/consultant/list?containerId=20108&pageType=1001&cityName=" + city);
            tabs.add(tab);
        }
        JsonObject tabCard = new JsonObject();
        tabCard.addProperty("cardType", 7);
        tabCard.add("item", tabs);
        JsonArray out = new JsonArray();
        out.add(tabCard);
        out.addAll(cards);
        return out;
    }

    /** Consultants as card 127, in the requested city (cityName) when one is given. */
    private static JsonArray consultantCards(Map<String, String> p) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : consult().getAsJsonArray("consultants")) {
            JsonObject d = e.getAsJsonObject();
            if (p.containsKey("cityName") && !d.get("city").getAsString().equals(p.get("cityName"))) continue;
            if (p.containsKey("keyword") && !d.toString().contains(p.get("keyword"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("cover", d.get("image").getAsString());
            item.addProperty("nickName", d.get("nickName").getAsString());
            item.addProperty("identity", 1);
            item.addProperty("cityName", d.get("city").getAsString());
            item.addProperty("consultDesc", d.get("label").getAsString());
            item.addProperty("price", d.get("price").getAsDouble());
            item.addProperty("scheme", "zdhealth://doctor/consult_detail?doctorId=" + d.get("doctorId").getAsString());
            JsonObject card = new JsonObject();
            card.addProperty("cardType", 127);
            card.add("singleItem", item);
            cards.add(card);
        }
        return cards;
    }

    /** The reviews a consultant (receiverId) received, one card each. */
    private static JsonArray reviewCards(Map<String, String> p) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : consult().getAsJsonArray("evaluations")) {
            if (e.getAsJsonObject().get("receiverId").getAsString().equals(p.get("receiverId"))) cards.add(card(33, e));
        }
        return cards;
    }

    /** Follows the user displayFollowId (or stops); the answer is the new follow state, 1 or 0. */
    private static Object follow(Map<String, String> p, boolean on) throws ApiServer.ApiError {
        String id = p.get("displayFollowId");
        if (id == null || id.isEmpty()) throw new ApiServer.ApiError(400, "缺少关注对象");
        JsonObject follows = table().getAsJsonObject("follows");
        if (on) follows.addProperty(id, 1); else follows.remove(id);
        return on ? 1 : 0;
    }

    /** Likes contentId of businessId (or takes the like back); the answer is the like count. */
    private static Object like(Map<String, String> p, boolean on) throws ApiServer.ApiError {
        String key = p.get("businessId") + ":" + p.get("contentId");
        if (p.get("contentId") == null) throw new ApiServer.ApiError(400, "缺少点赞对象");
        JsonObject likes = table().getAsJsonObject("likes");
        int count = likes.has(key) ? likes.get(key).getAsInt() : 0;
        count = Math.max(0, count + (on ? 1 : -1));
        likes.addProperty(key, count);
        return String.valueOf(count);
    }
}
