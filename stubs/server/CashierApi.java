// Part of the back-end stand-in: cashier orders, payment and reconciliation (issue G).
// In-store orders are rows of offlineOrders; a cash or card order is paid when it is created, an
// Alipay/WeChat order only once customerPays is called (the customer scanning the QR code).
// Points follow pointRules: deductible yuan per 100 points, give points per yuan.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CashierApi {

    private CashierApi() {
    }

    static void register(final StubServer s) {
        s.route("customer/store/checkCustomer", p -> {
            JsonObject c = customer(s, p.get("storeId"), "phone", p.get("mobile"));
            if (c == null) {
                return StubServer.fail("该手机号还不是本店会员");
            }
            JsonObject d = new JsonObject();
            d.addProperty("memberId", StubServer.str(c, "customerId"));
            d.addProperty("mobile", StubServer.str(c, "phone"));
            return StubServer.ok(d);
        });
        s.route("order/pay/caseConfirmAmount", p -> {
            JsonObject rule = s.find("pointRules", "storeId", p.getOrDefault("storeId", ""));
            double amount = num(p.get("orderAmount"));
            if (rule == null) {
                return StubServer.fail("门店不存在");
            }
            if (!(amount > 0)) {
                return StubServer.fail("订单金额有误");
            }
            JsonObject c = null;
            if ("1".equals(p.get("consumeType"))) {
                c = customer(s, p.get("storeId"), "customerId", p.get("memberId"));
                if (c == null) {
                    return StubServer.fail("会员不存在");
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("phone", c == null ? "" : StubServer.str(c, "phone"));
            d.addProperty("memberId", c == null ? "0" : StubServer.str(c, "customerId"));
            d.addProperty("orderMoney", amount);
            d.addProperty("deductible", rule.get("deductible").getAsDouble());
            d.addProperty("give", rule.get("give").getAsDouble());
            d.addProperty("integral", c == null ? 0 : c.get("credit").getAsInt());
            d.addProperty("couponCount", c == null ? 0 : usableCards(s, p.get("storeId"), StubServer.str(c, "phone"), amount).size());
            d.addProperty("isMemberVip", c != null);
            return StubServer.ok(d);
        });
        s.route("coupon/use/list", p -> {
            List<JsonObject> cards = usableCards(s, p.get("storeId"), p.getOrDefault("mobile", ""), num(p.get("price")));
            JsonArray rows = new JsonArray();
            for (JsonObject card : StubServer.page(cards, p.get("page"), "10")) {
                JsonObject c = s.find("coupons", "couponsId", StubServer.str(card, "couponsId"));
                JsonObject row = new JsonObject();
                row.addProperty("cardId", StubServer.str(card, "cardId"));
                for (String f : new String[] {"name", "remark", "endTime", "type", "useType", "fullCut", "percentage", "priceType"}) {
                    row.add(f, c.get(f));
                }
                row.add("price", c.get(c.get("type").getAsInt() == 3 ? "percentage" : "uniformPrice"));
                rows.add(row);
            }
            JsonObject o = StubServer.ok(null);
            o.addProperty("totalCount", cards.size());
            o.add("coupons", rows);
            return o;
        });
        s.route("coupon/exchange", p -> {
            JsonObject card = s.find("cards", "cardId", p.getOrDefault("cardId", ""));
            JsonObject c = card == null ? null : s.find("coupons", "couponsId", StubServer.str(card, "couponsId"));
            if (c == null || !StubServer.str(c, "storeId").equals(p.get("storeId"))) {
                return StubServer.ok(null); // no such code in this store
            }
            String mobile = p.getOrDefault("mobile", "");
            String owner = StubServer.str(card, "phone");
            int code;
            if (card.get("status").getAsInt() == 2 || StubServer.now().compareTo(StubServer.str(c, "endTime")) > 0) {
                code = 3;
            } else if (card.get("status").getAsInt() == 1 || !owner.isEmpty() && !owner.equals(mobile)) {
                code = 2;
            } else {
                code = 1;
                card.addProperty("phone", mobile); // redeemed: the card now belongs to the member
            }
            JsonObject d = new JsonObject();
            d.addProperty("messageCode", code);
            d.add("coupons", c.deepCopy());
            return StubServer.ok(d);
        });
        s.route("order/pay/caseInsertOrder", p -> insertOrder(s, p));
        s.route("order/pay/caseConfirmFinishOrder", p -> {
            JsonObject o = order(s, p);
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            boolean paid = o.get("paid").getAsBoolean();
            JsonObject d = new JsonObject();
            d.addProperty("result", 0);
            d.addProperty("message", paid ? "已支付" : "等待顾客付款");
            d.addProperty("isNotPay", paid ? 0 : 1); // 0 paid, 1 not paid yet
            return StubServer.ok(d);
        });
        s.route("order/pay/show", p -> {
            JsonObject o = paidOrder(s, p);
            return o == null ? StubServer.fail("订单不存在或尚未支付") : StubServer.ok(detail(s, o));
        });
        s.route("order/pay/caseFinishOrder", p -> {
            JsonObject o = paidOrder(s, p);
            if (o == null) {
                return StubServer.fail("订单不存在或尚未支付");
            }
            if (p.getOrDefault("serialNo", "").trim().isEmpty()) {
                return StubServer.fail("请输入取单号");
            }
            o.addProperty("serialNo", p.get("serialNo").trim());
            o.addProperty("finished", true);
            return StubServer.ok(null);
        });
        s.route("line/order/list", p -> {
            String storeId = p.getOrDefault("storeId", "");
            String keyword = p.getOrDefault("keyword", "");
            JsonObject cashier = keyword.isEmpty() ? null : s.find("employees", "mobile", keyword);
            if (cashier != null && !StubServer.str(cashier, "storeId").equals(storeId)) {
                cashier = null;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where("offlineOrders", "storeId", storeId)) {
                if (o.get("paid").getAsBoolean() && StubServer.str(o, "payDate").startsWith(p.getOrDefault("date", ""))
                        && (keyword.isEmpty() || cashier != null && StubServer.str(o, "userId").equals(StubServer.str(cashier, "userId")))) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> StubServer.str(b, "payDate").compareTo(StubServer.str(a, "payDate")));
            double[] sum = new double[5]; // paid per channel 1-4, refunds
            int[] count = new int[5];
            for (JsonObject o : rows) {
                int t = o.get("payType").getAsInt();
                sum[t] += o.get("actualPrice").getAsDouble();
                count[t]++;
                double refund = o.get("payRefund").getAsDouble();
                sum[0] += refund;
                count[0] += refund > 0 ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("userName", cashier == null ? "" : StubServer.str(cashier, "userName"));
            d.addProperty("payPaid", money(sum[1] + sum[2] + sum[3] + sum[4]));
            d.addProperty("payPaidNum", rows.size());
            d.addProperty("payRefund", money(sum[0]));
            d.addProperty("payRefundNum", count[0]);
            String[] names = {null, "payMent", "payCard", "payAlipay", "payWechat"};
            for (int t = 1; t <= 4; t++) {
                d.addProperty(names[t], money(sum[t]));
                d.addProperty(names[t] + "Num", count[t]);
            }
            JsonArray items = new JsonArray();
            for (JsonObject o : StubServer.page(rows, p.get("page"), "10")) {
                JsonObject i = new JsonObject();
                i.addProperty("orderId", StubServer.str(o, "orderId"));
                i.addProperty("mobile", StubServer.str(o, "mobile"));
                i.add("channel", o.get("payType"));
                i.add("payDate", o.get("payDate"));
                i.add("price", o.get("actualPrice"));
                i.add("payRefund", o.get("payRefund"));
                items.add(i);
            }
            d.add("items", items);
            return StubServer.ok(d);
        });
        s.route("employee/line/order/search/emplist", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : s.where("employees", "storeId", p.getOrDefault("storeId", ""))) {
                if (StubServer.str(e, "mobile").startsWith(p.getOrDefault("keyword", ""))) {
                    found.add(e);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject e : StubServer.page(found, p.get("page"), p.get("rows"))) {
                JsonObject r = new JsonObject();
                r.add("name", e.get("userName"));
                r.add("mobile", e.get("mobile"));
                rows.add(r);
            }
            return StubServer.ok(rows);
        });
        s.route("line/order/detail", p -> {
            JsonObject o = paidOrder(s, p);
            return o == null ? StubServer.fail("订单不存在") : StubServer.ok(detail(s, o));
        });
        s.route("line/order/refund", p -> {
            JsonObject o = paidOrder(s, p);
            JsonObject emp = s.find("employees", "userId", p.getOrDefault("userId", ""));
            if (o == null) {
                return StubServer.fail("订单不存在");
            }
            if (emp == null || !StubServer.str(emp, "storeId").equals(p.get("storeId"))) {
                return StubServer.fail("无权操作本店订单");
            }
            double amount = num(p.get("payRefund"));
            double left = money(o.get("actualPrice").getAsDouble() - o.get("payRefund").getAsDouble());
            if (!(amount > 0)) {
                return StubServer.fail("退款金额有误");
            }
            if (amount > left + 0.001) {
                return StubServer.fail("退款金额不能超过可退金额" + left + "元");
            }
            o.addProperty("payRefund", money(o.get("payRefund").getAsDouble() + amount));
            return StubServer.ok(null);
        });
    }

    /**
     * The customer scans the QR code of an Alipay/WeChat order and pays it: the order becomes paid,
     * its coupon used and the member's points change. Throws when there is no such unpaid order.
     */
    public static void customerPays(StubServer s, int orderId) {
        synchronized (s) {
            JsonObject o = s.find("offlineOrders", "orderId", String.valueOf(orderId));
            if (o == null || o.get("paid").getAsBoolean() || o.get("payType").getAsInt() < 3) {
                throw new IllegalStateException("no unpaid Alipay/WeChat order " + orderId);
            }
            settle(s, o);
        }
    }

    private static JsonObject insertOrder(StubServer s, Map<String, String> p) {
        String storeId = p.getOrDefault("storeId", "");
        JsonObject rule = s.find("pointRules", "storeId", storeId);
        JsonObject emp = s.find("employees", "userId", p.getOrDefault("userId", ""));
        double amount = num(p.get("orderAmount"));
        int payType = StubServer.parseInt(p.getOrDefault("payType", ""), 0);
        if (rule == null || emp == null || !StubServer.str(emp, "storeId").equals(storeId)) {
            return StubServer.fail("收银员不属于该门店");
        }
        if (!(amount > 0)) {
            return StubServer.fail("订单金额有误");
        }
        if (payType < 1 || payType > 4) {
            return StubServer.fail("请选择支付方式");
        }
        JsonObject member = null;
        if (!"0".equals(p.getOrDefault("memberId", "0"))) {
            member = customer(s, storeId, "customerId", p.get("memberId"));
            if (member == null || !StubServer.str(member, "phone").equals(p.get("mobile"))) {
                return StubServer.fail("会员不存在");
            }
        }
        int disType = StubServer.parseInt(p.getOrDefault("disType", ""), 0);
        int useIntegral = 0;
        double discount = 0;
        JsonObject card = null;
        JsonObject coupon = null;
        if (disType == 2) {
            useIntegral = StubServer.parseInt(p.getOrDefault("useIntegral", ""), -1);
            if (member == null || useIntegral < 0 || useIntegral > member.get("credit").getAsInt()) {
                return StubServer.fail("会员积分不足");
            }
            discount = Math.min(amount, useIntegral * rule.get("deductible").getAsDouble() / 100);
        } else if (disType == 1) {
            card = s.find("cards", "cardId", p.getOrDefault("couponId", ""));
            coupon = card == null ? null : s.find("coupons", "couponsId", StubServer.str(card, "couponsId"));
            String owner = card == null ? "" : StubServer.str(card, "phone");
            if (coupon == null || !usable(card, coupon, storeId)
                    || !owner.isEmpty() && !owner.equals(member == null ? "" : StubServer.str(member, "phone"))) {
                return StubServer.fail("优惠券不可用");
            }
            if (amount + 0.001 < coupon.get("fullCut").getAsInt() / 100.0) {
                return StubServer.fail("订单金额未达到优惠券使用条件");
            }
            discount = coupon.get("type").getAsInt() == 3 ? amount * (100 - coupon.get("percentage").getAsInt()) / 100
                    : Math.min(amount, coupon.get("uniformPrice").getAsDouble());
        }
        double actual = money(amount - discount);
        if (Math.abs(actual - num(p.get("payAmount"))) > 0.011) {
            return StubServer.fail("实付金额有误，应付" + actual + "元");
        }
        int give = StubServer.parseInt(p.getOrDefault("giveIntegral", ""), -1);
        if (give < 0 || give > Math.floor(amount * rule.get("give").getAsDouble() + 1e-6)) {
            return StubServer.fail("赠送积分有误");
        }
        int id = maxId(s, "offlineOrders", "orderId") + 1;
        String now = StubServer.now();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("orderNo", "P" + now.substring(0, 10).replace("-", "") + id);
        o.addProperty("serialNo", "");
        o.addProperty("storeId", storeId);
        o.addProperty("userId", StubServer.str(emp, "userId"));
        o.addProperty("mobile", member == null ? "" : StubServer.str(member, "phone"));
        o.addProperty("memberId", member == null ? "0" : StubServer.str(member, "customerId"));
        o.addProperty("orderPrice", money(amount));
        o.addProperty("actualPrice", actual);
        o.addProperty("payType", payType);
        o.addProperty("disType", disType);
        o.addProperty("couponId", card == null ? "0" : StubServer.str(card, "cardId"));
        o.addProperty("couponName", coupon == null ? "" : StubServer.str(coupon, "name"));
        o.addProperty("couponCode", card == null ? "" : StubServer.str(card, "cardId"));
        o.addProperty("disCount", money(discount));
        o.addProperty("useIntegral", useIntegral);
        o.addProperty("giveIntegral", give);
        o.addProperty("payDate", now);
        o.addProperty("paid", false);
        o.addProperty("payRefund", 0);
        o.addProperty("finished", false);
        s.table("offlineOrders").add(o);
        if (payType <= 2) {
            settle(s, o); // cash and card are taken at the counter
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderId", id);
        d.addProperty("payType", payType);
        d.addProperty("totalMoney", actual);
        d.addProperty("qrCode", payType == 3 ? "https://qr.alipay.example/pay?orderNo=" + StubServer.str(o, "orderNo")
                : payType == 4 ? "weixin://wxpay/bizpayurl?orderNo=" + StubServer.str(o, "orderNo") : "");
        d.addProperty("isMemberVip", member != null);
        return StubServer.ok(d);
    }

    /** Payment received: the order is paid now, its coupon is used, the member's points change. */
    private static void settle(StubServer s, JsonObject o) {
        o.addProperty("paid", true);
        o.addProperty("payDate", StubServer.now());
        JsonObject card = s.find("cards", "cardId", StubServer.str(o, "couponCode"));
        if (card != null) {
            card.addProperty("status", 1);
            card.addProperty("useTime", StubServer.now());
        }
        JsonObject member = s.find("customers", "customerId", StubServer.str(o, "memberId"));
        if (member != null) {
            member.addProperty("credit", member.get("credit").getAsInt() + o.get("giveIntegral").getAsInt()
                    - o.get("useIntegral").getAsInt());
        }
    }

    /** The order's fields as the result and reconciliation detail screens read them. */
    private static JsonObject detail(StubServer s, JsonObject o) {
        JsonObject d = new JsonObject();
        for (String f : new String[] {"serialNo", "orderNo", "disType", "payRefund", "couponName", "couponCode", "disCount",
                "orderPrice", "actualPrice", "payDate", "mobile", "giveIntegral", "useIntegral"}) {
            d.add(f, o.get(f));
        }
        d.add("type", o.get("payType"));
        JsonObject emp = s.find("employees", "userId", StubServer.str(o, "userId"));
        d.addProperty("userName", emp == null ? "" : StubServer.str(emp, "userName"));
        d.addProperty("userMobile", emp == null ? "" : StubServer.str(emp, "mobile"));
        return d;
    }

    /** The member's unused cards of this store valid now for an in-store order of that amount. */
    private static List<JsonObject> usableCards(StubServer s, String storeId, String mobile, double amount) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject card : mobile.isEmpty() ? new ArrayList<JsonObject>() : s.where("cards", "phone", mobile)) {
            JsonObject c = s.find("coupons", "couponsId", StubServer.str(card, "couponsId"));
            if (c != null && usable(card, c, storeId) && c.get("fullCut").getAsInt() <= amount * 100 + 0.001) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** Unused, of this store, not online-only, and within its validity. */
    private static boolean usable(JsonObject card, JsonObject c, String storeId) {
        String now = StubServer.now();
        return card.get("status").getAsInt() == 0 && StubServer.str(c, "storeId").equals(storeId) && c.get("useType").getAsInt() != 1
                && now.compareTo(StubServer.str(c, "startTime")) >= 0 && now.compareTo(StubServer.str(c, "endTime")) <= 0;
    }

    private static JsonObject customer(StubServer s, String storeId, String field, String value) {
        for (JsonObject c : s.where("customers", field, value == null ? "" : value)) {
            if (StubServer.str(c, "storeId").equals(storeId)) {
                return c;
            }
        }
        return null;
    }

    /** The store's order named by the request's orderId and storeId, or null. */
    private static JsonObject order(StubServer s, Map<String, String> p) {
        JsonObject o = s.find("offlineOrders", "orderId", p.getOrDefault("orderId", ""));
        return o != null && StubServer.str(o, "storeId").equals(p.get("storeId")) ? o : null;
    }

    private static JsonObject paidOrder(StubServer s, Map<String, String> p) {
        JsonObject o = order(s, p);
        return o != null && o.get("paid").getAsBoolean() ? o : null;
    }

    private static int maxId(StubServer s, String table, String field) {
        int max = 0;
        for (JsonElement e : s.table(table)) {
            max = Math.max(max, StubServer.parseInt(StubServer.str(e.getAsJsonObject(), field), 0));
        }
        return max;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
