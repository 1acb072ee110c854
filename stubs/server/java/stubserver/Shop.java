/*
 * Stub server (see StubServer): members, shop pages, products, stores, cart, orders, vouchers,
 * gift cards, the stored-value card, receipts and payments.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.StubServer.*;

class Shop {

    static final SecureRandom RND = new SecureRandom();
    static final int CREATED = 0, PAID = 1, DELIVERING = 2, COMPLETED = 3, RECEIVED = 4, CANCELLED = 5;
    static final BigDecimal HUNDRED = new BigDecimal(100);

    static void register() {
        // ---- sign-up, login, SMS codes ----
        route(r -> {
            JsonObject o = with("isNeedCaptcha", new JsonPrimitive(0));
            o.addProperty("phoneNumberExist", find("users", "phone", r.s("phoneNumber")) != null ? 1 : 0);
            return o;
        }, "sms/isNeedCaptcha");
        route(r -> {
            String code = String.format("%04d", RND.nextInt(10000)), serial = newTicket();
            JsonObject c = with("serialNo", new JsonPrimitive(serial));
            c.addProperty("code", code);
            arr("captchas").add(c);
            // The captcha image is sent as an empty string and its code goes only to the server
            // log. A real captcha endpoint returns a picture of the code for the user to read and
            // type back.
            log("captcha " + serial + ": " + code);
            JsonObject o = with("serialNo", new JsonPrimitive(serial));
            o.addProperty("image", "");
            return o;
        }, "captcha/captcha");
        route(Shop::sendSms, "sms/smsCodeForNew");
        route(r -> {
            checkCode(r, r.s("phoneNumber"), false);
            find("smsCodes", "serialNo", r.s("serialNo")).addProperty("verified", true);
            return with("serialNo", new JsonPrimitive(r.s("serialNo")));
        }, "sms/smsCodeVerification");
        route(r -> {
            String phone = r.s("phoneNumber");
            checkCode(r, phone, true);
            if (find("users", "phone", phone) != null) throw new Fail("1002", "This number is already registered");
            JsonObject u = newUser(phone);
            if (r.path.equals("user/userRegister")) u.addProperty("password", r.secret("password"));
            return login(r, u);
        }, "user/userRegister", "user/userRegisterNoPassword");
        route(r -> {
            checkCode(r, r.s("phoneNumber"), true);
            JsonObject u = find("users", "phone", r.s("phoneNumber"));
            if (u == null) throw new Fail("1003", "This number is not registered");
            u.addProperty("password", r.secret("password"));
            return login(r, u);
        }, "user/userPasswordSet");
        route(r -> {
            JsonObject u = find("users", "phone", r.s("phoneNumber"));
            if (u == null) throw new Fail("1003", "This number is not registered");
            if (str(u, "password").isEmpty() || !str(u, "password").equals(r.secret("password")))
                throw new Fail("1005", "Wrong phone number or password");
            return login(r, u);
        }, "user/userLogin");
        route(r -> {
            checkCode(r, r.s("phoneNumber"), true);
            JsonObject u = find("users", "phone", r.s("phoneNumber"));
            if (u == null) throw new Fail("1003", "This number is not registered");
            return login(r, u);
        }, "user/userLoginBySms");
        route(r -> {
            // The sign-in service (WeChat, QQ, Weibo) vouched for openid; a new one must bind a phone.
            String key = r.s("loginChannel") + ":" + r.s("openid");
            if (r.s("openid").isEmpty()) throw new Fail("1006", "Sign-in was not completed");
            for (JsonElement e : arr("users"))
                if (has(e.getAsJsonObject().getAsJsonArray("externals"), key)) return login(r, e.getAsJsonObject());
            JsonObject u = newUser("");
            u.addProperty("nickName", r.s("nickname"));
            u.addProperty("avatarImage", r.s("profileLogo"));
            toggle(u, "externals", key, true);
            JsonObject o = userResp(u, "");
            o.addProperty("needBindPhone", 1);
            return o;
        }, "user/userExternalLogin");
        route(r -> {
            String phone = r.s("value");
            checkCode(r, phone, true);
            JsonObject pending = get("users", r.s("userId"), "User");
            JsonObject u = find("users", "phone", phone);
            if (u == null) {
                pending.addProperty("phone", phone);
                return login(r, pending);
            }
            for (JsonElement k : pending.getAsJsonArray("externals")) toggle(u, "externals", k.getAsString(), true);
            arr("users").remove(pending);
            return login(r, u);
        }, "userProfile/thirdPartyUserBindPhone");
        route(r -> {
            TICKETS.remove(r.ticket);
            DEVICES.remove(r.imei);
            return ok();
        }, "user/userLogout");

        // ---- profile, points, cards ----
        route(r -> profile(r.need()), "userProfile/userProfile", "userProfile/personalCenterInfo", "userProfile/getMemberCodeData");
        route(r -> {
            JsonObject u = r.need();
            String[] keys = {"avatarImage", "nickName", "summery", "birthday", "phone", "gender", "city", "name", "identity"};
            int t = r.i("profileItemType", -1);
            if (t < 0 || t >= keys.length) throw new Fail("1010", "Unknown profile item");
            if (t == 5) u.addProperty("gender", r.i("value", 0));
            else u.addProperty(keys[t], r.s("value"));
            return profile(u);
        }, "userProfile/userInfoUpdate");
        route(r -> {
            JsonObject u = r.need();
            String day = now().substring(0, 10);
            if (day.equals(str(u, "signedIn"))) throw new Fail("1011", "Already signed in today");
            u.addProperty("signedIn", day);
            points(u, 10, "Daily sign-in");
            JsonObject o = ok();
            o.addProperty("state", 1);
            o.addProperty("errorCode", "0000");
            o.addProperty("msg", "Signed in: +10 points"); // the app shows the message
            o.addProperty("points", 10);
            return o;
        }, "userProfile/userSignIn");
        route(r -> {
            if (r.s("feedback").trim().isEmpty()) throw new Fail("1012", "Please write your feedback");
            JsonObject f = with("content", new JsonPrimitive(r.s("feedback")));
            f.addProperty("userId", r.uid);
            f.addProperty("createdTime", now());
            arr("feedback").add(f);
            return ok();
        }, "userProfile/feedbackAdd");
        route(r -> {
            JsonObject u = r.need();
            JsonObject o = page(r, history(u, "pointHistory"), "history");
            o.addProperty("totalAmount", String.valueOf(num(u, "salePoints")));
            return o;
        }, "salePoint/point", "salePoint/usedHistory");
        route(r -> {
            JsonObject u = r.need();
            JsonObject o = page(r, history(u, "cardHistory"), "history");
            o.addProperty("totalAmount", str(u, "cardAmount"));
            return o;
        }, "card/usedHistory");
        route(r -> {
            JsonObject u = r.need();
            JsonArray a = new JsonArray();
            for (JsonObject g : all("giftCards", g -> str(g, "owner").equals(str(u, "id")))) a.add(giftCardInfo(g));
            return with("userGiftCards", a);
        }, "userProfile/queryGiftCardList");
        route(r -> with("giftCardDetailInfo", giftCardInfo(giftCard(r.need(), r.s("cardId")))), "userProfile/queryGiftCardDetailInfo");
        route(r -> {
            JsonObject u = r.need();
            JsonObject g = find("giftCards", "cardId", r.s("cardId"));
            if (g == null || !str(g, "cardPwd").equals(r.s("cardPwd"))) throw new Fail("4001", "Wrong card number or password");
            if (!str(g, "owner").isEmpty()) throw new Fail("4002", "This card is already bound");
            g.addProperty("owner", str(u, "id"));
            return with("giftCardDetailInfo", giftCardInfo(g));
        }, "userProfile/binddingGiftCard");

        // ---- addresses ----
        route(r -> {
            JsonObject u = r.need();
            JsonObject s = find("stores", "id", r.s("storeId"));
            JsonArray ok = new JsonArray(), far = new JsonArray();
            for (JsonObject a : all("addresses", a -> str(a, "owner").equals(str(u, "id"))))
                (s == null || distance(s, a.getAsJsonObject("lgLatData")) <= 5 ? ok : far).add(address(a));
            JsonObject o = with("availableAddresses", ok);
            o.add("unavailableAddresses", far);
            return o;
        }, "address/addresses", "address/addressesByStore");
        route(r -> {
            JsonObject u = r.need();
            if (r.s("receiverName").trim().isEmpty() || r.s("address").trim().isEmpty()) throw new Fail("5001", "Please fill in the receiver and the address");
            if (!r.s("receiverPhoneNumber").matches("1\\d{10}")) throw new Fail("1001", "Invalid phone number");
            boolean add = r.path.endsWith("Add");
            JsonObject a = add ? new JsonObject() : ownAddress(u, r.s("addressId"));
            if (add) {
                a.addProperty("id", newId("ad"));
                a.addProperty("owner", str(u, "id"));
                a.addProperty("isDefault", all("addresses", x -> str(x, "owner").equals(str(u, "id"))).isEmpty() ? 1 : 0);
                arr("addresses").add(a);
            }
            a.addProperty("receiverName", r.s("receiverName"));
            a.addProperty("phoneNumber", r.s("receiverPhoneNumber"));
            a.addProperty("location", r.s("location"));
            a.addProperty("address", r.s("address"));
            a.addProperty("labelType", r.i("labelType", 0));
            a.addProperty("cityCode", r.s("cityCode"));
            JsonObject area = find("areas", "areaId", r.s("cityCode"));
            a.addProperty("cityName", str(area, "areaName"));
            JsonObject ll = new JsonObject();
            ll.addProperty("lat", r.money("lat"));
            ll.addProperty("lg", r.money(r.p.has("lg") ? "lg" : ""));
            a.add("lgLatData", ll);
            return ok();
        }, "address/addressAdd", "address/addressUpdate");
        route(r -> {
            JsonObject u = r.need(), a = ownAddress(u, r.s("addressId"));
            arr("addresses").remove(a);
            return ok();
        }, "address/addressRemove");
        route(r -> {
            JsonObject u = r.need(), a = ownAddress(u, r.s("addressId"));
            for (JsonObject x : all("addresses", x -> str(x, "owner").equals(str(u, "id")))) x.addProperty("isDefault", 0);
            a.addProperty("isDefault", 1);
            return ok();
        }, "address/deliveryDefaultAddressSet");
        route(r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : all("areas", x -> str(x, "parent").equals(r.s("areaId")))) a.add(copy(x, "parent"));
            return with("areaList", a);
        }, "address/addressArea");

        // ---- pages, config ----
        route(r -> {
            // A tab other than the selected one (whose floors the first answer carries) shows its own page.
            JsonObject home = floors("activityFloors");
            for (JsonElement e : home.getAsJsonArray("tabList")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "id").equals(r.s("tabId")) && !t.get("selected").getAsBoolean()) {
                    JsonObject o = floors(str(t, "pageId"));
                    o.add("tabList", home.get("tabList"));
                    return o;
                }
            }
            return home;
        }, "homepage/activityFloors");
        route(r -> floors("adFloors"), "homepage/adFloors");
        route(r -> floors("emptyCartBottom"), "homepage/loadEmptyCartBottom");
        route(r -> floors("outsaleHome"), "homepage/adFloorsByLocation", "homepage/foodAndLife", "activity/adFloorsByActivity");
        route(r -> floors(r.s("pageId").isEmpty() ? r.s("channelId") : r.s("pageId")), "homepage/loadSmartPage", "homepage/loadNavigatorPages");
        route(r -> copy(db.getAsJsonObject("startupPage")), "config/startupPage");
        route(r -> {
            JsonObject o = copy(db.getAsJsonObject("appConfig"));
            if (r.user() != null) o.add("user", Sns.user(r.user(), r.user()));
            return o;
        }, "config/appConfig");
        route(r -> {
            // a newer release than the one the app says it is (clientVersion) is offered
            JsonObject o = copy(db.getAsJsonObject("version"), "latestVersion");
            String latest = str(db.getAsJsonObject("version"), "latestVersion"), mine = String.valueOf(r.form.get("clientVersion"));
            o.addProperty("hasNewVersion", newer(latest, mine) ? 1 : 0);
            o.addProperty("nextVersionCode", latest);
            return o;
        }, "version/currentVersion");
        route(r -> {
            JsonArray a = new JsonArray();
            for (JsonElement k : arr("hotKeys")) {
                JsonObject h = with("hotKeyWord", k);
                h.addProperty("highLight", a.size() == 0 ? 1 : 0);
                a.add(h);
            }
            JsonObject o = with("hotKeyList", a);
            o.add("hotKeys", arr("hotKeys"));
            o.add("hotWords", arr("hotKeys"));
            o.add("defaultSearchKey", arr("hotKeys").get(0));
            return o;
        }, "search/hotKeys", "search/hotWords");
        route(r -> {
            JsonObject o = with("hotCities", new JsonArray());
            o.getAsJsonArray("hotCities").add(area("310100"));
            JsonObject province = area("310000");
            province.add("cities", o.get("hotCities"));
            o.add("allProvinces", oneOf(province));
            return o;
        }, "homepage/serviceArea");
        route(r -> {
            if (!r.s("cityCode").isEmpty() && find("areas", "areaId", r.s("cityCode")) == null) throw new Fail("6001", "Not served in this city yet");
            return ok();
        }, "homepage/serviceOpen");
        route(r -> {
            JsonObject o = with("hasRecommend", new JsonPrimitive(true));
            o.add("products", products(p -> num(p, "stock") > 0));
            return o;
        }, "homepage/checkHasRecommend");

        // ---- categories, products, stores ----
        route(r -> {
            JsonArray a = new JsonArray();
            for (JsonElement c : arr("categories"))
                if (r.s("storeId").isEmpty() || !all("products", p -> str(p, "storeId").equals(r.s("storeId"))
                        && str(p, "categoryId").equals(str(c.getAsJsonObject(), "id"))).isEmpty()) a.add(c);
            return with("cateogries", a);
        }, "category/categories", "category/categoriesByStore");
        route(r -> page(r, sort(r, products(p -> (r.s("categoryId").isEmpty() || str(p, "categoryId").equals(r.s("categoryId")))
                && (r.s("storeId").isEmpty() || str(p, "storeId").equals(r.s("storeId"))))), "products"),
                "product/productsByCategory", "product/productsByCategoryWithin");
        route(r -> page(r, sortBy(products(p -> str(p, "storeId").equals(r.s("storeId"))), "hasSold"), "products"), "product/hotProductsByStore");
        route(r -> {
            JsonObject p = get("products", r.s("productId"), "Product");
            return page(r, products(x -> str(x, "categoryId").equals(str(p, "categoryId")) && x != p), "products");
        }, "product/productsRelated");
        route(r -> {
            JsonObject u = r.need();
            return page(r, products(p -> has(u.getAsJsonArray("collects"), str(p, "id"))), "products");
        }, "product/productsByCollected");
        route(r -> {
            JsonObject u = r.user();
            JsonArray in = new JsonArray();
            if (u != null) for (JsonElement e : cart(u, "").getAsJsonArray("entries")) in.add(e.getAsJsonObject().get("productId"));
            JsonObject o = page(r, products(p -> num(p, "stock") > 0 && !in.contains(p.get("id"))), "products");
            o.addProperty("showImg", "");
            o.addProperty("closeAfterShow", 0);
            return o;
        }, "product/queryRecommendInCart", "product/queryRecommendConfigInCart");
        route(r -> {
            String k = r.s("keyword").toLowerCase();
            return page(r, sort(r, products(p -> str(p, "name").toLowerCase().contains(k) || str(p, "slogan").toLowerCase().contains(k))), "products");
        }, "search/productsInStore", "search/productsOrderedInStore");
        route(r -> {
            JsonObject p = get("products", r.s("productId"), "Product"), u = r.user();
            JsonObject d = product(p);
            d.addProperty("isCollected", u != null && has(u.getAsJsonArray("collects"), str(p, "id")) ? 1 : 0);
            d.add("images", oneOf(p.get("image")));
            d.addProperty("hasChildProducts", 0);
            JsonObject o = with("productDetail", d);
            if (u != null) o.addProperty("totalProducts", num(cartView(cart(u, ""), u, false), "totalProducts"));
            return o;
        }, "product/productDetail");
        route(r -> {
            JsonObject u = r.need();
            get("products", r.s("productId"), "Product");
            toggle(u, "collects", r.s("productId"), r.path.endsWith("productCollected"));
            return ok();
        }, "product/productCollected", "product/productUncollected");
        route(r -> {
            String k = r.s("keyword").toLowerCase();
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("stores")) {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "name").toLowerCase().contains(k) || !all("products", p -> str(p, "storeId").equals(str(s, "id"))
                        && str(p, "name").toLowerCase().contains(k)).isEmpty()) a.add(store(s, r, false));
            }
            return page(r, a, "stores");
        }, "search/search");
        route(r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("stores")) a.add(store(e.getAsJsonObject(), r, false));
            return page(r, sortBy(a, "-distance"), "stores");
        }, "store/storeDetailsByLocation", "activity/storesByActivity", "store/appNearShops.jhtml");
        route(r -> {
            JsonObject s = sortBy(storesView(r), "-distance").get(0).getAsJsonObject();
            JsonObject o = with("store", s);
            o.add("products", products(p -> str(p, "storeId").equals(str(s, "id"))));
            o.add("floorList", db.getAsJsonObject("floors").getAsJsonObject("outsaleHome").get("floorList"));
            return o;
        }, "store/storeByLocation");
        route(r -> with("store", store(get("stores", r.s("storeId"), "Store"), r, true)), "store/storeDetailById");

        // ---- flash sales ----
        route(r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("seckill")) a.add(slot(e.getAsJsonObject()));
            return with("seckillTimescope", a);
        }, "activity/seckillTimeScope");
        route(r -> {
            // The flash sale page: a floor of time slots (SECKILL_ACTIVITY) and the chosen slot's products
            // (SECKILL_PRODUCT); the slot asked for, else the first one not over.
            JsonObject pick = find("seckill", "id", r.s("seckillTimeScopeId"));
            for (JsonElement e : arr("seckill")) if (pick == null && num(slot(e.getAsJsonObject()), "state") < 2) pick = e.getAsJsonObject();
            if (pick == null) throw new Fail("6003", "No flash sale now");
            JsonArray slots = new JsonArray(), cs = new JsonArray();
            for (JsonElement e : arr("seckill")) {
                JsonObject c = with("seckillTimescope", slot(e.getAsJsonObject()));
                c.addProperty("seckillTimescopeChooseOrNot", e == pick ? 1 : 0);
                slots.add(c);
            }
            JsonObject t = pick;
            for (JsonObject p : all("products", p -> has(t.getAsJsonArray("productIds"), str(p, "id")))) {
                JsonObject c = with("id", p.get("id"));
                c.addProperty("title", str(p, "name"));
                c.add("seckillProduct", product(p));
                cs.add(c);
            }
            JsonObject times = with("type", new JsonPrimitive(24)), products = with("type", new JsonPrimitive(23));
            times.add("contents", slots);
            products.add("contents", cs);
            products.add("skcKillState", slot(t).get("state"));
            JsonArray floors = new JsonArray();
            if (r.path.equals("activity/seckillScope")) floors.add(times);
            floors.add(products);
            return with("seckillScopeFloor", floors);
        }, "activity/seckillScope", "activity/seckillScopeProduct");
        route(r -> {
            JsonObject t = find("seckill", "id", r.s("seckillTimeScopeId"));
            return page(r, products(p -> t != null && has(t.getAsJsonArray("productIds"), str(p, "id"))), "products");
        }, "activity/productsBySeckillTime");
        route(r -> {
            JsonObject t = find("seckill", "id", r.s("seckillTimeScopeId"));
            JsonArray a = new JsonArray();
            for (JsonElement s : storesView(r))
                if (t != null && !all("products", p -> has(t.getAsJsonArray("productIds"), str(p, "id"))
                        && str(p, "storeId").equals(str(s.getAsJsonObject(), "id"))).isEmpty()) a.add(s);
            return page(r, a, "stores");
        }, "activity/storesBySeckillTime");

        // ---- cart ----
        route(r -> cartResp(r, r.need(), r.s("storeId")), "cart/cart");
        route(r -> {
            JsonObject u = r.need(), p = get("products", r.s("productId"), "Product");
            // the delivery app sends the quantity the product is to have (its minus too); the mall, how many to add
            int qty = r.outsale ? r.i("qty", 1) : Math.max(1, r.i("qty", 1));
            JsonObject c = cart(u, r.s("storeId"));
            JsonObject e = null;
            for (JsonElement x : c.getAsJsonArray("entries")) if (str(x.getAsJsonObject(), "productId").equals(str(p, "id"))) e = x.getAsJsonObject();
            int total = r.outsale ? qty : qty + num(e, "qty");
            if (total < 1) {
                if (e != null) c.getAsJsonArray("entries").remove(e);
                return cartResp(r, u, str(c, "storeId"));
            }
            if (total > num(p, "stock")) throw new Fail("2003", str(p, "name") + " has only " + num(p, "stock") + " left");
            if (num(p, "purchaseLimit") > 0 && total > num(p, "purchaseLimit")) throw new Fail("2004", "At most " + num(p, "purchaseLimit") + " per order");
            if (e == null) {
                e = with("id", new JsonPrimitive(newId("ce")));
                e.addProperty("productId", str(p, "id"));
                c.getAsJsonArray("entries").add(e);
            }
            e.addProperty("qty", total);
            e.addProperty("isSelected", 1);
            return cartResp(r, u, str(c, "storeId"));
        }, "cart/cartAdd");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u), e = entry(c, r.s("cartEntryId"));
            if (r.p.has("qty")) {
                int qty = r.i("qty", 1);
                JsonObject p = get("products", str(e, "productId"), "Product");
                if (qty < 1) throw new Fail("2005", "The quantity must be at least 1");
                if (qty > num(p, "stock")) throw new Fail("2003", str(p, "name") + " has only " + num(p, "stock") + " left");
                if (num(p, "purchaseLimit") > 0 && qty > num(p, "purchaseLimit")) throw new Fail("2004", "At most " + num(p, "purchaseLimit") + " per order");
                e.addProperty("qty", qty);
            }
            if (r.p.has("isSelected")) e.addProperty("isSelected", r.i("isSelected", 1));
            return cartResp(r, u, str(c, "storeId"));
        }, "cart/cartUpdate", "cart/cartEntrySelected");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            for (JsonElement e : c.getAsJsonArray("entries")) e.getAsJsonObject().addProperty("isSelected", r.i("isSelected", 1));
            return cartResp(r, u, str(c, "storeId"));
        }, "cart/allCartSelected");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            JsonArray ids = r.list(r.p.has("cartEntryIds") ? "cartEntryIds" : "cartEntryId");
            boolean collect = r.path.contains("Collected");
            JsonArray keep = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("entries")) {
                boolean hit = ids.size() == 0 && r.path.equals("cart/cartClean") || ids.contains(e.getAsJsonObject().get("id"));
                if (hit && collect) toggle(u, "collects", str(e.getAsJsonObject(), "productId"), true);
                if (!hit) keep.add(e);
            }
            c.add("entries", keep);
            return cartResp(r, u, str(c, "storeId"));
        }, "cart/cartRemove", "cart/cartClean", "cart/productCollected", "cart/productBatchCollected");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            c.addProperty("promotionId", r.s("promotionId"));
            return cartResp(r, u, str(c, "storeId"));
        }, "cart/selectPruchaseProduct");

        // ---- checkout ----
        route(r -> {
            JsonObject u = r.need();
            JsonObject c = r.p.has("cartId") ? cartOf(r, u) : cart(u, r.s("storeId"));
            if (str(c, "addressId").isEmpty() || find("addresses", "id", str(c, "addressId")) == null) {
                c.addProperty("addressId", "");
                for (JsonObject a : all("addresses", a -> str(a, "owner").equals(str(u, "id")) && num(a, "isDefault") == 1))
                    c.addProperty("addressId", str(a, "id"));
            }
            return preOrder(r, u, c);
        }, "order/prePlaceOrder");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            ownAddress(u, r.s("addressId"));
            c.addProperty("addressId", r.s("addressId"));
            return preOrder(r, u, c);
        }, "order/deliveryAddressSet");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            c.addProperty("useSalePoints", r.i("useSalePoint", 0));
            return preOrder(r, u, c);
        }, "order/salePointUsed");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            c.add("receipt", r.i("needReceipt", 0) == 1 ? r.o("receipt") : null);
            return preOrder(r, u, c);
        }, "order/receiptSet");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            boolean freight = r.path.startsWith("order/freight");
            String id = r.s("voucherId");
            if (r.path.equals("order/voucherCodeAppled")) {
                // A code is a voucher type's id: taking it gives the user that voucher.
                JsonObject t = find("voucherTypes", "typeId", id);
                if (t == null) throw new Fail("7001", "Unknown voucher code");
                id = str(takeVoucher(u, t), "id");
            }
            if (!id.isEmpty()) {
                JsonObject v = ownVoucher(u, id);
                BigDecimal amount = new BigDecimal(str(cartView(c, u, true), "totalAmount"));
                if (usable(v, amount) != null) throw new Fail("7002", usable(v, amount));
                if (isFreight(v) != freight) throw new Fail("7003", "This voucher can't be used here");
            }
            c.addProperty(freight ? "freightVoucherId" : "voucherId", id);
            return preOrder(r, u, c);
        }, "order/voucherAppled", "order/voucherCodeAppled", "order/freightVoucherAppled");
        route(r -> {
            JsonObject u = r.need(), c = cartOf(r, u);
            BigDecimal amount = new BigDecimal(str(cartView(c, u, true), "totalAmount"));
            boolean freight = r.path.startsWith("order/freight");
            JsonArray ok = new JsonArray(), no = new JsonArray();
            for (JsonObject v : all("vouchers", v -> str(v, "owner").equals(str(u, "id")) && isFreight(v) == freight && !v.has("usedOrder")))
                (usable(v, amount) == null ? ok : no).add(voucher(v));
            JsonObject o = with("availableVouchers", ok);
            o.add("unavailableVouchers", no);
            return o;
        }, "order/vouchersByCart", "order/freightVouchersByCart");
        route(r -> copy(db.getAsJsonObject("receiptConfig")), "order/receiptConfig");
        route(Shop::placeOrder, "order/orderPlaced");

        // ---- orders ----
        route(r -> {
            JsonObject u = r.need();
            JsonArray st = r.list("status");
            JsonArray a = new JsonArray();
            // the recharge records ask for status 7 on channel 3: the user's top-ups; the order lists leave them out
            boolean charges = st.contains(new JsonPrimitive("7")) && r.i("channel", 0) == 3;
            List<JsonObject> mine = all("orders", o -> str(o, "userId").equals(str(u, "id")) && o.has("charge") == charges
                    && (charges || st.size() == 0 || st.contains(new JsonPrimitive(str(o, "status")))));
            for (int i = mine.size() - 1; i >= 0; i--) a.add(order(mine.get(i), false));
            return page(r, a, "order");
        }, "order/orders");
        route(r -> with("orderDetail", order(ownOrder(r), true)), "order/orderDetail");
        route(r -> {
            JsonObject u = r.need();
            int[] n = new int[3];
            for (JsonObject o : all("orders", o -> str(o, "userId").equals(str(u, "id")) && !o.has("charge"))) {
                int s = num(o, "status");
                if (s == CREATED) n[0]++;
                else if (s == PAID || s == DELIVERING) n[1]++;
                else if (s == RECEIVED && !o.has("commented")) n[2]++;
            }
            JsonObject o = with("notPaidCount", new JsonPrimitive(n[0]));
            o.addProperty("sentCount", n[1]);
            o.addProperty("receivedCount", n[2]);
            o.addProperty("name", str(u, "nickName"));
            o.addProperty("userLevel", str(u, "levelName"));
            return o;
        }, "order/myOrderTypeCounts");
        route(r -> {
            JsonObject o = ownOrder(r);
            int s = num(o, "status");
            if (s != CREATED && s != PAID) throw new Fail("8001", "This order can no longer be cancelled");
            cancel(r.need(), o);
            o.addProperty("cancelReason", r.s("reason"));
            return ok();
        }, "order/orderCancelled");
        route(r -> {
            JsonObject o = ownOrder(r);
            if (num(o, "status") != PAID && num(o, "status") != DELIVERING) throw new Fail("8002", "This order is not on its way");
            o.addProperty("status", RECEIVED);
            o.addProperty("receivedTime", now());
            points(r.need(), dec(o, "totalAmount").intValue(), "Order " + str(o, "id"));
            return ok();
        }, "order/orderReceived");
        route(r -> {
            JsonObject u = r.need(), o = ownOrder(r);
            JsonObject c = cart(u, str(o, "cartStore"));
            for (JsonElement e : o.getAsJsonArray("entries")) {
                JsonObject oe = e.getAsJsonObject(), p = find("products", "id", str(oe, "productId"));
                if (p == null || num(p, "stock") <= 0) continue;
                JsonObject ce = with("id", new JsonPrimitive(newId("ce")));
                ce.addProperty("productId", str(p, "id"));
                ce.addProperty("qty", Math.min(num(oe, "qty"), num(p, "stock")));
                ce.addProperty("isSelected", 1);
                c.getAsJsonArray("entries").add(ce);
            }
            return with("storeId", new JsonPrimitive(str(o, "storeId")));
        }, "order/reorder");
        route(r -> {
            JsonObject o = ownOrder(r);
            JsonArray a = new JsonArray();
            int s = num(o, "status");
            if (o.has("paidTime")) {
                // ConsignmentStatusEnum: 0 being packed, 1 shipped, 2 received, 4 cancelled; the newest step first
                JsonObject c = with("status", new JsonPrimitive(s == PAID ? 0 : s == DELIVERING ? 1 : s == CANCELLED ? 4 : 2));
                JsonArray info = oneOf(new JsonPrimitive(str(o, "paidTime") + " Paid, being packed"));
                if (o.has("shippedTime")) {
                    c.addProperty("deliveryCompany", "Store delivery");
                    c.addProperty("deliveryCode", str(o, "id"));
                    info.add(str(o, "shippedTime") + " Shipped by Store delivery");
                }
                if (o.has("receivedTime")) info.add(str(o, "receivedTime") + " Received");
                if (s == CANCELLED) info.add("Cancelled");
                JsonArray newest = new JsonArray();
                for (int i = info.size() - 1; i >= 0; i--) newest.add(info.get(i));
                c.add("deliveryInfo", newest);
                c.add("entries", o.get("entries"));
                c.addProperty("productCount", num(o, "totalProducts"));
                a.add(c);
            }
            JsonObject res = with("consignments", a);
            res.addProperty("consignmentCount", a.size());
            return res;
        }, "order/orderConsignment");
        route(r -> {
            JsonObject o = ownOrder(r);
            if (num(o, "status") == CREATED || num(o, "status") == CANCELLED) throw new Fail("8003", "No courier yet");
            return with("courierInfo", courier(o));
        }, "order/courierInfo");

        // ---- payment ----
        route(r -> {
            JsonObject o = with("chargeAmountList", arr("chargeAmounts"));
            o.addProperty("notice", "Top up the stored-value card");
            return o;
        }, "order/chargeActivity");
        route(r -> {
            JsonObject u = r.need();
            JsonObject pick = null; // the amounts are whole yuan, as the top-up screen reads them
            for (JsonObject c : all("chargeAmounts", c -> dec(c, "chargeAmount").compareTo(r.money("chargeAmount")) == 0)) pick = c;
            if (pick == null) throw new Fail("3005", "Please choose an amount");
            JsonObject o = new JsonObject();
            o.addProperty("id", newId("CO"));
            o.addProperty("userId", str(u, "id"));
            o.addProperty("charge", true);
            o.addProperty("status", CREATED);
            o.addProperty("totalAmount", fmt(dec(pick, "chargeAmount")));
            o.addProperty("needPaidAmount", fmt(dec(pick, "chargeAmount")));
            o.addProperty("donateAmount", fmt(dec(pick, "donateAmount")));
            o.addProperty("createdTime", now());
            o.add("entries", new JsonArray());
            arr("orders").add(o);
            JsonObject res = placed(o, u);
            res.add("supportedMethods", ints(0, 1));
            return res;
        }, "order/chargeOrderPlaced");
        route(r -> {
            // A preview: how much of the amount to pay (of the order, or paidAmount) the card covers.
            JsonObject u = r.need(), g = giftCard(u, r.s("cardId"));
            JsonObject o = r.s("orderId").isEmpty() ? null : unpaid(r);
            BigDecimal need = o != null ? remaining(o) : r.money("paidAmount"), use = dec(g, "cardBalanceAmount").min(need);
            JsonObject res = o != null ? placed(o, u) : with("paidAmount", new JsonPrimitive(fmt(need)));
            res.add("giftCardDetailInfo", giftCardInfo(g));
            res.addProperty("giftCardPaidAmount", fmt(use));
            res.addProperty("afterGiftCardAmount", fmt(need.subtract(use)));
            res.addProperty("mixPay", need.compareTo(use) > 0);
            return res;
        }, "order/chooseGiftCard");
        route(r -> {
            JsonObject u = r.need(), o = unpaid(r);
            BigDecimal use = giftCardPay(u, o, r.s("cardId"));
            JsonObject res = placed(o, u);
            res.addProperty("giftCardPaidAmount", fmt(use));
            return res;
        }, "payment/giftCardPay");
        route(r -> {
            JsonObject u = r.need(), o = unpaid(r), g = giftCard(u, r.s("cardId"));
            if (!str(o, "giftCardId").equals(str(g, "cardId"))) throw new Fail("4004", "This card paid nothing on the order");
            g.addProperty("cardBalanceAmount", dec(g, "cardBalanceAmount").add(dec(o, "giftCardPaid")));
            o.remove("giftCardPaid");
            o.remove("giftCardId");
            return placed(o, u);
        }, "payment/giftCardRollBack");
        route(r -> {
            JsonObject u = r.need(), o = unpaid(r);
            JsonObject res = new JsonObject();
            BigDecimal need = remaining(o), bal = dec(u, "cardAmount");
            // The pay screen's cases: 0 ask for the password, 1 balance too low, 2 no payment password,
            // 3 not usable (a top-up, or locked after five wrong passwords).
            int use = o.has("charge") || num(u, "payFails") >= 5 ? 3 : str(u, "payPassword").isEmpty() ? 2 : bal.compareTo(need) < 0 ? 1 : 0;
            res.addProperty("needPaid", fmt(need));
            res.addProperty("balanceAmount", fmt(bal));
            res.addProperty("useState", use);
            return res;
        }, "payment/preChargePay");
        route(r -> {
            JsonObject u = r.need(), o = unpaid(r);
            if (o.has("charge")) throw new Fail("3006", "A top-up can't be paid with the stored-value card");
            if (str(u, "payPassword").isEmpty()) throw new Fail("3007", "Please set a payment password first");
            if (r.s("payType").equals("ZWZF") && num(u, "fingerPay") != 1) throw new Fail("3011", "Fingerprint payment is not turned on");
            BigDecimal need = remaining(o), bal = dec(u, "cardAmount");
            if (!r.s("payType").equals("ZWZF")) try {
                checkPayPassword(u, r.secret("password"));
            } catch (Fail f) {
                if (!f.code.equals("3004")) throw f;
                // A wrong password is a reply the pay screen handles itself (useState 5): try again or reset it.
                JsonObject res = error(f.code, f.getMessage() + ", " + (5 - num(u, "payFails")) + " tries left");
                res.addProperty("state", 1);
                res.addProperty("useState", 5);
                res.addProperty("needPaid", fmt(need));
                res.addProperty("balanceAmount", fmt(bal));
                return res;
            }
            if (bal.compareTo(need) < 0) throw new Fail("3008", "The stored-value card balance is not enough");
            u.addProperty("cardAmount", fmt(bal.subtract(need)));
            history(u, "cardHistory", "-" + fmt(need), "usedType", "Order " + str(o, "id"));
            o.addProperty("cardPaid", fmt(need));
            paid(o, 4);
            JsonObject res = with("paidStatus", new JsonPrimitive(1));
            res.addProperty("useState", 0);
            res.addProperty("needPaid", "0.00");
            res.addProperty("balanceAmount", str(u, "cardAmount"));
            return res;
        }, "payment/chargePay");
        route(r -> {
            // Third-party payment is a billing service: the request for its SDK is made here, and the
            // order stays unpaid until a payment this server can check goes through.
            JsonObject u = r.need(), o = unpaid(r);
            if (!r.s("cardId").isEmpty()) giftCardPay(u, o, r.s("cardId")); // a mixed payment: the gift card's part first, given back by giftCardRollBack
            String amount = fmt(remaining(o)), ts = String.valueOf(System.currentTimeMillis() / 1000), nonce = newTicket();
            JsonObject res = placed(o, u);
            if (r.path.equals("payment/alipay")) {
                // Real Alipay app-pay requests put out_trade_no, total_amount and subject inside a
                // JSON biz_content field, carry sign_type, and give the timestamp as "yyyy-MM-dd
                // HH:mm:ss". Here those fields are top-level parameters and the timestamp is Unix
                // seconds, so the Alipay SDK would reject this string.
                String info = "app_id=stub-alipay&method=alipay.trade.app.pay&out_trade_no=" + str(o, "id") + "&total_amount=" + amount
                        + "&subject=Order%20" + str(o, "id") + "&timestamp=" + ts;
                // The sign is the salted SHA-256 hex digest from sha256. Alipay instead expects a
                // Base64 RSA signature made with the merchant's private key, so this order string
                // can only be checked by this server.
                res.addProperty("orderInfo", info + "&sign=" + sha256(info));
            } else {
                res.addProperty("appid", "stub-wechat");
                res.addProperty("partnerid", "stub-partner");
                res.addProperty("prepayid", "wx" + ts + str(o, "id"));
                res.addProperty("noncestr", nonce);
                res.addProperty("timestamp", ts);
                res.addProperty("packages", "Sign=WXPay");
                // WeChat Pay signs the sorted key=value string of all the app-pay fields with the
                // merchant key (MD5 or HMAC-SHA256, upper-case hex). This stub hashes only
                // prepayid, noncestr and timestamp through sha256, so the WeChat SDK would not
                // accept the signature.
                res.addProperty("sign", sha256(str(res, "prepayid") + nonce + ts));
            }
            res.addProperty("paidStatus", 0);
            return res;
        }, "payment/alipay", "payment/wechatpay");
        route(r -> {
            JsonObject u = r.need(), o = ownOrder(r);
            if (num(o, "status") == CREATED || num(o, "status") == CANCELLED) throw new Fail("3003", "The payment has not been confirmed");
            JsonObject res = placed(o, u);
            res.addProperty("paidStatus", 1);
            return res;
        }, "order/orderPaid", "payment/topuppay");
        route(r -> {
            JsonObject o = find("orders", "id", r.s("orderCode"));
            if (o == null) throw new Fail("8000", "Order not found");
            if (num(o, "status") == CREATED || num(o, "status") == CANCELLED) throw new Fail("3003", "The payment has not been confirmed");
            return ok();
        }, "takeOut/payStatusQuery.jhtml");
        route(r -> {
            JsonObject u = r.need(), o = unpaid(r);
            JsonObject res = placed(o, u);
            res.add("supportedMethods", o.has("charge") ? ints(0, 1) : ints(0, 1, 4, 5));
            return res;
        }, "order/orderToPay");
        route(r -> {
            JsonObject u = r.need();
            JsonObject o = with("hasPasswordOrNot", new JsonPrimitive(!str(u, "payPassword").isEmpty()));
            o.addProperty("telphone", str(u, "phone"));
            return o;
        }, "payment/checkHasPasswordOrNot");
        route(r -> {
            JsonObject u = r.need(), o;
            try {
                checkPayPassword(u, r.secret("password"));
                o = with("checkPasswordRight", new JsonPrimitive(true));
                if (r.s("bizType").equals("ZWZF")) u.addProperty("fingerPay", 1 - num(u, "fingerPay")); // the app turns fingerprint payment on or off with it
            } catch (Fail f) {
                o = error(f.code, f.getMessage());
                o.addProperty("checkPasswordRight", false);
            }
            o.addProperty("checkNum", 5 - num(u, "payFails"));
            o.addProperty("canContinueCheck", num(u, "payFails") < 5);
            return o;
        }, "payment/checkPassword");
        route(r -> {
            JsonObject u = r.need();
            if (!str(u, "payPassword").isEmpty() && !r.s("oldpassword").isEmpty()) checkPayPassword(u, r.secret("oldpassword"));
            else if (!str(u, "payPassword").isEmpty()) {
                // A reset (bizType resetPwd) follows the phone's SMS code check.
                List<JsonObject> ok = all("smsCodes", s -> s.has("verified") && str(s, "phone").equals(str(u, "phone")));
                if (!r.s("bizType").equals("resetPwd") || ok.isEmpty()) throw new Fail("3004", "Wrong payment password");
                arr("smsCodes").remove(ok.get(0));
            }
            String pw = r.secret("password");
            if (!pw.matches("\\d{6}")) throw new Fail("3009", "The payment password is six digits");
            u.addProperty("payPassword", pw);
            u.addProperty("payFails", 0);
            return with("updatePasswordFlag", new JsonPrimitive(true));
        }, "payment/updatePassword");

        // ---- vouchers ----
        route(r -> {
            JsonObject u = r.need();
            JsonArray ok = new JsonArray(), used = new JsonArray(), old = new JsonArray();
            int soon = 0;
            String today = now().substring(0, 10);
            for (JsonObject v : all("vouchers", v -> str(v, "owner").equals(str(u, "id")))) {
                if (v.has("usedOrder")) used.add(voucher(v));
                else if (str(v, "validToDate").compareTo(today) < 0) old.add(voucher(v));
                else {
                    ok.add(voucher(v));
                    if (str(v, "validToDate").compareTo(plusDays(7)) <= 0) soon++;
                }
            }
            JsonObject o = page(r, r.i("historyData", 0) == 1 ? used : ok, "availableVouchers");
            o.add("usedVouchers", used);
            o.add("expiredVouchers", old);
            o.add("unavailableVouchers", new JsonArray());
            o.addProperty("willExpired", soon);
            return o;
        }, "voucher/vouchers", "voucher/useVoucherAfterPay");
        route(r -> {
            JsonObject u = r.need();
            int n = all("vouchers", v -> str(v, "owner").equals(str(u, "id")) && !v.has("usedOrder")).size();
            JsonObject o = with("common", new JsonPrimitive(n));
            o.addProperty("mall", n);
            o.addProperty("store", 0);
            o.addProperty("outsale", n);
            return o;
        }, "voucher/voucherTypesCount");
        route(r -> {
            JsonObject u = r.user();
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("voucherTypes")) {
                JsonObject t = copy(e.getAsJsonObject());
                String tid = str(t, "typeId");
                t.addProperty("id", tid);
                t.addProperty("cpnTptId", tid);
                boolean held = u != null && !all("vouchers", v -> str(v, "owner").equals(str(u, "id")) && str(v, "typeId").equals(tid)).isEmpty();
                t.addProperty("state", held ? 1 : 0);
                // the claim centre's rows: 1 a claim button, 0 held already; the share of the stock left
                t.addProperty("couponButtonType", held ? 0 : 1);
                int taken = all("vouchers", v -> str(v, "typeId").equals(tid)).size();
                t.addProperty("stockPercentage", num(t, "stock") == 0 ? 0 : Math.max(0, 100 - taken * 100 / num(t, "stock")));
                if (r.p.has("couponType") && r.i("couponType", 0) != num(t, "couponType")) continue;
                a.add(t);
            }
            JsonObject o = with("availableVouchers", a);
            o.add("availableCoupon", a);
            return o;
        }, "voucher/vouchersCanRequested", "voucher/voucherAllRequested", "voucher/newVouchersCanRequested");
        route(r -> {
            JsonObject u = r.need(), t = find("voucherTypes", "typeId", r.s("typeId"));
            if (t == null) throw new Fail("7001", "Unknown voucher");
            String why = unclaimable(u, t);
            if (why != null) throw new Fail("7004", why);
            return with("voucher", voucher(takeVoucher(u, t)));
        }, "voucher/voucherRequested");
        route(r -> {
            // The activity's voucher the user can still take (state 1), else its first one (state 0: nothing to take).
            JsonObject u = r.need(), a = find("activities", "id", r.s("activityId")), t = null;
            for (JsonElement id : a == null || !a.has("voucherTypeIds") ? new JsonArray() : a.getAsJsonArray("voucherTypeIds")) {
                JsonObject x = find("voucherTypes", "typeId", id.getAsString());
                if (t == null || unclaimable(u, t) != null && unclaimable(u, x) == null) t = x;
            }
            if (t == null) throw new Fail("7001", "Unknown voucher");
            JsonObject v = copy(t);
            v.addProperty("state", unclaimable(u, t) == null ? 1 : 0);
            v.addProperty("validFromDate", now().substring(0, 10));
            v.addProperty("validToDate", plusDays(num(t, "availableDays")));
            v.addProperty("limitation", "Orders over " + str(t, "condition"));
            return with("voucher", v);
        }, "order/voucherDetail");

        // ---- receipts ----
        route(r -> page(r, titles(r.need()).getAsJsonArray("mReceiptTitles"), "mReceiptTitles"), "receipt/receiptTitles");
        route(r -> titles(r.need()), "receipt/getDefaultReceiptTitle");
        route(r -> {
            JsonObject u = r.need();
            if (r.s("invoiceTitle").trim().isEmpty()) throw new Fail("9101", "Please fill in the title");
            boolean add = r.path.endsWith("Created");
            JsonObject t = add ? new JsonObject() : ownTitle(u, r.s("receiptId"));
            if (add) {
                t.addProperty("receiptId", newId("rt"));
                t.addProperty("owner", str(u, "id"));
                arr("receiptTitles").add(t);
            }
            t.addProperty("invoiceTitle", r.s("invoiceTitle"));
            t.addProperty("invoiceTaxNumber", r.s("invoiceTaxNumber"));
            t.addProperty("receiptType", r.i("receiptType", 0));
            if (r.i("isDefault", 0) == 1) makeDefault(u, t);
            return titles(u);
        }, "receipt/receiptTitleCreated", "receipt/receiptTitleEdit");
        route(r -> {
            JsonObject u = r.need();
            arr("receiptTitles").remove(ownTitle(u, r.s("receiptId")));
            return titles(u);
        }, "receipt/receiptTitleRemove");
        route(r -> {
            JsonObject u = r.need();
            makeDefault(u, ownTitle(u, r.s("receiptId")));
            return titles(u);
        }, "receipt/setReceiptTitleDefault");
        route(r -> {
            JsonObject u = r.need(), o = ownOrder(r);
            JsonObject res = with("orderCode", o.get("id"));
            res.addProperty("orderAmount", str(o, "totalAmount"));
            res.addProperty("orderCreateTime", str(o, "createdTime"));
            res.addProperty("receiptAmount", str(o, "needPaidAmount"));
            res.addProperty("agreeOrNot", u.has("receiptAgreed") ? 1 : 0);
            res.addProperty("messageOrNot", r.s("phoneNumber").isEmpty() ? 0 : 1);
            res.addProperty("applyState", find("receiptRecords", "orderCode", str(o, "id")) == null ? -1 : 0);
            res.add("defaultReceiptTitle", titles(u).get("defaultReceiptTitle"));
            return res;
        }, "receipt/checkSendOrNot");
        route(r -> {
            JsonObject u = r.need();
            JsonObject o = with("agreementContent", new JsonPrimitive("Receipts are issued electronically for paid orders."));
            o.addProperty("agreeOrNot", u.has("receiptAgreed") ? 1 : 0);
            return o;
        }, "receipt/getAgreement");
        route(r -> {
            r.need().addProperty("receiptAgreed", true);
            return with("agreeOrNot", new JsonPrimitive(1));
        }, "receipt/signAgreement");
        route(r -> {
            JsonObject u = r.need(), o = ownOrder(r), t = ownTitle(u, r.s("receiptId"));
            if (num(o, "status") == CREATED || num(o, "status") == CANCELLED) throw new Fail("9102", "Only paid orders get a receipt");
            if (find("receiptRecords", "orderCode", str(o, "id")) != null) throw new Fail("9103", "A receipt was already applied for");
            if (!r.s("mail").contains("@")) throw new Fail("9104", "Please give a mail address");
            JsonObject rec = with("recordId", new JsonPrimitive(newId("rr")));
            rec.addProperty("owner", str(u, "id"));
            rec.addProperty("orderCode", str(o, "id"));
            rec.addProperty("orderAmount", str(o, "needPaidAmount"));
            rec.addProperty("orderCreateTime", str(o, "createdTime"));
            rec.addProperty("orderChannel", "APP");
            rec.addProperty("mail", r.s("mail"));
            rec.addProperty("state", 1);
            JsonObject sub = with("omsOrderId", o.get("id"));
            sub.add("mReceiptTitle", copy(t, "owner"));
            sub.addProperty("amount", str(o, "needPaidAmount"));
            sub.addProperty("state", 1);
            rec.add("subRecords", oneOf(sub));
            arr("receiptRecords").add(rec);
            return with("applyState", new JsonPrimitive(1));
        }, "receipt/applyInvoice");
        route(r -> {
            JsonObject u = r.need();
            JsonArray a = new JsonArray();
            for (JsonObject x : all("receiptRecords", x -> str(x, "owner").equals(str(u, "id"))
                    && (r.s("recordId").isEmpty() || str(x, "recordId").equals(r.s("recordId"))))) a.add(copy(x, "owner"));
            if (!r.s("recordId").isEmpty() && a.size() == 0) throw new Fail("9105", "Receipt record not found");
            if (r.path.equals("receipt/applyRetry")) for (JsonElement x : a) find("receiptRecords", "recordId", str(x.getAsJsonObject(), "recordId")).addProperty("state", 1);
            return with("mReceiptRecords", a);
        }, "receipt/receiptRecords", "receipt/receiptRecordInfo", "receipt/applyRetry");

        // ---- product and order comments ----
        route(r -> {
            String pid = r.s("productId"), sid = r.s("storeId");
            JsonArray a = new JsonArray();
            int sum = 0, img = 0;
            for (JsonObject c : all("productComments", c -> pid.isEmpty() ? str(c, "storeId").equals(sid) : str(c, "productId").equals(pid))) {
                if (r.i("commentFilter", 0) == 1 && c.getAsJsonArray("images").size() == 0) continue;
                a.add(comment(c));
                sum += num(c, "score");
                if (c.getAsJsonArray("images").size() > 0) img++;
            }
            JsonObject o = page(r, a, "comments");
            // the share of stars given, in percent (the app shows "score%好评" and score / 20 stars)
            o.addProperty("score", a.size() == 0 ? 0 : Math.round(sum * 200.0 / a.size()) / 10.0);
            o.addProperty("totalHavingImage", img);
            return o;
        }, "comment/productComments", "comment/storeComments");
        route(r -> {
            JsonObject o = ownOrder(r);
            // the products still to review, and whether the order's service was rated
            JsonArray left = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("entries")) if (!e.getAsJsonObject().has("commented")) left.add(e);
            JsonObject res = with("orderEntries", r.path.startsWith("comment/") ? left : o.get("entries"));
            res.addProperty("reviewOrNot", o.has("reviewed") || o.has("commented") ? 1 : 0);
            res.addProperty("hasLottery", 0);
            return res;
        }, "comment/preProductComment", "order/posProductCommentList");
        route(r -> {
            JsonObject u = r.need(), o = ownOrder(r);
            if (num(o, "status") != RECEIVED) throw new Fail("8004", "Only received orders can be reviewed");
            if (o.has("commented")) throw new Fail("8005", "This order was already reviewed");
            JsonArray ids = r.list("productIds"), scores = r.list("productScores");
            for (JsonElement e : o.getAsJsonArray("entries")) {
                String pid = str(e.getAsJsonObject(), "productId");
                int i = ids.size() == 0 ? -1 : indexOf(ids, pid);
                if (ids.size() > 0 && i < 0) continue;
                JsonObject c = with("id", new JsonPrimitive(newId("pc")));
                c.addProperty("productId", pid);
                c.addProperty("storeId", str(o, "storeId"));
                c.addProperty("orderId", str(o, "id"));
                c.addProperty("userId", str(u, "id"));
                c.addProperty("score", i >= 0 && i < scores.size() ? scores.get(i).getAsInt() : r.i("score", r.i("service", 5)));
                c.addProperty("content", r.s("comment"));
                c.add("images", r.list("imageContents"));
                c.addProperty("createdTime", now());
                arr("productComments").add(c);
            }
            o.addProperty("commented", true);
            o.addProperty("serviceScore", r.i("service", r.i("score", 5)));
            o.addProperty("logisticsScore", r.i("logistics", r.i("courierScore", 5)));
            return ok();
        }, "comment/storeProductCourierCommentAdd", "order/posProductServiceComment", "order/posOrderCommentAdd");
        route(r -> {
            // The mall's reviews: comments=[{orderId, productId, comment, score, imageContents}] one product each,
            // or (noComments 1) the order's service and logistics rating. All products reviewed complete the order.
            JsonObject u = r.need();
            if (r.i("noComments", 0) == 1) {
                JsonObject o = ownOrder(r);
                if (num(o, "status") != RECEIVED && num(o, "status") != COMPLETED) throw new Fail("8004", "Only received orders can be reviewed");
                o.addProperty("reviewed", true);
                o.addProperty("serviceScore", r.i("service", 5));
                o.addProperty("logisticsScore", r.i("logistics", 5));
                return ok();
            }
            JsonElement list = r.p.get("comments");
            if (list != null && list.isJsonPrimitive()) list = new com.google.gson.JsonParser().parse(list.getAsString());
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new Fail("8006", "Nothing to review");
            for (JsonElement x : list.getAsJsonArray()) {
                JsonObject m = x.getAsJsonObject(), o = find("orders", "id", str(m, "orderId")), e = null;
                if (o == null || !str(o, "userId").equals(str(u, "id"))) throw new Fail("8000", "Order not found");
                if (num(o, "status") != RECEIVED) throw new Fail("8004", "Only received orders can be reviewed");
                for (JsonElement y : o.getAsJsonArray("entries")) if (str(y.getAsJsonObject(), "productId").equals(str(m, "productId"))) e = y.getAsJsonObject();
                if (e == null) throw new Fail("8007", "This product is not in the order");
                if (e.has("commented")) throw new Fail("8005", "This product was already reviewed");
                if (num(m, "score") < 1 || num(m, "score") > 5) throw new Fail("8008", "Please give one to five stars");
                JsonObject c = with("id", new JsonPrimitive(newId("pc")));
                c.add("productId", e.get("productId"));
                c.addProperty("storeId", str(o, "storeId"));
                c.addProperty("orderId", str(o, "id"));
                c.addProperty("userId", str(u, "id"));
                c.addProperty("score", num(m, "score"));
                c.addProperty("content", str(m, "comment"));
                c.add("images", m.has("imageContents") ? m.get("imageContents") : new JsonArray());
                c.addProperty("createdTime", now());
                arr("productComments").add(c);
                e.addProperty("commented", true);
                boolean all = true;
                for (JsonElement y : o.getAsJsonArray("entries")) all &= y.getAsJsonObject().has("commented");
                if (all) {
                    o.addProperty("commented", true);
                    o.addProperty("status", COMPLETED);
                }
            }
            return ok();
        }, "comment/productCommentsAdd");
        route(r -> {
            JsonObject o = ownOrder(r);
            JsonArray a = new JsonArray();
            for (JsonObject c : all("productComments", c -> str(c, "orderId").equals(str(o, "id"))
                    && (r.s("productId").isEmpty() || str(c, "productId").equals(r.s("productId"))))) a.add(comment(c));
            JsonObject res = with("comments", a);
            res.add("orderComments", a);
            res.addProperty("service", num(o, "serviceScore"));
            res.addProperty("logistics", num(o, "logisticsScore"));
            return res;
        }, "comment/orderComment", "comment/getProductCommentsOne", "order/posOrderComment");

        // ---- sharing ----
        route(r -> {
            String kind = r.path.substring(8, r.path.indexOf("Sharing"));
            JsonObject o = new JsonObject();
            JsonObject item = kind.equals("product") ? find("products", "id", r.s("productId")) : kind.equals("store") ? find("stores", "id", r.s("storeId"))
                    : kind.equals("blog") ? find("blogs", "id", r.s("blogId")) : kind.equals("topic") ? find("topics", "id", r.s("topicId"))
                    : kind.equals("activity") ? find("activities", "id", r.s("activityId")) : kind.equals("special") ? find("specials", "specialId", r.s("specialId"))
                    : find("products", "id", r.s("productId"));
            if (item == null) throw new Fail("404", "Nothing to share");
            String title = str(item, "name").isEmpty() ? str(item, "title") : str(item, "name");
            o.addProperty("title", title.isEmpty() ? str(item, "content") : title);
            o.addProperty("content", str(item, "slogan") + str(item, "content") + str(item, "activityDescription") + str(item, "description"));
            o.addProperty("image", str(item, "image") + str(item, "coverImage"));
            o.addProperty("url", "https://mappmall.mall.example/share/" + kind + "/" + str(item, "id") + str(item, "specialId"));
            return o;
        }, "sharing/productSharing", "sharing/storeSharing", "sharing/blogSharing", "sharing/topicSharing", "sharing/activitySharing",
                "sharing/specialSharing", "sharing/groupSharing");
    }

    // ---- members ----

    static JsonObject sendSms(Req r) throws Fail {
        String phone = r.s("phoneNumber");
        if (!phone.matches("1\\d{10}")) throw new Fail("1001", "Invalid phone number");
        int target = r.i("target", -1);
        boolean known = find("users", "phone", phone) != null;
        if (target == 0 && known) throw new Fail("1002", "This number is already registered");
        if (target == 1 && !known) throw new Fail("1003", "This number is not registered");
        if (!r.s("captchaSerialNo").isEmpty()) {
            JsonObject c = find("captchas", "serialNo", r.s("captchaSerialNo"));
            if (c == null || !str(c, "code").equalsIgnoreCase(r.s("captcha"))) throw new Fail("1007", "Wrong picture code");
            arr("captchas").remove(c);
        }
        String code = String.format("%06d", RND.nextInt(1000000)), serial = newTicket();
        JsonObject s = with("serialNo", new JsonPrimitive(serial));
        s.addProperty("phone", phone);
        s.addProperty("code", code);
        arr("smsCodes").add(s);
        // The SMS code is written to the server log, and nothing is sent to the phone. A real SMS
        // gateway would deliver it as a text message, so whoever tests a login here reads the code
        // from the log.
        log("SMS code for " + phone + ": " + code);
        return with("serialNo", new JsonPrimitive(serial));
    }

    static void checkCode(Req r, String phone, boolean use) throws Fail {
        JsonObject s = find("smsCodes", "serialNo", r.s("serialNo"));
        if (s == null || !str(s, "phone").equals(phone) || !str(s, "code").equals(r.s("smsCode")))
            throw new Fail("1004", "Wrong verification code");
        if (use) arr("smsCodes").remove(s);
    }

    static JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("id", newId("u"));
        u.addProperty("phone", phone);
        u.addProperty("nickName", phone.length() > 4 ? "Member " + phone.substring(phone.length() - 4) : "Member");
        u.addProperty("avatarImage", "");
        u.addProperty("type", 0);
        u.addProperty("level", 0);
        u.addProperty("levelName", "Basic");
        u.addProperty("salePoints", 0);
        u.addProperty("cardAmount", "0.00");
        u.add("following", new JsonArray());
        u.add("externals", new JsonArray());
        arr("users").add(u);
        return u;
    }

    static JsonObject login(Req r, JsonObject u) {
        String t = newTicket();
        TICKETS.put(t, str(u, "id"));
        if (!r.imei.isEmpty()) DEVICES.put(r.imei, str(u, "id"));
        r.uid = str(u, "id");
        return userResp(u, t);
    }

    static JsonObject userResp(JsonObject u, String ticket) {
        JsonObject o = with("userId", u.get("id"));
        o.add("id", u.get("id"));
        o.addProperty("userName", str(u, "nickName"));
        o.addProperty("avatarImage", str(u, "avatarImage"));
        o.addProperty("logo", str(u, "avatarImage"));
        o.addProperty("type", num(u, "type"));
        o.addProperty("ticket", ticket);
        o.addProperty("needBindPhone", 0);
        return o;
    }

    static JsonObject profile(JsonObject u) {
        JsonObject o = copy(u, "password", "payPassword", "following", "externals", "collects", "pointHistory", "cardHistory", "payFails", "fingerPay", "signedIn", "receiptAgreed");
        String code = "8" + String.format("%011d", Math.abs(str(u, "id").hashCode()) % 100000000000L);
        o.addProperty("name", str(u, "nickName"));
        o.addProperty("userName", str(u, "nickName"));
        o.addProperty("logo", str(u, "avatarImage"));
        o.addProperty("summary", str(u, "summery"));
        o.addProperty("cardCode", code);
        o.addProperty("cardBarcode", code + (System.currentTimeMillis() / 60000 % 100));
        o.addProperty("memberShipCodeRule", "The member code changes every minute");
        o.addProperty("hasSignIn", now().startsWith(str(u, "signedIn")) && u.has("signedIn") ? 1 : 0);
        o.addProperty("userLevel", str(u, "levelName"));
        o.addProperty("userLevelId", num(u, "level"));
        o.addProperty("availableVoucherSize", all("vouchers", v -> str(v, "owner").equals(str(u, "id")) && !v.has("usedOrder")).size());
        // vouchers the member code can use in a store: common, store and mixed ones (VoucherChannelTypeEnum)
        o.addProperty("storeVoucherSize", all("vouchers", v -> str(v, "owner").equals(str(u, "id")) && !v.has("usedOrder")
                && usable(v, new BigDecimal(Integer.MAX_VALUE)) == null && "0 1 5".contains(str(find("voucherTypes", "typeId", str(v, "typeId")), "voucherChannelType"))).size());
        JsonObject pts = with("amount", new JsonPrimitive(String.valueOf(num(u, "salePoints"))));
        pts.addProperty("jumpUrl", "https://m.app.example/toMySalePoint");
        JsonObject st = with("amount", new JsonPrimitive(str(u, "cardAmount")));
        o.add("userPoint", pts);
        o.add("stored", st);
        o.addProperty("followingCount", u.getAsJsonArray("following").size());
        o.addProperty("followedCount", all("users", x -> has(x.getAsJsonArray("following"), str(u, "id"))).size());
        return o;
    }

    /** Whether dotted version a is later than b (1.10 after 1.9). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt("0" + (i < x.length ? x[i] : "").replaceAll("\\D", "")) - Integer.parseInt("0" + (i < y.length ? y[i] : "").replaceAll("\\D", ""));
            if (d != 0) return d > 0;
        }
        return false;
    }

    static void points(JsonObject u, int n, String why) {
        u.addProperty("salePoints", num(u, "salePoints") + n);
        history(u, "pointHistory", (n > 0 ? "+" : "") + n, "useType", why);
    }

    static void history(JsonObject u, String k, String amount, String typeKey, String why) {
        JsonObject h = with("amount", new JsonPrimitive(amount));
        h.addProperty(typeKey, why);
        h.addProperty("usedTime", now());
        history(u, k).add(h);
    }

    static JsonArray history(JsonObject u, String k) {
        if (!u.has(k)) u.add(k, new JsonArray());
        return u.getAsJsonArray(k);
    }

    static JsonObject giftCard(JsonObject u, String id) throws Fail {
        JsonObject g = find("giftCards", "cardId", id);
        if (g == null || !str(g, "owner").equals(str(u, "id"))) throw new Fail("4005", "Gift card not found");
        return g;
    }

    /** A gift card as the app reads it, with the code its detail screen shows as a QR code. */
    static JsonObject giftCardInfo(JsonObject g) {
        JsonObject c = copy(g, "owner", "cardPwd");
        c.addProperty("encryptCardId", sha256("gift:" + str(g, "cardId")).substring(0, 16).toUpperCase());
        return c;
    }

    /** Pays what the card can of the order (one card an order); the order is paid once nothing is left. */
    static BigDecimal giftCardPay(JsonObject u, JsonObject o, String cardId) throws Fail {
        JsonObject g = giftCard(u, cardId);
        if (o.has("charge")) throw new Fail("3006", "A top-up can't be paid with a gift card");
        if (!str(o, "giftCardId").isEmpty() && !str(o, "giftCardId").equals(cardId)) throw new Fail("4006", "Another gift card already pays part of this order");
        BigDecimal use = dec(g, "cardBalanceAmount").min(remaining(o));
        if (use.signum() <= 0) throw new Fail("4003", "This card has no balance left");
        g.addProperty("cardBalanceAmount", dec(g, "cardBalanceAmount").subtract(use));
        o.addProperty("giftCardPaid", fmt(dec(o, "giftCardPaid").add(use)));
        o.addProperty("giftCardId", cardId);
        if (remaining(o).signum() == 0) paid(o, 5);
        return use;
    }

    static void checkPayPassword(JsonObject u, String pw) throws Fail {
        if (num(u, "payFails") >= 5) throw new Fail("3010", "Too many wrong payment passwords");
        if (!str(u, "payPassword").equals(pw)) {
            u.addProperty("payFails", num(u, "payFails") + 1);
            throw new Fail("3004", "Wrong payment password");
        }
        u.addProperty("payFails", 0);
    }

    // ---- addresses and places ----

    static JsonObject address(JsonObject a) {
        return copy(a, "owner");
    }

    static JsonObject ownAddress(JsonObject u, String id) throws Fail {
        JsonObject a = find("addresses", "id", id);
        if (a == null || !str(a, "owner").equals(str(u, "id"))) throw new Fail("5002", "Address not found");
        return a;
    }

    static JsonObject area(String id) {
        JsonObject a = find("areas", "areaId", id);
        JsonObject o = with("code", a.get("areaCode"));
        o.add("name", a.get("areaName"));
        o.add("id", a.get("areaId"));
        return o;
    }

    /** Kilometres between a store and a point {lg, lat}; far away when the point is unknown. */
    static double distance(JsonObject s, JsonObject ll) {
        if (ll == null || ll.get("lat").getAsDouble() == 0) return 9999;
        JsonObject sl = s.getAsJsonObject("lgLatData");
        double dy = (sl.get("lat").getAsDouble() - ll.get("lat").getAsDouble()) * 111, dx = (sl.get("lg").getAsDouble() - ll.get("lg").getAsDouble()) * 95;
        return Math.sqrt(dx * dx + dy * dy);
    }

    static JsonObject store(JsonObject s, Req r, boolean full) {
        JsonObject o = copy(s);
        JsonObject ll = new JsonObject();
        ll.addProperty("lat", r.money("lat"));
        ll.addProperty("lg", r.money("lg"));
        double d = distance(s, ll);
        o.addProperty("distance", String.valueOf(Math.round(d * 1000))); // whole metres, as FormatUtils and the rows read it
        o.addProperty("inDeliveryScope", d <= 5 ? 1 : 0);
        o.addProperty("hasSold", sumOf(all("products", p -> str(p, "storeId").equals(str(s, "id"))), "hasSold"));
        o.addProperty("productsOnSale", all("products", p -> str(p, "storeId").equals(str(s, "id")) && num(p, "stock") > 0).size());
        if (full) o.add("products", products(p -> str(p, "storeId").equals(str(s, "id"))));
        return o;
    }

    static JsonArray storesView(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr("stores")) a.add(store(e.getAsJsonObject(), r, false));
        return a;
    }

    /** A stored page, or a category's page: its products as one product list floor. */
    static JsonObject floors(String key) throws Fail {
        JsonObject f = db.getAsJsonObject("floors").getAsJsonObject(key), c = find("categories", "id", key);
        if (f == null && c != null) {
            JsonArray cs = new JsonArray();
            for (JsonObject p : all("products", p -> str(p, "categoryId").equals(key))) {
                JsonObject x = with("id", p.get("id"));
                x.add("title", p.get("name"));
                x.add("price", p.get("price"));
                x.add("image", p.get("image"));
                x.addProperty("stockAvailable", num(p, "stock") > 0 ? 1 : 0);
                x.add("jump", with("url", new JsonPrimitive("https://store.m.app.example/toProductDetail?productId=" + str(p, "id"))));
                cs.add(x);
            }
            JsonObject floor = with("id", new JsonPrimitive("f-" + key));
            floor.addProperty("type", 7); // PRODUCT_LIST
            floor.addProperty("style", 1);
            floor.add("title", c.get("name"));
            floor.add("contents", cs);
            f = with("title", c.get("name"));
            f.add("floorList", oneOf(floor));
        }
        if (f == null) throw new Fail("6002", "Page not found");
        return copy(f);
    }

    /** A flash sale time slot with its state now: 0 not started, 1 on, 2 over. */
    static JsonObject slot(JsonObject t) {
        JsonObject o = copy(t, "productIds");
        o.addProperty("state", now().compareTo(str(t, "startTime")) < 0 ? 0 : now().compareTo(str(t, "endTime")) > 0 ? 2 : 1);
        return o;
    }

    // ---- products ----

    static JsonObject product(JsonObject p) {
        JsonObject o = copy(p);
        o.add("productId", p.get("id"));
        o.add("productName", p.get("name"));
        o.add("productImage", p.get("image"));
        o.add("oriPrice", p.get("originPrice"));
        o.addProperty("available", num(p, "stock") > 0 ? 1 : 0);
        o.addProperty("hasSoldString", num(p, "hasSold") + " sold");
        return o;
    }

    static JsonArray products(Predicate<JsonObject> f) {
        JsonArray a = new JsonArray();
        for (JsonObject p : all("products", f)) a.add(product(p));
        return a;
    }

    /** sortParam: SortParamEnum ordinal (PRICES 1, SALES 2, NEW 5); desc/asc in sortParam.sort. */
    static JsonArray sort(Req r, JsonArray a) {
        JsonObject sp = r.o("sortParam");
        int by = sp.size() > 0 ? num(sp, "sortParam") + num(sp, "type") : r.i("sortParam", 0);
        return by == 1 ? sortBy(a, "-price") : by == 2 ? sortBy(a, "hasSold") : a;
    }

    /** Sorted by a numeric field, largest first; "-field" sorts smallest first. */
    static JsonArray sortBy(JsonArray a, String field) {
        boolean asc = field.startsWith("-");
        String k = asc ? field.substring(1) : field;
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e);
        l.sort((x, y) -> {
            double dx = val(x.getAsJsonObject(), k), dy = val(y.getAsJsonObject(), k);
            return asc ? Double.compare(dx, dy) : Double.compare(dy, dx);
        });
        JsonArray out = new JsonArray();
        for (JsonElement e : l) out.add(e);
        return out;
    }

    static double val(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k).replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- cart ----

    /** The user's cart: one mall cart (storeId "") and one delivery cart per store. */
    static JsonObject cart(JsonObject u, String storeId) {
        // the checkout's callers hand the cart's own id on under "storeId"
        JsonObject own = find("carts", "id", storeId);
        if (own != null && str(own, "userId").equals(str(u, "id"))) return own;
        String id = (storeId.isEmpty() ? "m-" : "o-" + storeId + "-") + str(u, "id");
        JsonObject c = find("carts", "id", id);
        if (c == null) {
            c = with("id", new JsonPrimitive(id));
            c.addProperty("userId", str(u, "id"));
            c.addProperty("storeId", storeId);
            c.add("entries", new JsonArray());
            arr("carts").add(c);
        }
        return c;
    }

    static JsonObject cartOf(Req r, JsonObject u) throws Fail {
        if (r.s("cartId").isEmpty()) return cart(u, r.s("storeId"));
        JsonObject c = find("carts", "id", r.s("cartId"));
        if (c == null || !str(c, "userId").equals(str(u, "id"))) throw new Fail("2006", "Cart not found");
        return c;
    }

    static JsonObject entry(JsonObject c, String id) throws Fail {
        for (JsonElement e : c.getAsJsonArray("entries")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw new Fail("2007", "This item is no longer in the cart");
    }

    static JsonObject cartResp(Req r, JsonObject u, String storeId) {
        JsonObject v = cartView(cart(u, storeId), u, false);
        JsonObject o = with("cart", v);
        o.add("totalProducts", v.get("totalProducts"));
        return o;
    }

    /**
     * The cart with its amounts: goods of the selected entries, less the voucher and the points
     * used (100 points make 1.00), plus freight (the store's fee, or the mall's, below the free
     * delivery amount; a freight voucher takes it off).
     */
    static JsonObject cartView(JsonObject c, JsonObject u, boolean selectedOnly) {
        JsonObject s = find("stores", "id", str(c, "storeId"));
        JsonObject freightRule = s != null ? s : db.getAsJsonObject("mallFreight");
        BigDecimal total = BigDecimal.ZERO, orig = BigDecimal.ZERO;
        int count = 0, lines = 0, all = 0, cashLines = 0;
        boolean allSel = true;
        JsonArray entries = new JsonArray(), invalid = new JsonArray();
        for (JsonElement x : c.getAsJsonArray("entries")) {
            JsonObject e = x.getAsJsonObject(), p = find("products", "id", str(e, "productId"));
            if (p == null) continue;
            JsonObject v = product(p);
            v.add("id", e.get("id"));
            v.add("qty", e.get("qty"));
            v.add("quantity", e.get("qty"));
            v.add("isSelected", e.get("isSelected"));
            v.addProperty("placedState", 0);
            v.addProperty("productType", 0);
            BigDecimal line = dec(p, "price").multiply(new BigDecimal(num(e, "qty")));
            v.addProperty("totalAmount", fmt(line));
            all += num(e, "qty");
            if (num(p, "stock") < num(e, "qty")) {
                v.addProperty("invalidState", 1);
                invalid.add(v);
                continue;
            }
            boolean sel = num(e, "isSelected") == 1;
            allSel &= sel;
            if (sel) {
                total = total.add(line);
                orig = orig.add(dec(p, "originPrice").max(dec(p, "price")).multiply(new BigDecimal(num(e, "qty"))));
                count += num(e, "qty");
                lines++;
                if (num(p, "redeemPoints") == 0) cashLines++;
            }
            if (sel || !selectedOnly) entries.add(v);
        }
        JsonObject voucher = null, freightVoucher = null;
        BigDecimal off = BigDecimal.ZERO;
        JsonObject v = find("vouchers", "id", str(c, "voucherId"));
        if (v != null && !v.has("usedOrder") && usable(v, total) == null) {
            voucher = voucher(v);
            off = dec(voucher, "amount").min(total);
        } else c.addProperty("voucherId", "");
        BigDecimal fee = count == 0 || total.compareTo(dec(freightRule, "freeDeliveryAmount")) >= 0 ? BigDecimal.ZERO : dec(freightRule, "deliveryFee");
        final boolean charged = fee.signum() > 0;
        JsonObject fv = find("vouchers", "id", str(c, "freightVoucherId"));
        if (fv != null && !fv.has("usedOrder") && usable(fv, total) == null && fee.signum() > 0) {
            freightVoucher = voucher(fv);
            fee = fee.subtract(dec(freightVoucher, "amount")).max(BigDecimal.ZERO);
        } else c.addProperty("freightVoucherId", "");
        int havePoints = num(u, "salePoints");
        BigDecimal pointsMoney = BigDecimal.ZERO;
        if (num(c, "useSalePoints") == 1)
            pointsMoney = new BigDecimal(havePoints).divide(HUNDRED, 2, RoundingMode.DOWN).min(total.subtract(off));
        BigDecimal need = total.subtract(off).subtract(pointsMoney).add(fee);
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("storeId", c.get("storeId"));
        // The mall cart's store name: the cart list's header over its rows shows it.
        o.addProperty("storeName", s == null ? "Mall" : str(s, "name"));
        o.addProperty("storeImage", str(s, "image"));
        // What the cart still lacks to the store's minimum order: the cart bar shows it after "还差".
        o.addProperty("leastPurchaseAmount", s == null ? "0.00" : fmt(dec(s, "leastPurchaseAmount").subtract(total).max(BigDecimal.ZERO)));
        o.add("entries", entries);
        o.add("invalidProducts", invalid);
        o.add("promotions", new JsonArray());
        o.addProperty("totalAmount", fmt(total));
        o.addProperty("promotionAmount", fmt(off));
        o.addProperty("deliveryFee", fmt(fee));
        o.addProperty("needPaidAmount", fmt(need));
        o.addProperty("savedAmount", fmt(orig.subtract(total).add(off)));
        o.addProperty("isSelected", allSel && entries.size() > 0 ? 1 : 0);
        o.addProperty("hasSelectedCount", count);
        o.addProperty("hasSelectedAmount", fmt(total));
        o.addProperty("hasSelectedOrderCount", lines);
        o.addProperty("hasSelectedPoints", 0);
        o.add("appliedVoucher", voucher);
        o.add("appliedFreightVoucher", freightVoucher);
        o.addProperty("useFreightVoucher", freightVoucher != null);
        o.addProperty("freeDeliveryOrNot", count > 0 && fee.signum() == 0);
        final BigDecimal t = total;
        o.addProperty("availableVoucherSize", all("vouchers", x -> str(x, "owner").equals(str(u, "id")) && !x.has("usedOrder") && !isFreight(x) && usable(x, t) == null).size());
        o.addProperty("availableFreightVoucherSize", charged ? all("vouchers", x -> str(x, "owner").equals(str(u, "id")) && !x.has("usedOrder") && isFreight(x) && usable(x, t) == null).size() : 0);
        // the freight row: 1 vouchers to choose from, 2 the user's freight vouchers don't fit (and why), 0 none held
        boolean heldFreight = !all("vouchers", x -> str(x, "owner").equals(str(u, "id")) && !x.has("usedOrder") && isFreight(x)).isEmpty();
        o.addProperty("moreFreightVoucher", !heldFreight ? 0 : freightVoucher != null || num(o, "availableFreightVoucherSize") > 0 ? 1 : 2);
        o.addProperty("cannotUseFreightVoucherReason", charged ? "No freight voucher fits this order" : "This order already has free delivery");
        o.addProperty("voucherAvailable", o.get("availableVoucherSize").getAsInt() > 0 ? 1 : 0);
        o.addProperty("availabeSalePoints", havePoints);
        o.addProperty("availableSalePointsToMoney", fmt(new BigDecimal(havePoints).divide(HUNDRED, 2, RoundingMode.DOWN).min(total.subtract(off))));
        o.addProperty("useSalePoints", num(c, "useSalePoints"));
        o.addProperty("totalUsedPointAmount", pointsMoney.multiply(HUNDRED).intValue());
        o.addProperty("salePointsToMoney", fmt(pointsMoney));
        o.add("receipt", c.get("receipt"));
        o.addProperty("notPrintReceipt", lines > 0 && cashLines == 0 ? 1 : 0); // goods paid with points only get no receipt
        o.addProperty("totalProducts", all);
        // The mall's screens list a mall cart by its child carts (one group here: the whole cart).
        if (s == null) o.add("childCarts", oneOf(o.deepCopy()));
        o.addProperty("hasChildCarts", s == null ? 1 : 0);
        return o;
    }

    static JsonObject preOrder(Req r, JsonObject u, JsonObject c) throws Fail {
        JsonObject v = cartView(c, u, true);
        if (num(v, "hasSelectedCount") == 0) throw new Fail("2001", "Your cart is empty");
        JsonObject o = with("cart", v);
        JsonObject a = find("addresses", "id", str(c, "addressId"));
        o.add("defaultAddress", a == null ? null : address(a));
        o.addProperty("totalSalePoints", num(u, "salePoints"));
        o.add("availabeSalePoints", v.get("availabeSalePoints"));
        o.add("availableSalePointsToMoney", v.get("availableSalePointsToMoney"));
        o.add("availableVoucherSize", v.get("availableVoucherSize"));
        o.add("appliedVoucher", v.get("appliedVoucher"));
        o.addProperty("appliedVoucherAmount", Double.parseDouble(str(v, "promotionAmount")));
        o.add("paymentMode", ints(0));
        o.addProperty("placedState", 0);
        JsonObject s = find("stores", "id", str(c, "storeId"));
        if (s != null) o.add("store", store(s, r, false));
        o.addProperty("deliveryTime", s == null ? "2-3 days" : "within 1 hour");
        o.addProperty("presaleOrder", 0);
        JsonArray sub = new JsonArray();
        String[][] rows = {{"Goods", "totalAmount"}, {"Delivery", "deliveryFee"}, {"Voucher", "promotionAmount"}, {"Points", "salePointsToMoney"}, {"To pay", "needPaidAmount"}};
        for (String[] row : rows) {
            JsonObject x = with("paramName", new JsonPrimitive(row[0]));
            x.addProperty("paramValue", str(v, row[1]));
            sub.add(x);
        }
        o.add("subtotalList", sub);
        o.addProperty("couponId", str(c, "voucherId"));
        return o;
    }

    static JsonObject placeOrder(Req r) throws Fail {
        JsonObject u = r.need(), c = cartOf(r, u);
        JsonObject v = cartView(c, u, true);
        if (num(v, "hasSelectedCount") == 0) throw new Fail("2001", "Your cart is empty");
        JsonObject a = find("addresses", "id", str(c, "addressId"));
        for (JsonObject d : all("addresses", d -> str(d, "owner").equals(str(u, "id")) && num(d, "isDefault") == 1)) if (a == null) a = d;
        if (a == null) throw new Fail("2002", "Please choose a delivery address");
        if (new BigDecimal(str(v, "leastPurchaseAmount")).signum() > 0)
            throw new Fail("2008", "Add " + str(v, "leastPurchaseAmount") + " more to reach the store's minimum order");
        JsonObject o = new JsonObject();
        String id = newId("SO");
        o.addProperty("id", id);
        o.addProperty("userId", str(u, "id"));
        JsonObject s = find("stores", "id", str(c, "storeId"));
        o.addProperty("storeId", s == null ? str(find("products", "id", str(v.getAsJsonArray("entries").get(0).getAsJsonObject(), "productId")), "storeId") : str(s, "id"));
        o.addProperty("cartStore", str(c, "storeId"));
        o.addProperty("channel", 0);
        JsonArray entries = new JsonArray(), keep = new JsonArray();
        for (JsonElement x : v.getAsJsonArray("entries")) {
            JsonObject e = x.getAsJsonObject(), p = find("products", "id", str(e, "productId"));
            JsonObject oe = new JsonObject();
            oe.addProperty("orderEntryId", newId("oe"));
            for (String k : new String[]{"productId", "productName", "productImage", "price", "qty", "totalAmount", "redeemPoints", "productType"}) oe.add(k, e.get(k));
            oe.add("posQty", e.get("qty"));
            entries.add(oe);
            p.addProperty("stock", num(p, "stock") - num(e, "qty"));
            p.addProperty("hasSold", num(p, "hasSold") + num(e, "qty"));
        }
        for (JsonElement x : c.getAsJsonArray("entries")) if (num(x.getAsJsonObject(), "isSelected") != 1) keep.add(x);
        o.add("entries", entries);
        for (String k : new String[]{"totalAmount", "needPaidAmount", "deliveryFee", "promotionAmount", "salePointsToMoney", "savedAmount", "appliedVoucher", "receipt"})
            o.add(k, v.get(k));
        o.addProperty("totalProducts", num(v, "hasSelectedCount"));
        o.addProperty("salePointsUsed", num(v, "totalUsedPointAmount"));
        o.add("deliveryAddress", address(a));
        o.addProperty("remark", r.s("remark"));
        o.addProperty("status", CREATED);
        o.addProperty("createdTime", now());
        o.addProperty("paymentExpiredTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 30 * 60000)));
        for (String k : new String[]{"voucherId", "freightVoucherId"}) {
            JsonObject used = find("vouchers", "id", str(c, k));
            if (used != null) used.addProperty("usedOrder", id);
            c.addProperty(k, "");
        }
        if (num(v, "totalUsedPointAmount") > 0) points(u, -num(v, "totalUsedPointAmount"), "Order " + id);
        c.addProperty("useSalePoints", 0);
        c.remove("receipt");
        c.add("entries", keep);
        arr("orders").add(o);
        if (remaining(o).signum() == 0) paid(o, 4);
        JsonObject res = placed(o, u);
        res.add("supportedMethods", ints(0, 1, 4, 5));
        return res;
    }

    static JsonObject placed(JsonObject o, JsonObject u) {
        JsonObject res = with("orderId", o.get("id"));
        res.add("orderIds", oneOf(o.get("id")));
        res.addProperty("paidAmount", fmt(num(o, "status") == CREATED ? remaining(o) : dec(o, "needPaidAmount")));
        res.addProperty("needPaid", fmt(remaining(o)));
        res.addProperty("salePointsUsed", String.valueOf(num(o, "salePointsUsed")));
        res.add("createdTime", o.get("createdTime"));
        res.add("expiredTime", o.get("paymentExpiredTime"));
        res.addProperty("paymentMethod", num(o, "paymentMethod"));
        res.addProperty("chargePay", !o.has("charge"));
        if (o.has("charge")) res.addProperty("cannotUseChargeReason", "A top-up can't be paid with the stored-value card");
        res.addProperty("mixPay", dec(o, "giftCardPaid").signum() > 0 && remaining(o).signum() > 0);
        res.addProperty("balanceAmount", str(u, "cardAmount"));
        res.addProperty("paidStatus", num(o, "status") == CREATED ? 0 : 1);
        List<JsonObject> cards = all("giftCards", g -> str(g, "owner").equals(str(u, "id")) && dec(g, "cardBalanceAmount").signum() > 0);
        res.addProperty("giftCardCount", cards.size());
        cards.sort((a, b) -> dec(b, "cardBalanceAmount").compareTo(dec(a, "cardBalanceAmount")));
        if (!cards.isEmpty()) res.add("giftCardDetailInfo", giftCardInfo(cards.get(0))); // the one offered: the largest balance
        return res;
    }

    static BigDecimal remaining(JsonObject o) {
        return num(o, "status") == CREATED ? dec(o, "needPaidAmount").subtract(dec(o, "giftCardPaid")) : BigDecimal.ZERO;
    }

    static void paid(JsonObject o, int method) {
        // a paid order goes out at once (the mall's warehouse ships it, a store's courier takes a delivery order); a top-up stays paid
        boolean sent = !o.has("charge");
        o.addProperty("status", sent ? DELIVERING : PAID);
        if (sent) o.addProperty("shippedTime", now());
        o.addProperty("paymentMethod", method);
        o.addProperty("paidTime", now());
    }

    static JsonObject ownOrder(Req r) throws Fail {
        JsonObject u = r.need(), o = find("orders", "id", r.s("orderId"));
        if (o == null || !str(o, "userId").equals(str(u, "id"))) throw new Fail("8000", "Order not found");
        return o;
    }

    static JsonObject unpaid(Req r) throws Fail {
        JsonObject o = ownOrder(r);
        if (num(o, "status") != CREATED) throw new Fail("3002", num(o, "status") == CANCELLED ? "This order was cancelled" : "This order is already paid");
        return o;
    }

    /** Cancels: stock, vouchers and points come back, and what the card or a gift card paid is refunded. */
    static void cancel(JsonObject u, JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("entries")) {
            JsonObject p = find("products", "id", str(e.getAsJsonObject(), "productId"));
            if (p != null) p.addProperty("stock", num(p, "stock") + num(e.getAsJsonObject(), "qty"));
        }
        for (JsonObject v : all("vouchers", v -> str(v, "usedOrder").equals(str(o, "id")))) v.remove("usedOrder");
        if (num(o, "salePointsUsed") > 0) points(u, num(o, "salePointsUsed"), "Cancelled " + str(o, "id"));
        if (o.has("cardPaid")) {
            u.addProperty("cardAmount", fmt(dec(u, "cardAmount").add(dec(o, "cardPaid"))));
            history(u, "cardHistory", "+" + str(o, "cardPaid"), "usedType", "Refund " + str(o, "id"));
        }
        JsonObject g = find("giftCards", "cardId", str(o, "giftCardId"));
        if (g != null) g.addProperty("cardBalanceAmount", dec(g, "cardBalanceAmount").add(dec(o, "giftCardPaid")));
        o.addProperty("status", CANCELLED);
    }

    static JsonObject order(JsonObject o, boolean detail) {
        JsonObject v = copy(o, "userId", "cartStore", "giftCardId");
        JsonObject s = find("stores", "id", str(o, "storeId"));
        if (s != null) v.add("store", copy(s));
        v.addProperty("notCancelled", num(o, "status") == CANCELLED ? 0 : 1);
        v.addProperty("hasChildOrders", 0);
        if (detail && num(o, "status") != CREATED && num(o, "status") != CANCELLED) v.add("courierInfo", courier(o));
        v.addProperty("paymentMode", 0);
        return v;
    }

    static JsonObject courier(JsonObject o) {
        JsonObject c = with("name", new JsonPrimitive("Store courier"));
        c.addProperty("phoneNumber", str(find("stores", "id", str(o, "storeId")), "telephone"));
        c.addProperty("deliveryUpdateTime", o.has("paidTime") ? str(o, "paidTime") : now());
        c.addProperty("status", num(o, "status") == RECEIVED ? 4 : 3);
        return c;
    }

    // ---- vouchers ----

    static JsonObject voucher(JsonObject v) {
        JsonObject o = copy(find("voucherTypes", "typeId", str(v, "typeId")));
        for (String k : v.keySet()) o.add(k, v.get(k));
        o.remove("owner");
        o.addProperty("state", v.has("usedOrder") ? 1 : str(v, "validToDate").compareTo(now().substring(0, 10)) < 0 ? 2 : 0);
        o.add("voucherState", o.get("state"));
        o.addProperty("limitation", "Orders over " + str(o, "condition"));
        return o;
    }

    static boolean isFreight(JsonObject v) {
        JsonObject t = find("voucherTypes", "typeId", str(v, "typeId"));
        return t != null && t.has("freight");
    }

    /** Why the voucher can't be used on this amount, or null when it can. */
    static String usable(JsonObject v, BigDecimal amount) {
        if (v.has("usedOrder")) return "This voucher is already used";
        String today = now().substring(0, 10);
        if (str(v, "validToDate").compareTo(today) < 0 || str(v, "validFromDate").compareTo(today) > 0) return "This voucher is not valid today";
        JsonObject t = find("voucherTypes", "typeId", str(v, "typeId"));
        if (amount.compareTo(dec(t, "condition")) < 0) return "The order must reach " + str(t, "condition");
        return null;
    }

    static JsonObject ownVoucher(JsonObject u, String id) throws Fail {
        JsonObject v = find("vouchers", "id", id);
        if (v == null || !str(v, "owner").equals(str(u, "id"))) throw new Fail("7005", "Voucher not found");
        return v;
    }

    static JsonObject takeVoucher(JsonObject u, JsonObject t) {
        JsonObject v = with("id", new JsonPrimitive(newId("v")));
        v.add("typeId", t.get("typeId"));
        v.addProperty("owner", str(u, "id"));
        v.addProperty("validFromDate", now().substring(0, 10));
        v.addProperty("validToDate", plusDays(num(t, "availableDays")));
        arr("vouchers").add(v);
        return v;
    }

    /** Why the user can't take a voucher of this type, or null when they can. */
    static String unclaimable(JsonObject u, JsonObject t) {
        String tid = str(t, "typeId");
        if (!all("vouchers", v -> str(v, "owner").equals(str(u, "id")) && str(v, "typeId").equals(tid) && !v.has("usedOrder")).isEmpty())
            return "You already have this voucher";
        return num(t, "stock") > 0 && all("vouchers", v -> str(v, "typeId").equals(tid)).size() >= num(t, "stock") ? "All of these vouchers are taken" : null;
    }

    static String plusDays(int d) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + d * 86400000L));
    }

    // ---- receipts ----

    static JsonObject titles(JsonObject u) {
        JsonArray a = new JsonArray();
        JsonObject def = null;
        for (JsonObject t : all("receiptTitles", t -> str(t, "owner").equals(str(u, "id")))) {
            a.add(copy(t, "owner"));
            if (num(t, "isDefault") == 1) def = copy(t, "owner");
        }
        JsonObject o = with("mReceiptTitles", a);
        o.add("defaultReceiptTitle", def);
        return o;
    }

    static JsonObject ownTitle(JsonObject u, String id) throws Fail {
        JsonObject t = find("receiptTitles", "receiptId", id);
        if (t == null || !str(t, "owner").equals(str(u, "id"))) throw new Fail("9106", "Receipt title not found");
        return t;
    }

    static void makeDefault(JsonObject u, JsonObject t) {
        for (JsonObject x : all("receiptTitles", x -> str(x, "owner").equals(str(u, "id")))) x.addProperty("isDefault", 0);
        t.addProperty("isDefault", 1);
    }

    static JsonObject comment(JsonObject c) {
        JsonObject o = copy(c);
        JsonObject u = find("users", "id", str(c, "userId"));
        o.addProperty("userName", str(u, "nickName"));
        o.addProperty("userLogo", str(u, "avatarImage"));
        JsonObject p = find("products", "id", str(c, "productId"));
        o.addProperty("productName", str(p, "name"));
        o.addProperty("productImage", str(p, "image"));
        o.addProperty("productPrice", str(p, "price"));
        return o;
    }

    // ---- small helpers ----

    static List<JsonObject> all(String coll, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(coll)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    static int sumOf(List<JsonObject> l, String k) {
        int n = 0;
        for (JsonObject o : l) n += num(o, k);
        return n;
    }

    static int indexOf(JsonArray a, String v) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsString().equals(v)) return i;
        return -1;
    }

    static JsonArray oneOf(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static JsonArray ints(int... v) {
        JsonArray a = new JsonArray();
        for (int i : v) a.add(i);
        return a;
    }

    /**
     * This stands in for the billing services' signatures with a SHA-256 hex digest of a fixed
     * prefix plus the input, which anyone with this code can recompute. Alipay and WeChat Pay use
     * key-based signatures (RSA, MD5 or HMAC-SHA256) that only the merchant key can produce.
     */
    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(("stub-billing:" + s).getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
