package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.server.ApiServer;

/**
 * Interest circles: groups (recommended and all, mine, details, create, edit, bulletin, disband),
 * members (list, kick, leave), joining (free or by application) and the applications, posts
 * (latest, essence, recommended, a user's, details, publish, delete), and a user's page (articles,
 * courses).
 * Data: circle.json. "Me" is the user signed in through UserRoutes.
 */
public final class CircleRoutes {

    private static ApiServer server;
    private static final int PAGE = 10;

    private CircleRoutes() {
    }

    public static void register(ApiServer server) {
        CircleRoutes.server = server;
        server.route("/group/app/getGroupRecommendByRand", p -> {
            boolean recommended = "1".equals(p.getOrDefault("status", "1"));
            List<JsonObject> rows = filter(arr("groups"), g -> !recommended || bool(g, "recommend"));
            int page = Integer.parseInt(p.getOrDefault("page", "1"));
            int size = Integer.parseInt(p.getOrDefault("limit", String.valueOf(PAGE)));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(group(rows.get(i)));
            return pageOf(list, rows.size(), page, page * size < rows.size());
        });
        server.route("/group/app/getMyJoinGroup", p -> {
            String me = me(true);
            long cursor = Long.parseLong(orZero(p.get("cursor")));
            List<JsonObject> mine = filter(arr("members"), m -> me.equals(str(m, "userId")) && joined(m)
                    && (cursor == 0 || num(m, "joinTime") < cursor));
            mine.sort(Comparator.comparingLong((JsonObject m) -> num(m, "joinTime")).reversed());
            int size = Integer.parseInt(p.getOrDefault("pageSize", String.valueOf(PAGE)));
            JsonArray list = new JsonArray();
            for (JsonObject m : mine.subList(0, Math.min(size, mine.size()))) list.add(group(groupById(str(m, "groupId"))));
            return list;
        });
        server.route("/group/app/getGroupDetails", p -> group(groupById(need(p, "groupId"))));
        server.route("/group/app/getGroupShare", p -> {
            JsonObject g = groupById(need(p, "groupId"));
            JsonObject info = new JsonObject();
            info.addProperty("title", str(g, "name"));
            info.addProperty("content", str(g, "introduce"));
            JsonArray shareInfo = new JsonArray();
            shareInfo.add(info);
            JsonObject out = new JsonObject();
            out.add("shareInfo", shareInfo);
            return out;
        });
        server.route("/group/app/getGroupChildren", p -> {
            String groupId = need(p, "groupId");
            JsonArray out = new JsonArray();
            for (JsonObject m : filter(arr("members"), m -> groupId.equals(str(m, "groupId")))) {
                JsonObject child = new JsonObject();
                child.add("userId", m.get("userId"));
                child.addProperty("joinStatus", 2);
                out.add(child);
            }
            for (JsonObject a : filter(arr("applies"), a -> groupId.equals(str(a, "groupId")) && num(a, "type") == 1)) {
                JsonObject child = new JsonObject();
                child.add("userId", a.get("userId"));
                child.addProperty("joinStatus", 1);
                out.add(child);
            }
            return out;
        });
        server.route("/group/app/createGroup", p -> {
            String me = me(true);
            JsonObject g = new JsonObject();
            g.addProperty("id", "g" + System.nanoTime());
            g.addProperty("uId", me);
            g.addProperty("name", need(p, "groupName"));
            g.addProperty("introduce", need(p, "introduce"));
            g.addProperty("bulletin", "");
            g.addProperty("permission", Integer.parseInt(p.getOrDefault("permission", "0")));
            g.addProperty("recommend", false);
            g.add("covers", covers(p.getOrDefault("cover", "")));
            arr("groups").add(g);
            addMember(str(g, "id"), me, 1);
            return group(g);
        });
        server.route("/group/app/updateGroup", p -> {
            JsonObject g = ownGroup(p);
            if (p.containsKey("groupName")) g.addProperty("name", p.get("groupName"));
            if (p.containsKey("introduce")) g.addProperty("introduce", p.get("introduce"));
            if (p.containsKey("permission")) g.addProperty("permission", Integer.parseInt(p.get("permission")));
            if (p.containsKey("cover")) g.add("covers", covers(p.get("cover")));
            return group(g);
        });
        server.route("/group/app/updateAnnouncement", p -> {
            JsonObject g = ownGroup(p);
            g.addProperty("bulletin", p.getOrDefault("announcement", ""));
            return group(g);
        });
        server.route("/group/app/quitGroup", p -> {
            JsonObject g = ownGroup(p);
            String groupId = str(g, "id");
            arr("groups").remove(g);
            removeWhere(arr("members"), m -> groupId.equals(str(m, "groupId")));
            return true;
        });
        server.route("/group/member/getMemberList", p -> {
            String groupId = need(p, "groupId");
            List<JsonObject> rows = filter(arr("members"), m -> groupId.equals(str(m, "groupId")) && joined(m));
            rows.sort(Comparator.comparingLong((JsonObject m) -> num(m, "type")).thenComparingLong(m -> num(m, "joinTime")));
            int from = Integer.parseInt(orZero(p.get("cursor")));
            int to = Math.min(rows.size(), from + 20);
            JsonArray list = new JsonArray();
            for (JsonObject m : rows.subList(Math.min(from, to), to)) list.add(member(m));
            JsonObject out = pageOf(list, rows.size(), to, to < rows.size());
            return out;
        });
        server.route("/group/member/kickMember", p -> {
            JsonObject g = ownGroup(p);
            String userId = need(p, "userId");
            if (userId.equals(str(g, "uId"))) throw new ApiServer.ApiError(400, "不能移除群主");
            removeWhere(arr("members"), m -> str(g, "id").equals(str(m, "groupId")) && userId.equals(str(m, "userId")));
            return new JsonObject();
        });
        server.route("/group/member/leaveGroup", p -> {
            String me = me(true);
            JsonObject g = groupById(need(p, "groupId"));
            if (me.equals(str(g, "uId"))) throw new ApiServer.ApiError(400, "群主不能退出圈子");
            removeWhere(arr("members"), m -> str(g, "id").equals(str(m, "groupId")) && me.equals(str(m, "userId")));
            return new JsonObject();
        });
        server.route("/group/apply/joinGroup", p -> {
            String me = me(true);
            JsonObject g = groupById(need(p, "groupId"));
            if (num(g, "permission") != 0) throw new ApiServer.ApiError(400, "该圈子需要申请加入");
            if (memberOf(str(g, "id"), me) == null) addMember(str(g, "id"), me, 4);
            return group(g);
        });
        server.route("/group/apply/applyGroup", p -> {
            String me = me(true);
            JsonObject g = groupById(need(p, "groupId"));
            if (memberOf(str(g, "id"), me) != null) throw new ApiServer.ApiError(400, "你已经在圈子里了");
            JsonObject a = new JsonObject();
            a.addProperty("id", "a" + System.nanoTime());
            a.addProperty("groupId", str(g, "id"));
            a.addProperty("userId", me);
            a.addProperty("type", 1);
            a.addProperty("inviteTime", System.currentTimeMillis());
            a.addProperty("inviteContent", p.getOrDefault("inviteContent", ""));
            arr("applies").add(a);
            return group(g);
        });
        server.route("/group/apply/getApplyList", p -> {
            String groupId = need(p, "groupId");
            return applies(filter(arr("applies"), a -> groupId.equals(str(a, "groupId"))), p);
        });
        server.route("/group/invite/getInviteList", p -> {
            String me = me(true);
            return applies(filter(arr("applies"), a -> me.equals(str(groupById0(str(a, "groupId")), "uId"))), p);
        });
        server.route("/group/invite/passGroupInvite", p -> {
            JsonObject a = first(arr("applies"), x -> need0(p, "groupInviteId").equals(str(x, "id")));
            if (a == null) throw new ApiServer.ApiError(404, "申请不存在");
            int status = Integer.parseInt(need(p, "inviteStatus"));
            a.addProperty("type", status);
            if (status == 2 && memberOf(str(a, "groupId"), str(a, "userId")) == null) {
                addMember(str(a, "groupId"), str(a, "userId"), 4);
            }
            return application(a);
        });
        server.route("/group/moment/getGroupMomentList", p -> {
            String groupId = need(p, "groupId");
            return moments(m -> groupId.equals(str(m, "groupId")), p);
        });
        server.route("/group/moment/getEssenceMomentList", p -> {
            String groupId = need(p, "groupId");
            return moments(m -> groupId.equals(str(m, "groupId")) && bool(m, "essence"), p);
        });
        server.route("/group/moment/getUserMomentList", p -> {
            String userId = need(p, "userId");
            return moments(m -> userId.equals(str(m, "uid")), p);
        });
        server.route("/group/app/getGroupMomentRecommendList", p -> {
            List<JsonObject> rows = filter(arr("moments"), m -> bool(groupById0(str(m, "groupId")), "recommend"));
            rows.sort(Comparator.comparingLong((JsonObject m) -> num(m, "createTime")).reversed());
            int page = Integer.parseInt(p.getOrDefault("page", "1"));
            int size = Integer.parseInt(p.getOrDefault("limit", String.valueOf(PAGE)));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(moment(rows.get(i)));
            return pageOf(list, rows.size(), page, page * size < rows.size());
        });
        server.route("/group/moment/getGroupMomentDetails", p -> moment(momentById(need(p, "momentId"))));
        server.route("/group/moment/deleteMoment", p -> {
            String me = me(true);
            JsonObject m = momentById(need(p, "momentId"));
            if (!me.equals(str(m, "uid"))) throw new ApiServer.ApiError(403, "只能删除自己的动态");
            arr("moments").remove(m);
            return true;
        });
        server.route("/group/moment/publishMoment", p -> {
            String me = me(true);
            String groupId = need(p, "groupId");
            if (memberOf(groupId, me) == null) throw new ApiServer.ApiError(403, "加入圈子后才能发布动态");
            JsonObject m = new JsonObject();
            m.addProperty("id", "m" + System.nanoTime());
            m.addProperty("uid", me);
            m.addProperty("groupId", groupId);
            m.addProperty("content", p.getOrDefault("content", ""));
            m.addProperty("createTime", System.currentTimeMillis());
            m.addProperty("essence", false);
            m.addProperty("top", false);
            m.addProperty("anonymous", Integer.parseInt(p.getOrDefault("anonymous", "0")));
            m.add("comments", new JsonArray());
            for (String media : new String[]{"images", "videos", "voices"}) {
                if (p.get(media) != null && !"null".equals(p.get(media))) m.add(media, JsonParser.parseString(p.get(media)));
            }
            arr("moments").add(m);
            return moment(m);
        });
        server.route("/university/feed/getUserFeed", p -> {
            String userId = need(p, "userId");
            JsonArray list = new JsonArray();
            for (JsonObject a : filter(arr("articles"), a -> userId.equals(str(a, "uid")))) list.add(a);
            JsonObject out = new JsonObject();
            out.add("list", list);
            out.addProperty("total", list.size());
            out.addProperty("cursor", 0);
            return out;
        });
        server.route("/cms/album/getAlbumMyCreate", p -> {
            String userId = need(p, "userId");
            JsonArray list = new JsonArray();
            for (JsonObject a : filter(arr("albums"), a -> userId.equals(str(a, "uid")))) list.add(a);
            return pageOf(list, list.size(), 0, false);
        });
    }

    private static JsonObject table() {
        return server.store.table("circle").getAsJsonObject();
    }

    private static JsonArray arr(String name) {
        return table().getAsJsonArray(name);
    }

    /** The signed-in user's id; null (or 403 when required) when nobody is signed in. */
    private static String me(boolean required) throws ApiServer.ApiError {
        try {
            return str(UserRoutes.current().getAsJsonObject("member"), "id");
        } catch (ApiServer.ApiError e) {
            if (required) throw e;
            return null;
        }
    }

    private static JsonObject user(String uid) {
        JsonObject users = table().getAsJsonObject("users");
        if (users.has(uid)) return users.getAsJsonObject(uid);
        try {
            JsonObject member = UserRoutes.current().getAsJsonObject("member");
            if (uid.equals(str(member, "id"))) return member;
        } catch (ApiServer.ApiError ignored) {
        }
        return new JsonObject();
    }

    private static JsonObject group(JsonObject g) throws ApiServer.ApiError {
        String me = me(false);
        JsonObject out = g.deepCopy();
        out.remove("recommend");
        out.addProperty("allCount", filter(arr("members"), m -> str(g, "id").equals(str(m, "groupId"))).size());
        out.addProperty("createByMe", me != null && me.equals(str(g, "uId")));
        JsonObject mine = me == null ? null : memberOf(str(g, "id"), me);
        out.addProperty("ijoined", mine != null);
        if (mine != null) out.add("joinTime", mine.get("joinTime"));
        return out;
    }

    private static JsonObject member(JsonObject m) {
        JsonObject out = new JsonObject();
        out.add("userId", m.get("userId"));
        out.add("type", m.get("type"));
        out.addProperty("roleName", num(m, "type") == 1 ? "创建者" : "成员");
        out.add("memberResponse", author(str(m, "userId")));
        return out;
    }

    private static JsonObject author(String uid) {
        JsonObject u = user(uid);
        JsonObject out = new JsonObject();
        out.addProperty("id", uid);
        out.addProperty("displayId", str(u, "displayId"));
        out.addProperty("nickName", str(u, "nickName"));
        if (u.has("avatar")) out.add("avatar", u.get("avatar"));
        return out;
    }

    private static Object applies(List<JsonObject> rows, Map<String, String> p) {
        rows.sort(Comparator.comparingLong((JsonObject a) -> num(a, "inviteTime")).reversed());
        long cursor = Long.parseLong(orZero(p.get("cursor")));
        JsonArray list = new JsonArray();
        for (JsonObject a : rows) {
            if ((cursor == 0 || num(a, "inviteTime") < cursor) && list.size() < PAGE) list.add(application(a));
        }
        long next = list.size() == 0 ? 0 : num(list.get(list.size() - 1).getAsJsonObject(), "inviteTime");
        return pageOf(list, rows.size(), next, list.size() == PAGE);
    }

    private static JsonObject application(JsonObject a) {
        JsonObject out = a.deepCopy();
        JsonObject u = user(str(a, "userId"));
        out.addProperty("childId", str(a, "userId"));
        out.addProperty("nickName", str(u, "nickName"));
        if (u.has("avatar")) out.add("avatar", u.get("avatar"));
        out.addProperty("groupName", str(groupById0(str(a, "groupId")), "name"));
        return out;
    }

    private static Object moments(Predicate<JsonObject> which, Map<String, String> p) throws ApiServer.ApiError {
        List<JsonObject> rows = filter(arr("moments"), which);
        rows.sort(Comparator.comparingLong((JsonObject m) -> num(m, "createTime")).reversed());
        long cursor = Long.parseLong(orZero(p.get("cursor")));
        JsonArray list = new JsonArray();
        for (JsonObject m : rows) {
            if ((cursor == 0 || num(m, "createTime") < cursor) && list.size() < PAGE) list.add(moment(m));
        }
        long next = list.size() == 0 ? 0 : num(list.get(list.size() - 1).getAsJsonObject(), "createTime");
        return pageOf(list, rows.size(), next, list.size() == PAGE);
    }

    private static JsonObject moment(JsonObject m) throws ApiServer.ApiError {
        String me = me(false);
        JsonObject out = m.deepCopy();
        JsonObject u = author(str(m, "uid"));
        out.add("nickName", u.get("nickName"));
        out.add("displayId", u.get("displayId"));
        if (u.has("avatar")) out.add("avatar", u.get("avatar"));
        out.addProperty("groupName", str(groupById0(str(m, "groupId")), "name"));
        out.addProperty("ijoined", me != null && memberOf(str(m, "groupId"), me) != null);
        JsonArray comments = new JsonArray();
        for (JsonElement c : m.getAsJsonArray("comments")) {
            JsonObject comment = c.getAsJsonObject().deepCopy();
            comment.add("author", author(str(comment, "userId")));
            comments.add(comment);
        }
        out.add("comments", comments);
        out.addProperty("commentCount", comments.size());
        return out;
    }

    /**
     * Keeps a comment (or reply) on a group post, businessId 60005, with its moment under the
     * signed-in member and answers it with its author; null for any other content.
     */
    static JsonObject addMomentComment(Map<String, String> p, JsonObject c) throws ApiServer.ApiError {
        if (!"60005".equals(p.get("businessId"))) return null;
        String me = me(true);
        c.addProperty("userId", me);
        c.addProperty("parentId", p.getOrDefault("parentId", "0"));
        momentById(need(p, "contentId")).getAsJsonArray("comments").add(c);
        JsonObject out = c.deepCopy();
        out.add("author", author(me));
        return out;
    }

    private static JsonObject pageOf(JsonArray list, int total, long cursor, boolean haveMore) {
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("total", total);
        out.addProperty("cursor", cursor);
        out.addProperty("haveMore", haveMore);
        return out;
    }

    private static JsonObject covers(String url) {
        JsonObject covers = new JsonObject();
        for (String size : new String[]{"s", "m", "b", "url"}) covers.addProperty(size, url);
        return covers;
    }

    private static void addMember(String groupId, String userId, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("groupId", groupId);
        m.addProperty("userId", userId);
        m.addProperty("type", type);
        m.addProperty("joinTime", System.currentTimeMillis());
        arr("members").add(m);
    }

    private static boolean joined(JsonObject m) {
        return num(m, "type") != 0;
    }

    private static JsonObject memberOf(String groupId, String userId) {
        return first(arr("members"), m -> groupId.equals(str(m, "groupId")) && userId.equals(str(m, "userId")));
    }

    private static JsonObject groupById(String id) throws ApiServer.ApiError {
        JsonObject g = groupById0(id);
        if (g.size() == 0) throw new ApiServer.ApiError(404, "圈子不存在");
        return g;
    }

    private static JsonObject groupById0(String id) {
        JsonObject g = first(arr("groups"), x -> id.equals(str(x, "id")));
        return g == null ? new JsonObject() : g;
    }

    /** The group of p's groupId, which only its owner may change. */
    private static JsonObject ownGroup(Map<String, String> p) throws ApiServer.ApiError {
        String me = me(true);
        JsonObject g = groupById(need(p, "groupId"));
        if (!me.equals(str(g, "uId"))) throw new ApiServer.ApiError(403, "只有群主可以操作");
        return g;
    }

    private static JsonObject momentById(String id) throws ApiServer.ApiError {
        JsonObject m = first(arr("moments"), x -> id.equals(str(x, "id")));
        if (m == null) throw new ApiServer.ApiError(404, "动态不存在");
        return m;
    }

    private static List<JsonObject> filter(JsonArray rows, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) {
            if (which.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject first(JsonArray rows, Predicate<JsonObject> which) {
        List<JsonObject> found = filter(rows, which);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void removeWhere(JsonArray rows, Predicate<JsonObject> which) {
        for (JsonObject o : filter(rows, which)) rows.remove(o);
    }

    private static String need(Map<String, String> p, String key) throws ApiServer.ApiError {
        if (p.get(key) == null || p.get(key).isEmpty()) throw new ApiServer.ApiError(400, "缺少参数 " + key);
        return p.get(key);
    }

    private static String need0(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static String orZero(String value) {
        return value == null || value.isEmpty() ? "0" : value;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }
}
