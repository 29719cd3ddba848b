// Part of the back-end stand-in: online mall orders (issue I).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MallApi {

    /** Rows per page of order/list and order/query, which page with currPage only. */
    private static final String ROWS = "10";

    private MallApi() {
    }

    static void register(final StubServer s) {
        s.route("order/list", p -> {
            String check = check(s, p);
            if (check != null) {
                return StubServer.fail(check);
            }
            List<JsonObject> all = orders(s, p.get("storeId"), "", p.get("status"), "", "");
            JsonObject d = new JsonObject();
            d.addProperty("totalCount", String.valueOf(all.size()));
            d.addProperty("curPage", String.valueOf(StubServer.parseInt(p.get("currPage"), 1)));
            d.add("orderItems", rows(StubServer.page(all, p.get("currPage"), ROWS)));
            return StubServer.ok(d);
        });
        s.route("order/query", p -> {
            // the search sends no status, and its type is not the order type of the list
            if (s.find("stores", "id", p.getOrDefault("storeId", "")) == null) {
                return StubServer.fail("门店不存在");
            }
            List<JsonObject> all = orders(s, p.get("storeId"), p.getOrDefault("keyword", ""), p.get("status"),
                    p.getOrDefault("startTime", ""), p.getOrDefault("endTime", ""));
            JsonObject o = StubServer.ok(rows(StubServer.page(all, p.get("currPage"), ROWS)));
            o.addProperty("totalCount", all.size());
            o.addProperty("curPage", StubServer.parseInt(p.get("currPage"), 1));
            return o;
        });
        s.route("order/detail", p -> {
            String check = check(s, p);
            if (check != null) {
                return StubServer.fail(check);
            }
            JsonObject order = order(s, p);
            return order == null ? StubServer.fail("订单不存在") : StubServer.ok(order);
        });
        s.route("order/self", p -> {
            JsonObject emp = s.find("employees", "userId", p.getOrDefault("userId", ""));
            if (emp == null || !StubServer.str(emp, "storeId").equals(p.get("storeId"))) {
                return StubServer.fail("无权操作该门店订单");
            }
            JsonObject order = order(s, p);
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            if (order.get("orderStatus").getAsInt() != 7) {
                return StubServer.fail("该订单不是待自提订单");
            }
            order.addProperty("orderStatus", 8);
            order.addProperty("useTime", StubServer.now());
            return StubServer.ok(null);
        });
        s.route("order/deliver", p -> {
            JsonObject order = order(s, p);
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            if (order.get("orderStatus").getAsInt() != 2) {
                return StubServer.fail("该订单不是待发货订单");
            }
            String[] companies = StubServer.str(order, "logisticsCompany").split(",");
            int express = StubServer.parseInt(p.get("express"), 0);
            if (express < 1 || express > companies.length) {
                return StubServer.fail("请选择物流公司");
            }
            if (p.getOrDefault("expressNumber", "").trim().isEmpty()) {
                return StubServer.fail("请输入快递单号");
            }
            order.addProperty("orderStatus", 3);
            order.addProperty("canBeShipped", 0);
            order.addProperty("logisticsName", companies[express - 1]);
            order.addProperty("logisticsNo", p.get("expressNumber").trim());
            order.addProperty("develiverTime", StubServer.now());
            if (p.containsKey("note")) {
                order.addProperty("remark", p.get("note"));
            }
            return StubServer.ok(null);
        });
    }

    /** What list, query and detail check: a known store and the mall's order type ("1"). */
    private static String check(StubServer s, Map<String, String> p) {
        if (s.find("stores", "id", p.getOrDefault("storeId", "")) == null) {
            return "门店不存在";
        }
        return "1".equals(p.get("type")) ? null : "订单类型错误";
    }

    /** The store's order with the request's orderNumber, or null. */
    private static JsonObject order(StubServer s, Map<String, String> p) {
        JsonObject o = s.find("onlineOrders", "orderNumber", p.getOrDefault("orderNumber", ""));
        return o != null && StubServer.str(o, "storeId").equals(p.get("storeId")) ? o : null;
    }

    /**
     * The store's orders, newest first: with the status (when sent), whose number or mobile holds
     * the keyword, ordered between the dates (yyyy-MM-dd, either may be empty).
     */
    private static List<JsonObject> orders(StubServer s, String storeId, String keyword, String status,
                                           String from, String to) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : s.where("onlineOrders", "storeId", storeId)) {
            String day = StubServer.str(o, "orderTime").substring(0, 10);
            if ((status == null || StubServer.str(o, "orderStatus").equals(status))
                    && (StubServer.str(o, "orderNumber").contains(keyword) || StubServer.str(o, "orderMobile").contains(keyword))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                found.add(o);
            }
        }
        found.sort((a, b) -> StubServer.str(b, "orderTime").compareTo(StubServer.str(a, "orderTime")));
        return found;
    }

    /** List rows: the order's summary fields, with its delivery and finish times. */
    private static JsonArray rows(List<JsonObject> orders) {
        JsonArray a = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject r = new JsonObject();
            for (String f : new String[] {"orderNumber", "orderPrice", "buyerName", "orderMobile", "orderTime",
                    "expireTime", "exchangeTiket", "storeId", "orderType", "orderStatus"}) {
                r.add(f, o.get(f));
            }
            r.addProperty("deliveryTime", StubServer.str(o, "develiverTime"));
            r.addProperty("finishTime", StubServer.str(o, "recevieTime"));
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("promotionItems")) {
                JsonObject item = new JsonObject();
                item.add("listUrl", e.getAsJsonObject().get("listUrl"));
                item.add("masterName", e.getAsJsonObject().get("masterName"));
                items.add(item);
            }
            r.add("promotionItems", items);
            a.add(r);
        }
        return a;
    }
}
