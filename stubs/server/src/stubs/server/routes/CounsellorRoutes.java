/*
 * Maps the counsellor app's request paths onto handlers that read and change one shared
 * "counsellor" table in the server's store; register must run before any handler, since it sets
 * the static server that every table() call uses. Time blocks and orders point at each other: a
 * block whose orderId is "0" is free, deleteServiceTime refuses a block that is not free, and
 * moving an order to status 4 or 10 sets its blocks back to "0". The calendar, order lists and
 * user lists work out each order's start through its block. The list routes share page(), whose
 * page and limit default to 1 and 10.
 */
package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import stubs.server.ApiServer;

/**
 * The counsellor app: workbench (profile, switches, a 7-day calendar of time blocks with their
 * orders), time blocks, services, the service editor's choices, orders and their handling,
 * clients, new messages, the logs the app sends. Data: counsellor.json. Time blocks sit on
 * the calendar by day offset from today and minute of day, or by the start time they were saved
 * with.
 */
public final class CounsellorRoutes {

    private static final long DAY = 24 * 3600 * 1000L;
    private static ApiServer server;

    private CounsellorRoutes() {
    }

    public static void register(ApiServer server) {
        CounsellorRoutes.server = server;
        server.userRoute("/im/user/queryNewMessage", p -> {
            JsonObject out = new JsonObject();
            out.add("newMessageNum", table().get("newMessageNum"));
            return out;
        });
        server.userRoute("/zendemex/Consultant/getPersonalResumeExamineStatus", p -> table().get("applyStatus"));
        server.userRoute("/zendemex/Consultant/getDoctorConsultInfo", p -> consultInfo());
        server.userRoute("/zendemex/Consultant/getPersonalResume", p -> resume());
        server.userRoute("/zendemex/Consultant/savePersonalResume", CounsellorRoutes::saveResume);
        server.userRoute("/zendemex/Consultant/savePersonalResumeDraft", CounsellorRoutes::saveResume);
        server.userRoute("/zendemex/Consultant/switchReceiveOrder", p -> {
            JsonObject d = table().getAsJsonObject("doctor");
            d.addProperty("appointmentStatus", Integer.parseInt(p.get("appointmentStatus")));
            d.addProperty("receive", Integer.parseInt(p.get("receiveStatus")));
            return null;
        });
        server.userRoute("/zendemex/Consultant/getServiceCalendar", p -> calendar(p.get("date")));
        server.userRoute("/zendemex/Consultant/saveServiceTime", CounsellorRoutes::saveTime);
        server.userRoute("/zendemex/Consultant/deleteServiceTime", p -> {
            JsonObject t = find(arr("times"), "timeId", p.get("timeId"), "no such time");
            if (!"0".equals(t.get("orderId").getAsString())) throw new ApiServer.ApiError(400, "该时间段已被预约");
            arr("times").remove(t);
            return null;
        });
        server.userRoute("/zendemex/Consultant/getMyServiceItem", CounsellorRoutes::myServices);
        server.userRoute("/zendemex/Consultant/updateServiceItem", CounsellorRoutes::updateService);
        server.userRoute("/zendemex/Consultant/deleteServiceItem", p -> {
            arr("services").remove(find(arr("services"), "serviceId", p.get("serviceId"), "no such service"));
            return null;
        });
        server.userRoute("/zendemex/Consultant/getServiceInfo", p -> table().get("serviceInfo"));
        server.userRoute("/zendemex/Consultant/getProvinceList", p -> table().get("provinces"));
        server.userRoute("/zendemex/Consultant/getServiceItem", p -> serviceItem(find(arr("services"), "serviceId", p.get("serviceId"), "no such service")));
        server.userRoute("/zendemex/Consultant/saveServiceItem", CounsellorRoutes::saveService);
        server.userRoute("/zendemex/Consultant/getConsultantOrderList", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("orders")) {
                JsonObject o = e.getAsJsonObject();
                String status = p.getOrDefault("orderStatus", "-1");
                if (status.equals("-1") || status.equals(o.get("orderStatus").getAsString())) list.add(orderItem(o));
            }
            return page(list, p);
        });
        server.userRoute("/zendemex/Consultant/getDoctorOrderDetail", p -> orderDetail(order(p.get("orderId"))));
        server.userRoute("/zendemex/Consultant/consultantGoConfirm", p -> status(p.get("orderId"), 8, 1));
        server.userRoute("/zendemex/Consultant/consultantCancelOrder", p -> {
            order(p.get("orderId")).addProperty("refundReason", p.getOrDefault("refundReason", ""));
            return status(p.get("orderId"), 8, Integer.parseInt(p.getOrDefault("orderStatus", "10")));
        });
        server.userRoute("/zendemex/Consultant/refund", p -> status(p.get("orderId"), -1, 4));
        server.userRoute("/zendemex/doctor/doctorRefund", p -> status(p.get("orderId"), -1, 4));
        server.userRoute("/zendemex/Consultant/getRefundReason", p -> table().get("refundReasons"));
        server.userRoute("/zendemex/Consultant/updateOrderAppointmentTime", p -> {
            order(p.get("orderId")).addProperty("timeId", Integer.parseInt(p.get("timeId")));
            return null;
        });
        server.userRoute("/zendemex/doctor/getDoctorValidOrder", p -> {
            int count = 0;
            for (JsonElement e : arr("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("orderStatus").getAsInt() != 4 && o.get("orderStatus").getAsInt() != 10
                        && inMonth(o.get("createTime").getAsLong(), p.get("time"))) count++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("validOrderTotal", count);
            return out;
        });
        server.userRoute("/zendemex/doctor/getMyDoctorUser", CounsellorRoutes::myUsers);
        server.userRoute("/zendemex/doctor/getMyListenerUser", CounsellorRoutes::myUsers);
        server.userRoute("/zendemex/doctor/getDoctorRecordOrder", CounsellorRoutes::recordOrders);
        server.userRoute("/zendemex/doctor/getListenerRecordOrder", CounsellorRoutes::recordOrders);
        server.userRoute("/zendemex/doctor/getDoctorMyRecommend", CounsellorRoutes::cases);
        server.userRoute("/zendemex/doctor/getListenerMyRecommend", CounsellorRoutes::cases);
        server.route("/app/report/log/send", p -> {
            arr("logs").add(p.get("info"));
            return null;
        });
    }

    public static JsonObject table() {
        return server.store.table("counsellor").getAsJsonObject();
    }

    /** The counsellor's resume: its fields, and a list per kind of entry. */
    public static JsonObject resume() {
        if (!table().has("resume")) table().add("resume", new JsonObject());
        return table().getAsJsonObject("resume");
    }

    /**
     * Stores a resume form. An entry (a JSON object) is added to its kind's list, or replaces the
     * one at index with changeType 1; changeType 0 removes the one at index. Other fields are kept
     * as sent.
     */
    private static Object saveResume(Map<String, String> p) {
        JsonObject resume = resume();
        String change = p.getOrDefault("changeType", "");
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey();
            if (key.equals("index") || key.equals("changeType")) continue;
            if (change.isEmpty() && !e.getValue().startsWith("{")) {
                resume.addProperty(key, e.getValue());
                continue;
            }
            if (!resume.has(key)) resume.add(key, new JsonArray());
            JsonArray list = resume.getAsJsonArray(key);
            if (change.equals("0")) list.remove(Integer.parseInt(p.get("index")));
            else if (change.equals("1")) list.set(Integer.parseInt(p.get("index")), JsonParser.parseString(e.getValue()));
            else list.add(JsonParser.parseString(e.getValue()));
        }
        return resume;
    }

    private static JsonArray arr(String name) {
        return table().getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray rows, String key, String value, String missing) throws ApiServer.ApiError {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(404, missing);
    }

    public static JsonObject order(String orderId) throws ApiServer.ApiError {
        return find(arr("orders"), "consultOrderId", orderId, "no such order");
    }

    private static JsonArray covers(String image) {
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", server.url(image));
        covers.add(cover);
        return covers;
    }

    private static JsonArray page(JsonArray rows, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("limit", "10"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out;
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long start(JsonObject t) {
        if (t.has("startTime")) return t.get("startTime").getAsLong();
        return today() + t.get("dayOffset").getAsLong() * DAY + t.get("minuteOfDay").getAsLong() * 60000L;
    }

    private static String hm(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static Object consultInfo() {
        JsonObject d = table().getAsJsonObject("doctor");
        JsonObject out = d.deepCopy();
        out.remove("image");
        out.add("covers", covers(d.get("image").getAsString()));
        int pending = 0, booked = 0, free = 0, onSale = 0;
        for (JsonElement e : arr("orders")) {
            int s = e.getAsJsonObject().get("orderStatus").getAsInt();
            if (s == 8) pending++;
            if (s == 1) booked++;
        }
        for (JsonElement e : arr("times")) {
            if ("0".equals(e.getAsJsonObject().get("orderId").getAsString()) && start(e.getAsJsonObject()) >= today()) free++;
        }
        for (JsonElement e : arr("services")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 1) onSale++;
        }
        JsonArray services = new JsonArray();
        String[] titles = {"待确认", "已预约", "可预约", "服务中"};
        int[] numbers = {pending, booked, free, onSale};
        for (int i = 0; i < titles.length; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("serviceNumber", String.valueOf(numbers[i]));
            s.addProperty("serviceTitle", titles[i]);
            services.add(s);
        }
        out.add("services", services);
        return out;
    }

    /** Seven days from today, or the one day that date (a day's start, in ms) names. */
    private static Object calendar(String date) throws ApiServer.ApiError {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        JsonArray days = new JsonArray();
        long first = date == null || date.isEmpty() ? today() : Long.parseLong(date);
        int count = date == null || date.isEmpty() ? 7 : 1;
        for (int i = 0; i < count; i++) {
            long dayStart = first + i * DAY;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dayStart);
            JsonObject day = new JsonObject();
            day.addProperty("timeStamp", dayStart);
            day.addProperty("month", (c.get(Calendar.MONTH) + 1) + "月");
            day.addProperty("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            day.addProperty("week", dayStart == today() ? "今天" : weeks[c.get(Calendar.DAY_OF_WEEK) - 1]);
            JsonArray blocks = new JsonArray(), am = new JsonArray(), pm = new JsonArray(), night = new JsonArray();
            int orders = 0;
            for (JsonElement e : arr("times")) {
                JsonObject t = e.getAsJsonObject();
                long start = start(t);
                if (start < dayStart || start >= dayStart + DAY) continue;
                long duration = t.get("duration").getAsLong();
                String range = hm(start) + "-" + hm(start + duration);
                JsonObject block = new JsonObject();
                block.addProperty("timeId", t.get("timeId").getAsLong());
                block.addProperty("durationStr", duration / 60000 + "分钟");
                block.addProperty("duration", duration);
                block.addProperty("orderId", Long.parseLong(t.get("orderId").getAsString()));
                block.addProperty("startTime", start);
                block.addProperty("endTime", start + duration);
                block.addProperty("timeRange", range);
                block.addProperty("type", t.get("type").getAsInt());
                block.addProperty("location", -1);
                blocks.add(block);
                JsonObject work = new JsonObject();
                work.addProperty("timeRange", range);
                work.addProperty("timeId", t.get("timeId").getAsLong());
                work.addProperty("startTime", start);
                String orderId = t.get("orderId").getAsString();
                if ("0".equals(orderId)) {
                    work.addProperty("servicesTimeStatus", 0);
                } else {
                    orders++;
                    JsonObject o = order(orderId);
                    int status = o.get("orderStatus").getAsInt();
                    work.addProperty("servicesTimeStatus", status == 8 ? 3 : 2);
                    work.addProperty("orderId", orderId);
                    work.addProperty("nikeName", o.get("nickName").getAsString());
                    work.addProperty("serviceType", o.get("serviceType").getAsInt());
                    work.addProperty("scheme", "zdhealth://consult/order_into_room?orderId=" + orderId);
                    work.addProperty("payTime", o.get("createTime").getAsLong());
                }
                int hour = (int) ((start - dayStart) / 3600000L);
                (hour < 12 ? am : hour < 18 ? pm : night).add(work);
            }
            day.addProperty("servicesStatus", blocks.size() > 0 ? 1 : 0);
            day.addProperty("servicesNumber", String.valueOf(orders));
            day.addProperty("timeInterval", blocks.size());
            day.add("serviceCalendarIntervalResponses", blocks);
            day.add("amServiceCalendarIntervalResponses", am);
            day.add("pmServiceCalendarIntervalResponses", pm);
            day.add("nightServiceCalendarIntervalResponses", night);
            days.add(day);
        }
        return days;
    }

    private static Object saveTime(Map<String, String> p) throws ApiServer.ApiError {
        long start = Long.parseLong(p.get("startTime"));
        long end = Long.parseLong(p.get("endTime"));
        if (p.getOrDefault("serviceIds", "").isEmpty()) throw new ApiServer.ApiError(400, "请选择服务");
        for (JsonElement e : arr("times")) {
            JsonObject t = e.getAsJsonObject();
            long s = start(t);
            if (start < s + t.get("duration").getAsLong() && s < end) throw new ApiServer.ApiError(400, "时间段重叠");
        }
        int repeat = Integer.parseInt(p.getOrDefault("repeatType", "0"));
        int copies = repeat == 2 ? 7 : repeat == 1 ? 4 : 1;
        for (int i = 0; i < copies; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("timeId", nextId("times", "timeId"));
            t.addProperty("startTime", start + (repeat == 1 ? 7 * DAY : DAY) * i);
            t.addProperty("duration", end - start);
            t.addProperty("orderId", "0");
            t.addProperty("type", end - start <= 25 * 60000L ? 0 : 1);
            t.addProperty("serviceIds", p.get("serviceIds"));
            arr("times").add(t);
        }
        return null;
    }

    private static long nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : arr(table)) max = Math.max(max, e.getAsJsonObject().get(key).getAsLong());
        return max + 1;
    }

    private static Object myServices(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("services")) {
            JsonObject s = e.getAsJsonObject();
            if (p.containsKey("status") && !p.get("status").equals(s.get("status").getAsString())) continue;
            if (p.containsKey("duration") && !p.get("duration").equals(s.get("duration").getAsString())) continue;
            JsonObject item = s.deepCopy();
            JsonObject info = new JsonObject();
            info.addProperty("price", s.get("price").getAsDouble());
            info.addProperty("type", "video");
            info.addProperty("status", 1);
            info.addProperty("title", "视频咨询");
            item.add("serviceInfo", info);
            list.add(item);
        }
        JsonArray sorted = new JsonArray();
        for (int pass = 1; pass >= 0; pass--) {
            for (JsonElement e : list) if (e.getAsJsonObject().get("top").getAsInt() == pass) sorted.add(e);
        }
        JsonObject out = new JsonObject();
        out.add("list", sorted);
        out.addProperty("total", sorted.size());
        return out;
    }

    private static Object updateService(Map<String, String> p) throws ApiServer.ApiError {
        JsonObject s = find(arr("services"), "serviceId", p.get("serviceId"), "no such service");
        if (p.containsKey("status")) s.addProperty("status", Integer.parseInt(p.get("status")));
        if (p.containsKey("top")) s.addProperty("top", Integer.parseInt(p.get("top")));
        if (p.containsKey("listOrder") && p.containsKey("moveServiceId")) {
            JsonObject other = find(arr("services"), "serviceId", p.get("moveServiceId"), "no such service");
            int from = 0, to = 0;
            for (int i = 0; i < arr("services").size(); i++) {
                if (arr("services").get(i) == s) from = i;
                if (arr("services").get(i) == other) to = i;
            }
            arr("services").set(from, other);
            arr("services").set(to, s);
            s.addProperty("listOrder", Integer.parseInt(p.get("moveListOrder")));
            other.addProperty("listOrder", Integer.parseInt(p.get("listOrder")));
        }
        return null;
    }

    private static Object serviceItem(JsonObject s) {
        JsonObject out = new JsonObject();
        out.addProperty("doctorId", table().getAsJsonObject("doctor").get("doctorId").getAsString());
        out.add("title", s.get("title"));
        out.add("description", s.get("desc"));
        out.add("type", s.get("type"));
        out.add("duration", s.get("duration"));
        for (String key : new String[]{"province", "city", "district", "longServiceId", "superposition"}) {
            out.addProperty(key, s.has(key) ? s.get(key).getAsLong() : 0);
        }
        out.addProperty("address", s.has("address") ? s.get("address").getAsString() : "");
        JsonArray tagList = new JsonArray();
        for (String tagId : s.get("tags").getAsString().split(",")) {
            for (JsonElement parent : table().getAsJsonObject("serviceInfo").getAsJsonArray("tags")) {
                for (JsonElement tag : parent.getAsJsonObject().getAsJsonArray("doctorTagTreeList")) {
                    if (tag.getAsJsonObject().get("tagId").getAsString().equals(tagId)) tagList.add(tag.getAsJsonObject().get("name"));
                }
            }
        }
        out.add("tagList", tagList);
        out.add("properties", s.has("properties") ? s.get("properties") : new JsonArray());
        JsonArray info = new JsonArray();
        JsonObject video = new JsonObject();
        video.addProperty("type", "video");
        video.addProperty("status", 1);
        video.addProperty("price", s.get("price").getAsDouble());
        video.addProperty("title", "视频咨询");
        info.add(video);
        out.add("serviceInfo", s.has("serviceInfo") ? s.get("serviceInfo") : info);
        return out;
    }

    private static Object saveService(Map<String, String> p) throws ApiServer.ApiError {
        if (p.getOrDefault("title", "").isEmpty()) throw new ApiServer.ApiError(400, "请输入服务标题");
        if (p.getOrDefault("tags", "").isEmpty()) throw new ApiServer.ApiError(400, "请选择困扰分类");
        JsonArray info = JsonParser.parseString(p.getOrDefault("serviceInfo", "[]")).getAsJsonArray();
        double price = 0;
        for (JsonElement e : info) {
            if (e.getAsJsonObject().get("status").getAsInt() == 1) price = Math.max(price, e.getAsJsonObject().get("price").getAsDouble());
        }
        JsonObject s;
        String id = p.getOrDefault("serviceId", "0");
        if (id.equals("0")) {
            s = new JsonObject();
            s.addProperty("serviceId", nextId("services", "serviceId"));
            s.addProperty("status", 0);
            s.addProperty("top", 0);
            s.addProperty("listOrder", arr("services").size() + 1);
            for (String key : new String[]{"daySalesNumber", "monthSalesNumber", "totalSalesNumber", "dayBrowseNumber", "monthBrowseNumber"}) {
                s.addProperty(key, 0);
            }
            arr("services").add(s);
        } else {
            s = find(arr("services"), "serviceId", id, "no such service");
        }
        s.addProperty("title", p.get("title"));
        s.addProperty("desc", p.getOrDefault("description", ""));
        s.addProperty("tags", p.get("tags"));
        s.addProperty("type", Integer.parseInt(p.getOrDefault("type", "1")));
        s.addProperty("duration", Long.parseLong(p.getOrDefault("duration", "0")));
        s.addProperty("price", price);
        s.add("serviceInfo", info);
        for (String key : new String[]{"province", "city", "district"}) s.addProperty(key, Long.parseLong(p.getOrDefault(key, "0")));
        s.addProperty("address", p.getOrDefault("address", ""));
        s.add("properties", JsonParser.parseString(p.getOrDefault("properties", "[]")));
        return null;
    }

    private static JsonArray buttons(JsonObject o) {
        JsonArray buttons = new JsonArray();
        int status = o.get("orderStatus").getAsInt();
        String id = o.get("consultOrderId").getAsString();
        if (status == 8) {
            buttons.add(button("拒绝", "zdhealth://order/refuse?orderId=" + id, "#B582FF"));
            buttons.add(button("确认", "zdhealth://order/confirm?orderId=" + id, "#FFFFFF"));
        } else if (status == 1) {
            buttons.add(button("开始咨询", "zdhealth://consult/order_into_room?orderId=" + id, "#FFFFFF"));
            buttons.add(button("退款", "zdhealth://listen/order_back?orderId=" + id, "#999999"));
        } else if (status == 3 || status == 4 || status == 10) {
            buttons.add(button("联系客服", "", "#B582FF"));
        }
        return buttons;
    }

    private static JsonObject button(String text, String scheme, String color) {
        JsonObject b = new JsonObject();
        b.addProperty("text", text);
        b.addProperty("scheme", scheme);
        b.addProperty("textColor", color);
        return b;
    }

    private static long orderStart(JsonObject o) throws ApiServer.ApiError {
        String timeId = o.get("timeId").getAsString();
        if (timeId.equals("0")) return o.get("createTime").getAsLong();
        return start(find(arr("times"), "timeId", timeId, "no such time"));
    }

    private static JsonObject orderItem(JsonObject o) throws ApiServer.ApiError {
        JsonObject item = new JsonObject();
        item.add("consultOrderId", o.get("consultOrderId"));
        item.add("nickName", o.get("nickName"));
        item.add("serviceTitle", o.get("serviceTitle"));
        item.add("orderStatus", o.get("orderStatus"));
        item.add("serviceType", o.get("serviceType"));
        item.add("orderPrice", o.get("orderPrice"));
        item.add("longServiceCount", o.get("longServiceCount"));
        long start = orderStart(o);
        item.addProperty("startTime", start);
        item.addProperty("payTime", o.get("createTime").getAsLong());
        item.addProperty("appointmentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(start)));
        item.add("covers", covers(table().getAsJsonObject("doctor").get("image").getAsString()));
        item.add("buttonVoList", buttons(o));
        return item;
    }

    private static Object orderDetail(JsonObject o) throws ApiServer.ApiError {
        JsonObject item = orderItem(o);
        JsonObject d = table().getAsJsonObject("doctor");
        item.add("doctorId", d.get("doctorId"));
        item.addProperty("serviceId", 301);
        item.addProperty("startTime", String.valueOf(orderStart(o)));
        item.addProperty("payTime", o.get("createTime").getAsString());
        item.addProperty("currentServiceCount", 1);
        item.add("totalServiceCount", o.get("longServiceCount"));
        item.add("subOrderList", new JsonArray());
        return item;
    }

    /** Moves the order from status from (-1: any) to status to; answers the order. */
    private static Object status(String orderId, int from, int to) throws ApiServer.ApiError {
        JsonObject o = order(orderId);
        if (from != -1 && o.get("orderStatus").getAsInt() != from) throw new ApiServer.ApiError(400, "订单状态已变化");
        o.addProperty("orderStatus", to);
        if (to == 10 || to == 4) {
            for (JsonElement e : arr("times")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("orderId").getAsString().equals(orderId)) t.addProperty("orderId", "0");
            }
        }
        return o;
    }

    private static boolean inMonth(long millis, String month) {
        if (month == null || month.isEmpty()) return true;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return month.equals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1));
    }

    private static JsonObject userRow(JsonObject o) throws ApiServer.ApiError {
        JsonObject ext = new JsonObject();
        ext.add("orderId", o.get("consultOrderId"));
        ext.add("nickName", o.get("nickName"));
        ext.add("price", o.get("orderPrice"));
        ext.add("createTime", o.get("createTime"));
        int status = o.get("orderStatus").getAsInt();
        ext.addProperty("orderStatus", status == 8 ? 1 : status);
        ext.add("serviceType", o.get("serviceType"));
        ext.addProperty("worktime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(orderStart(o))));
        ext.addProperty("serviceInfo", o.get("serviceTitle").getAsString());
        ext.addProperty("duration", 3000000);
        ext.addProperty("overDuration", 0);
        ext.add("buttonVoList", buttons(o));
        JsonObject row = new JsonObject();
        row.add("title", o.get("nickName"));
        row.add("ext", ext);
        return row;
    }

    private static Object myUsers(Map<String, String> p) throws ApiServer.ApiError {
        JsonArray rows = new JsonArray();
        String status = p.getOrDefault("orderStatus", "-1");
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject row = userRow(o);
            String rowStatus = row.getAsJsonObject("ext").get("orderStatus").getAsString();
            if ((status.equals("-1") || status.equals(rowStatus)) && inMonth(o.get("createTime").getAsLong(), p.get("time"))) rows.add(row);
        }
        return page(rows, p);
    }

    private static Object recordOrders(Map<String, String> p) throws ApiServer.ApiError {
        JsonArray rows = new JsonArray();
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsString().equals(p.get("userId"))) rows.add(userRow(o));
        }
        return page(rows, p);
    }

    private static Object cases(Map<String, String> p) {
        JsonObject byUser = new JsonObject();
        JsonArray rows = new JsonArray();
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            String userId = o.get("userId").getAsString();
            JsonObject c = byUser.getAsJsonObject(userId);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("userId", userId);
                c.add("displayName", o.get("nickName"));
                c.addProperty("orderCount", 0);
                byUser.add(userId, c);
                rows.add(c);
            }
            c.addProperty("orderCount", c.get("orderCount").getAsInt() + 1);
        }
        JsonObject out = new JsonObject();
        out.add("list", page(rows, p));
        out.addProperty("total", rows.size());
        out.addProperty("haveMore", Integer.parseInt(p.getOrDefault("page", "1")) * Integer.parseInt(p.getOrDefault("limit", "10")) < rows.size());
        return out;
    }
}
