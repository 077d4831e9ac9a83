/*
 * Each handler registered here reads or changes the store's "user" table, and some also read the
 * "circle" table for moment counts and taken ids; register must run before any helper, because all
 * of them reach the store through the static server field. Password login, registration and phone
 * login end in signIn, and routes that call current() fail with 403 until some user's id matches
 * "session". A code from wxLogin is stored under the value passed as "code", and it is removed by
 * checkCode or mobileOfCode on its first match, so each code works once. List routes go through
 * page, which takes a 1-based "page" or a "cursor" offset, with a limit of 10 by default.
 */
package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;

import stubs.server.ApiServer;

/**
 * Accounts and the user's own pages: password and SMS-code sign-in, registration, binding a phone,
 * passwords and the profile; the messages tab; search; follows, my courses, my tests; the client
 * form of a booked consultation; feedback; the customer-service page. Data: user.json. The
 * signed-in user is the last one signed in ("session"); SMS codes are made here and kept in
 * "smsCodes" by mobile (tests read them there, as the phone would).
 */
public final class UserRoutes {

    private static ApiServer server;

    private UserRoutes() {
    }

    public static void register(ApiServer server) {
        UserRoutes.server = server;
        server.route("/login2", p -> {
            need(p, "username", "password");
            JsonObject user = userByMobile(p.get("username"));
            if (user == null || !p.get("password").equals(str(user, "password"))) {
                throw new ApiServer.ApiError(2001, "账号或密码错误");
            }
            return signIn(user);
        });
        server.route("/user/login/register", p -> {
            need(p, "username", "password");
            if (userByMobile(p.get("username")) != null) throw new ApiServer.ApiError(2002, "该手机号已注册");
            JsonObject user = newUser(p.get("username"));
            user.addProperty("password", p.get("password"));
            user.getAsJsonObject("member").addProperty("haspw", 1);
            return signIn(user);
        });
        server.route("/user/login/wxLogin", p -> {
            need(p, "code");
            String code = String.format("%06d", new Random().nextInt(1000000));
            table().getAsJsonObject("smsCodes").addProperty(p.get("code"), code);
            return new JsonObject();
        });
        server.route("/user/login/phoneLogin", p -> {
            need(p, "mobile", "smsCode");
            checkCode(p.get("mobile"), p.get("smsCode"));
            JsonObject user = userByMobile(p.get("mobile"));
            return signIn(user == null ? newUser(p.get("mobile")) : user);
        });
        server.route("/user/secure/bindPhone", p -> {
            need(p, "smsCode");
            JsonObject member = current().getAsJsonObject("member");
            String mobile = mobileOfCode(p.get("smsCode"));
            member.addProperty("mobile", mobile);
            member.addProperty("bindMobile", true);
            return new JsonObject();
        });
        server.route("/user/info/getUserInfo", p -> {
            JsonObject member = current().getAsJsonObject("member");
            JsonObject info = new JsonObject();
            info.addProperty("bindMobile", member.has("bindMobile") && member.get("bindMobile").getAsBoolean());
            info.addProperty("newUser", member.has("isNewUser") && member.get("isNewUser").getAsBoolean());
            return info;
        });
        server.route("/user/secure/modifyPassword", p -> {
            JsonObject user = current();
            if (p.containsKey("code")) {
                checkCode(str(user.getAsJsonObject("member"), "mobile"), p.get("code"));
                user.addProperty("password", p.get("pw"));
            } else {
                need(p, "oldStr", "newStr");
                if (user.has("password") && !p.get("oldStr").equals(str(user, "password"))) {
                    throw new ApiServer.ApiError(2003, "原密码错误");
                }
                user.addProperty("password", p.get("newStr"));
            }
            user.getAsJsonObject("member").addProperty("haspw", 1);
            return 1;
        });
        server.route("/user/login/changeUserRole", p -> {
            need(p, "roleType");
            current().getAsJsonObject("member").addProperty("roleType", Integer.parseInt(p.get("roleType")));
            return 1;
        });
        server.route("/user/profile/update", p -> {
            JsonObject member = current().getAsJsonObject("member");
            for (String key : new String[]{"nickName", "signature"}) {
                if (p.containsKey(key)) member.addProperty(key, p.get(key));
            }
            if (p.containsKey("sex")) member.addProperty("sex", Integer.parseInt(p.get("sex")));
            if (p.containsKey("birthday")) member.addProperty("birthday", Long.parseLong(p.get("birthday")));
            if (p.containsKey("avatar")) {
                JsonObject avatar = new JsonObject();
                for (String size : new String[]{"s", "m", "b", "url"}) avatar.addProperty(size, p.get("avatar"));
                member.add("avatar", avatar);
            }
            return member;
        });
        server.route("/app/feedback/add", p -> {
            need(p, "content");
            JsonObject feedback = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) feedback.addProperty(e.getKey(), e.getValue());
            arr("feedback").add(feedback);
            return 1;
        });
        server.route("/oss/upload", p -> {
            need(p, "file", "fileName");
            byte[] bytes = java.util.Base64.getDecoder().decode(p.get("file"));
            if (bytes.length == 0) throw new ApiServer.ApiError(400, "空文件");
            JsonObject upload = new JsonObject();
            String id = "up" + (arr("uploads").size() + 1);
            upload.addProperty("id", id);
            upload.addProperty("bizCode", p.getOrDefault("bizCode", ""));
            upload.addProperty("fileName", p.get("fileName"));
            upload.addProperty("size", bytes.length);
            upload.addProperty("file", p.get("file"));
            arr("uploads").add(upload);
            JsonObject oss = new JsonObject();
            oss.addProperty("linkUrl", "/uploads/" + id + "/" + p.get("fileName"));
            return oss;
        });
        server.route("/pay/bank/getAccountMoneyDetail", p -> server.url(str(table(), "customerServiceUrl")));

        // Messages
        server.route("/message/v2/message/getGroupList", p -> {
            JsonObject page = new JsonObject();
            page.add("list", arr("messageGroups"));
            page.addProperty("cursor", 0);
            page.addProperty("hasMore", 0);
            return page;
        });
        server.route("/im/user/getUserGroups", p -> arr("imGroups"));
        server.route("/im/user/removeGroup", p -> {
            need(p, "groupId");
            removeWhere(arr("imGroups"), "groupId", p.get("groupId"));
            return 1;
        });
        server.route("/im/message/getMessageList", p -> {
            need(p, "msgType");
            return page(where(arr("messages"), "msgType", p.get("msgType")), p);
        });
        server.route("/im/message/deleteMessage", p -> {
            need(p, "msgType");
            removeWhere(arr("messages"), "msgType", p.get("msgType"));
            return new JsonObject();
        });

        // Search
        server.route("/zendemex/app/homeSearch", p -> {
            String keyword = p.getOrDefault("keyWord", "");
            JsonArray articles = new JsonArray();
            for (JsonElement e : arr("articles")) {
                if (str(e.getAsJsonObject().getAsJsonObject("content"), "title").contains(keyword)) articles.add(e);
            }
            if ("2".equals(p.get("homeSearchType"))) return page(articles, p);
            JsonObject all = new JsonObject();
            JsonArray sort = new JsonArray();
            if (articles.size() > 0) sort.add(2);
            all.add("sortInt", sort);
            JsonObject cms = new JsonObject();
            cms.addProperty("homeSearchType", 2);
            cms.addProperty("title", "文章");
            cms.addProperty("hasMore", articles.size() > 3 ? 1 : 0);
            cms.add("beanList", articles);
            all.add("cmsContentBean", cms);
            return all;
        });
        server.route("/zendemex/app/searchAssociate", p -> {
            JsonArray words = new JsonArray();
            for (JsonElement e : arr("associateWords")) {
                if (e.getAsString().contains(p.getOrDefault("keyword", ""))) words.add(e);
            }
            return words;
        });
        server.route("/group/app/searchSwitch", p -> {
            JsonObject s = new JsonObject();
            s.addProperty("child", false);
            return s;
        });
        server.route("/zendemex/app/homeSearchBanner", p -> table().get("searchBanner"));

        // My pages
        server.route("/zendemex/follows/getFollows", p -> page(arr("follows"), p));
        server.route("/cms/album/getAlbumMyJoin", p -> page(arr("myClasses"), p));
        server.route("/user/profile/get", p -> {
            need(p, "displayId");
            for (JsonElement e : arr("users")) {
                JsonObject member = e.getAsJsonObject().getAsJsonObject("member").deepCopy();
                if (!p.get("displayId").equals(str(member, "displayId"))) continue;
                if (member.has("avatar")) {
                    for (Map.Entry<String, JsonElement> size : member.getAsJsonObject("avatar").entrySet()) {
                        size.setValue(new JsonPrimitive(server.url(size.getValue().getAsString())));
                    }
                }
                return member;
            }
            throw new ApiServer.ApiError(404, "用户不存在");
        });
        server.route("/cms/app/getCmsInfo", p -> {
            String me = str(current().getAsJsonObject("member"), "id");
            JsonObject number = new JsonObject();
            number.addProperty("followNum", arr("follows").size());
            JsonArray moments = server.store.table("circle").getAsJsonObject().getAsJsonArray("moments");
            number.addProperty("momentNum", where(moments, "uid", me).size());
            number.addProperty("courseNum", arr("myClasses").size());
            return number;
        });
        server.route("/user/profile/functions", p -> {
            current();
            JsonObject functions = new JsonObject();
            functions.add("list", arr("functions").deepCopy());
            for (JsonElement e : functions.getAsJsonArray("list")) {
                e.getAsJsonObject().addProperty("remoteUrl", server.url(str(e.getAsJsonObject(), "remoteUrl")));
            }
            return functions;
        });
        server.route("/zendemex/app/shareApp", p -> {
            JsonObject member = current().getAsJsonObject("member");
            JsonObject share = table().getAsJsonObject("shareApp").deepCopy();
            for (JsonElement e : share.getAsJsonArray("shareInfo")) {
                JsonObject info = e.getAsJsonObject();
                info.addProperty("content", str(member, "nickName") + str(info, "content"));
                info.addProperty("linurl", server.url(str(info, "linurl")) + "?inviter=" + str(member, "displayId"));
                info.addProperty("image", server.url(str(info, "image")));
            }
            return share;
        });
        server.route("/scale/getMyScaleList", p -> where(arr("myScales"), "type", p.getOrDefault("type", "")));
        server.route("/zendemex/consulting/getImproveInformationOptions", p -> table().get("improveOptions"));
        server.route("/zendemex/consultOrder/getOldImproveInformation", p -> {
            JsonObject improved = table().getAsJsonObject("improvedOrders");
            JsonElement last = null;
            for (Map.Entry<String, JsonElement> e : improved.entrySet()) last = e.getValue();
            return last;
        });
        server.route("/zendemex/consultOrder/improveOrderInformation", p -> {
            need(p, "orderId", "name", "mobile");
            JsonObject info = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) info.addProperty(e.getKey(), e.getValue());
            table().getAsJsonObject("improvedOrders").add(p.get("orderId"), info);
            return "ok";
        });
    }

    static JsonObject table() {
        return server.store.table("user").getAsJsonObject();
    }

    static JsonArray arr(String name) {
        return table().getAsJsonArray(name);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static void need(Map<String, String> p, String... keys) throws ApiServer.ApiError {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).isEmpty()) throw new ApiServer.ApiError(400, "缺少参数 " + key);
        }
    }

    static JsonObject userByMobile(String mobile) {
        for (JsonElement e : arr("users")) {
            if (mobile.equals(str(e.getAsJsonObject().getAsJsonObject("member"), "mobile"))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject newUser(String mobile) {
        JsonObject member = new JsonObject();
        int n = 2000 + arr("users").size();
        while (held("u" + n)) n++;
        String id = "u" + n;
        member.addProperty("id", id);
        member.addProperty("displayId", id.substring(1));
        member.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        member.addProperty("mobile", mobile);
        member.addProperty("bindMobile", true);
        member.addProperty("isNewUser", true);
        member.addProperty("haspw", 0);
        JsonObject user = new JsonObject();
        user.add("member", member);
        arr("users").add(user);
        return user;
    }

    /** Whether a user here or a circle's seeded user holds the id. */
    static boolean held(String id) {
        for (JsonElement e : arr("users")) {
            if (id.equals(str(e.getAsJsonObject().getAsJsonObject("member"), "id"))) return true;
        }
        return server.store.table("circle").getAsJsonObject().getAsJsonObject("users").has(id);
    }

    /** Gives the user a fresh token and makes them the signed-in user. */
    static JsonObject signIn(JsonObject user) {
        JsonObject member = user.getAsJsonObject("member");
        member.addProperty("accessToken", "token-" + str(member, "id") + "-" + System.nanoTime());
        table().addProperty("session", str(member, "id"));
        return member;
    }

    static JsonObject current() throws ApiServer.ApiError {
        String id = str(table(), "session");
        for (JsonElement e : arr("users")) {
            if (id.equals(str(e.getAsJsonObject().getAsJsonObject("member"), "id"))) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(403, "请先登录");
    }

    static void checkCode(String mobile, String code) throws ApiServer.ApiError {
        JsonObject codes = table().getAsJsonObject("smsCodes");
        if (code == null || !codes.has(mobile) || !code.equals(codes.get(mobile).getAsString())) {
            throw new ApiServer.ApiError(2004, "验证码错误");
        }
        codes.remove(mobile);
    }

    static String mobileOfCode(String code) throws ApiServer.ApiError {
        JsonObject codes = table().getAsJsonObject("smsCodes");
        for (Map.Entry<String, JsonElement> e : codes.entrySet()) {
            if (e.getValue().getAsString().equals(code)) {
                codes.remove(e.getKey());
                return e.getKey();
            }
        }
        throw new ApiServer.ApiError(2004, "验证码错误");
    }

    static JsonArray where(JsonArray list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key))) out.add(e);
        }
        return out;
    }

    static void removeWhere(JsonArray list, String key, String value) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (value.equals(str(list.get(i).getAsJsonObject(), key))) list.remove(i);
        }
    }

    /** One page (page from 1, limit; or cursor) as list, total, page, cursor, haveMore. */
    static JsonObject page(JsonArray all, Map<String, String> p) {
        int limit = Integer.parseInt(p.getOrDefault("limit", p.getOrDefault("pageSize", "10")));
        int from = p.containsKey("page") ? (Integer.parseInt(p.get("page")) - 1) * limit
                : Integer.parseInt(p.getOrDefault("cursor", "0").isEmpty() ? "0" : p.getOrDefault("cursor", "0"));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + limit); i++) list.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", all.size());
        page.addProperty("page", from / Math.max(1, limit) + 1);
        page.addProperty("cursor", from + list.size());
        page.addProperty("haveMore", from + list.size() < all.size());
        return page;
    }
}
