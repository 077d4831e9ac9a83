/*
 * Registers the app's consultation, talk and checkout routes on one ApiServer and answers each of
 * them from the "consult" table of that server's in-memory store. Orders are kept in that table's
 * "orders" object under ids "o" plus a count, and the pay, status and evaluation routes change
 * those stored objects in place, so later calls see earlier writes. register must run first,
 * because it sets the static server field that every helper reads. The pay answers have the shape
 * of the real payment providers' answers but no working content.
 */
package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.server.ApiServer;

/**
 * Consultation: consult and talk homes, consultant lists and filters, consultant details and
 * evaluations, coupons, creating and paying consultation and generic orders, my consultations and
 * evaluating them. Data: consult.json. Orders live in its "orders" table; paying a priced order
 * only hands out pay-SDK parameters, so it stays unpaid unless a test marks it paid.
 */
public final class ConsultRoutes {

    private ConsultRoutes() {
    }

    public static void register(ApiServer server) {
        ConsultRoutes.server = server;
        server.route("/zendemex/consulting/consultingHomeFocus", p -> home("recommend"));
        server.route("/zendemex/talk/talkHomeFocus", p -> home("talkRecommend"));
        server.route("/zendemex/consulting/getFilterItems", p -> filterItems());
        server.route("/zendemex/talk/getFilterItems", p -> filterItems());
        server.route("/zendemex/consulting/getConsultantList", p -> page(consultants(p), p, ConsultRoutes::consultantItem, "list"));
        server.route("/zendemex/consulting/getConsultants", p -> consultantCards(p));
        server.route("/zendemex/talk/getTalkerList", p -> page(byPrice(filter(arr("talkers"), p, "gender"), p), p, ConsultRoutes::talkerItem, "list"));
        server.route("/zendemex/consulting/getConsultantDetails", p -> consultantDetail(doctor(p.get("doctorId"))));
        server.route("/zendemex/talk/getTalkerDetails", p -> talkerDetail(p.get("doctorId")));
        server.route("/zendemex/consulting/getConsultantSchedule", p -> schedule(doctor(p.get("doctorId")), p.get("serviceType")));
        server.route("/interaction/score/getScoreCommentReceiverList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("evaluations")) {
                if (e.getAsJsonObject().get("receiverId").getAsString().equals(p.get("receiverId"))) list.add(e);
            }
            return page(list, p, x -> x, "list");
        });
        server.route("/interaction/score/createCommentAndScore", p -> {
            need(p, "parentId", "score");
            JsonObject e = new JsonObject();
            e.addProperty("receiverId", p.get("parentId"));
            e.addProperty("content", p.getOrDefault("msg", ""));
            e.addProperty("score", Integer.parseInt(p.get("score")));
            e.addProperty("createTime", System.currentTimeMillis());
            JsonObject user = new JsonObject();
            user.addProperty("nickName", "1".equals(p.get("anonymous")) ? "匿名用户" : "我");
            e.add("user", user);
            arr("evaluations").add(e);
            return null;
        });
        server.route("/zendemex/consultOrder/commentUpdateStatus", p -> {
            JsonObject order = order(p.get("orderId"));
            order.addProperty("orderStatus", 3);
            order.addProperty("orderStatusName", "已完成");
            return null;
        });
        server.route("/coupon/getProductionCoupons", ConsultRoutes::coupons);
        server.route("/zendemex/Consultant/doctorUser/getServiceInfo", p -> {
            JsonObject doctor = doctorByService(p.get("serviceId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("services")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("price", doctor.get("price").getAsDouble() * s.get("factor").getAsDouble());
                list.add(s);
            }
            return list;
        });
        server.route("/zendemex/Consultant/doctorUser/getLongServiceInfo", p -> {
            JsonElement discount = table().getAsJsonObject("longDiscounts").get(p.get("longServiceId"));
            if (discount == null) throw new ApiServer.ApiError(404, "no long service");
            return discount;
        });
        server.route("/zendemex/doctorOrder/createServiceOrder", ConsultRoutes::createConsultOrder);
        server.route("/zendemex/doctorOrder/getMyPayDetails", p -> payDetails(order(p.get("orderId"))));
        server.route("/zendemex/doctorOrder/doPay", p -> pay(order(p.get("orderId")), p.get("payCode")));
        server.route("/zendemex/consultOrder/checkAlbumPayStatus", ConsultRoutes::payStatus);
        server.route("/cms/order/checkAlbumPayStatus", ConsultRoutes::payStatus);
        server.route("/scale/order/checkScalePayStatus", ConsultRoutes::payStatus);
        server.route("/zendemex/talk/checkAlbumPayStatus", ConsultRoutes::payStatus);
        server.route("/zendemex/doctorOrder/paySuccess", p -> {
            JsonArray cards = new JsonArray();
            for (JsonElement e : arr("consultants")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject card = new JsonObject();
                card.addProperty("cardType", 101);
                card.addProperty("title", d.get("nickName").getAsString() + " · " + d.get("label").getAsString());
                card.addProperty("scheme", "zdhealth://doctor/consult_detail?doctorId=" + d.get("doctorId").getAsString());
                cards.add(card);
            }
            return cards;
        });
        server.route("/zendemex/doctorOrder/getMyConsultOrderDetail", p -> orderDetail(order(p.get("orderId"))));
        server.route("/zendemex/consultOrder/getConsultOrderDetail", p -> orderDetail(order(p.get("orderId"))));
        server.route("/zendemex/consultOrder/getMyOrderList", ConsultRoutes::myOrders);
        // The generic checkout: a content's price, then an order for it.
        for (String kind : new String[]{"cms", "scale", "consult", "talk"}) {
            String base = kind.equals("cms") ? "/cms/order" : kind.equals("scale") ? "/scale/order"
                    : kind.equals("consult") ? "/zendemex/consultOrder" : "/zendemex/talk";
            server.route(base + "/getPayDetails", p -> p.containsKey("orderId") ? payDetails(order(p.get("orderId"))) : payDetails(contentOrder(kind, p, false)));
            server.route(base + (kind.equals("scale") ? "/createPayScaleOrder" : "/savePayCmsOrder"), p -> {
                JsonObject order = p.containsKey("orderId") ? order(p.get("orderId")) : contentOrder(kind, p, true);
                applyCoupon(order, p.get("recordId"));
                return pay(order, p.get("payCode"));
            });
        }
    }

    private static ApiServer server;

    private static JsonObject table() {
        return server.store.table("consult").getAsJsonObject();
    }

    private static JsonArray arr(String name) {
        return table().getAsJsonArray(name);
    }

    private static void need(Map<String, String> p, String... keys) throws ApiServer.ApiError {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).isEmpty()) throw new ApiServer.ApiError(400, key + " missing");
        }
    }

    private static String url(String path) {
        return path.startsWith("/") ? server.url(path) : path;
    }

    private static JsonArray covers(String image) {
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", url(image));
        covers.add(cover);
        return covers;
    }

    private static Object home(String tabs) {
        JsonObject home = new JsonObject();
        JsonArray focus = new JsonArray();
        for (JsonElement e : arr("focus")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.add("covers", covers(f.getAsJsonArray("covers").get(0).getAsJsonObject().get("image").getAsString()));
            focus.add(f);
        }
        home.add("focus", focus);
        JsonArray nav = new JsonArray();
        for (JsonElement e : arr("nav")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("icon", url(n.get("icon").getAsString()));
            nav.add(n);
        }
        home.add("nav", nav);
        home.add("recommend", arr(tabs));
        return home;
    }

    private static Object filterItems() {
        JsonObject items = new JsonObject();
        for (String key : new String[]{"goodAtArray", "cityArray", "consultationModeArray", "sexArray", "targetingCrowdArray", "workTimeArray", "sortArray"}) {
            items.add(key, arr(key).deepCopy());
        }
        return items;
    }

    /** Rows whose field equals the request's value of that key; a missing or empty value keeps all. */
    private static JsonArray filter(JsonArray rows, Map<String, String> p, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            boolean keep = true;
            for (String key : keys) {
                String want = p.get(key);
                if (want == null || want.isEmpty() || want.equals("全部")) continue;
                JsonElement have = e.getAsJsonObject().get(key);
                if (have == null || !have.getAsString().equals(want)) keep = false;
            }
            if (keep) out.add(e);
        }
        return out;
    }

    private static JsonArray consultants(Map<String, String> p) {
        JsonArray rows = filter(arr("consultants"), p, "goodAt", "city", "gender", "serviceType");
        String min = p.get("minPrice"), max = p.get("maxPrice");
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            double price = e.getAsJsonObject().get("price").getAsDouble();
            if (min != null && !min.isEmpty() && price < Double.parseDouble(min)) continue;
            if (max != null && !max.isEmpty() && price > Double.parseDouble(max)) continue;
            out.add(e);
        }
        return byPrice(out, p);
    }

    /** The rows by price, rising for priceAsc 1 and falling for 0; without priceAsc as they are. */
    private static JsonArray byPrice(JsonArray rows, Map<String, String> p) {
        String asc = p.get("priceAsc");
        if (asc == null || asc.isEmpty()) return rows;
        List<JsonElement> sorted = new ArrayList<>();
        rows.forEach(sorted::add);
        sorted.sort((a, b) -> Double.compare(a.getAsJsonObject().get("price").getAsDouble(), b.getAsJsonObject().get("price").getAsDouble()));
        if (asc.equals("0")) java.util.Collections.reverse(sorted);
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    private interface Item {
        JsonElement of(JsonElement row);
    }

    /** One page (page from 1, pageSize or limit) of rows as {list, hasMore, haveMore, total, cursor}. */
    private static Object page(JsonArray rows, Map<String, String> p, Item item, String listKey) {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("pageSize", p.getOrDefault("limit", "10")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(item.of(rows.get(i)));
        JsonObject out = new JsonObject();
        out.add(listKey, list);
        out.addProperty("hasMore", page * size < rows.size() ? 1 : 0);
        out.addProperty("haveMore", page * size < rows.size());
        out.addProperty("total", rows.size());
        out.addProperty("cursor", page);
        return out;
    }

    private static JsonElement consultantItem(JsonElement row) {
        JsonObject d = row.getAsJsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("doctorId", d.get("doctorId").getAsString());
        item.addProperty("nickName", d.get("nickName").getAsString());
        item.addProperty("realName", d.get("realName").getAsString());
        item.addProperty("price", d.get("price").getAsDouble());
        item.add("covers", covers(d.get("image").getAsString()));
        return item;
    }

    private static JsonElement talkerItem(JsonElement row) {
        JsonObject d = row.getAsJsonObject();
        JsonObject item = new JsonObject();
        for (String key : new String[]{"doctorId", "nickName", "label"}) item.add(key, d.get(key));
        item.addProperty("price", d.get("price").getAsDouble());
        item.add("covers", covers(d.get("image").getAsString()));
        return item;
    }

    /** A page of the home tab's consultants, one consult-list card (card type 30) each. */
    private static Object consultantCards(Map<String, String> p) {
        JsonObject page = (JsonObject) page(consultants(p), p, row -> {
            JsonObject d = row.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("covers", covers(d.get("image").getAsString()));
            item.add("title", d.get("nickName"));
            JsonArray label = new JsonArray();
            for (String l : d.get("label").getAsString().split(" ")) label.add(l);
            item.add("label", label);
            JsonArray areas = new JsonArray();
            areas.add(d.get("city"));
            item.add("areas", areas);
            item.add("consultNum", d.get("consultNum"));
            item.add("price", d.get("price"));
            item.add("duration", d.get("duration"));
            item.addProperty("scheme", "zdhealth://doctor/consult_detail?doctorId=" + d.get("doctorId").getAsString());
            return item;
        }, "list");
        JsonArray cards = new JsonArray();
        for (JsonElement item : page.getAsJsonArray("list")) {
            JsonObject card = new JsonObject();
            card.addProperty("cardType", 30);
            JsonArray one = new JsonArray();
            one.add(item);
            card.add("item", one);
            cards.add(card);
        }
        page.add("list", cards);
        return page;
    }

    private static JsonObject doctor(String doctorId) throws ApiServer.ApiError {
        return find(arr("consultants"), d -> d.get("doctorId").getAsString().equals(doctorId), "no consultant " + doctorId);
    }

    private static JsonObject doctorByService(String serviceId) throws ApiServer.ApiError {
        return find(arr("consultants"), d -> d.get("serviceId").getAsString().equals(serviceId), "no service " + serviceId);
    }

    private static JsonObject find(JsonArray rows, Predicate<JsonObject> test, String missing) throws ApiServer.ApiError {
        for (JsonElement e : rows) {
            if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(404, missing);
    }

    private static Object consultantDetail(JsonObject d) {
        JsonObject home = new JsonObject();
        JsonObject vo = new JsonObject();
        vo.add("covers", covers(d.get("image").getAsString()));
        for (String key : new String[]{"realName", "nickName", "workingYears"}) vo.add(key, d.get(key));
        home.add("consultantVo", vo);
        JsonObject priceInfo = new JsonObject();
        priceInfo.addProperty("price", d.get("price").getAsDouble());
        priceInfo.addProperty("startPrice", d.get("price").getAsDouble());
        priceInfo.addProperty("startDuration", d.get("duration").getAsLong());
        JsonObject service = new JsonObject();
        service.add("priceInfo", priceInfo);
        service.add("serviceId", d.get("serviceId"));
        service.add("longServiceId", d.get("longServiceId"));
        JsonArray services = new JsonArray();
        services.add(service);
        home.add("consultingServiceVoList", services);
        home.add("cityName", d.get("city"));
        home.add("consultTime", d.get("consultTime"));
        // The business card: each platform shares the consultant's page.
        JsonArray share = new JsonArray();
        for (String platform : new String[]{"weixin", "weixin_moment", "qq", "weibo"}) {
            JsonObject s = new JsonObject();
            s.addProperty("platform", platform);
            s.addProperty("title", d.get("nickName").getAsString());
            s.addProperty("linurl", "zdhealth://doctor/consult_detail?doctorId=" + d.get("doctorId").getAsString());
            share.add(s);
        }
        home.add("shareInfo", share);
        return home;
    }

    /** A consultant's bookable days (seed "schedules"), a slot priced by the service type's factor. */
    private static Object schedule(JsonObject d, String serviceType) throws ApiServer.ApiError {
        JsonObject days = table().getAsJsonObject("schedules").getAsJsonObject(d.get("doctorId").getAsString());
        if (days == null) throw new ApiServer.ApiError(404, "no schedule");
        JsonObject out = days.deepCopy();
        out.add("nickName", d.get("nickName"));
        out.add("realName", d.get("realName"));
        JsonObject images = new JsonObject();
        images.addProperty("s", url(d.get("image").getAsString()));
        JsonObject cover = new JsonObject();
        cover.add("images", images);
        JsonArray covers = new JsonArray();
        covers.add(cover);
        out.add("covers", covers);
        double price = d.get("price").getAsDouble() * factor(serviceType);
        JsonObject info = new JsonObject();
        info.addProperty("price", price);
        info.add("duration", d.get("duration"));
        out.add("serviceInfo", info);
        return out;
    }

    /** The price factor of a service type (seed "services"); 1 for none. */
    private static double factor(String serviceType) {
        JsonObject service = service(serviceType);
        return service == null ? 1 : service.get("factor").getAsDouble();
    }

    /** The service (seed "services") of a type as the order form names it (audio) or the slot screens code it (1); null for none. */
    private static JsonObject service(String serviceType) {
        for (JsonElement e : arr("services")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("type").getAsString().equals(serviceType) || s.get("code").getAsString().equals(serviceType)) return s;
        }
        return null;
    }

    /** The service's name (语音咨询) of a type in either form, for the screens that show it. */
    public static String serviceName(String serviceType) {
        JsonObject service = service(serviceType);
        return service == null ? serviceType : service.get("desc").getAsString();
    }

    /** An order's service name, as its list row and detail show it: 聊天倾诉 for a talk. */
    private static String serviceName(JsonObject order) {
        return order.get("kind").getAsString().equals("talk") ? "聊天倾诉" : serviceName(order.get("serviceType").getAsString());
    }

    private static Object talkerDetail(String doctorId) throws ApiServer.ApiError {
        JsonObject t = find(arr("talkers"), d -> d.get("doctorId").getAsString().equals(doctorId), "no talker " + doctorId);
        JsonObject home = new JsonObject();
        JsonObject vo = new JsonObject();
        vo.add("covers", covers(t.get("image").getAsString()));
        vo.add("nickName", t.get("nickName"));
        home.add("consultantVo", vo);
        JsonObject priceInfo = new JsonObject();
        priceInfo.addProperty("price", t.get("price").getAsDouble());
        priceInfo.addProperty("startPrice", t.get("startPrice").getAsDouble());
        priceInfo.addProperty("startDuration", t.get("startDuration").getAsLong());
        JsonObject service = new JsonObject();
        service.add("priceInfo", priceInfo);
        JsonArray services = new JsonArray();
        services.add(service);
        home.add("consultingServiceVoList", services);
        return home;
    }

    /** Coupons of a business for a price: usable when the price reaches the coupon's minimum. */
    private static Object coupons(Map<String, String> p) {
        double price = p.get("price") == null || p.get("price").isEmpty() ? 0 : Double.parseDouble(p.get("price"));
        JsonArray available = new JsonArray(), unAvailable = new JsonArray();
        for (JsonElement e : arr("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("businessId").getAsString().equals(p.get("businessId"))) continue;
            c = c.deepCopy();
            // A rate coupon (type 2) takes off its share of this price.
            if (c.get("type").getAsInt() == 2) c.addProperty("discountAmount", Math.round(price * (1 - c.get("discount").getAsDouble()) * 100) / 100.0);
            (price >= c.get("minPrice").getAsDouble() ? available : unAvailable).add(c);
        }
        JsonObject out = new JsonObject();
        out.add("available", available);
        out.add("unAvailable", unAvailable);
        out.addProperty("availableCount", available.size());
        out.addProperty("unAvailableCount", unAvailable.size());
        return out;
    }

    private static JsonObject orders() {
        return table().getAsJsonObject("orders");
    }

    public static JsonObject order(String orderId) throws ApiServer.ApiError {
        JsonObject order = orderId == null ? null : orders().getAsJsonObject(orderId);
        if (order == null) throw new ApiServer.ApiError(404, "no order " + orderId);
        return order;
    }

    private static JsonObject newOrder(String kind, String contentId, String title, String nickName, double price) {
        String orderId = "o" + (orders().size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("kind", kind);
        order.addProperty("contentId", contentId);
        order.addProperty("title", title);
        order.addProperty("nickName", nickName);
        order.addProperty("price", price);
        order.addProperty("payPrice", price);
        order.addProperty("status", 0);
        order.addProperty("orderStatus", 0);
        order.addProperty("orderStatusName", "待支付");
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("realOverTime", System.currentTimeMillis() + 15 * 60 * 1000);
        orders().add(orderId, order);
        return order;
    }

    private static void applyCoupon(JsonObject order, String recordId) {
        if (recordId == null || recordId.isEmpty()) return;
        for (JsonElement e : arr("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("recordId").getAsString().equals(recordId)) continue;
            double price = order.get("price").getAsDouble();
            double pay = c.get("type").getAsInt() == 1 ? price - c.get("discountAmount").getAsDouble() : price * c.get("discount").getAsDouble();
            order.addProperty("payPrice", Math.max(0, pay));
            order.addProperty("recordId", recordId);
            order.addProperty("couponName", c.get("name").getAsString());
            order.addProperty("discountAmount", price - Math.max(0, pay));
        }
    }

    /**
     * A consultation order from the order form: the unit price of the service type times the count
     * (a type-2 long discount takes its rate when the count reaches its number), less the coupon.
     */
    private static Object createConsultOrder(Map<String, String> p) throws ApiServer.ApiError {
        need(p, "doctorId", "name", "age", "emergencyContactPerson", "emergencyContactPersonPhone", "desc");
        JsonObject d = doctor(p.get("doctorId"));
        double unit = d.get("price").getAsDouble() * factor(p.get("serviceType"));
        int count = Integer.parseInt(p.getOrDefault("count", "1"));
        double price = unit * count;
        JsonElement discount = table().getAsJsonObject("longDiscounts").get(d.get("longServiceId").getAsString());
        if ("1".equals(p.get("hasDiscount")) && discount != null) {
            JsonObject ld = discount.getAsJsonObject();
            if (ld.get("type").getAsInt() == 2 && count >= ld.get("number").getAsInt()) price = price * ld.get("discount").getAsDouble() / 10;
        }
        JsonObject order = newOrder("consult", d.get("doctorId").getAsString(), d.get("nickName").getAsString(), d.get("nickName").getAsString(), price);
        order.addProperty("doctorId", d.get("doctorId").getAsString());
        order.addProperty("serviceType", p.getOrDefault("serviceType", d.get("serviceType").getAsString()));
        order.addProperty("count", count);
        order.addProperty("orderStatus", 0);
        applyCoupon(order, p.get("couponId"));
        // A package of sessions: each session is an order of its own, booked on its own.
        JsonArray sessions = new JsonArray();
        for (int i = 0; count > 1 && i < count; i++) {
            JsonObject session = newOrder("consult", d.get("doctorId").getAsString(), d.get("nickName").getAsString(), d.get("nickName").getAsString(), 0);
            session.add("doctorId", order.get("doctorId"));
            session.add("serviceType", order.get("serviceType"));
            session.add("parentId", order.get("orderId"));
            session.addProperty("count", 1);
            sessions.add(session.get("orderId"));
        }
        if (count > 1) order.add("subOrders", sessions);
        String id = order.get("orderId").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", id);
        answer.addProperty("scheme", "zdhealth://custom/consult/pay/order?orderId=" + id
                + "&doctorId=" + d.get("doctorId").getAsString() + "&doctorName=" + d.get("realName").getAsString()
                + "&tag=consult&serviceType=" + order.get("serviceType").getAsString()
                + "&originPrice=" + price + "&payPrice=" + order.get("payPrice").getAsDouble()
                + "&realOverTime=" + order.get("realOverTime").getAsLong());
        return answer;
    }

    /** An order of the generic checkout for a course, test, consultation or talk. */
    private static JsonObject contentOrder(String kind, Map<String, String> p, boolean create) throws ApiServer.ApiError {
        String contentId;
        String title;
        String nickName = "";
        double price;
        if (kind.equals("consult") || kind.equals("talk")) {
            String doctorId = p.get("doctorId");
            JsonObject d = kind.equals("consult") ? doctor(doctorId)
                    : find(arr("talkers"), t -> t.get("doctorId").getAsString().equals(doctorId), "no talker " + doctorId);
            contentId = doctorId;
            title = d.get("nickName").getAsString();
            nickName = title;
            int count = Integer.parseInt(p.getOrDefault("count", "1").isEmpty() ? "1" : p.getOrDefault("count", "1"));
            price = kind.equals("consult") ? d.get("price").getAsDouble() * factor(p.get("serviceType")) * p.getOrDefault("planIdStr", "").split(",").length : d.get("startPrice").getAsDouble() + (count - d.get("startDuration").getAsLong() / 600000) * d.get("price").getAsDouble();
        } else {
            contentId = p.getOrDefault("albumId", p.getOrDefault("scaleId", p.get("contentId")));
            if (contentId == null || contentId.isEmpty()) throw new ApiServer.ApiError(400, "content missing");
            JsonObject album = kind.equals("cms") ? HomeRoutes.album(contentId) : null;
            title = album != null ? album.get("title").getAsString() : "测评 " + contentId;
            price = album != null ? album.get("price").getAsDouble() : 99.0;
        }
        if (!create) {
            JsonObject preview = new JsonObject();
            preview.addProperty("contentId", contentId);
            preview.addProperty("title", title);
            preview.addProperty("nickName", nickName);
            preview.addProperty("price", price);
            preview.addProperty("payPrice", price);
            preview.addProperty("kind", kind);
            return preview;
        }
        JsonObject order = newOrder(kind, contentId, title, nickName, price);
        if (kind.equals("consult") || kind.equals("talk")) order.addProperty("doctorId", contentId);
        if (kind.equals("consult")) {
            // A slot booking, one order for its slots: its service as the order form names it.
            JsonObject service = service(p.get("serviceType"));
            order.addProperty("serviceType", service == null ? doctor(contentId).get("serviceType").getAsString() : service.get("type").getAsString());
            order.addProperty("count", 1);
            if (!p.getOrDefault("planIdStr", "").isEmpty()) order.addProperty("appointmentTime", slotTimes(contentId, p.get("planIdStr")));
        }
        return order;
    }

    /** The day and time of each booked slot (seed "schedules" entries named in planIdStr), as "12-16 10:00、12-16 14:00". */
    private static String slotTimes(String doctorId, String planIdStr) {
        java.util.List<String> ids = java.util.Arrays.asList(planIdStr.split(","));
        java.util.List<String> times = new java.util.ArrayList<>();
        for (JsonElement day : table().getAsJsonObject("schedules").getAsJsonObject(doctorId).getAsJsonArray("planList")) {
            for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("workTimeList")) {
                if (ids.contains(slot.getAsJsonObject().get("id").getAsString())) {
                    times.add(day.getAsJsonObject().get("workDate").getAsString() + " " + slot.getAsJsonObject().get("time").getAsString());
                }
            }
        }
        return String.join("、", times);
    }

    private static Object payDetails(JsonObject order) throws ApiServer.ApiError {
        JsonObject info = new JsonObject();
        if (order.has("kind") && order.get("kind").getAsString().equals("cms")) {
            info.addProperty("classesNum", HomeRoutes.album(order.get("contentId").getAsString()).getAsJsonArray("lessons").size());
        }
        info.addProperty("discountStatus", 0);
        info.add("price", order.get("price"));
        info.add("title", order.get("title"));
        info.add("nickName", order.get("nickName"));
        info.add("contentId", order.get("contentId"));
        if (order.has("doctorId")) info.add("doctorId", order.get("doctorId"));
        if (order.has("recordId")) {
            info.add("recordId", order.get("recordId"));
            info.add("name", order.get("couponName"));
            info.add("discountAmount", order.get("discountAmount"));
        }
        info.addProperty("message", "支付后可在我的订单中查看");
        info.add("covers", covers("/files/advert-1.png"));
        info.add("paymentEntityList", arr("paymentEntityList").deepCopy());
        return info;
    }

    /**
     * Paying: a free order is paid at once; otherwise the pay SDK's parameters come back and the
     * order stays unpaid until the payment is confirmed.
     */
    private static Object pay(JsonObject order, String payCode) throws ApiServer.ApiError {
        if (order.get("status").getAsInt() == 1) throw new ApiServer.ApiError(409, "order already paid");
        JsonObject answer = new JsonObject();
        answer.add("orderId", order.get("orderId"));
        if (order.get("payPrice").getAsDouble() <= 0) {
            markPaid(order);
            answer.addProperty("freeStatus", 1);
            return answer;
        }
        answer.addProperty("freeStatus", 0);
        if ("wxpay".equals(payCode)) {
            JsonObject wx = new JsonObject();
            // Unlike a real WeChat Pay app-payment answer, where WeChat Pay issues the prepay id
            // and the sign is computed over these fields with the merchant key, appid and
            // partnerid here are fixed strings, the prepayid is built from the order id, and the
            // sign is the literal "unsigned". The object therefore has only the shape that the
            // WeChat SDK expects, and it carries no valid signature.
            wx.addProperty("appid", "stub-app");
            wx.addProperty("partnerid", "stub-partner");
            wx.addProperty("prepayid", "prepay-" + order.get("orderId").getAsString());
            wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "unsigned");
            answer.add("wxpayReturn", wx);
        } else if ("alipay".equals(payCode)) {
            // A real Alipay app order string also carries the app id, method, biz_content,
            // timestamp and an RSA sign. This one holds only the order id as the trade number and
            // the pay price, so it has only the form of an order string and nothing the Alipay SDK
            // could use to complete a payment.
            answer.addProperty("alipayReturn", "out_trade_no=" + order.get("orderId").getAsString() + "&total_amount=" + order.get("payPrice").getAsDouble());
        } else {
            throw new ApiServer.ApiError(400, "payCode missing");
        }
        return answer;
    }

    /** Marks an order paid, as the pay provider's confirmation would (tests call it). */
    public static void markPaid(JsonObject order) {
        order.addProperty("status", 1);
        order.addProperty("orderStatus", 1);
        order.addProperty("orderStatusName", "待咨询");
        if (order.has("subOrders")) order.getAsJsonArray("subOrders").forEach(id -> markPaid(orders().getAsJsonObject(id.getAsString())));
    }

    private static Object payStatus(Map<String, String> p) throws ApiServer.ApiError {
        JsonObject order = order(p.get("orderId"));
        JsonObject status = new JsonObject();
        status.add("status", order.get("status"));
        status.add("contentId", order.get("contentId"));
        return status;
    }

    /** My consultation (type 1) or talk (type 2) orders, packages without their sessions, of one orderStatus or of all (none given). */
    private static Object myOrders(Map<String, String> p) {
        String kind = "2".equals(p.get("type")) ? "talk" : "consult";
        String status = p.getOrDefault("status", "");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : orders().entrySet()) {
            JsonObject order = e.getValue().getAsJsonObject();
            if (!order.get("kind").getAsString().equals(kind) || order.has("parentId")) continue;
            if (!status.isEmpty() && !status.equals(order.get("orderStatus").getAsString())) continue;
            JsonObject ext = new JsonObject();
            ext.add("consultOrderId", order.get("orderId"));
            ext.addProperty("serviceName", serviceName(order));
            ext.add("appointmentTime", order.get("appointmentTime"));
            ext.add("createTime", order.get("createTime"));
            ext.add("orderStatus", order.get("orderStatus"));
            ext.add("price", order.get("payPrice"));
            ext.addProperty("usedTime", order.has("usedTime") ? order.get("usedTime").getAsLong() : 0);
            JsonObject images = new JsonObject();
            images.addProperty("s", url("/files/advert-1.png"));
            JsonObject cover = new JsonObject();
            cover.add("images", images);
            JsonArray covers = new JsonArray();
            covers.add(cover);
            ext.add("covers", covers);
            ext.add("buttonVoList", new JsonArray());
            JsonObject row = new JsonObject();
            row.add("title", order.get("title"));
            row.add("ext", ext);
            list.add(row);
        }
        return list;
    }

    private static Object orderDetail(JsonObject order) throws ApiServer.ApiError {
        JsonObject detail = new JsonObject();
        detail.add("nickName", order.get("nickName"));
        detail.add("orderStatus", order.get("orderStatus"));
        detail.add("orderStatusName", order.get("orderStatusName"));
        detail.add("serviceType", order.get("serviceType"));
        detail.addProperty("serviceName", serviceName(order));
        detail.add("appointmentTime", order.get("appointmentTime"));
        detail.addProperty("hasReset", 0);
        detail.add("covers", covers("/files/advert-1.png"));
        if (order.has("doctorId")) {
            detail.addProperty("doctorId", Long.parseLong(order.get("doctorId").getAsString()));
            String doctorId = order.get("doctorId").getAsString();
            JsonObject d = find(order.has("kind") && order.get("kind").getAsString().equals("talk") ? arr("talkers") : arr("consultants"),
                    c -> c.get("doctorId").getAsString().equals(doctorId), "no consultant " + doctorId);
            detail.add("label", d.get("label"));
            detail.add("consultNum", d.get("consultNum"));
        }
        // The whole minutes left to pay before the order is cancelled.
        if (order.has("realOverTime")) detail.addProperty("surplusMinute", Math.max(0, (order.get("realOverTime").getAsLong() - System.currentTimeMillis() + 59999) / 60000));
        if (order.has("subOrders")) {
            // A package: its sessions, and how many of them are still to come.
            JsonArray subs = new JsonArray();
            int left = 0;
            for (JsonElement id : order.getAsJsonArray("subOrders")) {
                JsonObject session = order(id.getAsString());
                JsonObject sub = new JsonObject();
                sub.add("consultOrderId", session.get("orderId"));
                sub.add("appointmentTime", session.get("appointmentTime"));
                sub.add("orderStatus", session.get("orderStatus"));
                if (session.get("orderStatus").getAsInt() != 2 && session.get("orderStatus").getAsInt() != 3) left++;
                subs.add(sub);
            }
            detail.add("subOrderList", subs);
            detail.addProperty("longServiceCount", subs.size());
            detail.addProperty("lastLongServiceCount", left);
        }
        return detail;
    }
}
