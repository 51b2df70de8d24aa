// The REST endpoints of the stand-in backend (paths relative to /api/), answering from Backend's in-memory state
// with the JSON keys of the app's Gson models; callers are named by the Bearer token of the Authorization header.
package com.brareto.sa.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.brareto.sa.backend.Backend.*;

final class Api {
    private final Backend b;

    Api(Backend b) {
        this.b = b;
        auth();
        general();
        home();
        orders();
        steps();
        user();
    }

    private void r(String name, Route route) { b.routes.put(name, route); }

    private static Fail fail(String msg) { return new Fail(400, msg); }

    private JsonObject pending(Req q) {
        JsonObject u = q.uid == null ? null : b.users.get(q.uid);
        if (u == null) throw new Fail(401, "Please log in first");
        return u;
    }

    private JsonObject me(Req q) {
        JsonObject u = pending(q);
        if (!"true".equals(str(u, "active"))) throw new Fail(403, "Activate your account first");
        return u;
    }

    private static int id(JsonObject o) { return num(o, "id"); }

    private List<JsonObject> list(Map<Integer, JsonObject> m, Predicate<JsonObject> f) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : m.values()) if (f.test(o)) r.add(o);
        return r;
    }

    private JsonObject find(Map<Integer, JsonObject> m, Predicate<JsonObject> f) {
        List<JsonObject> r = list(m, f);
        return r.isEmpty() ? null : r.get(0);
    }

    private JsonArray seed(String k) { return b.seed.getAsJsonArray(k); }

    private String setting(String k) { return str(b.seed.getAsJsonObject("settings"), k); }

    private static float avg(List<JsonObject> reviews) {
        double s = 0;
        for (JsonObject r : reviews) s += dbl(r, "rate");
        return reviews.isEmpty() ? 0 : (float) (Math.round(s / reviews.size() * 10) / 10.0);
    }

    // ---- accounts ----

    private JsonObject byPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : find(b.users, u -> phone.equals(str(u, "phone")));
    }

    private JsonObject byCode(Req q, String code) {
        JsonObject u = q.uid != null ? b.users.get(q.uid) : find(b.users, x -> code.equals(str(x, "_code")));
        if (u == null || code.isEmpty() || !code.equals(str(u, "_code"))) throw fail("Wrong activation code");
        u.remove("_code");
        return u;
    }

    private JsonObject newUser(String phone) {
        JsonObject u = obj("id", b.id(), "phone", phone, "active", "false", "date", now(), "type", "client",
                "delegate", "false", "terms_agreed", "false", "balance", "0");
        b.users.put(id(u), u);
        return u;
    }

    private JsonObject login(Req q, JsonObject u, boolean sendCode, String msg) {
        if (q.has("device_id")) u.addProperty("device_id", q.s("device_id"));
        if (sendCode) b.newCode(u);
        b.newToken(u);
        q.msg = msg;
        return userOut(u);
    }

    JsonObject userOut(JsonObject u) {
        JsonObject r = pub(u);
        int id = id(u);
        for (String k : new String[]{"google_key", "ui_type", "time_zone", "telegram"}) if (!r.has(k)) r.addProperty(k, setting(k));
        List<JsonObject> rv = list(b.reviews, x -> num(x, "_user") == id);
        r.addProperty("num_comments", rv.size());
        r.addProperty("num_rating", String.valueOf(rv.size()));
        r.addProperty("rate", avg(rv));
        r.addProperty("num_orders", list(b.orders, o -> num(o, "user_id") == id || num(o, "provider_id") == id).size());
        double bills = 0, fees = 0;
        for (JsonObject o : list(b.orders, o -> num(o, "provider_id") == id && "finished".equals(str(o, "status")))) {
            bills += dbl(o, "order_price");
            fees += dbl(o, "delivery_price");
        }
        r.addProperty("total_bills", money(bills));
        r.addProperty("total_delivery_fees", money(fees));
        if (!r.has("avatar")) r.addProperty("avatar", b.base + "img/avatar.png");
        return r;
    }

    private void auth() {
        r("signIn", q -> {
            JsonObject u = byPhone(q.s("phone"));
            if (u == null || !q.s("password", "").equals(str(u, "_password"))) throw fail("Wrong phone or password");
            return login(q, u, !"true".equals(str(u, "active")), "Welcome back");
        });
        r("signUp", q -> {
            JsonObject u = byPhone(q.s("phone"));
            if (q.s("phone", "").isEmpty()) throw fail("Phone is required");
            if (u != null && "true".equals(str(u, "active"))) throw fail("This phone is already registered");
            if (q.s("password", "").length() < 6) throw fail("The password needs 6 characters or more");
            if (u == null) u = newUser(q.s("phone"));
            for (String k : new String[]{"name", "email", "country_iso", "city_id"}) u.addProperty(k, q.s(k, ""));
            u.addProperty("_password", q.s("password"));
            return login(q, u, true, "Activation code sent");
        });
        r("checkUserSignInSocial", q -> {
            String social = q.s("social_id", ""), email = q.s("email", "");
            if (social.isEmpty()) throw fail("Social id is required");
            JsonObject u = find(b.users, x -> social.equals(str(x, "_social")) || (!email.isEmpty() && email.equals(str(x, "email"))));
            if (u == null) {
                u = newUser("");
                u.addProperty("name", q.s("name", ""));
                u.addProperty("email", email);
            }
            u.addProperty("_social", social);
            u.addProperty("active", "true");
            return login(q, u, false, "Welcome");
        });
        r("mobileLogin", q -> {
            if (q.s("phone", "").isEmpty()) throw fail("Phone is required");
            JsonObject u = byPhone(q.s("phone"));
            if (u == null) u = newUser(q.s("phone"));
            if (q.has("country_iso")) u.addProperty("country_iso", q.s("country_iso"));
            return login(q, u, true, "Activation code sent");
        });
        r("accountActivation", q -> {
            JsonObject u = byCode(q, q.s("code", ""));
            u.addProperty("active", "true");
            q.msg = "Account activated";
            if (q.uid == null) b.newToken(u);
            return userOut(u);
        });
        r("sendActivation", q -> {
            JsonObject u = pending(q);
            b.newCode(u);
            q.msg = "Activation code sent";
            return userOut(u);
        });
        r("forgetPassword", q -> {
            JsonObject u = byPhone(q.s("phone"));
            if (u == null) throw fail("No account has this phone");
            return login(q, u, true, "Activation code sent");
        });
        r("resetPassword", q -> {
            if (q.s("password", "").length() < 6) throw fail("The password needs 6 characters or more");
            JsonObject u = byCode(q, q.s("activitionCode", ""));
            u.addProperty("_password", q.s("password"));
            q.msg = "Password changed";
            return userOut(u);
        });
    }

    // ---- general and home ----

    private void general() {
        for (String page : new String[]{"about_app", "privacy", "terms", "user/condition"})
            r(page, q -> obj("content", str(b.seed.getAsJsonObject("pages"), page.replace("user/", ""))));
        r("countries", q -> obj("countries", seed("countries")));
        r("intro", q -> seed("intro"));
        r("share_title", q -> obj("share_title", setting("share_title"), "phone", setting("phone"), "whatsphone", setting("whatsphone"), "url", b.base));
        r("settings", q -> obj("currency", setting("currency"), "paymentMethods", seed("paymentMethods"),
                "delegate", q.uid == null ? "false" : str(b.users.get(q.uid), "delegate")));
    }

    private List<JsonObject> places(Req q, String cat, String name) {
        Double lat = q.d("lat"), lng = q.d("long");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject s : b.stores.values()) r.add(placeOut(s, lat, lng));
        for (JsonElement e : seed("places")) r.add(placeOut(e.getAsJsonObject(), lat, lng));
        r.removeIf(p -> (cat != null && !cat.isEmpty() && !cat.equals("all") && !cat.equals(str(p, "slug")))
                || (name != null && !str(p, "name").toLowerCase().contains(name.toLowerCase())));
        r.sort(Comparator.comparingDouble(p -> dbl(p, "_km")));
        return r;
    }

    private JsonObject page(List<JsonObject> all, Req q, int size) {
        int page = q.i("next_page_token") > 0 ? q.i("next_page_token") : Math.max(1, q.i("page"));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : all.subList(from, to)) rows.add(pub(p));
        return obj("places", rows, "next_page_token", to < all.size() ? String.valueOf(page + 1) : "");
    }

    /** A Place row: a store (id != 0) or a Google-style place (id 0, place_id, reference, vicinity). */
    private JsonObject placeOut(JsonObject p, Double lat, Double lng) {
        JsonObject r = storeOut(p, lat, lng);
        r.addProperty("_km", dbl(r, "distance"));
        r.addProperty("distance", str(r, "distance") + " km");
        r.addProperty("long", dbl(p, "lng"));
        r.addProperty("delever", p.has("id"));
        r.remove("paymentMethods");
        return r;
    }

    /** A PlaceGoogleModel: the store or place with its distance from lat/lng, rating and payment methods. */
    private JsonObject storeOut(JsonObject p, Double lat, Double lng) {
        JsonObject r = pub(p);
        r.remove("branches");
        r.remove("menucategories");
        if (!r.has("id")) r.addProperty("id", 0);
        if (!r.has("address")) r.addProperty("address", str(p, "vicinity"));
        r.addProperty("place_ref", str(p, "reference"));
        r.addProperty("place_website", str(p, "website"));
        r.addProperty("distance", String.valueOf(km(lat, lng, dbl(p, "lat"), dbl(p, "lng"))));
        r.addProperty("currency", setting("currency"));
        r.add("paymentMethods", seed("paymentMethods"));
        if (p.has("id")) {
            List<JsonObject> rv = list(b.reviews, x -> num(x, "store_id") == id(p));
            r.addProperty("num_comments", rv.size());
            r.addProperty("num_rating", rv.size());
            r.addProperty("rate", avg(rv));
        }
        return r;
    }

    private JsonObject reviewOut(JsonObject rv, int viewer) {
        JsonObject r = pub(rv), likes = rv.getAsJsonObject("_likes");
        int like = 0, dislike = 0;
        for (Map.Entry<String, JsonElement> e : likes.entrySet()) if (e.getValue().getAsString().equals("like")) like++; else dislike++;
        String mine = likes.has("" + viewer) ? likes.get("" + viewer).getAsString() : null;
        return merge(r, obj("num_like", like, "num_dislike", dislike, "is_liked", "like".equals(mine), "action", mine));
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private JsonObject store(Req q) {
        int sid = q.i("store_id");
        JsonObject s = b.stores.get(sid);
        // A branch id stands for its store at the branch's address and position.
        for (JsonObject p : b.stores.values())
            for (JsonElement e : p.getAsJsonArray("branches"))
                if (s == null && num(e.getAsJsonObject(), "id") == sid)
                    s = merge(p.deepCopy(), obj("id", sid, "parent_id", id(p), "address", str(e.getAsJsonObject(), "address"),
                            "lat", dbl(e.getAsJsonObject(), "lat"), "lng", dbl(e.getAsJsonObject(), "lng")));
        if (s == null) throw fail("Store not found");
        return s;
    }

    private List<JsonObject> comments(int store, int viewer) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : list(b.reviews, x -> num(x, "store_id") == store)) r.add(reviewOut(c, viewer));
        return r;
    }

    private void home() {
        r("home", q -> page(places(q, null, null), q, 15));
        r("nearstores", q -> page(places(q, q.s("cats"), null), q, 15));
        r("searchStores", q -> page(places(q, q.s("category"), q.s("name", "")), q, 10));
        r("nearProviders", q -> {
            String pid = q.s("place_id", ""), ref = q.s("place_ref", "");
            for (JsonElement e : seed("places")) {
                JsonObject p = e.getAsJsonObject();
                if (pid.equals(str(p, "place_id")) || ref.equals(str(p, "reference"))) return storeOut(p, q.d("lat"), q.d("long"));
            }
            throw fail("Place not found");
        });
        Route details = q -> {
            JsonObject s = store(q);
            JsonObject r = obj("store", storeOut(s, q.d("lat"), q.d("long")), "paymentMethods", seed("paymentMethods"), "branches", s.get("branches"));
            JsonArray cats = s.getAsJsonArray("menucategories").deepCopy();
            for (JsonElement c : cats)
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) p.getAsJsonObject().addProperty("currency", setting("currency"));
            r.add("menuCategories", cats);
            return r;
        };
        r("storeDetails", details);
        r("storeProducts", details);
        r("storeComments", q -> comments(id(store(q)), q.uid == null ? 0 : q.uid));
        r("likeStoreComment", q -> {
            JsonObject u = me(q), c = b.reviews.get(q.i("comment_id"));
            String action = q.s("action", "");
            if (c == null || !c.has("store_id")) throw fail("Comment not found");
            if (!action.equals("like") && !action.equals("dislike")) throw fail("Unknown action");
            JsonObject likes = c.getAsJsonObject("_likes");
            String key = "" + id(u);
            if (likes.has(key) && likes.get(key).getAsString().equals(action)) likes.remove(key);
            else likes.addProperty(key, action);
            return comments(num(c, "store_id"), id(u));
        });
        r("HomeAds", q -> {
            JsonObject u = q.uid == null ? null : b.users.get(q.uid);
            JsonArray seen = u != null && u.has("_seenAds") ? u.getAsJsonArray("_seenAds") : new JsonArray(), bottom = new JsonArray();
            for (JsonElement a : seed("bottomAds")) if (!seen.contains(a.getAsJsonObject().get("id"))) bottom.add(a);
            List<JsonObject> sliders = new ArrayList<>();
            for (JsonObject s : b.stores.values())
                sliders.add(obj("id", id(s), "icon", str(s, "icon"), "name", str(s, "name"), "desc", str(s, "details"), "offer", str(s, "offer"),
                        "offer_amount", str(s, "offer_amount"), "_km", km(q.d("lat"), q.d("long"), dbl(s, "lat"), dbl(s, "lng"))));
            sliders.sort(Comparator.comparingDouble(s -> dbl(s, "_km")));
            sliders.forEach(s -> s.remove("_km"));
            return obj("ads", seed("ads"), "categories", seed("categories"), "bottomAd", bottom, "sliders", sliders,
                    "slider_type", setting("slider_type"), "preventSpecialOrders", setting("preventSpecialOrders"),
                    "preventSpecialOrdersText", setting("preventSpecialOrdersText"));
        });
        r("view_ad", q -> {
            JsonObject u = me(q);
            if (!u.has("_seenAds")) u.add("_seenAds", new JsonArray());
            u.getAsJsonArray("_seenAds").add(q.i("ad_id"));
            q.msg = "Ad closed";
            return obj("msg", q.msg);
        });
    }

    // ---- orders, bids, conversations ----

    private void note(int user, String key, String text, JsonObject o, Integer bid) {
        int nid = b.id();
        b.notes.put(nid, obj("id", nid, "_user", user, "key", key, "title", str(o, "store_name"), "message", text, "date", now(),
                "_order", id(o), "conversation_id", num(o, "conversation_id"),
                "data", obj("order_id", "" + id(o), "bid_id", bid == null ? null : "" + bid, "place_id", num(o, "store_id"))));
    }

    private JsonObject order(Req q) {
        JsonObject o = b.orders.get(q.i("order_id"));
        if (o == null) throw fail("Order not found");
        return o;
    }

    /** The caller's accepted order, as its client (provider false) or its delegate (provider true). */
    private JsonObject mine(Req q, boolean provider) {
        JsonObject u = me(q), o = order(q);
        if (num(o, provider ? "provider_id" : "user_id") != id(u)) throw new Fail(403, "This order is not yours");
        if (!"accepted".equals(str(o, "status"))) throw fail("The order is " + str(o, "status"));
        return o;
    }

    JsonObject orderOut(JsonObject o, Double lat, Double lng) {
        JsonObject r = pub(o), c = b.users.get(num(o, "user_id")), p = b.users.get(num(o, "provider_id"));
        JsonObject cu = userOut(c);
        merge(r, obj("username", str(c, "name"), "avatar", str(cu, "avatar"), "rating", cu.get("rate"), "currency", setting("currency"),
                "num_bids", list(b.bids, x -> num(x, "order_id") == id(o) && "pending".equals(str(x, "status"))).size(),
                "distance_to_store", o.has("receive_lat") ? km(lat, lng, dbl(o, "receive_lat"), dbl(o, "receive_long")) : 0,
                "distance_to_client", km(lat, lng, dbl(o, "deliver_lat"), dbl(o, "deliver_long"))));
        if (p != null) {
            JsonObject pu = userOut(p);
            merge(r, obj("provider_id", "" + id(p), "provider_name", str(p, "name"), "provider_avatar", str(pu, "avatar"), "provider_rate", pu.get("rate")));
        }
        return r;
    }

    private JsonObject nearOut(JsonObject o, Double lat, Double lng) {
        JsonObject r = orderOut(o, lat, lng);
        return merge(r, obj("client_name", str(r, "username"), "rate", r.get("rating"), "place_icon", str(o, "store_icon"), "place_name", str(o, "store_name")));
    }

    private JsonObject bidOut(JsonObject bid) {
        JsonObject o = b.orders.get(num(bid, "order_id")), p = userOut(b.users.get(num(bid, "provider_id")));
        List<JsonObject> open = list(b.bids, x -> num(x, "order_id") == id(o) && "pending".equals(str(x, "status")));
        double best = open.stream().mapToDouble(x -> dbl(x, "price")).min().orElse(0);
        Double lat = str(bid, "lat").isEmpty() ? null : dbl(bid, "lat"), lng = dbl(bid, "long");
        return obj("id", id(bid), "price", str(bid, "price"), "priceBefore", str(bid, "priceBefore"), "deliver_time", str(o, "deliver_time"),
                "avatar", str(p, "avatar"), "provider_name", str(p, "name"), "rating", p.get("rate"), "num_rating", str(p, "num_rating"),
                "num_bids", open.size(), "best_offer", "pending".equals(str(bid, "status")) && dbl(bid, "price") == best,
                "distance_provider_to_client", km(lat, lng, dbl(o, "deliver_lat"), dbl(o, "deliver_long")),
                "distance_provider_to_store", o.has("receive_lat") ? km(lat, lng, dbl(o, "receive_lat"), dbl(o, "receive_long")) : 0);
    }

    private List<JsonObject> waiting(Req q, Predicate<JsonObject> f) {
        int uid = q.uid == null ? 0 : q.uid;
        Double lat = q.d("lat"), lng = q.d("long");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list(b.orders, o -> "open".equals(str(o, "status")) && num(o, "user_id") != uid && f.test(o))) r.add(nearOut(o, lat, lng));
        r.sort(Comparator.comparingDouble(o -> dbl(o, "distance_to_store")));
        return r;
    }

    private Predicate<JsonObject> atPlace(Req q) {
        int store = q.i("store_id");
        String pid = q.s("place_id", ""), ref = q.s("place_ref", "");
        if (store == 0 && pid.isEmpty() && ref.isEmpty()) return o -> true;
        return o -> store != 0 ? num(o, "store_id") == store : pid.equals(str(o, "place_id")) || (!ref.isEmpty() && ref.equals(str(o, "place_ref")));
    }

    private List<JsonObject> orders(Req q, boolean provider, String... statuses) {
        int uid = id(me(q));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list(b.orders, o -> num(o, provider ? "provider_id" : "user_id") == uid && List.of(statuses).contains(str(o, "status"))))
            r.add(provider ? obj("id", id(o), "conversation_id", num(o, "conversation_id"), "place_icon", str(o, "store_icon"),
                    "place_name", str(o, "store_name"), "details", str(o, "description"), "price", str(o, "price"), "deliver_time", str(o, "deliver_time"))
                    : orderOut(o, null, null));
        return r;
    }

    private JsonObject bid(Req q) {
        JsonObject bid = b.bids.get(q.i("bid_id"));
        if (bid == null) throw fail("Offer not found");
        return bid;
    }

    private void orders() {
        r("createOrder", q -> {
            JsonObject u = me(q), s = b.stores.get(q.i("store_id"));
            if (q.d("deliver_lat") == null || q.d("deliver_long") == null) throw fail("Choose the delivery location");
            if (s == null && q.s("description", "").isEmpty()) throw fail("Describe your order");
            int oid = b.id();
            JsonArray details = new JsonArray();
            details.add(obj("type", "text", "value", q.s("description", str(s == null ? new JsonObject() : s, "details"))));
            for (String f : q.files(null)) details.add(obj("type", "image", "value", b.uploadsUrl() + f));
            String pay = q.s("payment_type", "cash");
            if (!seed("paymentMethods").toString().contains("\"" + pay + "\"")) throw fail("Unknown payment method");
            JsonObject o = obj("id", oid, "user_id", id(u), "status", "open", "orderStep", "", "reachedStore", "false", "have_invoice", "false",
                    "payment_type", pay, "payment_status", 0, "store_id", s == null ? 0 : id(s),
                    "place_id", q.s("place_id", ""), "place_ref", q.s("place_ref", ""),
                    "store_name", s != null ? str(s, "name") : q.s("place_name", "Special order"), "store_icon", s != null ? str(s, "icon") : q.s("icon", ""),
                    "store_type", s != null ? "store" : q.has("place_id") ? "place" : "special",
                    "receive_address", q.s("receive_address", s == null ? "" : str(s, "address")),
                    "receive_lat", q.d("receive_lat") != null ? q.d("receive_lat") : s == null ? null : dbl(s, "lat"),
                    "receive_long", q.d("receive_long") != null ? q.d("receive_long") : s == null ? null : dbl(s, "lng"),
                    "deliver_address", q.s("deliver_address", ""), "deliver_lat", q.d("deliver_lat"), "deliver_long", q.d("deliver_long"),
                    "deliver_time", q.s("deliver_time", ""), "min_expected_price", q.d("min_expected_price"), "max_expected_price", q.d("max_expected_price"),
                    "description", q.s("description", ""), "details", details, "price", "0", "delivery_price", "0", "order_price", "0",
                    "totalPrice", "0", "date", now(), "conversation_id", 0);
            b.orders.put(oid, o);
            for (JsonObject d : list(b.users, x -> "true".equals(str(x, "delegate")) && id(x) != id(u)))
                note(id(d), s != null ? "newStoreOrder" : "newOrder", "A new order is waiting for offers", o, null);
            q.msg = "Your order was sent";
            return "" + oid;
        });
        r("nearWaitingOrders", q -> waiting(q, atPlace(q)));
        r("placeWaitingOrders", q -> waiting(q, atPlace(q)));
        r("orderDetails", q -> orderOut(order(q), q.d("lat"), q.d("long")));
        r("useractiveOrders", q -> orders(q, false, "open", "accepted"));
        r("userfinishedOrders", q -> orders(q, false, "finished", "cancelled"));
        r("activeOrders", q -> orders(q, true, "accepted"));
        r("finishedOrders", q -> orders(q, true, "finished"));
        r("applyBid", q -> {
            JsonObject u = me(q), o = order(q);
            if (!"true".equals(str(u, "delegate"))) throw new Fail(403, "Only delegates can make offers");
            if (!"open".equals(str(o, "status"))) throw fail("The order is no longer open");
            if (num(o, "user_id") == id(u)) throw fail("You cannot bid on your own order");
            if (q.d("price") == null || q.d("price") <= 0) throw fail("Enter a price");
            JsonObject bid = find(b.bids, x -> num(x, "order_id") == id(o) && num(x, "provider_id") == id(u) && "pending".equals(str(x, "status")));
            if (bid == null) {
                bid = obj("id", b.id(), "order_id", id(o), "provider_id", id(u), "status", "pending", "priceBefore", "0.0");
                b.bids.put(id(bid), bid);
            } else bid.addProperty("priceBefore", str(bid, "price"));
            bid.addProperty("price", money(q.d("price")));
            bid.addProperty("lat", q.d("lat"));
            bid.addProperty("long", q.d("long"));
            if (q.d("lat") != null) {
                u.addProperty("lat", q.s("lat"));
                u.addProperty("long", q.s("long"));
            }
            note(num(o, "user_id"), "applyBid", str(u, "name") + " offers to deliver for " + str(bid, "price"), o, id(bid));
            q.msg = "Your offer was sent";
            return "" + id(bid);
        });
        r("viewBids", q -> {
            JsonObject u = me(q), o = order(q);
            if (num(o, "user_id") != id(u)) throw new Fail(403, "This order is not yours");
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject x : list(b.bids, x -> num(x, "order_id") == id(o) && "pending".equals(str(x, "status")))) r.add(bidOut(x));
            r.sort(Comparator.comparingDouble(x -> dbl(x, "price")));
            return r;
        });
        r("viewBid", q -> {
            JsonObject u = me(q), bid = bid(q), o = b.orders.get(num(bid, "order_id"));
            if (num(o, "user_id") != id(u) && num(bid, "provider_id") != id(u)) throw new Fail(403, "This offer is not yours");
            JsonObject r = orderOut(o, null, null);
            r.add("bid", bidOut(bid));
            r.addProperty("priceBefore", str(bid, "priceBefore"));
            return r;
        });
        r("agreeBid", q -> {
            JsonObject u = me(q), bid = bid(q), o = b.orders.get(num(bid, "order_id"));
            if (num(o, "user_id") != id(u)) throw new Fail(403, "This order is not yours");
            if (!"open".equals(str(o, "status")) || !"pending".equals(str(bid, "status"))) throw fail("The offer is no longer open");
            if (q.s("action", "").equals("disagree")) {
                bid.addProperty("status", "refused");
                note(num(bid, "provider_id"), "disagreeBid", "Your offer was refused", o, id(bid));
                q.msg = "Offer refused";
                return obj("msg", q.msg);
            }
            if (!q.s("action", "").equals("agree")) throw fail("Unknown action");
            for (JsonObject x : list(b.bids, x -> num(x, "order_id") == id(o) && "pending".equals(str(x, "status")))) x.addProperty("status", "closed");
            bid.addProperty("status", "agreed");
            int cid = b.id();
            b.convs.put(cid, obj("id", cid, "order_id", id(o), "client_id", id(u), "provider_id", num(bid, "provider_id"), "messages", new JsonArray()));
            merge(o, obj("status", "accepted", "provider_id", num(bid, "provider_id"), "price", str(bid, "price"), "delivery_price", str(bid, "price"),
                    "totalPrice", str(bid, "price"), "orderStep", "receiveTheRequest", "conversation_id", cid, "_bid", id(bid)));
            note(num(bid, "provider_id"), "agreeBid", "Your offer was accepted", o, id(bid));
            q.msg = "Offer accepted";
            return obj("conversation_id", cid, "msg", q.msg);
        });
        r("conversation", q -> {
            JsonObject u = me(q), c = b.convs.get(q.i("conversation_id"));
            if (c == null || (num(c, "client_id") != id(u) && num(c, "provider_id") != id(u))) throw fail("Conversation not found");
            JsonObject o = b.orders.get(num(c, "order_id"));
            if (num(o, "conversation_id") != id(c) || !"accepted".equals(str(o, "status"))) throw fail("This order is " + str(o, "status"));
            boolean provider = num(c, "provider_id") == id(u);
            JsonObject other = b.users.get(num(c, provider ? "client_id" : "provider_id"));
            JsonArray msgs = new JsonArray();
            for (JsonElement m : c.getAsJsonArray("messages")) msgs.add(messageOut(m.getAsJsonObject(), id(u)));
            return obj("order", orderOut(o, null, null), "yourinfo", person(u, provider), "seconduser", person(other, !provider), "messages", msgs);
        });
        r("cancelOrder", q -> {
            JsonObject u = me(q), o = order(q);
            if (num(o, "user_id") != id(u)) throw new Fail(403, "This order is not yours");
            if (!List.of("open", "accepted").contains(str(o, "status")) || "true".equals(str(o, "have_invoice"))) throw fail("This order cannot be cancelled now");
            merge(o, obj("status", "cancelled", "_reason", q.i("reason_id")));
            for (JsonObject x : list(b.bids, x -> num(x, "order_id") == id(o) && "pending".equals(str(x, "status")))) x.addProperty("status", "closed");
            if (o.has("provider_id")) note(num(o, "provider_id"), "cancelOrder", "The client cancelled the order", o, null);
            q.msg = "The order was cancelled";
            return q.msg;
        });
        r("withdrawOrder", q -> {
            JsonObject o = mine(q, true);
            if ("true".equals(str(o, "have_invoice"))) throw fail("You cannot withdraw after the invoice");
            b.bids.get(num(o, "_bid")).addProperty("status", "withdrawn");
            note(num(o, "user_id"), "withdrawOrder", "The delegate withdrew from the order", o, null);
            merge(o, obj("status", "open", "orderStep", "", "reachedStore", "false", "conversation_id", 0, "price", "0", "delivery_price", "0",
                    "totalPrice", "0", "_reason", q.i("reason_id")));
            o.remove("provider_id");
            q.msg = "You withdrew from the order";
            return obj("msg", q.msg);
        });
    }

    private JsonObject person(JsonObject u, boolean provider) {
        JsonObject p = userOut(u);
        return obj("id", id(u), "is_provider", provider, "name", str(u, "name"), "avatar", str(p, "avatar"), "phone", str(u, "phone"),
                "rate", p.get("rate"), "lat", dbl(u, "lat"), "lng", dbl(u, "long"));
    }

    /** A stored chat message as the viewer sees it: sender "user" (the viewer) or "second", uploads as full URLs. */
    JsonObject messageOut(JsonObject m, int viewer) {
        JsonObject r = pub(m), s = b.users.get(num(m, "_sender"));
        String content = str(m, "content");
        if (b.uploads.containsKey(content)) r.addProperty("content", b.uploadsUrl() + content);
        r.addProperty("avatar", str(userOut(s), "avatar"));
        r.addProperty("sender", num(m, "_sender") == viewer ? "user" : "second");
        return r;
    }

    // ---- the delegate's steps and payment ----

    /** Moves the order to step (null keeps it), tells the other party, and answers the chat text with the step. */
    private JsonObject step(Req q, JsonObject o, String key, String text, String step) {
        if (step != null) o.addProperty("orderStep", step);
        note(num(o, q.uid == num(o, "user_id") ? "provider_id" : "user_id"), key, text, o, null);
        q.msg = text;
        return obj("content", text, "orderStep", str(o, "orderStep"));
    }

    private void need(JsonObject o, String step, String msg) {
        if (!step.equals(str(o, "orderStep"))) throw fail(msg);
    }

    private void steps() {
        r("reachedStore", q -> {
            JsonObject o = mine(q, true);
            o.addProperty("reachedStore", "true");
            return step(q, o, "reachedStore", "The delegate reached the store", null);
        });
        r("createInvoice", q -> {
            JsonObject o = mine(q, true);
            Double price = q.d("price"), fee = q.d("delivery_cost");
            if (price == null || price < 0) throw fail("Enter the invoice price");
            if (!"receiveTheRequest".equals(str(o, "orderStep")) || o.get("payment_status").getAsInt() != 0) throw fail("The invoice cannot change now");
            if (fee != null) o.addProperty("delivery_price", money(fee));
            merge(o, obj("order_price", money(price), "totalPrice", money(price + dbl(o, "delivery_price")), "have_invoice", "true",
                    "deserved_balance", str(o, "delivery_price"), "_invoice", q.file() == null ? null : b.uploadsUrl() + q.file()));
            JsonObject r = step(q, o, "createInvoice", "Invoice: " + str(o, "order_price") + " + delivery " + str(o, "delivery_price")
                    + " = " + str(o, "totalPrice") + " " + setting("currency"), null);
            r.addProperty("url", str(o, "_invoice"));
            return r;
        });
        r("gotTheOrder", q -> {
            JsonObject o = mine(q, true);
            if (!"true".equals(str(o, "have_invoice"))) throw fail("Make the invoice first");
            need(o, "receiveTheRequest", "The order was already received");
            o.addProperty("reachedStore", "true");
            return step(q, o, "gotTheOrder", "The delegate has your order and is on the way", "gotTheOrder");
        });
        r("reachedLocation", q -> {
            JsonObject o = mine(q, true);
            need(o, "gotTheOrder", "Get the order first");
            return step(q, o, "reachedLocation", "The delegate reached your location", "reachedLocation");
        });
        r("gotCash", q -> {
            JsonObject o = mine(q, true);
            need(o, "reachedLocation", "Reach the client first");
            if (!"cash".equals(str(o, "payment_type"))) throw fail("This order is not paid in cash");
            o.addProperty("payment_status", 1);
            return step(q, o, "gotCash", "The delegate received " + str(o, "totalPrice") + " " + setting("currency") + " in cash", "gotCash");
        });
        r("finishOrder", q -> {
            JsonObject o = mine(q, true);
            if (!List.of("reachedLocation", "gotCash", "orderDelivered").contains(str(o, "orderStep"))) throw fail("Reach the client first");
            if (o.get("payment_status").getAsInt() != 1) throw fail("The invoice is not paid yet");
            o.addProperty("status", "finished");
            return step(q, o, "finishOrder", "The order was delivered", "orderDelivered");
        });
        r("balancePayInvoice", q -> {
            JsonObject o = mine(q, false), u = b.users.get(num(o, "user_id")), p = b.users.get(num(o, "provider_id"));
            if (!"true".equals(str(o, "have_invoice"))) throw fail("There is no invoice yet");
            if (o.get("payment_status").getAsInt() != 0) throw fail("The invoice is already paid");
            double total = dbl(o, "totalPrice");
            if (dbl(u, "balance") < total) throw fail("Your balance is not enough");
            u.addProperty("balance", money(dbl(u, "balance") - total));
            p.addProperty("balance", money(dbl(p, "balance") + total));
            o.addProperty("payment_status", 1);
            return step(q, o, "order_cash", "Paid " + str(o, "totalPrice") + " " + setting("currency") + " from the wallet", null);
        });
        r("changePaymentMethod", q -> {
            JsonObject o = mine(q, false);
            String pay = q.s("payment_type", "");
            if (o.get("payment_status").getAsInt() != 0) throw fail("The order is already paid");
            JsonObject m = null;
            for (JsonElement e : seed("paymentMethods")) if (pay.equals(str(e.getAsJsonObject(), "key"))) m = e.getAsJsonObject();
            if (m == null) throw fail("Unknown payment method");
            o.addProperty("payment_type", pay);
            note(num(o, "provider_id"), "changePayment", "The client will pay by " + str(m, "name"), o, null);
            q.msg = "Payment method changed to " + str(m, "name");
            return q.msg;
        });
        r("ratingUser", q -> rate(q, "_user", b.users.get(q.i("user_id"))));
        r("ratingStore", q -> rate(q, "store_id", b.stores.get(q.i("store_id"))));
        r("uploadFile", q -> {
            me(q);
            if (q.file() == null) throw fail("No file");
            return obj("name", q.file(), "url", b.uploadsUrl() + q.file());
        });
    }

    private String rate(Req q, String key, JsonObject target) {
        JsonObject u = me(q);
        if (target == null) throw fail("Nothing to rate");
        double rating = q.d("rating") == null ? 0 : q.d("rating");
        if (rating < 1 || rating > 5) throw fail("Rate from 1 to 5");
        int rid = b.id();
        b.reviews.put(rid, obj("id", rid, key, id(target), "name", str(u, "name"), "avatar", str(userOut(u), "avatar"),
                "comment", q.s("comment", ""), "rate", rating, "date", now(), "_likes", new JsonObject()));
        q.msg = "Thanks for your rating";
        return q.msg;
    }

    // ---- the user's own data ----

    private JsonObject ticket(Req q) {
        JsonObject u = me(q), t = b.tickets.get(q.i("ticket_id"));
        if (t == null || num(t, "_user") != id(u)) throw fail("Ticket not found");
        return t;
    }

    private List<JsonObject> addresses(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        if (u.has("_places")) for (JsonElement e : u.getAsJsonArray("_places")) r.add(e.getAsJsonObject());
        return r;
    }

    private JsonObject settings(JsonObject u) {
        if (!u.has("_settings")) u.add("_settings", obj("show_ads", true, "near_orders_notify", true, "orders_notify", true));
        return u.getAsJsonObject("_settings");
    }

    private void user() {
        Route edit = q -> {
            JsonObject u = me(q);
            if (q.s("name", "").isEmpty()) throw fail("Name is required");
            for (String k : new String[]{"name", "email", "city_id", "gender"}) if (!q.s(k, "").isEmpty()) u.addProperty(k, q.s(k));
            if (q.file() != null) u.addProperty("avatar", b.uploadsUrl() + q.file());
            u.addProperty("terms_agreed", "true");
            q.msg = "Profile saved";
            return userOut(u);
        };
        r("editProfile", edit);
        r("myProfile", q -> userOut(me(q)));
        r("logout", q -> {
            pending(q);
            b.tokens.remove(q.token);
            q.msg = "Logged out";
            return q.msg;
        });
        r("changePassword", q -> {
            JsonObject u = me(q);
            if (u.has("_password") && !q.s("current_password", "").equals(str(u, "_password"))) throw fail("The current password is wrong");
            if (q.s("password", "").length() < 6) throw fail("The password needs 6 characters or more");
            u.addProperty("_password", q.s("password"));
            q.msg = "Password changed";
            return userOut(u);
        });
        r("createContact", q -> {
            JsonObject u = me(q);
            if (q.s("message", "").isEmpty()) throw fail("Write your message");
            b.contacts.add(obj("user_id", id(u), "subject", q.s("subject", ""), "message", q.s("message"), "file", q.file(), "date", now()));
            q.msg = "Thanks, we received your message";
            return obj("msg", q.msg);
        });
        r("updateUserlocale", q -> obj("message_sound", str(settings(me(q)), "message_sound")));
        r("available", q -> {
            JsonObject u = me(q);
            u.addProperty("_available", !"true".equals(str(u, "_available")) ? "true" : "false");
            return obj("available", str(u, "_available"));
        });
        r("get_notifications", q -> {
            int uid = id(me(q)), page = Math.max(1, q.i("page"));
            List<JsonObject> mine = list(b.notes, n -> num(n, "_user") == uid), r = new ArrayList<>();
            for (int i = mine.size() - 1 - (page - 1) * 10; i >= 0 && r.size() < 10; i--) {
                JsonObject n = mine.get(i), o = b.orders.get(num(n, "_order"));
                n.addProperty("_read", true);
                r.add(merge(pub(n), obj("order_status", str(o, "status"), "conversation_id", num(o, "conversation_id"))));
            }
            return r;
        });
        r("balance", q -> str(me(q), "balance"));
        r("num_notifications", q -> {
            int uid = id(me(q));
            return obj("num_notifications", list(b.notes, n -> num(n, "_user") == uid && !n.has("_read")).size());
        });
        r("deviceData", q -> {
            JsonObject u = me(q);
            if (q.has("device_id")) u.addProperty("device_id", q.s("device_id"));
            return pub(settings(u));
        });
        r("updateDeviceData", q -> {
            JsonObject u = me(q), s = settings(u);
            if (q.has("device_id")) u.addProperty("device_id", q.s("device_id"));
            for (String k : new String[]{"show_ads", "near_orders_notify", "orders_notify"}) if (q.has(k)) s.addProperty(k, Boolean.parseBoolean(q.s(k)));
            q.msg = "Settings saved";
            return q.msg;
        });
        r("savedPlaces", q -> addresses(me(q)));
        r("savePlace", q -> {
            JsonObject u = me(q);
            if (!u.has("_places")) u.add("_places", new JsonArray());
            JsonArray places = u.getAsJsonArray("_places");
            if (q.has("id")) {
                JsonObject p = null;
                for (JsonObject x : addresses(u)) if (q.s("id").equals(str(x, "id"))) p = x;
                if (p == null) throw fail("Place not found");
                places.remove(p);
                q.msg = "Place removed";
            } else {
                if (q.d("lat") == null || q.d("long") == null) throw fail("Choose the place on the map");
                places.add(obj("id", "" + b.id(), "name", q.s("name", ""), "address", q.s("address", ""), "lat", q.d("lat"), "long", q.d("long")));
                q.msg = "Place saved";
            }
            return addresses(u);
        });
        r("createTicket", q -> {
            JsonObject u = me(q), o = b.orders.get(q.i("order_id"));
            if (q.s("text", "").isEmpty()) throw fail("Write your complaint");
            int tid = b.id();
            List<String> images = new ArrayList<>();
            for (String f : q.files(null)) images.add(b.uploadsUrl() + f);
            b.tickets.put(tid, obj("id", tid, "_user", id(u), "order_id", q.i("order_id"), "conversation_id", q.i("conversation_id"),
                    "status", "open", "subject", q.s("subject", ""), "text", q.s("text"), "answer", "", "images", images,
                    "store_icon", o == null ? "" : str(o, "store_icon"), "store_name", o == null ? "" : str(o, "store_name"),
                    "avatar", str(userOut(u), "avatar"), "username", str(u, "name"), "make_satisfied", "false", "date", now()));
            q.msg = "Your complaint was sent";
            return obj("ticket_id", tid, "msg", q.msg);
        });
        r("userTickets", q -> {
            int uid = id(me(q));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject t : list(b.tickets, t -> num(t, "_user") == uid)) r.add(pub(t));
            return r;
        });
        r("userTicket", q -> pub(ticket(q)));
        r("customerSatisfaction", q -> {
            JsonObject t = ticket(q);
            if (!"finished".equals(str(t, "status"))) throw fail("The ticket has no answer yet");
            merge(t, obj("make_satisfied", "true", "_satisfied", Boolean.parseBoolean(q.s("action"))));
            q.msg = "Thanks for your feedback";
            return obj("ticket_id", id(t), "msg", q.msg);
        });
        r("profileComments", q -> {
            int uid = id(me(q));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject c : list(b.reviews, x -> num(x, "_user") == uid)) r.add(reviewOut(c, uid));
            return r;
        });
        r("addCoupon", q -> {
            JsonObject u = me(q), c = null;
            String code = q.s("coupon", "");
            for (JsonElement e : seed("coupons")) if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) c = e.getAsJsonObject();
            if (c == null) throw fail("This coupon is not valid");
            if (!u.has("_coupons")) u.add("_coupons", new JsonArray());
            if (u.getAsJsonArray("_coupons").contains(c.get("code"))) throw fail("You already used this coupon");
            u.getAsJsonArray("_coupons").add(c.get("code"));
            u.addProperty("balance", money(dbl(u, "balance") + dbl(c, "amount")));
            q.msg = "Coupon added: " + str(c, "amount") + " " + setting("currency");
            return str(u, "balance");
        });
        r("deleteNotification", q -> {
            int uid = id(me(q));
            JsonObject n = b.notes.get(q.i("id"));
            if (n == null || num(n, "_user") != uid) throw fail("Notification not found");
            b.notes.remove(q.i("id"));
            q.msg = "Notification deleted";
            return obj("num_notifications", list(b.notes, x -> num(x, "_user") == uid && !x.has("_read")).size(), "msg", q.msg);
        });
    }
}
