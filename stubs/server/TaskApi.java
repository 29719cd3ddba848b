// Part of the back-end stand-in: tasks and distribution (issue J).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Task figures come from each task's per-employee progress: a row with a finishTime is a finished
 * task, worth the task's gold on that day. Ranks are competition ranks (ties share a place).
 * Distribution earnings are summed over the store's distribution orders dated in the period.
 */
final class TaskApi {

    private TaskApi() {
    }

    static void register(final StubServer s) {
        s.route("task/sort", p -> {
            JsonObject emp = employee(s, p.get("userId"), p.get("storeId"));
            if (emp == null) {
                return StubServer.fail("用户信息不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("totalGold", String.valueOf(gold(s, id(emp), "")));
            d.addProperty("allStoreSort", rank(s, scope(s, 2, ""), id(emp)));
            d.addProperty("currStoreSort", rank(s, scope(s, 1, StubServer.str(emp, "storeId")), id(emp)));
            return StubServer.ok(d);
        });
        s.route("task/statis", p -> {
            JsonObject emp = employee(s, p.get("userId"), p.get("storeId"));
            if (emp == null) {
                return StubServer.fail("用户信息不存在");
            }
            int have = 0;
            for (JsonObject task : tasksOf(s, id(emp), 0)) {
                if (task.get("status").getAsInt() == 2 && !finished(progress(task, id(emp)))) {
                    have++;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("haveTaskNums", have);
            d.addProperty("todayFinishTaskNums", finishedTasks(s, id(emp), StubServer.day(0)).size());
            d.addProperty("allFinishTaskNums", finishedTasks(s, id(emp), "").size());
            return StubServer.ok(d);
        });
        s.route("task/list", p -> {
            if (s.find("employees", "userId", p.getOrDefault("userId", "")) == null) {
                return StubServer.fail("用户信息不存在");
            }
            int type = StubServer.parseInt(p.getOrDefault("taskType", ""), -1);
            if (type < 0 || type > 3) {
                return StubServer.fail("任务类型错误");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject task : StubServer.page(tasksOf(s, p.get("userId"), type), p.get("page"), p.get("rows"))) {
                JsonObject prog = progress(task, p.get("userId"));
                JsonObject r = new JsonObject();
                r.addProperty("taskId", StubServer.str(task, "taskId"));
                r.addProperty("taskName", StubServer.str(task, "taskName"));
                r.addProperty("taskType", task.get("taskType").getAsInt());
                r.addProperty("numOrMoney", task.get("numOrMoney").getAsInt());
                r.addProperty("finishNums", StubServer.str(prog, "finishNums"));
                r.addProperty("targetSums", StubServer.str(task, "targetSums"));
                r.addProperty("finishPer", percent(task, prog));
                r.addProperty("taskGold", task.get("taskGold").getAsInt());
                r.addProperty("endTime", StubServer.str(task, "endTime"));
                r.addProperty("finishTime", StubServer.str(prog, "finishTime"));
                r.addProperty("taskStatus", task.get("status").getAsInt());
                rows.add(r);
            }
            return StubServer.ok(rows);
        });
        s.route("task/detail", p -> {
            JsonObject task = s.find("tasks", "taskId", p.getOrDefault("taskId", ""));
            if (task == null) {
                return StubServer.fail("任务不存在");
            }
            if (!StubServer.str(task, "taskType").equals(p.get("taskType"))) {
                return StubServer.fail("任务类型不符");
            }
            if (s.find("employees", "userId", p.getOrDefault("userId", "")) == null) {
                return StubServer.fail("用户信息不存在");
            }
            JsonObject prog = progress(task, p.get("userId"));
            JsonObject d = new JsonObject();
            d.addProperty("taskId", task.get("taskId").getAsInt());
            d.addProperty("taskType", task.get("taskType").getAsInt());
            d.addProperty("taskName", StubServer.str(task, "taskName"));
            d.addProperty("taskIntroduction", StubServer.str(task, "introduction"));
            d.addProperty("logoUrl", StubServer.str(task, "logoUrl"));
            d.addProperty("status", task.get("status").getAsInt());
            d.addProperty("taskGold", task.get("taskGold").getAsInt());
            d.addProperty("finishPer", (int) percent(task, prog));
            d.addProperty("numOrMoney", task.get("numOrMoney").getAsInt());
            d.addProperty("finishNums", prog == null ? "0" : StubServer.str(prog, "finishNums"));
            d.addProperty("targetSums", StubServer.str(task, "targetSums"));
            d.addProperty("endTime", StubServer.str(task, "endTime"));
            d.addProperty("shareUrl", StubServer.str(task, "shareUrl"));
            d.addProperty("contentId", StubServer.str(task, "contentId"));
            return StubServer.ok(d);
        });
        s.route("task/list/sort", p -> {
            JsonObject task = s.find("tasks", "taskId", p.getOrDefault("taskId", ""));
            if (task == null) {
                return StubServer.fail("任务不存在");
            }
            List<JsonObject> ranked = byFinishNums(task);
            JsonObject me = progress(task, p.getOrDefault("userId", ""));
            if (me == null) {
                return StubServer.fail("未参与该任务");
            }
            JsonObject d = new JsonObject();
            d.addProperty("userRank", 1 + count(ranked, r -> r.get("finishNums").getAsDouble() > me.get("finishNums").getAsDouble()));
            d.addProperty("totalUserNum", ranked.size());
            return StubServer.ok(d);
        });
        s.route("task/detail/empList", p -> {
            JsonObject task = s.find("tasks", "taskId", p.getOrDefault("taskId", ""));
            if (task == null) {
                return StubServer.fail("任务不存在");
            }
            List<JsonObject> ranked = byFinishNums(task);
            JsonArray rows = new JsonArray();
            for (JsonObject prog : ranked) {
                JsonObject r = new JsonObject();
                r.addProperty("sort", 1 + count(ranked, o -> o.get("finishNums").getAsDouble() > prog.get("finishNums").getAsDouble()));
                r.addProperty("userName", StubServer.str(s.find("employees", "userId", id(prog)), "userName"));
                r.addProperty("finishNums", prog.get("finishNums").getAsDouble());
                r.addProperty("finishPer", percent(task, prog));
                rows.add(r);
            }
            return StubServer.ok(rows);
        });
        s.route("task/gold/sort", p -> {
            JsonObject emp = employee(s, p.get("userId"), p.get("storeId"));
            int type = StubServer.parseInt(p.getOrDefault("type", ""), 0);
            if (emp == null || type < 1 || type > 2) {
                return StubServer.fail(emp == null ? "用户信息不存在" : "排名范围错误");
            }
            List<JsonObject> scope = scope(s, type, p.get("storeId"));
            JsonObject d = new JsonObject();
            d.addProperty("sort", rank(s, scope, id(emp)));
            d.addProperty("allEmpNums", scope.size());
            d.addProperty("totalGold", gold(s, id(emp), ""));
            d.addProperty("totalFinishTaskNums", finishedTasks(s, id(emp), "").size());
            return StubServer.ok(d);
        });
        s.route("task/gold/best", p -> {
            JsonObject emp = employee(s, p.get("userId"), p.get("storeId"));
            int type = StubServer.parseInt(p.getOrDefault("type", ""), 0);
            if (emp == null || type < 1 || type > 2) {
                return StubServer.fail(emp == null ? "用户信息不存在" : "排名范围错误");
            }
            JsonArray rows = new JsonArray();
            String[][] periods = {{"今日最佳", StubServer.day(0)}, {"本月最佳", StubServer.day(0).substring(0, 8) + "01"}};
            for (String[] period : periods) {
                JsonObject best = null;
                for (JsonObject e : scope(s, type, p.get("storeId"))) {
                    if (gold(s, id(e), period[1]) > 0 && (best == null || gold(s, id(e), period[1]) > gold(s, id(best), period[1]))) {
                        best = e;
                    }
                }
                if (best != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("userId", best.get("userId").getAsInt());
                    r.addProperty("empName", StubServer.str(best, "userName"));
                    r.addProperty("title", period[0]);
                    r.addProperty("type", String.valueOf(type));
                    r.addProperty("totalGold", gold(s, id(best), period[1]));
                    r.addProperty("finishTaskNums", String.valueOf(finishedTasks(s, id(best), period[1]).size()));
                    rows.add(r);
                }
            }
            return StubServer.ok(rows);
        });
        s.route("task/gold/emp/sort", p -> {
            JsonObject emp = employee(s, p.get("userId"), p.get("storeId"));
            int type = StubServer.parseInt(p.getOrDefault("type", ""), 0);
            if (emp == null || type < 1 || type > 2) {
                return StubServer.fail(emp == null ? "用户信息不存在" : "排名范围错误");
            }
            List<JsonObject> scope = scope(s, type, p.get("storeId"));
            scope.sort(Comparator.comparingInt((JsonObject e) -> -gold(s, id(e), "")));
            JsonArray rows = new JsonArray();
            for (JsonObject e : StubServer.page(scope, p.get("page"), p.get("rows"))) {
                JsonObject r = new JsonObject();
                r.addProperty("sort", rank(s, scope, id(e)));
                r.addProperty("empName", StubServer.str(e, "userName"));
                r.addProperty("totalGold", String.valueOf(gold(s, id(e), "")));
                r.addProperty("finishTaskNums", String.valueOf(finishedTasks(s, id(e), "").size()));
                rows.add(r);
            }
            return StubServer.ok(rows);
        });

        s.route("distribution/statis", p -> {
            String error = periodError(s, p);
            if (error != null) {
                return StubServer.fail(error);
            }
            List<JsonObject> orders = distributionOrders(s, p);
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal profit = BigDecimal.ZERO;
            for (JsonObject o : orders) {
                total = total.add(goodsTotal(o));
                profit = profit.add(profit(o));
            }
            JsonObject d = new JsonObject();
            d.addProperty("order_total", total);
            d.addProperty("profit_total", profit);
            d.addProperty("order_nums", orders.size());
            return StubServer.ok(d);
        });
        s.route("distribution/order/list", p -> {
            String error = periodError(s, p);
            if (error != null) {
                return StubServer.fail(error);
            }
            List<JsonObject> orders = distributionOrders(s, p);
            JsonArray rows = new JsonArray();
            for (JsonObject o : StubServer.page(orders, p.get("currPage"), p.get("currRows"))) {
                JsonObject r = new JsonObject();
                int quantity = 0;
                for (JsonElement item : o.getAsJsonArray("items")) {
                    quantity += item.getAsJsonObject().get("quantity").getAsInt();
                }
                r.addProperty("order_no", StubServer.str(o, "order_no"));
                r.addProperty("supplier_name", StubServer.str(o, "supplier_name"));
                r.addProperty("quantityCount", quantity);
                r.addProperty("total_fee", goodsTotal(o));
                r.addProperty("freight_paid", o.get("freight_paid").getAsBigDecimal());
                r.addProperty("took_total", goodsTotal(o).subtract(profit(o)));
                r.addProperty("profit_total", profit(o));
                rows.add(r);
            }
            JsonObject d = new JsonObject();
            d.addProperty("totalCount", orders.size());
            d.addProperty("currPage", StubServer.parseInt(p.getOrDefault("currPage", ""), 1));
            d.addProperty("currRows", StubServer.parseInt(p.getOrDefault("currRows", ""), 10));
            d.add("orderList", rows);
            return StubServer.ok(d);
        });
        s.route("distribution/order/detail", p -> {
            JsonObject order = s.find("distributionOrders", "order_no", p.getOrDefault("order_no", ""));
            if (employee(s, p.get("user_id"), p.get("store_id")) == null || order == null
                    || !StubServer.str(order, "storeId").equals(p.get("store_id"))) {
                return StubServer.fail("订单不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("order_id", item.get("order_id").getAsInt());
                r.addProperty("goods_name", StubServer.str(item, "goods_name"));
                r.addProperty("quantity", item.get("quantity").getAsInt());
                // the app reads goods_total as an int: whole yuan
                r.addProperty("goods_total", item.get("goods_total").getAsBigDecimal().setScale(0, RoundingMode.HALF_UP));
                r.addProperty("profit_ratio", item.get("profit_ratio").getAsBigDecimal());
                r.addProperty("profit_total", profit(item));
                r.addProperty("took_total", item.get("goods_total").getAsBigDecimal().subtract(profit(item)));
                rows.add(r);
            }
            return StubServer.ok(rows);
        });
    }

    // ---------------------------------------------------------------- tasks

    private static String id(JsonObject row) {
        return StubServer.str(row, "userId");
    }

    /** The employee, if the store given is the employee's own; null otherwise. */
    private static JsonObject employee(StubServer s, String userId, String storeId) {
        JsonObject emp = s.find("employees", "userId", userId == null ? "" : userId);
        return emp != null && StubServer.str(emp, "storeId").equals(storeId) ? emp : null;
    }

    /** The employees of one store (type 1) or of all stores (type 2). */
    private static List<JsonObject> scope(StubServer s, int type, String storeId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.table("employees")) {
            if (type != 1 || StubServer.str(e.getAsJsonObject(), "storeId").equals(storeId)) {
                all.add(e.getAsJsonObject());
            }
        }
        return all;
    }

    private static JsonObject progress(JsonObject task, String userId) {
        for (JsonElement e : task.getAsJsonArray("progress")) {
            if (id(e.getAsJsonObject()).equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean finished(JsonObject prog) {
        return prog != null && !StubServer.str(prog, "finishTime").isEmpty();
    }

    /** The user's tasks of a type (0 = all), in the seed's order. */
    private static List<JsonObject> tasksOf(StubServer s, String userId, int type) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement e : s.table("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (progress(task, userId) != null && (type == 0 || task.get("taskType").getAsInt() == type)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** The tasks the user finished on or after the day given (yyyy-MM-dd; "" = ever). */
    private static List<JsonObject> finishedTasks(StubServer s, String userId, String since) {
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject task : tasksOf(s, userId, 0)) {
            JsonObject prog = progress(task, userId);
            if (finished(prog) && StubServer.str(prog, "finishTime").compareTo(since) >= 0) {
                done.add(task);
            }
        }
        return done;
    }

    private static int gold(StubServer s, String userId, String since) {
        int gold = 0;
        for (JsonObject task : finishedTasks(s, userId, since)) {
            gold += task.get("taskGold").getAsInt();
        }
        return gold;
    }

    private static int rank(StubServer s, List<JsonObject> scope, String userId) {
        int mine = gold(s, userId, "");
        return 1 + count(scope, e -> gold(s, id(e), "") > mine);
    }

    private static <T> int count(List<T> rows, java.util.function.Predicate<T> test) {
        int n = 0;
        for (T row : rows) {
            if (test.test(row)) {
                n++;
            }
        }
        return n;
    }

    /** The progress rows of a task, most finished first. */
    private static List<JsonObject> byFinishNums(JsonObject task) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : task.getAsJsonArray("progress")) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparingDouble((JsonObject r) -> -r.get("finishNums").getAsDouble()));
        return rows;
    }

    /** Finished share of the target in percent, at most 100. */
    private static float percent(JsonObject task, JsonObject prog) {
        if (prog == null) {
            return 0;
        }
        double target = Double.parseDouble(StubServer.str(task, "targetSums"));
        return (float) Math.min(100, Math.round(prog.get("finishNums").getAsDouble() * 1000 / target) / 10.0);
    }

    // ---------------------------------------------------------------- distribution

    /**
     * The store's orders dated in the period, newest first: type 1 today, 2 (seven days) and 3
     * (custom) from startDate to endDate.
     */
    private static List<JsonObject> distributionOrders(StubServer s, Map<String, String> p) {
        boolean today = "1".equals(p.get("type"));
        String from = today ? StubServer.day(0) : p.get("startDate");
        String to = today ? StubServer.day(0) : p.get("endDate");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : s.where("distributionOrders", "storeId", p.get("store_id"))) {
            String date = StubServer.str(o, "date");
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                orders.add(o);
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> StubServer.str(o, "date")).reversed());
        return orders;
    }

    /** Why the user, store or period of a distribution request is refused; null if it is not. */
    private static String periodError(StubServer s, Map<String, String> p) {
        if (employee(s, p.get("user_id"), p.get("store_id")) == null) {
            return "用户信息不存在";
        }
        String type = p.getOrDefault("type", "");
        if (type.equals("1")) {
            return null;
        }
        if (!type.equals("2") && !type.equals("3")) {
            return "日期类型错误";
        }
        String from = p.getOrDefault("startDate", "");
        String to = p.getOrDefault("endDate", "");
        if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return "日期格式错误";
        }
        return from.compareTo(to) > 0 ? "开始日期不能晚于结束日期" : null;
    }

    private static BigDecimal goodsTotal(JsonObject order) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : order.getAsJsonArray("items")) {
            total = total.add(e.getAsJsonObject().get("goods_total").getAsBigDecimal());
        }
        return total;
    }

    /** The profit of an item (goods total × ratio, to the cent) or the sum over an order's items. */
    private static BigDecimal profit(JsonObject row) {
        if (!row.has("items")) {
            return row.get("goods_total").getAsBigDecimal().multiply(row.get("profit_ratio").getAsBigDecimal())
                    .setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : row.getAsJsonArray("items")) {
            sum = sum.add(profit(e.getAsJsonObject()));
        }
        return sum;
    }
}
