/*
 * Stub server (see StubServer): the community side: notes (blogs) and their comments, likes,
 * collections and tips, follows, topics, groups with members and notices, activities and
 * enrolments, messages and the community pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Shop.all;
import static stubserver.Shop.oneOf;
import static stubserver.StubServer.*;

class Sns {

    static final int CREATOR = 0, COMMON = 2, NORMAL = 0, INVITED = 1;
    /** LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG; ActivityEnrollResultTypeEnum's normal, points and trial-limit results. */
    static final int SNS_ACTIVITY_BIG_IMG = 13, ENROLL_OK = 0, POINT_SHORT = 1, ALL_TAKEN = 4;
    static final String FOLLOWED = "followed";

    static void register() {
        route(r -> copy(db.getAsJsonObject("popupPage")), "snspage/popupPage");
        route(r -> Shop.floors("snsHome"), "snspage/homepage");
        route(r -> Shop.floors("discoveryHome"), "snspage/discoveryHome");
        route(r -> Shop.floors("userProfileFunctions"), "snsuser/userProfileFunctions");
        route(r -> with("categories", arr("snsCategories")), "snspage/chanelCategory");
        route(r -> {
            JsonObject w = find("words", "wordsName", r.s("cmdWord").trim().toUpperCase());
            if (w == null) throw new Fail("404", "No activity for this word");
            return copy(w);
        }, "snsactivity/queryWordsAct");

        // ---- messages ----
        route(r -> {
            JsonObject u = r.user();
            JsonObject o = with("size", new JsonPrimitive(u == null ? 0 : messages(u, m -> !m.get("read").getAsBoolean()).size()));
            o.add("messages", new JsonArray());
            return o;
        }, "message/unReadCount");
        route(r -> {
            JsonObject u = r.need();
            String[] titles = {"System", "Logistics", "Private", "Interaction", "Activity"};
            JsonArray a = new JsonArray();
            for (int i = 0; i < titles.length; i++) {
                final int cat = i;
                List<JsonObject> l = messages(u, m -> num(m, "category") == cat);
                JsonObject c = with("category", new JsonPrimitive(i));
                c.addProperty("title", titles[i]);
                c.addProperty("unreadMessageCount", messages(u, m -> num(m, "category") == cat && !m.get("read").getAsBoolean()).size());
                if (!l.isEmpty()) {
                    c.addProperty("lastReceivedMessageTime", str(l.get(l.size() - 1), "createdTime"));
                    c.addProperty("lastReceivedMessageTitle", str(l.get(l.size() - 1), "title"));
                }
                a.add(c);
            }
            return with("categories", a);
        }, "message/categories");
        route(r -> {
            JsonObject u = r.need();
            JsonArray a = new JsonArray();
            for (JsonObject m : messages(u, m -> num(m, "category") == r.i("category", 0))) {
                m.addProperty("read", true);
                a.add(message(m));
            }
            return page(r, a, "messages");
        }, "message/messagesByCategory");
        route(r -> {
            JsonObject u = r.need(), m = find("messages", "messageId", r.s("messageId"));
            if (m == null || !str(m, "to").equals(str(u, "id"))) throw new Fail("404", "Message not found");
            m.addProperty("read", true);
            return with("message", message(m));
        }, "message/detail");

        // ---- notes ----
        route(r -> {
            JsonObject u = r.user();
            return page(r, cards(Shop.sortBy(blogsArr(b -> true), "-createdOrder"), u), "cards");
        }, "recommend/cardsByHot");
        route(r -> {
            // the followed tab (CommunityFragment) asks for the channel FOLLOWED: the notes of the users one follows
            JsonObject me = FOLLOWED.equals(r.s("categoryId")) ? r.need() : r.user();
            JsonObject o = page(r, cards(blogs(b -> FOLLOWED.equals(r.s("categoryId")) ? following(me, str(b, "owner"))
                    : r.s("categoryId").isEmpty() || str(b, "categoryId").equals(r.s("categoryId"))), me), "cards");
            o.addProperty("followingUserStatus", blogs(b -> following(me, str(b, "owner"))).isEmpty() ? 0 : 1);
            return o;
        }, "search/cardsByCategory");
        route(r -> page(r, cards(blogs(b -> str(b, "topic").equals(r.s("topic"))
                || str(find("topics", "id", str(b, "topic")), "title").equals(r.s("topic"))), r.user()), "cards"), "search/cardsByTopic");
        route(r -> page(r, cards(blogs(b -> has(b.getAsJsonArray("publishToGroups"), r.s("userGroupId"))), r.user()), "cards"), "search/cardsByUserGroup");
        route(r -> {
            JsonObject s = find("specials", "specialId", r.s("specailId"));
            if (s == null) throw new Fail("404", "Special not found");
            JsonObject o = page(r, cards(blogs(b -> has(s.getAsJsonArray("blogIds"), str(b, "id"))), r.user()), "cards");
            o.add("snsSpecial", copy(s, "blogIds"));
            return o;
        }, "search/cardsBySpecail");
        route(r -> {
            String k = r.s("keyword").toLowerCase();
            return page(r, cards(blogs(b -> (str(b, "title") + " " + str(b, "content")).toLowerCase().contains(k)), r.user()), "cards");
        }, "search/cardsBySearch");
        route(r -> {
            String uid = r.s("userId").isEmpty() ? str(r.need(), "id") : r.s("userId");
            JsonObject o = page(r, cards(blogs(b -> str(b, "owner").equals(uid)), r.user()), "cards");
            o.addProperty("followingUserStatus", following(r.user(), uid) ? 1 : 0);
            return o;
        }, "snsuser/blogsByUser");
        route(r -> {
            JsonObject u = r.need();
            return page(r, cards(blogs(b -> has(b.getAsJsonArray("collects"), str(u, "id"))), u), "cards");
        }, "snsblog/blogsByUserCollected");
        route(r -> {
            JsonObject b = get("blogs", r.s("blogId"), "Note");
            b.addProperty("readCount", num(b, "readCount") + 1);
            JsonObject o = with("snsBlog", blog(b, r.user()));
            o.add("hotComments", hot(b, r.user()));
            return o;
        }, "snsblog/blog");
        route(r -> {
            JsonObject u = r.need(), b = new JsonObject();
            String content = r.s("content");
            if (content.trim().isEmpty() && r.list("mediaContents").size() == 0) throw new Fail("9201", "Write something first");
            b.addProperty("id", newId("b"));
            b.addProperty("owner", str(u, "id"));
            b.addProperty("type", r.i("type", 0));
            b.addProperty("title", r.s("title"));
            b.addProperty("content", content);
            b.addProperty("topic", r.s("topic").isEmpty() ? str(r.o("topic"), "id") : r.s("topic").startsWith("{") ? str(r.o("topic"), "id") : r.s("topic"));
            b.addProperty("createdTime", millis());
            b.add("mediaContents", r.p.has("mediaContents") ? r.list("mediaContents") : new JsonArray());
            JsonArray groups = new JsonArray();
            for (JsonElement g : r.list("publishToGroups")) groups.add(g.isJsonObject() ? g.getAsJsonObject().get("id") : g);
            b.add("publishToGroups", groups);
            b.add("location", r.o("location"));
            b.add("likes", new JsonArray());
            b.add("collects", new JsonArray());
            arr("blogs").add(b);
            JsonObject o = with("snsBlog", blog(b, u));
            o.add("blogId", b.get("id"));
            return o;
        }, "snsblog/blogCreated");
        route(r -> {
            JsonObject u = r.need(), b = get("blogs", r.s("blogId"), "Note");
            if (!str(b, "owner").equals(str(u, "id"))) throw new Fail("9202", "Only the author can delete a note");
            arr("blogs").remove(b);
            for (JsonObject c : all("comments", c -> str(c, "blogId").equals(str(b, "id")))) arr("comments").remove(c);
            return ok();
        }, "snsblog/blogDeleted");
        route(r -> {
            JsonObject u = r.need(), b = get("blogs", r.s("blogId"), "Note");
            boolean on = toggle(b, r.path.contains("Like") ? "likes" : "collects", str(u, "id"), !r.path.contains("Un"));
            JsonObject o = with("snsBlog", blog(b, u));
            o.add("blogId", b.get("id"));
            o.addProperty("likeCount", b.getAsJsonArray("likes").size());
            o.addProperty("collectCount", b.getAsJsonArray("collects").size());
            o.addProperty(r.path.contains("Like") ? "currentUserLike" : "currentUserCollect", on ? 1 : 0);
            return o;
        }, "snsblog/blogLiked", "snsblog/blogUnLiked", "snsblog/blogCollected", "snsblog/blogUnCollected");
        route(r -> {
            JsonObject u = r.need(), b = get("blogs", r.s("blogId"), "Note");
            JsonObject gift = null;
            for (JsonElement g : db.getAsJsonObject("appConfig").getAsJsonArray("snsTipGifts"))
                if (str(g.getAsJsonObject(), "id").equals(r.s("giftId"))) gift = g.getAsJsonObject();
            if (gift == null) throw new Fail("9203", "Unknown gift");
            if (str(b, "owner").equals(str(u, "id"))) throw new Fail("9204", "You can't tip your own note");
            int cost = num(gift, "amount");
            if (num(u, "salePoints") < cost) throw new Fail("9205", "Not enough points");
            Shop.points(u, -cost, "Tip on " + str(b, "id"));
            Shop.points(find("users", "id", str(b, "owner")), cost, "Tip received");
            JsonObject t = with("id", new JsonPrimitive(newId("tip")));
            t.addProperty("blogId", str(b, "id"));
            t.addProperty("tipBy", str(u, "id"));
            t.addProperty("giftId", str(gift, "id"));
            t.addProperty("giftName", str(gift, "title"));
            t.addProperty("tipAmount", cost);
            t.addProperty("createdTime", millis());
            arr("tips").add(t);
            b.addProperty("tipCount", num(b, "tipCount") + 1);
            return ok();
        }, "snsblog/blogTiped");
        route(r -> {
            String uid = r.s("userId");
            JsonArray a = new JsonArray();
            for (JsonObject t : all("tips", t -> r.path.startsWith("snsblog") ? str(t, "blogId").equals(r.s("blogId"))
                    : str(find("blogs", "id", str(t, "blogId")), "owner").equals(uid))) {
                JsonObject v = copy(t, "tipBy", "blogId");
                v.add("tipByUser", user(find("users", "id", str(t, "tipBy")), r.user()));
                a.add(v);
            }
            return page(r, a, "tipRecords");
        }, "snsblog/blogTips", "snsuser/userTipedRecord");
        route(r -> {
            JsonArray counts = r.list("dataList");
            if (counts.size() > 0 && counts.get(0).isJsonPrimitive()) counts = new JsonParser().parse(r.s("dataList")).getAsJsonArray();
            for (JsonElement e : counts) {
                JsonObject b = find("blogs", "id", str(e.getAsJsonObject(), "statusId"));
                if (b != null) b.addProperty("readCount", num(b, "readCount") + Integer.parseInt(str(e.getAsJsonObject(), "totalCount")));
            }
            return ok();
        }, "snsblog/addReadTimes");
        route(r -> {
            JsonObject b = find("blogs", "id", r.s("blogId"));
            if (b != null) b.addProperty("shareCount", num(b, "shareCount") + 1);
            return ok();
        }, "sharing/blogSharingCompleted");

        // ---- comments on notes ----
        route(r -> {
            JsonObject b = get("blogs", r.s("blogId"), "Note");
            JsonArray a = new JsonArray();
            for (JsonObject c : all("comments", c -> str(c, "blogId").equals(str(b, "id")) && str(c, "replyToComment").isEmpty()))
                a.add(comment(c, r.user(), true));
            JsonObject o = page(r, a, "comments");
            o.add("hotComments", hot(b, r.user()));
            return o;
        }, "blogcomment/blogComments");
        route(r -> {
            JsonObject c = get("comments", r.s("commentId"), "Comment");
            JsonArray a = new JsonArray();
            for (JsonObject x : all("comments", x -> str(x, "replyToComment").equals(str(c, "id")))) a.add(comment(x, r.user(), false));
            return page(r, a, "comments");
        }, "blogcomment/blogCommentReplies");
        route(r -> {
            JsonObject u = r.need();
            boolean received = r.path.endsWith("Received");
            JsonArray a = new JsonArray();
            List<JsonObject> l = all("comments", c -> received ? str(find("blogs", "id", str(c, "blogId")), "owner").equals(str(u, "id"))
                    && !str(c, "owner").equals(str(u, "id")) : str(c, "owner").equals(str(u, "id")));
            for (int i = l.size() - 1; i >= 0; i--) a.add(comment(l.get(i), u, false));
            return page(r, a, "comments");
        }, "blogcomment/blogCommentsByUser", "blogcomment/blogCommentsByUserReceived");
        route(r -> {
            JsonObject u = r.need(), in = r.o("blogComment");
            String text = str(in, "content").isEmpty() ? r.s("content") : str(in, "content");
            if (text.trim().isEmpty()) throw new Fail("9206", "Write a comment first");
            JsonObject to = r.s("replyToComment").isEmpty() ? null : get("comments", r.s("replyToComment"), "Comment");
            String blogId = to != null ? str(to, "blogId") : r.s("blogId");
            get("blogs", blogId, "Note");
            JsonObject c = with("id", new JsonPrimitive(newId("cm")));
            c.addProperty("blogId", blogId);
            c.addProperty("owner", str(u, "id"));
            c.addProperty("content", text);
            c.addProperty("createdTime", millis());
            c.addProperty("replyToComment", to == null ? "" : str(to, "id"));
            JsonObject reply = r.s("replyToReply").isEmpty() ? null : find("comments", "id", r.s("replyToReply"));
            c.addProperty("replyToUser", reply != null ? str(reply, "owner") : to != null ? str(to, "owner") : "");
            c.add("likes", new JsonArray());
            arr("comments").add(c);
            JsonObject o = with("snsBlogComment", comment(c, u, false));
            o.add("comments", oneOf(o.get("snsBlogComment")));
            return o;
        }, "blogcomment/blogCommentCreated", "blogcomment/blogCommentReplied");
        route(r -> {
            JsonObject u = r.need(), c = get("comments", r.s("commentId"), "Comment");
            if (!str(c, "owner").equals(str(u, "id")) && !str(find("blogs", "id", str(c, "blogId")), "owner").equals(str(u, "id")))
                throw new Fail("9207", "Only the writer can delete a comment");
            arr("comments").remove(c);
            for (JsonObject x : all("comments", x -> str(x, "replyToComment").equals(str(c, "id")))) arr("comments").remove(x);
            return with("comments", new JsonArray());
        }, "blogcomment/blogCommentDeleted");
        route(r -> {
            JsonObject u = r.need(), c = get("comments", r.s("commentId"), "Comment");
            toggle(c, "likes", str(u, "id"), r.path.endsWith("Liked") && !r.path.contains("Un"));
            return with("snsBlogComment", comment(c, u, false));
        }, "blogcomment/blogCommentLiked", "blogcomment/blogCommentUnLiked");

        // ---- people ----
        route(r -> {
            JsonObject me = r.user(), u = get("users", r.s("userId").isEmpty() ? str(r.need(), "id") : r.s("userId"), "User");
            JsonObject o = with("user", user(u, me));
            o.add("functionFloor", Shop.floors("userProfileFunctions").getAsJsonArray("floorList").get(0));
            return o;
        }, "snsuser/userDetail", "snsuser/userProfile");
        route(r -> {
            JsonObject u = r.need();
            boolean mine = r.path.endsWith("memberProfile");
            JsonArray a = new JsonArray(), contents = new JsonArray();
            for (JsonObject x : all("activities", x -> (!mine || enrolled(x, u)) && (r.s("activityType").isEmpty() || num(x, "type") == r.i("activityType", -1))))
                if (mine) a.add(activityFloor(x));
                else contents.add(activityContent(x, u));
            if (contents.size() > 0) {
                JsonObject f = with("title", new JsonPrimitive("Activities"));
                f.addProperty("type", SNS_ACTIVITY_BIG_IMG);
                f.add("contents", contents);
                a.add(f);
            }
            JsonObject o = with("activityList", a);
            JsonObject city = with("name", new JsonPrimitive("Shanghai"));
            o.add("cities", oneOf(city));
            o.add("currentCity", city);
            return o;
        }, "snsuser/memberActivities", "snsuser/memberProfile");
        route(r -> {
            JsonObject u = r.need(), t = get("users", r.s("userId"), "User");
            if (t == u) throw new Fail("9999", "You can't follow yourself");
            boolean on = toggle(u, "following", str(t, "id"), r.path.endsWith("userFollowed"));
            if (on) note(str(t, "id"), 0, "New follower", str(u, "nickName") + " follows you");
            return with("currentUserIsFollowing", new JsonPrimitive(on ? 1 : 0));
        }, "snsuser/userFollowed", "snsuser/userUnFollowed");
        route(r -> {
            JsonObject me = r.user(), u = r.s("userId").isEmpty() ? r.need() : get("users", r.s("userId"), "User");
            boolean followers = r.path.endsWith("Followed"), everyone = r.path.startsWith("snsCommunity") && r.i("type", 0) == 2;
            String k = r.s("name").toLowerCase();
            // the user search's 全部用户 tab (type 2) looks through everyone else
            return page(r, users(x -> (everyone ? x != u : followers ? has(x.getAsJsonArray("following"), str(u, "id")) : has(u.getAsJsonArray("following"), str(x, "id")))
                    && str(x, "nickName").toLowerCase().contains(k), me), "users");
        }, "snsuser/usersByFollowing", "snsuser/usersByFollowed", "snsCommunityInteraction/getFollowingUserInfos");
        route(r -> {
            JsonObject me = r.user();
            return with("data", Shop.sortBy(users(x -> me == null || x != me, me), "followedCount"));
        }, "recommendUser/StarUserList", "recommendUser/recommendUserList");
        route(r -> {
            String k = r.s("keyword").toLowerCase();
            JsonObject g = find("groups", "id", r.s("groupId"));
            return page(r, users(x -> str(x, "nickName").toLowerCase().contains(k) && (g == null || member(g, str(x, "id")) == null), r.user()), "users");
        }, "search/usersBySearch");

        // ---- topics and specials ----
        route(r -> page(r, Shop.sortBy(arr("topics"), "readCount"), "topics"), "recommend/topicsByHot");
        route(r -> {
            String k = r.s("keyword").toLowerCase();
            JsonArray a = new JsonArray();
            for (JsonObject t : all("topics", t -> str(t, "title").toLowerCase().contains(k))) a.add(t);
            return page(r, a, "topics");
        }, "search/topicsBySearch");
        route(r -> {
            JsonArray a = new JsonArray();
            for (JsonElement s : arr("specials")) a.add(copy(s.getAsJsonObject(), "blogIds"));
            return page(r, a, "topics");
        }, "search/specailsBySearch");

        // ---- groups ----
        route(r -> {
            JsonObject u = r.need();
            JsonObject o = with("myGroups", groups(g -> status(g, u) == NORMAL, u));
            o.add("invitedGroups", groups(g -> status(g, u) == INVITED, u));
            o.add("appliedGroups", groups(g -> has(g.getAsJsonArray("applied"), str(u, "id")), u));
            o.add("nearbyGroups", groups(g -> member(g, str(u, "id")) == null, u));
            return o;
        }, "usergroup/userGroupHome");
        route(r -> with("snsGroup", group(get("groups", r.s("userGroupId").isEmpty() ? r.s("groupId") : r.s("userGroupId"), "Group"), r.user())), "usergroup/userGroup");
        route(r -> {
            JsonObject u = r.user();
            return page(r, groups(g -> u == null || member(g, str(u, "id")) == null, u), "userGroups");
        }, "usergroup/recommendList");
        route(r -> {
            JsonObject u = r.need();
            return page(r, groups(g -> status(g, u) == NORMAL, u), "userGroups");
        }, "usergroup/chooseList");
        route(r -> {
            String k = r.s("keyword").toLowerCase();
            return page(r, groups(g -> (str(g, "title") + str(g, "summery")).toLowerCase().contains(k), r.user()), "userGroups");
        }, "search/userGroupsBySearch");
        route(r -> {
            JsonObject u = r.need(), in = r.o("userGroup");
            boolean add = r.path.endsWith("Created");
            if (str(in, "title").trim().isEmpty()) throw new Fail("9301", "Please name the group");
            JsonObject g = add ? new JsonObject() : admin(u, str(in, "id"));
            if (add) {
                g.addProperty("id", newId("gr"));
                g.addProperty("state", 1);
                JsonObject m = with("userId", new JsonPrimitive(str(u, "id")));
                m.addProperty("role", CREATOR);
                m.addProperty("status", NORMAL);
                g.add("members", oneOf(m));
                g.add("applied", new JsonArray());
                arr("groups").add(g);
            }
            for (String k : new String[]{"title", "summery", "coverImage", "authType"}) if (in.has(k)) g.add(k, in.get(k));
            JsonObject o = with("myGroups", groups(x -> status(x, u) == NORMAL, u));
            o.add("snsGroup", group(g, u));
            return o;
        }, "usergroup/userGroupCreated", "usergroup/userGroupUpdated");
        route(r -> {
            JsonObject u = r.need(), g = get("groups", r.s("userGroupId").isEmpty() ? r.s("groupId") : r.s("userGroupId"), "Group");
            JsonObject m = member(g, str(u, "id"));
            if (m != null && num(m, "status") == NORMAL) throw new Fail("9302", "You are already a member");
            if (m != null || num(g, "authType") == 0 && r.path.endsWith("Joined")) {
                if (m == null) g.getAsJsonArray("members").add(m = newMember(str(u, "id"), INVITED));
                m.addProperty("status", NORMAL);
            } else {
                toggle(g, "applied", str(u, "id"), true);
                note(owner(g), 0, "Join request", str(u, "nickName") + " asks to join " + str(g, "title"));
            }
            JsonObject o = with("snsGroup", group(g, u));
            o.add("userGroups", groups(x -> status(x, u) == INVITED, u));
            return o;
        }, "usergroup/userGroupJoined", "usergroup/memberApplied", "usergroup/memberInvitationAccepted");
        route(r -> {
            JsonObject u = r.need(), g = get("groups", r.s("groupId"), "Group"), m = member(g, str(u, "id"));
            if (m == null || num(m, "status") != INVITED) throw new Fail("9303", "There is no invitation");
            g.getAsJsonArray("members").remove(m);
            return with("userGroups", groups(x -> status(x, u) == INVITED, u));
        }, "usergroup/memberInvitationRefused");
        route(r -> {
            JsonObject u = r.need(), g = admin(u, r.s("groupId"));
            String who = r.s("userId");
            if (!has(g.getAsJsonArray("applied"), who)) throw new Fail("9304", "There is no such request");
            toggle(g, "applied", who, false);
            boolean yes = r.path.endsWith("Accepted");
            if (yes) g.getAsJsonArray("members").add(newMember(who, NORMAL));
            note(who, 0, "Join request", "Your request to join " + str(g, "title") + (yes ? " was accepted" : " was refused"));
            return with("userGroups", groups(x -> x == g, u));
        }, "usergroup/memberApplyingAccepted", "usergroup/memberApplyingRefused");
        route(r -> {
            JsonObject u = r.need(), g = admin(u, r.s("groupId"));
            JsonArray a = new JsonArray();
            for (JsonElement id : r.list("userIds")) {
                JsonObject t = find("users", "id", id.getAsString());
                if (t == null || member(g, str(t, "id")) != null) continue;
                g.getAsJsonArray("members").add(newMember(str(t, "id"), INVITED));
                note(str(t, "id"), 0, "Group invitation", str(u, "nickName") + " invites you to " + str(g, "title"));
                a.add(user(t, u));
            }
            return with("users", a);
        }, "usergroup/memberInvited");
        route(r -> {
            JsonObject u = r.need(), g = get("groups", r.s("groupId"), "Group");
            boolean self = r.path.endsWith("Left");
            String who = self ? str(u, "id") : r.s("userId");
            if (!self) admin(u, str(g, "id"));
            JsonObject m = member(g, who);
            if (m == null) throw new Fail("9305", "Not a member");
            if (num(m, "role") == CREATOR) throw new Fail("9306", "The creator can't leave the group");
            g.getAsJsonArray("members").remove(m);
            return ok();
        }, "usergroup/userGroupLeft", "usergroup/memberRevoked");
        route(r -> {
            JsonObject g = get("groups", r.s("groupId"), "Group");
            JsonArray a = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject(), v = new JsonObject();
                v.add("user", user(find("users", "id", str(m, "userId")), r.user()));
                v.add("role", m.get("role"));
                v.add("status", m.get("status"));
                a.add(v);
            }
            return page(r, a, "members");
        }, "usergroup/members");
        route(r -> {
            String gid = r.s("userGroupId").isEmpty() ? r.s("groupId") : r.s("userGroupId");
            JsonArray a = new JsonArray();
            for (JsonObject n : all("notices", n -> str(n, "groupId").equals(gid))) a.add(blog(n, r.user()));
            return page(r, a, "notices");
        }, "usergroup/userGroupNotices");
        route(r -> {
            JsonObject n = find("notices", "id", r.s("noticeId"));
            if (n == null) throw new Fail("404", "Notice not found");
            return with("notice", blog(n, r.user()));
        }, "usergroup/userGroupNotice");
        route(r -> {
            JsonObject u = r.need(), in = r.o("notice");
            String gid = r.s("userGroupId").isEmpty() ? r.s("groupId") : r.s("userGroupId");
            JsonObject g = admin(u, gid);
            boolean add = r.path.endsWith("Created");
            JsonObject n = add ? new JsonObject() : find("notices", "id", str(in, "id").isEmpty() ? r.s("noticeId") : str(in, "id"));
            if (n == null || !add && !str(n, "groupId").equals(str(g, "id"))) throw new Fail("404", "Notice not found");
            if (r.path.endsWith("Remove")) {
                arr("notices").remove(n);
                return ok();
            }
            if (str(in, "content").trim().isEmpty()) throw new Fail("9307", "Write the notice first");
            if (add) {
                n.addProperty("id", newId("n"));
                n.addProperty("groupId", str(g, "id"));
                n.addProperty("owner", str(u, "id"));
                n.addProperty("createdTime", millis());
                arr("notices").add(n);
            }
            n.addProperty("title", str(in, "title"));
            n.addProperty("content", str(in, "content"));
            return with("notice", blog(n, u));
        }, "usergroup/userGroupNoticeCreated", "usergroup/userGroupNoticeModify", "usergroup/userGroupNoticeRemove");

        // ---- activities ----
        route(r -> with("activity", activity(get("activities", r.s("activityId"), "Activity"), r.user())), "snsactivity/activityDetail");
        route(r -> {
            JsonObject a = get("activities", r.s("activityId"), "Activity");
            JsonObject u = r.need(), o = with("activity", activity(a, u));
            // the enrolment result the app checks before asking to confirm (ActivityEnrollResultTypeEnum)
            o.addProperty("type", num(u, "salePoints") < num(a, "requiredPoint") ? POINT_SHORT
                    : enrolments(a).size() >= num(a, "maxEnrollCount") ? ALL_TAKEN : ENROLL_OK);
            o.add("requiredPoint", a.get("requiredPoint"));
            o.add("storeIds", a.get("storeIds"));
            JsonArray names = new JsonArray();
            for (JsonElement s : a.getAsJsonArray("storeIds")) names.add(str(find("stores", "id", s.getAsString()), "name"));
            o.add("storeNames", names);
            o.addProperty("enrollLimitedCount", num(a, "maxEnrollCount") - enrolments(a).size());
            o.addProperty("currentTime", millis());
            return o;
        }, "snsactivity/activityPreEnroll");
        route(r -> {
            JsonObject u = r.need(), a = get("activities", r.s("activityId"), "Activity"), in = r.o("enrollResult");
            long t = System.currentTimeMillis();
            if (!str(a, "enrollStartTime").isEmpty() && (t < Long.parseLong(str(a, "enrollStartTime")) || t > Long.parseLong(str(a, "enrollEndTime"))))
                throw new Fail("9401", "Enrolment is not open");
            if (enrolled(a, u)) throw new Fail("9402", "You have already enrolled");
            if (enrolments(a).size() >= num(a, "maxEnrollCount")) throw new Fail("9403", "The activity is full");
            if (num(u, "salePoints") < num(a, "requiredPoint")) throw new Fail("9404", "Not enough points");
            if (a.getAsJsonArray("storeIds").size() > 1 && !has(a.getAsJsonArray("storeIds"), str(in, "storeId"))) throw new Fail("9405", "Please choose a store");
            if (num(a, "requiredPoint") > 0) Shop.points(u, -num(a, "requiredPoint"), str(a, "title"));
            JsonObject e = copy(in);
            e.addProperty("id", newId("en"));
            e.addProperty("activityId", str(a, "id"));
            e.addProperty("userId", str(u, "id"));
            e.addProperty("createdTime", millis());
            String store = str(in, "storeId").isEmpty() && a.getAsJsonArray("storeIds").size() > 0 ? a.getAsJsonArray("storeIds").get(0).getAsString() : str(in, "storeId");
            e.addProperty("storeId", store);
            e.addProperty("storeName", str(find("stores", "id", store), "name"));
            e.addProperty("type", num(a, "type"));
            JsonObject code = with("code", new JsonPrimitive(String.format("%08d", Shop.RND.nextInt(100000000))));
            e.add("redeemCodes", oneOf(code));
            arr("enrolments").add(e);
            if (a.has("voucherTypeIds"))
                for (JsonElement v : a.getAsJsonArray("voucherTypeIds")) Shop.takeVoucher(u, find("voucherTypes", "typeId", v.getAsString()));
            JsonObject o = with("enrollResult", enrolment(e));
            o.addProperty("hasLottery", 0);
            o.addProperty("commentOrNot", 0);
            if (r.path.endsWith("AutoEnroll")) o = copy(db.getAsJsonObject("popupPage"));
            return o;
        }, "snsactivity/activityEnroll", "snsactivity/localActivityEnroll", "snsactivity/activityAutoEnroll");
        route(r -> {
            JsonObject u = r.need();
            JsonArray a = new JsonArray();
            for (JsonObject e : all("enrolments", e -> str(e, "userId").equals(str(u, "id")) && (r.s("activityId").isEmpty() || str(e, "activityId").equals(r.s("activityId")))))
                a.add(enrolment(e));
            return page(r, a, "enrollResults");
        }, "snsactivity/activityEnrollResults");
        route(r -> {
            JsonObject u = r.need();
            JsonArray a = new JsonArray();
            for (JsonObject x : all("activities", x -> enrolled(x, u) && (r.s("activityType").isEmpty() || num(x, "type") == r.i("activityType", -1))))
                a.add(activity(x, u));
            return page(r, a, "activities");
        }, "snsactivity/myActivities");
        route(r -> {
            JsonObject a = get("activities", r.s("activityId"), "Activity");
            JsonArray s = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("storeIds")) {
                JsonObject st = copy(find("stores", "id", id.getAsString()));
                st.addProperty("state", 1);
                s.add(st);
            }
            JsonObject o = with("snsActivityStore", s);
            o.addProperty("needPoint", String.valueOf(num(a, "requiredPoint")));
            return o;
        }, "snsactivity/activityStoreSelect");
        route(r -> with("desc", new JsonPrimitive(str(get("activities", r.s("activityId"), "Activity"), "activityDescription"))), "snsactivity/couponActivityTips");
        route(r -> page(r, cards(blogs(b -> str(b, "activityId").equals(r.s("activityId"))), r.user()), "cards"), "snsactivity/activityComment");
        route(r -> {
            JsonObject u = r.need();
            JsonArray a = new JsonArray();
            for (JsonObject e : all("enrolments", e -> str(e, "userId").equals(str(u, "id")))) {
                JsonObject t = enrolment(e);
                t.addProperty("winUuid", str(e, "id"));
                t.addProperty("activityName", str(find("activities", "id", str(e, "activityId")), "title"));
                a.add(t);
            }
            return page(r, a, "data");
        }, "activityTask/myActivityPrize");
        route(r -> {
            JsonObject u = r.need(), e = find("enrolments", "id", r.s("winUuid"));
            if (e == null || !str(e, "userId").equals(str(u, "id"))) throw new Fail("404", "Prize not found");
            e.add("userAddress", Shop.address(Shop.ownAddress(u, r.s("addressId"))));
            return ok();
        }, "activityTask/activityPrizeAddress");

        // ---- media ----
        route(r -> with("labels", arr("labels")), "media/imageLabels");
        route(r -> {
            JsonArray a = new JsonArray();
            for (JsonObject l : all("labels", l -> str(l, "name").toLowerCase().contains(r.s("keyword").toLowerCase()))) a.add(l);
            return with("labels", a);
        }, "media/textLabels");
        route(r -> {
            // Uploads go to an outside media store; this only hands out an upload grant.
            JsonObject u = r.need();
            JsonObject o = with("appId", new JsonPrimitive("stub-media"));
            o.addProperty("bucket", "notes");
            o.addProperty("sign", Shop.sha256(str(u, "id") + now()));
            return o;
        }, "media/videoAuth");
    }

    // ---- views ----

    static JsonObject user(JsonObject u, JsonObject viewer) {
        if (u == null) return null;
        JsonObject o = new JsonObject();
        String id = str(u, "id");
        for (String k : new String[]{"id", "nickName", "avatarImage", "coverImage", "summery", "type", "level", "levelName"}) o.add(k, u.get(k));
        o.addProperty("loginName", str(u, "nickName"));
        o.addProperty("followingCount", u.getAsJsonArray("following").size());
        o.addProperty("followedCount", all("users", x -> has(x.getAsJsonArray("following"), id)).size());
        o.addProperty("publishCount", all("blogs", b -> str(b, "owner").equals(id)).size());
        o.addProperty("collectCount", all("blogs", b -> has(b.getAsJsonArray("collects"), id)).size());
        o.addProperty("currentUserIsFollowing", following(viewer, id) ? 1 : 0);
        o.addProperty("tipCount", all("tips", t -> str(find("blogs", "id", str(t, "blogId")), "owner").equals(id)).size());
        return o;
    }

    static JsonArray users(Predicate<JsonObject> f, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject u : all("users", f)) a.add(user(u, viewer));
        return a;
    }

    static boolean following(JsonObject viewer, String id) {
        return viewer != null && has(viewer.getAsJsonArray("following"), id);
    }

    static List<JsonObject> blogs(Predicate<JsonObject> f) {
        List<JsonObject> l = all("blogs", f);
        java.util.Collections.reverse(l);
        return l;
    }

    static JsonArray blogsArr(Predicate<JsonObject> f) {
        JsonArray a = new JsonArray();
        for (JsonObject b : blogs(f)) {
            JsonObject c = b.deepCopy();
            c.addProperty("createdOrder", -(b.getAsJsonArray("likes").size() * 10 + num(b, "readCount")));
            a.add(c);
        }
        return a;
    }

    static JsonArray cards(List<JsonObject> l, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject b : l) a.add(card(b, viewer));
        return a;
    }

    static JsonArray cards(JsonArray l, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonElement b : l) a.add(card(find("blogs", "id", str(b.getAsJsonObject(), "id")), viewer));
        return a;
    }

    /** A note as a feed card (SnsCard). */
    static JsonObject card(JsonObject b, JsonObject viewer) {
        JsonObject o = blog(b, viewer);
        o.addProperty("layout", 0);
        o.add("lastUpdatedTime", b.get("createdTime"));
        JsonObject t = find("topics", "id", str(b, "topic"));
        o.addProperty("joinedTopics", str(t, "title"));
        return o;
    }

    /** A note (SnsBlog); group notices take the same shape. */
    static JsonObject blog(JsonObject b, JsonObject viewer) {
        JsonObject o = copy(b, "owner", "likes", "collects", "categoryId", "groupId");
        o.add("owner", user(find("users", "id", str(b, "owner")), viewer));
        String me = str(viewer, "id");
        o.addProperty("likeCount", b.has("likes") ? b.getAsJsonArray("likes").size() : 0);
        o.addProperty("collectCount", b.has("collects") ? b.getAsJsonArray("collects").size() : 0);
        o.addProperty("currentUserLike", has(b.getAsJsonArray("likes"), me) ? 1 : 0);
        o.addProperty("currentUserCollect", has(b.getAsJsonArray("collects"), me) ? 1 : 0);
        o.addProperty("likedCount", str(o, "likeCount"));
        o.addProperty("collectedCount", str(o, "collectCount"));
        o.addProperty("commentCount", all("comments", c -> str(c, "blogId").equals(str(b, "id"))).size());
        JsonArray groups = new JsonArray();
        if (b.has("publishToGroups")) for (JsonElement g : b.getAsJsonArray("publishToGroups")) {
            JsonObject x = find("groups", "id", g.getAsString());
            if (x != null) groups.add(group(x, viewer));
        }
        o.add("publishToGroups", groups);
        if (!o.has("mediaContents")) {
            JsonObject m = with("type", new JsonPrimitive(2));
            m.add("content", b.get("content"));
            o.add("mediaContents", oneOf(m));
        }
        return o;
    }

    static JsonArray hot(JsonObject b, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject c : all("comments", c -> str(c, "blogId").equals(str(b, "id")) && c.getAsJsonArray("likes").size() > 0)) a.add(comment(c, viewer, false));
        JsonArray top = new JsonArray();
        for (JsonElement e : Shop.sortBy(a, "likeCount")) if (top.size() < 3) top.add(e);
        return top;
    }

    static JsonObject comment(JsonObject c, JsonObject viewer, boolean withReplies) {
        JsonObject o = copy(c, "owner", "likes", "replyToUser", "blogId");
        o.add("owner", user(find("users", "id", str(c, "owner")), viewer));
        o.addProperty("likeCount", c.getAsJsonArray("likes").size());
        o.addProperty("currentUserLike", has(c.getAsJsonArray("likes"), str(viewer, "id")) ? 1 : 0);
        if (!str(c, "replyToUser").isEmpty()) o.add("replyTo", user(find("users", "id", str(c, "replyToUser")), viewer));
        List<JsonObject> replies = all("comments", x -> str(x, "replyToComment").equals(str(c, "id")));
        o.addProperty("replyCount", replies.size());
        if (withReplies) {
            JsonArray a = new JsonArray();
            for (JsonObject x : replies) if (a.size() < 3) a.add(comment(x, viewer, false));
            o.add("replies", a);
        }
        JsonObject b = find("blogs", "id", str(c, "blogId"));
        if (b != null) {
            JsonObject on = with("id", b.get("id"));
            on.add("title", b.get("title"));
            on.add("content", b.get("content"));
            o.add("commentOn", on);
        }
        return o;
    }

    static List<JsonObject> messages(JsonObject u, Predicate<JsonObject> f) {
        return all("messages", m -> str(m, "to").equals(str(u, "id")) && f.test(m));
    }

    static JsonObject message(JsonObject m) {
        JsonObject o = copy(m, "to", "content", "title");
        JsonObject c = copy(m, "to", "category", "read", "createdTime");
        if (m.has("from")) o.add("fromUser", user(find("users", "id", str(m, "from")), null));
        if (m.has("from")) c.add("fromUser", o.get("fromUser"));
        o.add("content", c);
        return o;
    }

    static void note(String to, int category, String title, String content) {
        JsonObject m = with("messageId", new JsonPrimitive(newId("m")));
        m.addProperty("category", category);
        m.addProperty("to", to);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createdTime", millis());
        m.addProperty("read", false);
        arr("messages").add(m);
    }

    // ---- groups ----

    static JsonObject member(JsonObject g, String uid) {
        for (JsonElement e : g.getAsJsonArray("members")) if (str(e.getAsJsonObject(), "userId").equals(uid)) return e.getAsJsonObject();
        return null;
    }

    static int status(JsonObject g, JsonObject u) {
        JsonObject m = member(g, str(u, "id"));
        return m == null ? -1 : num(m, "status");
    }

    static String owner(JsonObject g) {
        for (JsonElement e : g.getAsJsonArray("members")) if (num(e.getAsJsonObject(), "role") == CREATOR) return str(e.getAsJsonObject(), "userId");
        return "";
    }

    static JsonObject newMember(String uid, int status) {
        JsonObject m = with("userId", new JsonPrimitive(uid));
        m.addProperty("role", COMMON);
        m.addProperty("status", status);
        return m;
    }

    static JsonObject admin(JsonObject u, String gid) throws Fail {
        JsonObject g = get("groups", gid, "Group"), m = member(g, str(u, "id"));
        if (m == null || num(m, "status") != NORMAL || num(m, "role") == COMMON) throw new Fail("9308", "Only the group's admins can do this");
        return g;
    }

    static JsonObject group(JsonObject g, JsonObject viewer) {
        JsonObject o = copy(g, "members", "applied", "lg", "lat");
        JsonObject m = viewer == null ? null : member(g, str(viewer, "id"));
        JsonArray members = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("members")) if (num(e.getAsJsonObject(), "status") == NORMAL) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.add("user", user(find("users", "id", str(x, "userId")), viewer));
            members.add(x);
        }
        o.add("members", members);
        o.addProperty("memberCount", members.size());
        JsonArray notices = new JsonArray();
        for (JsonObject n : all("notices", n -> str(n, "groupId").equals(str(g, "id")))) notices.add(copy(n, "groupId", "owner"));
        o.add("groupNotices", notices);
        o.addProperty("currentUserJoined", m != null && num(m, "status") == NORMAL ? 1 : 0);
        o.addProperty("currentUserAdmined", m != null && num(m, "status") == NORMAL && num(m, "role") != COMMON);
        o.addProperty("currentUserApplied", viewer != null && has(g.getAsJsonArray("applied"), str(viewer, "id")) ? 1 : 0);
        JsonObject admin = member(g, owner(g));
        if (admin != null) {
            admin = admin.deepCopy();
            admin.add("user", user(find("users", "id", owner(g)), viewer));
            o.add("admin", admin);
        }
        return o;
    }

    static JsonArray groups(Predicate<JsonObject> f, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject g : all("groups", f)) a.add(group(g, viewer));
        return a;
    }

    // ---- activities ----

    static List<JsonObject> enrolments(JsonObject a) {
        return all("enrolments", e -> str(e, "activityId").equals(str(a, "id")));
    }

    static boolean enrolled(JsonObject a, JsonObject u) {
        return u != null && !all("enrolments", e -> str(e, "activityId").equals(str(a, "id")) && str(e, "userId").equals(str(u, "id"))).isEmpty();
    }

    static JsonObject activity(JsonObject a, JsonObject viewer) {
        JsonObject o = copy(a, "storeIds", "voucherTypeIds");
        List<JsonObject> es = enrolments(a);
        o.addProperty("hasEnrolledCount", es.size());
        o.addProperty("currentUserEnrolled", enrolled(a, viewer) ? 1 : 0);
        // SnsActivityStateEnum: ENROLL_START, ENROLL_END, ENROLL_FULL, ENROLL_WAIT, from the enrolment window and count
        long t = System.currentTimeMillis();
        boolean window = !str(a, "enrollStartTime").isEmpty();
        o.addProperty("state", window && t < Long.parseLong(str(a, "enrollStartTime")) ? 3 : window && t > Long.parseLong(str(a, "enrollEndTime")) ? 1
                : es.size() >= num(a, "maxEnrollCount") ? 2 : 0);
        o.addProperty("commentCount", all("blogs", b -> str(b, "activityId").equals(str(a, "id"))).size());
        JsonArray latest = new JsonArray();
        for (JsonObject e : es) if (latest.size() < 5) latest.add(enrolment(e));
        o.add("latestEnrollList", latest);
        return o;
    }

    static JsonObject activityFloor(JsonObject a) {
        JsonObject c = with("id", a.get("id"));
        c.add("title", a.get("title"));
        c.addProperty("image", a.getAsJsonArray("images").size() > 0 ? a.getAsJsonArray("images").get(0).getAsString() : "");
        c.add("contentType", a.get("type"));
        c.add("maxEnrollCount", a.get("maxEnrollCount"));
        c.addProperty("enrollCount", enrolments(a).size());
        c.addProperty("currentUserEnrolled", 1);
        JsonObject f = with("id", a.get("id"));
        f.add("title", a.get("title"));
        f.add("contents", oneOf(c));
        return f;
    }

    /** An activity in the activity list (ContentEntity): its first image, counts, and the jump to its page. */
    static JsonObject activityContent(JsonObject a, JsonObject viewer) {
        JsonObject c = activityFloor(a).getAsJsonArray("contents").get(0).getAsJsonObject();
        c.addProperty("contentType", num(a, "type") + 1);
        c.addProperty("salePoints", num(a, "requiredPoint"));
        c.addProperty("currentUserEnrolled", enrolled(a, viewer) ? 1 : 0);
        if (!str(a, "activityStartTime").isEmpty())
            c.addProperty("subtitle", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(str(a, "activityStartTime")))));
        JsonObject jump = with("url", new JsonPrimitive("sns.m.app.example/click/functionId=toSnsActivity?activityId=" + str(a, "id") + "&activityType=" + num(a, "type")));
        jump.add("desc", a.get("title"));
        c.add("jump", jump);
        return c;
    }

    static JsonObject enrolment(JsonObject e) {
        JsonObject o = copy(e, "userId");
        o.add("createdBy", user(find("users", "id", str(e, "userId")), null));
        return o;
    }
}
