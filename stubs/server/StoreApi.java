// Part of the back-end stand-in: store home, members and coupons (issue F).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StoreApi {

    private StoreApi() {
    }

    static void register(final StubServer s) {
        s.route("store/taskOrderTotal", p -> {
            String storeId = p.getOrDefault("currStoreId", "");
            String userId = p.getOrDefault("userId", "");
            String date = p.getOrDefault("currDate", "");
            if (s.find("stores", "id", storeId) == null || s.find("employees", "userId", userId) == null) {
                return StubServer.fail("门店或用户不存在");
            }
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return StubServer.fail("日期格式错误");
            }
            int payNums = 0;
            int backNums = 0;
            double amount = 0;
            for (JsonObject o : paidOrders(s, storeId, date)) {
                payNums++;
                backNums += num(o, "payRefund") > 0 ? 1 : 0;
                amount += num(o, "actualPrice") - num(o, "payRefund");
            }
            int used = 0;
            for (JsonElement e : s.table("cards")) {
                JsonObject card = e.getAsJsonObject();
                used += cardStatus(s, card) == 1 && StubServer.str(card, "useTime").startsWith(date)
                        && storeId.equals(StubServer.str(coupon(s, card), "storeId")) ? 1 : 0;
            }
            for (JsonObject t : s.where("qrTickets", "storeId", storeId)) {
                used += num(t, "status") == 1 && StubServer.str(t, "useTime").startsWith(date) ? 1 : 0;
            }
            int finished = 0;
            int running = 0;
            for (JsonElement e : s.table("tasks")) {
                JsonObject task = e.getAsJsonObject();
                JsonObject mine = progress(task, userId);
                if (mine == null || !task.getAsJsonArray("storeIds").contains(new JsonPrimitive(storeId))) {
                    continue;
                }
                String finishTime = StubServer.str(mine, "finishTime");
                finished += finishTime.startsWith(date) ? 1 : 0;
                running += finishTime.isEmpty() && num(task, "status") == 2
                        && StubServer.str(task, "endTime").compareTo(date) >= 0 ? 1 : 0;
            }
            int members = 0;
            for (JsonObject c : s.where("customers", "storeId", storeId)) {
                members += StubServer.str(c, "registerDate").startsWith(date) ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("payOrderNums", String.valueOf(payNums));
            d.addProperty("backOrderNums", String.valueOf(backNums));
            d.addProperty("finishTaskNums", String.valueOf(finished));
            d.addProperty("haveTaskNums", String.valueOf(running));
            d.addProperty("couponNums", String.valueOf(used));
            d.addProperty("customerNums", String.valueOf(members));
            d.addProperty("posOrderAmount", String.format("%.2f", amount));
            return StubServer.ok(d);
        });
        s.route("store/storeDynamics", p -> {
            String storeId = p.getOrDefault("storeId", "");
            if (s.find("stores", "id", storeId) == null) {
                return StubServer.fail("门店不存在");
            }
            List<JsonObject> rows = s.where("storeDynamics", "storeId", storeId);
            rows.sort(newestFirst("time"));
            return StubServer.ok(array(StubServer.page(rows, p.get("page"), p.get("rows"))));
        });
        s.route("task/getUserTaskDynamics", p -> {
            String userId = p.getOrDefault("userId", "");
            if (s.find("employees", "userId", userId) == null) {
                return StubServer.fail("用户不存在");
            }
            List<JsonObject> rows = s.where("taskDynamics", "userId", userId);
            rows.sort(newestFirst("time"));
            return StubServer.ok(array(rows));
        });
        s.route("store/sort", p -> ranking(s, p, true));
        s.route("store/currSort", p -> ranking(s, p, false));
        s.route("customer/list", p -> {
            String storeId = p.getOrDefault("currStoreId", "");
            if (s.find("stores", "id", storeId) == null) {
                return StubServer.fail("门店不存在");
            }
            String phone = p.getOrDefault("phone", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.where("customers", "storeId", storeId)) {
                if (StubServer.str(c, "phone").contains(phone)) {
                    rows.add(member(s, c));
                }
            }
            int sortField = StubServer.parseInt(p.getOrDefault("sortField", "1"), 1);
            Comparator<JsonObject> order = sortField == 2 ? Comparator.comparing((JsonObject o) -> StubServer.str(o, "newConsumeTime"))
                    : Comparator.comparingDouble((JsonObject o) -> num(o, sortField == 3 ? "credit" : "totalConsumeAmount"));
            order = "asc".equals(p.get("sortType")) ? order : order.reversed();
            rows.sort(order.thenComparing(o -> StubServer.str(o, "customerId")));
            return StubServer.ok(array(StubServer.page(rows, p.get("page"), p.get("rows"))));
        });
        s.route("customer/detail", p -> {
            JsonObject c = customer(s, p);
            if (c == null) {
                return StubServer.fail("会员不存在");
            }
            JsonObject d = member(s, c);
            d.addProperty("logoUrl", StubServer.str(c, "logoUrl"));
            int nums = StubServer.parseInt(StubServer.str(d, "totalConsumeNums"), 0);
            d.addProperty("avgOrderAmount", nums == 0 ? 0 : Math.round(num(d, "totalConsumeAmount") * 100 / nums) / 100.0);
            return StubServer.ok(d);
        });
        s.route("customer/detail/order/list", p -> {
            JsonObject c = customer(s, p);
            if (c == null) {
                return StubServer.fail("会员不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : memberOrders(s, c)) {
                JsonObject r = new JsonObject();
                r.addProperty("orderNo", StubServer.str(o, "orderNo"));
                r.addProperty("operTime", StubServer.str(o, "payDate"));
                r.addProperty("orderTotalFee", num(o, "orderPrice"));
                r.addProperty("orderPaidFee", num(o, "actualPrice") - num(o, "payRefund"));
                r.addProperty("consumeChannel", "门店");
                r.addProperty("payMode", new String[]{"", "现金", "刷卡", "支付宝", "微信"}[(int) num(o, "payType") % 5]);
                rows.add(r);
            }
            return StubServer.ok(array(StubServer.page(rows, p.get("page"), p.get("rows"))));
        });
        s.route("customer/detail/point/list", p -> {
            JsonObject c = customer(s, p);
            if (c == null) {
                return StubServer.fail("会员不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : memberOrders(s, c)) {
                for (String f : new String[]{"giveIntegral", "useIntegral"}) {
                    int points = (int) num(o, f);
                    if (points > 0) {
                        JsonObject r = new JsonObject();
                        r.addProperty("orderNo", StubServer.str(o, "orderNo"));
                        r.addProperty("operTime", StubServer.str(o, "payDate"));
                        r.addProperty("credit", (f.equals("giveIntegral") ? "+" : "-") + points);
                        r.addProperty("creditOperFormat", f.equals("giveIntegral") ? "消费赠送" : "积分抵扣");
                        rows.add(r);
                    }
                }
            }
            return StubServer.ok(array(StubServer.page(rows, p.get("page"), p.get("rows"))));
        });
        s.route("customer/detail/coupon/list", p -> {
            JsonObject c = customer(s, p);
            if (c == null) {
                return StubServer.fail("会员不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject card : s.where("cards", "phone", StubServer.str(c, "phone"))) {
                JsonObject coupon = coupon(s, card);
                if (StubServer.str(c, "storeId").equals(StubServer.str(coupon, "storeId"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("couponName", StubServer.str(coupon, "name"));
                    r.addProperty("couponDesc", StubServer.str(coupon, "description"));
                    r.addProperty("logoUrl", StubServer.str(coupon, "picUrl"));
                    r.addProperty("fromTime", StubServer.str(coupon, "startTime"));
                    r.addProperty("endTime", StubServer.str(coupon, "endTime"));
                    rows.add(r);
                }
            }
            return StubServer.ok(array(StubServer.page(rows, p.get("page"), p.get("rows"))));
        });
        s.route("customer/store/sendCard", p -> {
            String storeId = p.getOrDefault("storeId", "");
            String mobile = p.getOrDefault("mobile", "");
            if (s.find("stores", "id", storeId) == null || s.find("employees", "userId", p.getOrDefault("userId", "")) == null) {
                return StubServer.fail("门店或用户不存在");
            }
            if (!mobile.matches("1\\d{10}")) {
                return result(1, "手机号格式不正确");
            }
            if (storeCustomer(s, storeId, mobile) != null) {
                return result(1, "该手机号已是本店会员");
            }
            addCustomer(s, storeId, mobile);
            return result(0, "发卡成功");
        });
        s.route("customer/store/registerCustomer", p -> {
            String storeId = p.getOrDefault("storeId", "");
            String mobile = p.getOrDefault("mobile", "");
            JsonObject order = s.find("offlineOrders", "orderId", p.getOrDefault("orderId", ""));
            if (order == null || !storeId.equals(StubServer.str(order, "storeId"))) {
                return StubServer.fail("订单不存在");
            }
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail("手机号格式不正确");
            }
            if (!"0".equals(StubServer.str(order, "memberId")) && !StubServer.str(order, "memberId").isEmpty()) {
                return StubServer.fail("该订单已关联会员");
            }
            JsonObject c = storeCustomer(s, storeId, mobile);
            int isMember = c == null ? 0 : 1;
            if (c == null) {
                c = addCustomer(s, storeId, mobile);
            }
            order.addProperty("memberId", StubServer.str(c, "customerId"));
            order.addProperty("mobile", mobile);
            // the member is credited the order's points, as the app shows them
            c.addProperty("credit", (int) num(c, "credit") + (int) num(order, "giveIntegral"));
            JsonObject d = new JsonObject();
            d.addProperty("isMember", isMember);
            return StubServer.ok(d);
        });
        s.route("coupon/list", p -> {
            String storeId = p.getOrDefault("currStoreId", "");
            if (s.find("stores", "id", storeId) == null) {
                return StubServer.fail("门店不存在");
            }
            String name = p.getOrDefault("couponName", "");
            String status = p.getOrDefault("status", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject coupon : s.where("coupons", "storeId", storeId)) {
                if (!StubServer.str(coupon, "name").contains(name) || !status.isEmpty() && !status.equals(String.valueOf(couponStatus(coupon)))) {
                    continue;
                }
                int received = 0;
                int used = 0;
                for (JsonObject card : s.where("cards", "couponsId", StubServer.str(coupon, "couponsId"))) {
                    received += StubServer.str(card, "phone").isEmpty() ? 0 : 1;
                    used += cardStatus(s, card) == 1 ? 1 : 0;
                }
                JsonObject r = new JsonObject();
                for (String f : new String[]{"couponsId", "name", "remark", "picUrl", "count"}) {
                    r.addProperty(f, StubServer.str(coupon, f));
                }
                r.addProperty("status", couponStatus(coupon));
                r.addProperty("receiv", String.valueOf(received));
                r.addProperty("use", String.valueOf(used));
                rows.add(r);
            }
            return StubServer.ok(array(StubServer.page(rows, p.get("page"), p.get("rows"))));
        });
        s.route("coupon/detail", p -> {
            JsonObject coupon = s.find("coupons", "couponsId", p.getOrDefault("couponId", ""));
            if (coupon == null || !StubServer.str(coupon, "storeId").equals(p.get("storeId"))) {
                return StubServer.fail("优惠券不存在");
            }
            JsonObject d = coupon.deepCopy();
            d.addProperty("status", couponStatus(coupon));
            return StubServer.ok(d);
        });
        s.route("coupon/check", p -> {
            JsonObject card = s.find("cards", "cardId", p.getOrDefault("cardId", ""));
            if (card == null) {
                return StubServer.fail("该券码不存在");
            }
            JsonObject coupon = coupon(s, card);
            JsonObject d = new JsonObject();
            d.addProperty("cardId", StubServer.str(card, "cardId"));
            for (String f : new String[]{"type", "useType", "fullCut", "percentage", "uniformPrice", "priceType"}) {
                d.addProperty(f, (int) num(coupon, f));
            }
            for (String f : new String[]{"name", "remark", "startTime", "endTime"}) {
                d.addProperty(f, StubServer.str(coupon, f));
            }
            d.addProperty("status", cardStatus(s, card));
            d.addProperty("applicableStore", StubServer.str(s.find("stores", "id", StubServer.str(coupon, "storeId")), "shortName"));
            d.addProperty("subStore", StubServer.str(coupon, "description"));
            d.addProperty("useTime", StubServer.str(card, "useTime"));
            return StubServer.ok(d);
        });
        s.route("coupon/destroy", p -> {
            JsonObject card = s.find("cards", "cardId", p.getOrDefault("cardId", ""));
            String storeId = p.getOrDefault("storeId", "");
            if (card == null) {
                return StubServer.fail("该券码不存在");
            }
            if (s.find("employees", "userId", p.getOrDefault("userId", "")) == null) {
                return StubServer.fail("用户不存在");
            }
            JsonObject coupon = coupon(s, card);
            String refused = !storeId.equals(StubServer.str(coupon, "storeId")) ? "该券不适用于本店"
                    : cardStatus(s, card) == 1 ? "该券已使用"
                    : cardStatus(s, card) == 2 ? "该券已过期"
                    : StubServer.str(coupon, "startTime").compareTo(StubServer.now()) > 0 ? "该券未到使用时间" : null;
            if (refused != null) {
                return StubServer.fail(refused);
            }
            card.addProperty("status", 1);
            card.addProperty("useTime", StubServer.now());
            card.addProperty("useUserId", p.get("userId"));
            return message("核销成功");
        });
        s.route("coupon/verifyQrCode", p -> {
            JsonObject ticket = s.find("qrTickets", "eticketNo", p.getOrDefault("eticketNo", ""));
            if (ticket == null) {
                return StubServer.fail("未找到该券码");
            }
            JsonObject d = ticket.deepCopy();
            d.addProperty("status", ticketStatus(ticket));
            return StubServer.ok(d);
        });
        s.route("coupon/confirmQrCode", p -> {
            JsonObject ticket = s.find("qrTickets", "eticketNo", p.getOrDefault("eticketNo", ""));
            if (ticket == null) {
                return StubServer.fail("未找到该券码");
            }
            if (s.find("employees", "userId", p.getOrDefault("verifyUserId", "")) == null) {
                return StubServer.fail("用户不存在");
            }
            String refused = !StubServer.str(ticket, "storeId").equals(p.get("verifyStoreId")) ? "该券不适用于本店"
                    : ticketStatus(ticket) == 1 ? "该券已使用"
                    : ticketStatus(ticket) == 2 ? "该券已失效" : null;
            if (refused != null) {
                return StubServer.fail(refused);
            }
            ticket.addProperty("status", 1);
            ticket.addProperty("useTime", StubServer.now());
            ticket.addProperty("verifyUserId", p.get("verifyUserId"));
            return message("验证成功");
        });
    }

    /** Stores ranked by paid sales over the period (1: today and yesterday, 2: 3 days, 3: 7 days). */
    private static JsonObject ranking(StubServer s, java.util.Map<String, String> p, boolean all) {
        String storeId = p.getOrDefault("storeId", "");
        int type = StubServer.parseInt(p.getOrDefault("type", ""), 0);
        if (s.find("stores", "id", storeId) == null || type < 1 || type > 3) {
            return StubServer.fail("参数错误");
        }
        String from = StubServer.day(new int[]{0, -1, -2, -6}[type]);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("stores")) {
            JsonObject store = e.getAsJsonObject();
            int nums = 0;
            double money = 0;
            for (JsonObject o : paidOrders(s, StubServer.str(store, "id"), "")) {
                if (StubServer.str(o, "payDate").compareTo(from) >= 0) {
                    nums++;
                    money += num(o, "actualPrice") - num(o, "payRefund");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("storeId", StubServer.parseInt(StubServer.str(store, "id"), 0));
            r.addProperty("storeName", StubServer.str(store, "shortName"));
            r.addProperty("isSelf", storeId.equals(StubServer.str(store, "id")) ? 1 : 0);
            r.addProperty("orderNum", nums);
            r.addProperty("orderMoney", Math.round(money * 100) / 100.0);
            rows.add(r);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> -num(o, "orderMoney")).thenComparing(o -> -num(o, "orderNum")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("ranking", i + 1);
            if (all || num(rows.get(i), "isSelf") == 1) {
                out.add(rows.get(i));
            }
        }
        return StubServer.ok(out);
    }

    /** A customer row's consumption figures in its store, in the customer/list shape. */
    private static JsonObject member(StubServer s, JsonObject c) {
        List<JsonObject> orders = memberOrders(s, c);
        double amount = 0;
        for (JsonObject o : orders) {
            amount += num(o, "actualPrice") - num(o, "payRefund");
        }
        JsonObject d = new JsonObject();
        d.addProperty("customerId", StubServer.str(c, "customerId"));
        d.addProperty("customerPhone", StubServer.str(c, "phone"));
        d.addProperty("totalConsumeAmount", Math.round(amount * 100) / 100.0);
        d.addProperty("totalConsumeNums", String.valueOf(orders.size()));
        d.addProperty("newConsumeChannel", orders.isEmpty() ? "" : "1");
        d.addProperty("newConsumeTime", orders.isEmpty() ? "" : StubServer.str(orders.get(0), "payDate"));
        d.addProperty("surplusCredit", StubServer.str(c, "credit"));
        d.addProperty("credit", num(c, "credit"));
        return d;
    }

    /** The member's paid orders in the member's store, newest first. */
    private static List<JsonObject> memberOrders(StubServer s, JsonObject c) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : paidOrders(s, StubServer.str(c, "storeId"), "")) {
            if (StubServer.str(c, "customerId").equals(StubServer.str(o, "memberId"))) {
                orders.add(o);
            }
        }
        orders.sort(newestFirst("payDate"));
        return orders;
    }

    /** The paid in-store orders of a store whose pay date starts with the given prefix. */
    private static List<JsonObject> paidOrders(StubServer s, String storeId, String datePrefix) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : s.where("offlineOrders", "storeId", storeId)) {
            if (o.has("paid") && o.get("paid").getAsBoolean() && StubServer.str(o, "payDate").startsWith(datePrefix)) {
                orders.add(o);
            }
        }
        return orders;
    }

    /** The customer named by customerId, if it belongs to currStoreId. */
    private static JsonObject customer(StubServer s, java.util.Map<String, String> p) {
        JsonObject c = s.find("customers", "customerId", p.getOrDefault("customerId", ""));
        return c != null && StubServer.str(c, "storeId").equals(p.get("currStoreId")) ? c : null;
    }

    private static JsonObject storeCustomer(StubServer s, String storeId, String mobile) {
        for (JsonObject c : s.where("customers", "phone", mobile)) {
            if (storeId.equals(StubServer.str(c, "storeId"))) {
                return c;
            }
        }
        return null;
    }

    /** Registers a new member of the store, and records it in the store's dynamics. */
    private static JsonObject addCustomer(StubServer s, String storeId, String mobile) {
        int id = 0;
        for (JsonElement e : s.table("customers")) {
            id = Math.max(id, StubServer.parseInt(StubServer.str(e.getAsJsonObject(), "customerId"), 0));
        }
        JsonObject c = new JsonObject();
        c.addProperty("customerId", String.valueOf(id + 1));
        c.addProperty("phone", mobile);
        c.addProperty("storeId", storeId);
        c.addProperty("credit", 0);
        c.addProperty("logoUrl", "");
        c.addProperty("registerDate", StubServer.day(0));
        s.table("customers").add(c);
        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("storeId", storeId);
        dynamic.addProperty("logoUrl", "");
        dynamic.addProperty("desc", "新会员" + mobile.substring(7) + "完成注册");
        dynamic.addProperty("time", StubServer.now());
        s.table("storeDynamics").add(dynamic);
        return c;
    }

    private static JsonObject coupon(StubServer s, JsonObject card) {
        return s.find("coupons", "couponsId", StubServer.str(card, "couponsId"));
    }

    /** 2 while the coupon runs, 3 once its end time has passed. */
    private static int couponStatus(JsonObject coupon) {
        return StubServer.str(coupon, "endTime").compareTo(StubServer.now()) < 0 ? 3 : (int) num(coupon, "status");
    }

    /** A card's status: 0 unused, 1 used, 2 expired (also an unused card whose coupon has ended). */
    static int cardStatus(StubServer s, JsonObject card) {
        int status = (int) num(card, "status");
        return status == 0 && couponStatus(coupon(s, card)) == 3 ? 2 : status;
    }

    /** An e-ticket's status: 0 unused, 1 used, 2 invalid (also an unused one past its expiry day). */
    private static int ticketStatus(JsonObject ticket) {
        int status = (int) num(ticket, "status");
        return status == 0 && StubServer.str(ticket, "expireTimeStr").compareTo(StubServer.day(0)) < 0 ? 2 : status;
    }

    private static double num(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsDouble() : 0;
    }

    private static JsonObject progress(JsonObject task, String userId) {
        for (JsonElement e : task.getAsJsonArray("progress")) {
            if (userId.equals(StubServer.str(e.getAsJsonObject(), "userId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Comparator<JsonObject> newestFirst(String field) {
        return Comparator.comparing((JsonObject o) -> StubServer.str(o, field)).reversed();
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** The send-card answer: code 0 with the outcome in result (0 = done) and message. */
    private static JsonObject result(int result, String message) {
        JsonObject o = StubServer.ok(null);
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject message(String msg) {
        JsonObject o = StubServer.ok(null);
        o.addProperty("msg", msg);
        return o;
    }
}
