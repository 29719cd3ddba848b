// Part of the back-end stand-in: reports (issue H). Every figure is computed from the seed tables
// (offlineOrders, customers, employees, tasks) over the request's stores and days.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

final class ReportApi {

    private ReportApi() {
    }

    /** The stores and days a report covers: type 1 today (by hour), 2 last 7 days, 3 last 30 days, 4 startDate..endDate. */
    static final class Filter {
        final List<JsonObject> stores = new ArrayList<>();
        String from;
        String to;
        boolean hourly;
        String error;

        boolean has(JsonObject row) {
            return has(StubServer.str(row, "storeId"));
        }

        boolean has(String storeId) {
            for (JsonObject st : stores) {
                if (StubServer.str(st, "id").equals(storeId)) {
                    return true;
                }
            }
            return false;
        }

        /** Whether a "yyyy-MM-dd[ HH:mm:ss]" value falls on one of the days. */
        boolean in(String date) {
            return date.length() >= 10 && date.substring(0, 10).compareTo(from) >= 0 && date.substring(0, 10).compareTo(to) <= 0;
        }

        /** The chart labels: "HH:00" for each hour of today, otherwise each day. */
        List<String> labels(boolean byHour) {
            List<String> l = new ArrayList<>();
            if (byHour) {
                for (int h = 0; h < 24; h++) {
                    l.add(String.format("%02d:00", h));
                }
            } else {
                for (LocalDate d = LocalDate.parse(from); !d.isAfter(LocalDate.parse(to)); d = d.plusDays(1)) {
                    l.add(d.toString());
                }
            }
            return l;
        }

        int days() {
            return labels(false).size();
        }
    }

    static Filter filter(StubServer s, Map<String, String> p, String storeIds) {
        Filter f = new Filter();
        if (storeIds.isEmpty() || storeIds.equals("null")) {
            for (JsonElement e : s.table("stores")) {
                f.stores.add(e.getAsJsonObject());
            }
        } else {
            for (String id : storeIds.split(",")) {
                JsonObject st = s.find("stores", "id", id.trim());
                if (st == null) {
                    f.error = "门店不存在";
                    return f;
                }
                f.stores.add(st);
            }
        }
        f.to = StubServer.day(0);
        switch (StubServer.parseInt(p.getOrDefault("type", ""), 0)) {
            case 1:
                f.from = f.to;
                f.hourly = true;
                break;
            case 2:
                f.from = StubServer.day(-6);
                break;
            case 3:
                f.from = StubServer.day(-29);
                break;
            case 4:
                f.from = p.getOrDefault("startDate", "");
                f.to = p.getOrDefault("endDate", "");
                if (!isDate(f.from) || !isDate(f.to)) {
                    f.error = "请选择正确的起止时间段";
                } else if (f.from.compareTo(f.to) > 0) {
                    f.error = "开始日期不能晚于结束日期";
                }
                break;
            default:
                f.error = "统计时间类型错误";
        }
        return f;
    }

    private static boolean isDate(String d) {
        try {
            return LocalDate.parse(d) != null;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** A report endpoint: checks the user and the filter, then answers the handler's data (null: no data). */
    private static void report(final StubServer s, String path, final BiFunction<Filter, Map<String, String>, JsonElement> h) {
        s.route(path, p -> {
            if (s.find("employees", "userId", p.getOrDefault("userId", "")) == null) {
                return StubServer.fail("用户不存在");
            }
            Filter f = filter(s, p, p.getOrDefault("storeIds", ""));
            if (f.error != null) {
                return StubServer.fail(f.error);
            }
            JsonElement d = h.apply(f, p);
            JsonObject o = StubServer.ok(d);
            if (d == null) {
                o.addProperty("msg", "暂无数据");
            }
            return o;
        });
    }

    // ---------------------------------------------------------------- data

    static double num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsDouble() : 0;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A count as "12", an amount as "12.50". */
    static String numStr(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    /** The paid in-store orders of the filter's stores and days. */
    static List<JsonObject> orders(StubServer s, Filter f) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("offlineOrders")) {
            JsonObject o = e.getAsJsonObject();
            if ((!o.has("paid") || o.get("paid").getAsBoolean()) && f.has(o) && f.in(StubServer.str(o, "payDate"))) {
                rows.add(o);
            }
        }
        return rows;
    }

    static double sales(JsonObject order) {
        return num(order, "actualPrice") - num(order, "payRefund");
    }

    /** The filter stores' customers registered on or before the last day; only those of its days when newOnly. */
    static List<JsonObject> customers(StubServer s, Filter f, boolean newOnly) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("customers")) {
            JsonObject c = e.getAsJsonObject();
            String d = StubServer.str(c, "registerDate");
            if (f.has(c) && (newOnly ? f.in(d) : d.length() >= 10 && d.substring(0, 10).compareTo(f.to) <= 0)) {
                rows.add(c);
            }
        }
        return rows;
    }

    /** The filter stores' employees that are makers (or not). */
    static List<JsonObject> staff(StubServer s, Filter f, boolean makers) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (f.has(emp) && emp.has("maker") && emp.get("maker").getAsBoolean() == makers) {
                rows.add(emp);
            }
        }
        return rows;
    }

    /** Each employee with salesAmount, ranked by sales, highest first. */
    static List<JsonObject> staffSales(StubServer s, Filter f, boolean makers) {
        List<JsonObject> orders = orders(s, f);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject emp : staff(s, f, makers)) {
            double sum = 0;
            for (JsonObject o : orders) {
                if (StubServer.str(o, "userId").equals(StubServer.str(emp, "userId"))) {
                    sum += sales(o);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("userId", StubServer.str(emp, "userId"));
            r.addProperty("empName", StubServer.str(emp, "userName"));
            r.addProperty("salesAmount", money(sum));
            rows.add(r);
        }
        return ranked(rows, "salesAmount", false);
    }

    /** Each filter store with its sales, orders and new members. */
    static List<JsonObject> storeFigures(StubServer s, Filter f) {
        List<JsonObject> orders = orders(s, f);
        List<JsonObject> members = customers(s, f, true);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : f.stores) {
            double sum = 0;
            int count = 0;
            for (JsonObject o : orders) {
                if (StubServer.str(o, "storeId").equals(StubServer.str(st, "id"))) {
                    sum += sales(o);
                    count++;
                }
            }
            int newMembers = 0;
            for (JsonObject c : members) {
                if (StubServer.str(c, "storeId").equals(StubServer.str(st, "id"))) {
                    newMembers++;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("storeId", StubServer.str(st, "id"));
            r.addProperty("shortName", StubServer.str(st, "shortName"));
            r.addProperty("salesAmount", money(sum));
            r.addProperty("orderNums", count);
            r.addProperty("customerNums", newMembers);
            rows.add(r);
        }
        return rows;
    }

    /** Sorted by the field (ties by the order given), with ranking 1.. set. */
    static List<JsonObject> ranked(List<JsonObject> rows, String field, boolean asc) {
        Comparator<JsonObject> c = Comparator.comparingDouble((JsonObject r) -> num(r, field));
        rows.sort(asc ? c : c.reversed());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("ranking", i + 1);
        }
        return rows;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** A ranking page: the given fields of rows page/rows. */
    static JsonArray rankingPage(List<JsonObject> rows, Map<String, String> p, String... fields) {
        JsonArray a = new JsonArray();
        for (JsonObject r : StubServer.page(rows, p.get("page"), p.get("rows"))) {
            JsonObject o = new JsonObject();
            o.add("ranking", r.get("ranking"));
            for (String field : fields) {
                o.add(field, r.get(field));
            }
            a.add(o);
        }
        return a;
    }

    /** Chart points {data: label, value: int} summing value over rows by the date field, optionally as running totals. */
    static JsonObject chart(Filter f, List<JsonObject> rows, String dateField, ToDoubleFunction<JsonObject> value, boolean byHour, boolean running) {
        Map<String, Double> points = new LinkedHashMap<>();
        for (String label : f.labels(byHour)) {
            points.put(label, 0.0);
        }
        for (JsonObject r : rows) {
            String d = StubServer.str(r, dateField);
            points.merge(byHour ? d.substring(11, 13) + ":00" : d.substring(0, 10), value.applyAsDouble(r), Double::sum);
        }
        JsonArray datas = new JsonArray();
        double total = 0;
        int max = 0;
        for (Map.Entry<String, Double> e : points.entrySet()) {
            total = running ? total + e.getValue() : e.getValue();
            JsonObject point = new JsonObject();
            point.addProperty("data", e.getKey());
            point.addProperty("value", (int) Math.round(total));
            max = Math.max(max, (int) Math.round(total));
            datas.add(point);
        }
        JsonObject d = new JsonObject();
        d.addProperty("maxData", max);
        d.add("datas", datas);
        return d;
    }

    /** The total, largest and average sales of the employees (null when the stores have none). */
    static JsonObject staffAvg(List<JsonObject> ranking) {
        if (ranking.isEmpty()) {
            return null;
        }
        double sum = 0;
        for (JsonObject r : ranking) {
            sum += num(r, "salesAmount");
        }
        JsonObject d = new JsonObject();
        d.addProperty("salesAmount", money(sum));
        d.addProperty("maxPeopleAmount", num(ranking.get(0), "salesAmount"));
        d.addProperty("avgPeopleAmount", money(sum / ranking.size()));
        return d;
    }

    // ---------------------------------------------------------------- tasks

    /** The task's progress rows of employees in the filter's stores (all when f is null). */
    static List<JsonObject> progress(StubServer s, JsonObject task, Filter f) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : task.getAsJsonArray("progress")) {
            JsonObject pr = e.getAsJsonObject();
            JsonObject emp = s.find("employees", "userId", StubServer.str(pr, "userId"));
            if (emp != null && (f == null || f.has(emp))) {
                JsonObject r = pr.deepCopy();
                r.addProperty("empName", StubServer.str(emp, "userName"));
                rows.add(r);
            }
        }
        return rows;
    }

    /** Tasks of one of the filter's stores that run on at least one of its days. */
    static List<JsonObject> tasks(StubServer s, Filter f, Predicate<JsonObject> also) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean inStores = false;
            for (JsonElement id : t.getAsJsonArray("storeIds")) {
                inStores |= f.has(id.getAsString());
            }
            if (inStores && StubServer.str(t, "startTime").substring(0, 10).compareTo(f.to) <= 0
                    && StubServer.str(t, "endTime").substring(0, 10).compareTo(f.from) >= 0 && also.test(t)) {
                rows.add(t);
            }
        }
        return rows;
    }

    static int percent(double done, double target) {
        return target <= 0 ? 0 : (int) Math.min(100, Math.round(done * 100 / target));
    }

    // ---------------------------------------------------------------- endpoints

    static void register(final StubServer s) {
        // dashboard
        report(s, "store/report/count", (f, p) -> {
            JsonObject d = new JsonObject();
            d.addProperty("storeNums", String.valueOf(f.stores.size()));
            return d;
        });
        report(s, "employee/report/count", (f, p) -> {
            JsonObject d = new JsonObject();
            d.addProperty("storePeopleNums", staff(s, f, false).size());
            d.addProperty("storeMakerNums", staff(s, f, true).size());
            return d;
        });
        report(s, "order/report/home/saleData", (f, p) -> {
            double sum = 0;
            for (JsonObject o : orders(s, f)) {
                sum += sales(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("salesAmount", String.format("%.2f", sum));
            return d;
        });
        report(s, "order/report/home/orderData", (f, p) -> {
            JsonObject d = new JsonObject();
            d.addProperty("orderNums", orders(s, f).size());
            return d;
        });
        report(s, "customer/report/count", (f, p) -> {
            JsonObject d = new JsonObject();
            d.addProperty("totalCustomerNums", String.valueOf(customers(s, f, false).size()));
            d.addProperty("newCustomerNums", String.valueOf(customers(s, f, true).size()));
            return d;
        });
        report(s, "task/report/home/count", (f, p) -> {
            JsonObject d = new JsonObject();
            d.addProperty("carriedTaskNums", tasks(s, f, t -> num(t, "status") == 2).size());
            d.addProperty("relevantTaskNums", tasks(s, f, t -> true).size());
            return d;
        });

        // stores
        report(s, "store/list", (f, p) -> {
            String name = p.getOrDefault("storeName", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : storeFigures(s, f)) {
                if (StubServer.str(r, "shortName").contains(name)) {
                    rows.add(r);
                }
            }
            String[] fields = {"salesAmount", "orderNums", "customerNums"};
            String field = fields[Math.max(0, Math.min(2, StubServer.parseInt(p.getOrDefault("sortField", ""), 1) - 1))];
            ranked(rows, field, "asc".equals(p.get("sortType")));
            JsonArray a = new JsonArray();
            for (JsonObject r : StubServer.page(rows, p.get("page"), p.get("rows"))) {
                r.remove("ranking");
                r.addProperty("salesAmount", String.format("%.2f", num(r, "salesAmount")));
                r.addProperty("orderNums", StubServer.str(r, "orderNums"));
                r.addProperty("customerNums", StubServer.str(r, "customerNums"));
                a.add(r);
            }
            return a;
        });
        s.route("store/detail", p -> {
            if (s.find("employees", "userId", p.getOrDefault("userId", "")) == null) {
                return StubServer.fail("用户不存在");
            }
            Filter f = filter(s, p, p.getOrDefault("storeId", ""));
            if (f.error != null || f.stores.size() != 1) {
                return StubServer.fail(f.error != null ? f.error : "门店不存在");
            }
            JsonObject st = f.stores.get(0);
            JsonObject fig = storeFigures(s, f).get(0);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"id", "shortName", "logoUrl", "linkMan", "linkPhone", "linkAddress"}) {
                d.addProperty(k, StubServer.str(st, k));
            }
            d.addProperty("salesAmount", String.format("%.2f", num(fig, "salesAmount")));
            d.addProperty("orderNums", StubServer.str(fig, "orderNums"));
            d.addProperty("customerNums", String.valueOf(customers(s, f, false).size()));
            d.addProperty("employeeNums", String.valueOf(staff(s, f, false).size() + staff(s, f, true).size()));
            return StubServer.ok(d);
        });
        s.route("store/query/list", p -> {
            if (s.find("employees", "userId", p.getOrDefault("userId", "")) == null) {
                return StubServer.fail("用户不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("stores")) {
                JsonObject st = e.getAsJsonObject();
                if (StubServer.str(st, "shortName").contains(p.getOrDefault("storeName", ""))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", StubServer.parseInt(StubServer.str(st, "id"), 0));
                    r.addProperty("shortName", StubServer.str(st, "shortName"));
                    rows.add(r);
                }
            }
            JsonObject o = StubServer.ok(array(StubServer.page(rows, p.get("page"), p.get("rows"))));
            o.addProperty("totalRows", rows.size());
            return o;
        });

        // employees (store staff) and makers
        for (final boolean makers : new boolean[]{false, true}) {
            String who = makers ? "maker" : "emp";
            report(s, "employee/report/" + who + "/saleChart", (f, p) -> {
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject o : orders(s, f)) {
                    JsonObject emp = s.find("employees", "userId", StubServer.str(o, "userId"));
                    if (emp != null && emp.has("maker") && emp.get("maker").getAsBoolean() == makers) {
                        orders.add(o);
                    }
                }
                return chart(f, orders, "payDate", ReportApi::sales, f.hourly, false);
            });
            report(s, "employee/report/" + who + "/saleAvg", (f, p) -> staffAvg(staffSales(s, f, makers)));
            report(s, "employee/report/" + who + "/saleSort",
                    (f, p) -> rankingPage(staffSales(s, f, makers), p, "empName", "salesAmount"));
        }
        report(s, "employee/report/maker/grown", (f, p) -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject o : orders(s, f)) {
                JsonObject emp = s.find("employees", "userId", StubServer.str(o, "userId"));
                if (emp != null && emp.has("maker") && emp.get("maker").getAsBoolean()) {
                    orders.add(o);
                }
            }
            return chart(f, orders, "payDate", ReportApi::sales, f.hourly, true);
        });

        // sales and orders
        report(s, "order/report/saleChart", (f, p) -> chart(f, orders(s, f), "payDate", ReportApi::sales, f.hourly, false));
        report(s, "order/report/orderChart", (f, p) -> chart(f, orders(s, f), "payDate", o -> 1, f.hourly, false));
        report(s, "order/report/saleAvg", (f, p) -> {
            double sum = 0;
            for (JsonObject o : orders(s, f)) {
                sum += sales(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("salesAmount", money(sum));
            d.addProperty("avgAmount", money(sum / f.days()));
            d.addProperty("avgStoreAmount", money(sum / f.stores.size()));
            return d;
        });
        report(s, "order/report/orderAvg", (f, p) -> {
            List<JsonObject> orders = orders(s, f);
            double sum = 0;
            for (JsonObject o : orders) {
                sum += sales(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderNums", orders.size());
            d.addProperty("avgOrderNums", Math.round((float) orders.size() / f.days()));
            d.addProperty("avgOrderAmount", orders.isEmpty() ? 0 : money(sum / orders.size()));
            return d;
        });
        report(s, "store/report/saleSort", (f, p) -> rankingPage(ranked(storeFigures(s, f), "salesAmount", false), p, "shortName", "salesAmount"));
        report(s, "store/report/orderSort", (f, p) -> rankingPage(ranked(storeFigures(s, f), "orderNums", false), p, "shortName", "orderNums"));

        // members
        report(s, "customer/report/total", (f, p) -> {
            JsonObject d = new JsonObject();
            d.addProperty("totalCustomer", String.valueOf(customers(s, f, false).size()));
            return d;
        });
        report(s, "customer/report/statisChart", (f, p) -> chart(f, customers(s, f, true), "registerDate", c -> 1, false, false));
        report(s, "customer/report/statisAvg", (f, p) -> {
            int n = customers(s, f, true).size();
            JsonObject d = new JsonObject();
            d.addProperty("customerNums", n);
            d.addProperty("avgNums", Math.round((float) n / f.days()));
            d.addProperty("storeAvgNums", Math.round((float) n / f.stores.size()));
            return d;
        });
        report(s, "store/report/customerSort", (f, p) -> rankingPage(ranked(storeFigures(s, f), "customerNums", false), p, "shortName", "customerNums"));

        // tasks
        report(s, "task/report/list", (f, p) -> {
            int type = StubServer.parseInt(p.getOrDefault("taskType", ""), 0);
            int state = StubServer.parseInt(p.getOrDefault("state", ""), 0);
            List<JsonObject> rows = tasks(s, f, t -> (type == 0 || num(t, "taskType") == type) && num(t, "status") == state);
            rows.sort(Comparator.comparing(t -> StubServer.str(t, "endTime")));
            JsonArray list = new JsonArray();
            for (JsonObject t : StubServer.page(rows, p.get("page"), p.get("rows"))) {
                List<JsonObject> done = progress(s, t, f);
                double sum = 0;
                for (JsonObject pr : done) {
                    sum += num(pr, "finishNums");
                }
                JsonObject r = new JsonObject();
                for (String k : new String[]{"taskId", "taskName", "taskType", "numOrMoney", "endTime", "logoUrl"}) {
                    r.add(k, t.get(k));
                }
                r.addProperty("taskType", StubServer.str(t, "taskType"));
                r.addProperty("finishNums", numStr(sum));
                r.addProperty("finishPer", String.valueOf(percent(sum, num(t, "targetSums") * done.size())));
                list.add(r);
            }
            JsonObject d = new JsonObject();
            d.addProperty("totalRows", rows.size());
            d.add("taskList", list);
            return d;
        });
        s.route("task/report/detail", p -> {
            JsonObject t = s.find("tasks", "taskId", p.getOrDefault("taskId", ""));
            if (t == null) {
                return StubServer.fail("任务不存在");
            }
            double target = num(t, "targetSums");
            List<JsonObject> all = progress(s, t, null);
            double sum = 0;
            int finished = 0;
            for (JsonObject pr : all) {
                sum += num(pr, "finishNums");
                finished += num(pr, "finishNums") >= target ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("taskId", StubServer.parseInt(StubServer.str(t, "taskId"), 0));
            for (String k : new String[]{"taskType", "taskName", "logoUrl", "goodsUrl", "numOrMoney", "endTime"}) {
                d.add(k, t.get(k));
            }
            d.addProperty("targetSums", numStr(target * all.size()));
            d.addProperty("finishNums", numStr(sum));
            d.addProperty("finishPer", percent(sum, target * all.size()));
            d.addProperty("finishEmpNums", finished);
            d.addProperty("noFinishEmpNums", all.size() - finished);
            d.addProperty("taskEmpNums", all.size());
            d.addProperty("taskState", (int) num(t, "status"));
            return StubServer.ok(d);
        });
        s.route("task/report/detail/empList", p -> {
            JsonObject t = s.find("tasks", "taskId", p.getOrDefault("taskId", ""));
            String finishType = p.getOrDefault("finishType", "");
            if (t == null) {
                return StubServer.fail("任务不存在");
            }
            if (!finishType.equals("0") && !finishType.equals("1")) {
                return StubServer.fail("完成类型错误");
            }
            double target = num(t, "targetSums");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject pr : progress(s, t, null)) {
                if ((num(pr, "finishNums") >= target) == finishType.equals("1")) {
                    rows.add(pr);
                }
            }
            ranked(rows, "finishNums", false);
            JsonArray a = new JsonArray();
            for (JsonObject pr : StubServer.page(rows, p.get("page"), p.get("rows"))) {
                JsonObject r = new JsonObject();
                r.add("ranking", pr.get("ranking"));
                r.add("empName", pr.get("empName"));
                r.addProperty("finishNums", numStr(num(pr, "finishNums")));
                r.addProperty("finishPer", percent(num(pr, "finishNums"), target));
                a.add(r);
            }
            return StubServer.ok(a);
        });
    }
}
