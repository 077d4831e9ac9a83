package stubs.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;

/**
 * Home, news and courses: the home tab's cards and appointment, the tests page (banners, running
 * lamp, popular and new tests, categories, test status and count), articles with likes,
 * favourites and comments, and course albums with their lessons, teachers and free orders.
 * Data: home.json; comments, actions and paid albums are stored as the app sends them.
 */
public final class HomeRoutes {

    private HomeRoutes() {
    }

    private static ApiServer server;

    public static void register(ApiServer server) {
        HomeRoutes.server = server;
        // tests page
        server.route("/scale/getScaleBanner", p -> withCovers(table().getAsJsonObject("scaleBanner")));
        server.route("/scale/getRunningLamp", p -> arr("runningLamp"));
        server.route("/scale/getCategory", p -> arr("scaleCategories"));
        server.route("/scale/getPopularAndNews", p -> {
            JsonObject answer = new JsonObject();
            answer.add("popularList", sorted(arr("tests"), "testNum", 2));
            answer.add("newsList", sorted(arr("tests"), "createTime", 2));
            return answer;
        });
        server.route("/scale/getClassList", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : arr("tests")) {
                String category = p.getOrDefault("categoryId", "0");
                if (category.equals("0") || category.equals(str(e, "categoryId"))) rows.add(withCovers(e.getAsJsonObject()));
            }
            return cursorPage(rows, p);
        });
        server.route("/scale/getStatus", p -> {
            JsonObject ext = test(p.get("scaleId")).getAsJsonObject("ext");
            JsonObject status = new JsonObject();
            status.addProperty("scaleId", p.get("scaleId"));
            status.add("status", ext.get("status"));
            status.add("reportScheme", ext.get("reportScheme"));
            status.add("scheme", test(p.get("scaleId")).get("scheme"));
            return status;
        });
        server.route("/scale/finishNumber", p -> {
            int done = 0;
            for (JsonElement e : arr("tests")) {
                if ("2".equals(str(e.getAsJsonObject().get("ext"), "status"))) done++;
            }
            JsonObject number = new JsonObject();
            number.addProperty("data", String.valueOf(done));
            return number;
        });
        // home tab
        server.route("/zendemex/app/getModifiedHomePage", p -> {
            JsonObject page = new JsonObject();
            JsonArray cards = new JsonArray();
            for (JsonElement e : arr("homeCards")) cards.add(withCovers(e.getAsJsonObject()));
            page.add("list", cards);
            return page;
        });
        server.route("/zendemex/app/contentList", p -> {
            JsonArray cards = new JsonArray();
            for (JsonElement e : arr("contents")) {
                JsonObject card = new JsonObject();
                card.addProperty("cardType", 143);
                card.add("title", e.getAsJsonObject().get("title"));
                card.addProperty("scheme", "zdhealth://news/detail?contentId=" + str(e, "contentId"));
                JsonObject entry = new JsonObject();
                entry.add("title", e.getAsJsonObject().get("title"));
                entry.add("subTitle", e.getAsJsonObject().get("summary"));
                entry.add("scheme", card.get("scheme"));
                JsonArray entries = new JsonArray();
                entries.add(entry);
                card.add("item", entries);
                cards.add(card);
            }
            JsonObject page = cursorPage(cards, p);
            page.addProperty("hasMore", page.get("haveMore").getAsBoolean() ? 1 : 0);
            return page;
        });
        server.route("/zendemex/app/getMyAppointment", p -> {
            JsonObject notice = table().getAsJsonObject("appointment").deepCopy();
            notice.addProperty("serviceStartTime", System.currentTimeMillis() + 30 * 60 * 1000);
            return notice;
        });
        server.route("/zendemex/app/HomePageVo", p -> {
            JsonObject home = new JsonObject();
            home.add("focus", withCovers(table().getAsJsonObject("scaleBanner")).get("topHomeBanner"));
            JsonArray news = new JsonArray();
            for (JsonElement e : arr("contents")) news.add(feedItem(e.getAsJsonObject()));
            home.add("newList", news);
            JsonObject albumNews = new JsonObject();
            albumNews.add("list", albumList());
            home.add("albumNewsVo", albumNews);
            home.add("musicList", new JsonArray());
            home.add("nav", new JsonArray());
            home.add("dailySelectionList", arr("tests"));
            return home;
        });
        server.route("/zendemex/app/contentListByPage", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : arr("contents")) rows.add(feedItem(e.getAsJsonObject()));
            JsonObject page = cursorPage(rows, p);
            page.addProperty("total", rows.size());
            return page;
        });
        // news
        server.route("/cms/app/contentCategoryList", p -> arr("newsCategories"));
        server.route("/cms/app/contentListByCatetoryIdPage", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : arr("contents")) {
                String category = p.get("categoryId");
                if (category == null || category.equals(str(e, "categoryId"))) rows.add(feedItem(e.getAsJsonObject()));
            }
            return numberedPage(rows, p);
        });
        server.route("/cms/app/contentDetail", p -> detail(p.get("contentId")));
        server.route("/cms/app/publicContentDetail", p -> detail(p.get("contentId")));
        server.route("/cms/app/getContentRecommend", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : arr("contents")) {
                if (!str(e, "contentId").equals(p.get("contentId"))) rows.add(feedItem(e.getAsJsonObject()));
            }
            return rows;
        });
        server.route("/interaction/action/add", p -> action(p, true));
        server.route("/interaction/action/cancel", p -> action(p, false));
        server.route("/comment/list", p -> numberedPage(comments(p.get("contentId"), null), p));
        server.route("/comment/replyList", p -> numberedPage(comments(p.get("contentId"), p.get("parentId")), p));
        server.route("/comment/add", p -> addComment(p, null));
        server.route("/comment/live/add", p -> addComment(p, null));
        server.route("/comment/reply", p -> addComment(p, p.get("parentId")));
        server.route("/comment/delete", p -> {
            JsonArray all = arr("comments");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (str(c, "commentId").equals(p.get("commentId"))) {
                    all.remove(i);
                    if (c.has("parentId")) {
                        JsonObject parent = comment(str(c, "parentId"));
                        parent.addProperty("replayCount", parent.get("replayCount").getAsInt() - 1);
                    }
                    return null;
                }
            }
            throw new ApiServer.ApiError(404, "no comment");
        });
        // courses
        server.route("/cms/album/getAlbumIntroduce", p -> albumDetail(album(p.get("albumId"))));
        server.route("/cms/order/createFreeOrder", p -> {
            JsonObject album = album(p.get("albumId"));
            if (album.get("payType").getAsInt() != 0 && album.get("discountStatus").getAsInt() != 2) {
                throw new ApiServer.ApiError(403, "需购买后才能加入");
            }
            arr("paidAlbums").add(str(album, "albumId"));
            return true;
        });
        server.route("/cms/album/getAlbumContentInfo", p -> lesson(p.get("albumId"), p.get("contentId")));
        server.route("/cms/album/getPlayUrl", p -> {
            JsonObject album = albumOfLesson(p.get("contentId"));
            JsonObject lesson = lessonIn(album, p.get("contentId"));
            if (!paid(album) && lesson.get("isFree").getAsInt() != 1 && album.get("discountStatus").getAsInt() != 2) {
                throw new ApiServer.ApiError(403, "需购买后，才可以播放该课程");
            }
            JsonObject audio = new JsonObject();
            audio.addProperty("playUrl", url(str(lesson, "playUrl")));
            return audio;
        });
        server.route("/cms/album/getAlbumOfRecommend", p -> {
            JsonObject recommend = new JsonObject();
            recommend.add("scaleList", arr("tests"));
            recommend.add("musicList", new JsonArray());
            JsonArray others = new JsonArray();
            for (JsonElement e : albumList()) {
                if (!str(e, "albumId").equals(p.get("albumId"))) others.add(e);
            }
            recommend.add("cmsAlbumList", others);
            recommend.add("doctorList", new JsonArray());
            return recommend;
        });
        server.route("/cms/author/getByUserId", p -> {
            for (JsonElement e : arr("teachers")) {
                if (str(e, "userId").equals(p.get("userId"))) return e;
            }
            throw new ApiServer.ApiError(404, "no teacher");
        });
        server.route("/cms/album/getByAuthorId", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : arr("albums")) {
                if (str(e, "authorId").equals(p.get("userId"))) rows.add(albumItem(e.getAsJsonObject()));
            }
            return numberedPage(rows, p);
        });
        server.route("/zendemex/mind/getAlbumNewsVo", p -> albumList());
        server.route("/cms/app/getAlbumFocusVo", p -> withCovers(table().getAsJsonObject("scaleBanner")).get("topHomeBanner"));
        server.route("/cms/app/getAlbumRecomVo", p -> numberedPage(albumList(), p));
    }

    private static JsonObject table() {
        return server.store.table("home").getAsJsonObject();
    }

    private static JsonArray arr(String name) {
        return table().getAsJsonArray(name);
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String url(String path) {
        return path.startsWith("/") ? server.url(path) : path;
    }

    /** A copy whose cover images and audio (at any depth) are full addresses. */
    private static JsonObject withCovers(JsonObject o) {
        JsonObject copy = o.deepCopy();
        fixCovers(copy);
        return copy;
    }

    private static void fixCovers(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive() && (entry.getKey().equals("image") || entry.getKey().equals("s") || entry.getKey().equals("audio"))) {
                    entry.setValue(new com.google.gson.JsonPrimitive(url(entry.getValue().getAsString())));
                } else {
                    fixCovers(entry.getValue());
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonPrimitive()) a.set(i, new com.google.gson.JsonPrimitive(url(a.get(i).getAsString())));
                else fixCovers(a.get(i));
            }
        }
    }

    /** The first n rows, highest value of key first. */
    private static JsonArray sorted(JsonArray rows, String key, int n) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) list.add(withCovers(e.getAsJsonObject()));
        list.sort((a, b) -> Long.compare(number(b, key), number(a, key)));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, list.size()); i++) out.add(list.get(i));
        return out;
    }

    private static long number(JsonObject o, String key) {
        JsonElement v = o.has(key) ? o.get(key) : o.getAsJsonObject("ext").get(key);
        return v.getAsLong();
    }

    /** Rows from the request's cursor (an offset, 0 at first), limit at a time (10 by default). */
    private static JsonObject cursorPage(JsonArray rows, Map<String, String> p) {
        int from = Integer.parseInt(p.getOrDefault("cursor", "0").isEmpty() ? "0" : p.getOrDefault("cursor", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) list.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("cursor", from + list.size());
        page.addProperty("haveMore", from + list.size() < rows.size());
        return page;
    }

    /** Rows of the request's page (1 at first), limit at a time (10 by default), with the total. */
    private static JsonObject numberedPage(JsonArray rows, Map<String, String> p) {
        int pageNo = Integer.parseInt(p.getOrDefault("page", "1"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        JsonObject page = cursorPage(rows, Map.of("cursor", String.valueOf((pageNo - 1) * limit), "limit", String.valueOf(limit)));
        page.addProperty("total", rows.size());
        page.addProperty("page", pageNo);
        return page;
    }

    private static JsonObject test(String scaleId) throws ApiServer.ApiError {
        for (JsonElement e : arr("tests")) {
            if (str(e.getAsJsonObject().get("ext"), "scaleId").equals(scaleId)) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(404, "no test");
    }

    private static JsonObject feedItem(JsonObject content) {
        JsonObject item = new JsonObject();
        item.addProperty("contentType", content.getAsJsonArray("videos").size() > 0 ? 1 : 0);
        item.addProperty("scheme", "zdhealth://news/" + (content.getAsJsonArray("videos").size() > 0 ? "detail_video" : "detail") + "?contentId=" + str(content, "contentId"));
        JsonObject c = new JsonObject();
        c.add("id", content.get("contentId"));
        c.add("title", content.get("title"));
        c.add("publishTime", content.get("publishTime"));
        c.add("author", content.get("author"));
        item.add("content", c);
        return item;
    }

    private static JsonObject content(String contentId) throws ApiServer.ApiError {
        for (JsonElement e : arr("contents")) {
            if (str(e, "contentId").equals(contentId)) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(404, "no content");
    }

    private static boolean acted(String businessType, String contentId) {
        for (JsonElement e : arr("actions")) {
            if (str(e, "businessType").equals(businessType) && str(e, "contentId").equals(contentId)) return true;
        }
        return false;
    }

    private static Object detail(String contentId) throws ApiServer.ApiError {
        JsonObject detail = content(contentId).deepCopy();
        JsonArray videos = detail.getAsJsonArray("videos");
        for (JsonElement v : videos) v.getAsJsonObject().addProperty("video", url(str(v, "video")));
        detail.addProperty("hasEnjoy", acted("70001", contentId) ? 1 : 0);
        detail.addProperty("hasFavorite", acted("70002", contentId) ? 1 : 0);
        return detail;
    }

    /** Likes (70001), favourites (70002) and history (70003) are kept per content. */
    private static Object action(Map<String, String> p, boolean add) {
        JsonArray all = arr("actions");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (str(all.get(i), "businessType").equals(p.get("businessType")) && str(all.get(i), "contentId").equals(p.get("contentId"))) {
                all.remove(i);
            }
        }
        if (add) {
            JsonObject a = new JsonObject();
            a.addProperty("businessType", p.get("businessType"));
            a.addProperty("contentId", p.get("contentId"));
            all.add(a);
        }
        return "";
    }

    private static JsonObject comment(String commentId) throws ApiServer.ApiError {
        for (JsonElement e : arr("comments")) {
            if (str(e, "commentId").equals(commentId)) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(404, "no comment");
    }

    /** A content's comments (parentId null), newest first, or the replies to parentId, oldest first. */
    private static JsonArray comments(String contentId, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "contentId").equals(contentId)) continue;
            if (parentId == null ? !c.has("parentId") : parentId.equals(str(c, "parentId"))) list.add(c);
        }
        list.sort((a, b) -> parentId == null
                ? Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong())
                : Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static Object addComment(Map<String, String> p, String parentId) throws ApiServer.ApiError {
        String text = p.getOrDefault("content", "").trim();
        if (text.isEmpty()) throw new ApiServer.ApiError(400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("commentId", "m" + System.nanoTime());
        c.addProperty("contentId", p.get("contentId"));
        c.addProperty("userId", p.getOrDefault("userId", "me"));
        c.addProperty("content", text);
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("replayCount", 0);
        JsonObject ext = new JsonObject();
        ext.addProperty("reviewRules", 0);
        c.add("ext", ext);
        JsonObject onMoment = CircleRoutes.addMomentComment(p, c);
        if (onMoment != null) return onMoment;
        if (parentId != null) {
            JsonObject parent = comment(parentId);
            parent.addProperty("replayCount", parent.get("replayCount").getAsInt() + 1);
            c.addProperty("parentId", parentId);
            c.add("toAuthor", parent.get("author"));
        }
        arr("comments").add(c);
        return c;
    }

    static JsonObject album(String albumId) throws ApiServer.ApiError {
        for (JsonElement e : arr("albums")) {
            if (str(e, "albumId").equals(albumId)) return e.getAsJsonObject();
        }
        throw new ApiServer.ApiError(404, "no album");
    }

    private static JsonObject albumOfLesson(String contentId) throws ApiServer.ApiError {
        for (JsonElement e : arr("albums")) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lessons")) {
                if (str(l, "contentId").equals(contentId)) return e.getAsJsonObject();
            }
        }
        throw new ApiServer.ApiError(404, "no lesson");
    }

    private static JsonObject lessonIn(JsonObject album, String contentId) throws ApiServer.ApiError {
        for (JsonElement l : album.getAsJsonArray("lessons")) {
            if (str(l, "contentId").equals(contentId)) return l.getAsJsonObject();
        }
        throw new ApiServer.ApiError(404, "no lesson");
    }

    private static boolean paid(JsonObject album) {
        for (JsonElement e : arr("paidAlbums")) {
            if (e.getAsString().equals(str(album, "albumId"))) return true;
        }
        return false;
    }

    private static JsonArray catalog(JsonObject album) {
        JsonArray list = new JsonArray();
        for (JsonElement l : album.getAsJsonArray("lessons")) {
            JsonObject item = new JsonObject();
            item.add("contentId", l.getAsJsonObject().get("contentId"));
            item.add("albumId", album.get("albumId"));
            item.add("title", l.getAsJsonObject().get("title"));
            item.add("isFree", l.getAsJsonObject().get("isFree"));
            list.add(item);
        }
        return list;
    }

    private static JsonObject albumDetail(JsonObject album) {
        JsonObject detail = withCovers(album);
        detail.remove("lessons");
        detail.addProperty("isPay", paid(album));
        detail.addProperty("classesNum", album.getAsJsonArray("lessons").size());
        detail.add("cmsContentVoList", catalog(album));
        return detail;
    }

    private static JsonObject albumItem(JsonObject album) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"albumId", "title", "price", "discountPrice", "discountStatus", "payType", "covers"}) {
            item.add(key, album.get(key));
        }
        item.addProperty("watchNums", String.valueOf(album.get("studentsNums").getAsInt()));
        // The row opens the album's first lesson (SchemeRouter's album/detail reads contentId).
        item.addProperty("scheme", "zdhealth://album/detail?contentId=" + str(album.getAsJsonArray("lessons").get(0), "contentId"));
        return withCovers(item);
    }

    private static JsonArray albumList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("albums")) out.add(albumItem(e.getAsJsonObject()));
        return out;
    }

    private static Object lesson(String albumId, String contentId) throws ApiServer.ApiError {
        JsonObject album = albumId == null || albumId.isEmpty() ? albumOfLesson(contentId) : album(albumId);
        JsonObject lesson = lessonIn(album, contentId);
        JsonObject bean = new JsonObject();
        bean.addProperty("contentId", contentId);
        bean.add("albumId", album.get("albumId"));
        bean.add("albumTitle", album.get("title"));
        bean.add("albumType", album.get("type"));
        bean.add("title", lesson.get("title"));
        bean.add("summary", album.get("summary"));
        for (String key : new String[]{"discountStatus", "discountPrice", "price", "payType"}) {
            bean.add(key, album.get(key));
        }
        bean.addProperty("classesNum", album.getAsJsonArray("lessons").size());
        bean.add("content", withCovers(album).get("content"));
        bean.addProperty("isPay", paid(album));
        bean.addProperty("hasDig", false);
        bean.add("digCount", lesson.get("digCount"));
        bean.addProperty("position", "");
        bean.add("covers", withCovers(album).get("covers"));
        // A video lesson's videos (media.json), shown with the album's cover.
        JsonArray video = new JsonArray();
        for (JsonElement v : server.store.table("media").getAsJsonObject().getAsJsonArray("videos")) {
            if (str(v, "contentId").equals(contentId)) {
                JsonObject item = new JsonObject();
                item.add("videoId", v.getAsJsonObject().get("videoId"));
                item.add("videoCover", bean.getAsJsonArray("covers").get(0).getAsJsonObject().get("image"));
                video.add(item);
            }
        }
        bean.add("video", video);
        JsonArray authors = new JsonArray();
        for (JsonElement t : album.getAsJsonArray("cmsAuthorVoList")) authors.add(str(t, "authorName"));
        bean.add("authorList", authors);
        bean.add("cmsContentVoList", catalog(album));
        // 课程评价: the album's reviews (consult "evaluations") on the review card page.
        bean.addProperty("scheme", "zdhealth://interaction/score/getScoreCommentReceiverListCard?containerId=20105&appBusinessId=60704&receiverId=" + str(album, "albumId"));
        return bean;
    }
}
