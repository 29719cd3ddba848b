/*
 * Builds and starts one server request per static factory. Each factory fills a new map of string
 * keys and values, passes it to the constructor with an endpoint path, a null header map and a
 * request type, and hands over the caller's JsonStringCtorl and its what code unchanged. Most
 * factories also read the user id and current store id from MicroApplication at the moment of the
 * call, so what they send depends on that shared state. Every factory starts the task on
 * MicroApplication.FULL_TASK_EXECUTOR before returning it, so callers always receive a task that
 * is already running. Factories share no state with each other beyond those MicroApplication
 * getters and the executor.
 */
package com.veltavel.microPos.Network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Declares no fields and overrides nothing. Everything that runs a request comes from
 * HttpAsyncTask; this class contributes only the two constructors and the endpoint factories, each
 * of which pairs one body shape with one path.
 */
public class HttpRequestAsyncTask extends HttpAsyncTask {

    /**
     * The body and header maps are stored for the request. Every factory below passes null headers
     * and POST as the type, except getUpdateVersionMic, which passes GET.
     */
    public HttpRequestAsyncTask(JsonStringCtorl jsonCtorl, int what, String method, HashMap<String, String> requestBodyMap, HashMap<String, String> requestHeaderMap, int type) {
        // Nothing is checked or converted here. A null body map, as the version check sends, or a
        // null header map, as every factory sends, is forwarded exactly as received.
        super(jsonCtorl, what, method, requestBodyMap, requestHeaderMap, type);
    }

    /**
     * Forwards a Bitmap and the request type in place of the two maps, so a task built this way
     * carries no key/value body from this class.
     */
    public HttpRequestAsyncTask(JsonStringCtorl jsonCtorl, int what, String method, Bitmap bitmap, int type) {
        super(jsonCtorl, what, method, bitmap, type);
    }

    /**
     * 获取销售报表统计
     *
     * @param jsonCtorl
     * @param what
     * @param type
     * @return
     */
    public static HttpRequestAsyncTask getRptSale(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // The six keys built here are userId, currStoreId, storeIds, type, startDate and endDate.
        // This is the body shape shared by most report factories below, which differ only in the
        // path they post to.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        // type is sent as its decimal text, so a type of 2 becomes "2". The date strings go in
        // exactly as the caller formatted them; no parsing or validation happens on this side.
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        // The path is given relative and without a leading slash here. The map is complete before
        // the constructor runs, and nothing in this factory changes it afterwards.
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/report/home/saleData", requestBodyMap, null, POST);
        // The task is started here, before it is returned, so the caller receives a request
        // already in flight and uses the returned task only as a handle to it.
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取订单报表统计
     *
     * @param jsonCtorl
     * @param what
     * @param type
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getRptOrder(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // Same six keys and values as getRptSale. Only the order/report/home/orderData path below
        // differs, so callers choose the report by choosing the factory, not by changing the body.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/report/home/orderData", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 员工销售额折线图
     * @param jsonCtorl
     * @param what
     * @param type
     * @param startDate
     * @param endDate
     * @param storeIds
     * @return
     */
    public static HttpRequestAsyncTask getRptEmpStoreChat(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // Posts the shared store-filtered report body to an employee report path instead of an
        // order path. The user and store ids are read from MicroApplication at call time.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/report/emp/saleChart", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 员工平均销售额统计
     *
     * @param jsonCtorl
     * @param what
     * @param type
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getSaleMaximumChat(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // Builds the same report body as getRptSale and posts it to employee/report/emp/saleAvg.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/report/emp/saleAvg", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取统计数据
     *
     * @param jsonCtorl
     * @param what
     * @param currDate
     * @return
     */
    public static HttpRequestAsyncTask getStoreTotal(JsonStringCtorl jsonCtorl, int what, String currDate) {
        // Unlike the report factories, this one sends no storeIds, type or date range. A single
        // currDate string travels alongside the user id and current store id, unformatted, so the
        // caller decides its date format.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("currDate", currDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "store/taskOrderTotal", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 销售额折线图
     *
     * @param jsonCtorl
     * @param what
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getSaleChat(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // Same body as getRptSale. The path has no home segment, unlike the summary paths used by
        // getRptSale and getRptOrder.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/report/saleChart", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 平均销售统计
     *
     * @param jsonCtorl
     * @param what
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getSaleAVG(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // Same six report keys, posted to order/report/saleAvg. The type int is converted with
        // String.valueOf, exactly as in getRptSale.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/report/saleAvg", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取门店销售排行
     *
     * @param jsonCtorl
     * @param what
     * @param type
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getSaleTopSort(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate, int page, int rows) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        // page + "" and String.valueOf(page) give the same decimal text, so page 3 with rows 20
        // sends "3" and "20". These two keys make this a paged version of the report body.
        requestBodyMap.put("page", page + "");
        requestBodyMap.put("rows", rows + "");
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "store/report/saleSort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求订单统计数据
     */
    public static HttpRequestAsyncTask getRptOrderChart(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // The shared report body posted to order/report/orderChart. The user id and current store
        // id are taken from MicroApplication each time this runs.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/report/orderChart", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取订单平均统计折线图
     *
     * @param jsonCtorl
     * @param what
     * @param type
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getRptOrderAvg(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {

        // The shared report body again, this time posted to order/report/orderAvg.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/report/orderAvg", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * Paged order ranking. It sends the shared report body plus page and rows, posted to
     * store/report/orderSort, with storeIds as the last parameter.
     */
    public static HttpRequestAsyncTask getOrderTopSort(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, int page, int rows, String storeIds) {

        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        requestBodyMap.put("page", page + "");
        requestBodyMap.put("rows", rows + "");
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "store/report/orderSort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 线下点单,确认金额
     *
     * @return
     */
    public static HttpRequestAsyncTask getStoreCaseConfirmAmount(JsonStringCtorl jsonCtorl, int what, String memberId, String orderAmount, int consumeType) {
        // Sends the current store id under storeId, not currStoreId, as the pay-side factories
        // below also do.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        // memberId + "" turns a null memberId into the four-letter text "null" instead of leaving
        // the map value null. Any non-null id is sent unchanged.
        requestBodyMap.put("memberId", memberId + "");
        // orderAmount is already a String and goes in untouched, so its number format is whatever
        // the caller produced. consumeType is converted to text, so 1 becomes "1".
        requestBodyMap.put("orderAmount", orderAmount);
        requestBodyMap.put("consumeType", consumeType + "");
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/pay/caseConfirmAmount", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取顾客信息
     */
    public static HttpRequestAsyncTask getCustomerDetail(JsonStringCtorl jsonCtorl, int what, String customerId) {
        // Only the customer id and the current store id are sent. No user id is included.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("customerId", customerId);
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "customer/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取顾客订单列表
     */
    public static HttpRequestAsyncTask getCustomerDetailOrderList(JsonStringCtorl jsonCtorl, int what, String currStoreId, String customerId, String page, int rows) {
        // currStoreId is the caller's value, not MicroApplication's, so a store other than the
        // current one can be queried.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("currStoreId", currStoreId);
        requestBodyMap.put("customerId", customerId);
        // page arrives already as a String and is put in as is, while rows is an int converted
        // with String.valueOf.
        requestBodyMap.put("page", page);
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "customer/detail/order/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 线下点单,提交订单
     *
     * @return
     */
    public static HttpRequestAsyncTask paycaseInsertOrder(JsonStringCtorl jsonCtorl, int what, HashMap<String, String> requestBodyMap) {
        // The caller's map becomes the body directly. No store or user id is added here, so the
        // map must already hold every field the endpoint reads.
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/order/pay/caseInsertOrder", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 判断订单是否支付
     *
     * @return
     */
    public static HttpRequestAsyncTask isNotPayOrder(JsonStringCtorl jsonCtorl, int what, String orderId) {
        // The body holds just the current store id and the order id, posted to
        // order/pay/caseConfirmFinishOrder. setcaseFinishOrder posts to a neighbouring path and
        // adds serialNo.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderId", orderId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/order/pay/caseConfirmFinishOrder", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取线下点单详情
     *
     * @return
     */
    public static HttpRequestAsyncTask getCaseOrderPayShow(JsonStringCtorl jsonCtorl, int what, String orderId) {
        // Same two keys as isNotPayOrder, storeId and orderId, sent to order/pay/show.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderId", orderId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/pay/show", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 线下点单完成订单
     *
     * @return
     */
    public static HttpRequestAsyncTask setcaseFinishOrder(JsonStringCtorl jsonCtorl, int what, String serialNo, String orderId) {
        // serialNo and orderId are both Strings passed through unchanged, next to the current
        // store id.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("serialNo", serialNo);
        requestBodyMap.put("orderId", orderId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/order/pay/caseFinishOrder", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取门店排名
     *
     * @return
     */
    public static HttpRequestAsyncTask getStoreRanking(JsonStringCtorl jsonCtorl, int what, String url, String type) {
        // The path comes from the caller instead of a literal, so this one factory can post to
        // several ranking endpoints. type is already a String and is sent without conversion.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("type", type);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, url, requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取任务报表列表
     */
    public static HttpRequestAsyncTask getRpTaskData(JsonStringCtorl jsonCtorl, int what, int taskType, int state, int type, String startDate, String endDate, int task_page, int task_rows, String storeIds) {
        // Ten keys go in: taskType and state first, then the shared report body and paging. The
        // task_page and task_rows arguments are sent under the plain page and rows keys.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("taskType", String.valueOf(taskType));
        requestBodyMap.put("state", String.valueOf(state));
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        requestBodyMap.put("page", String.valueOf(task_page));
        requestBodyMap.put("rows", String.valueOf(task_rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/report/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求任务报表详情数据
     *
     * @param what
     * @param taskId
     * @return
     */
    public static HttpRequestAsyncTask getTaskReportDetail(JsonStringCtorl jsonCtorl, int what, String taskId) {
        // Only taskId is sent, with no user or store id.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("taskId", taskId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/report/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求订单列表
     */
    public static HttpRequestAsyncTask getOrderList(JsonStringCtorl jsonCtorl, int what, int type, int currPage, int status) {
        // Paging uses currPage here, and no rows or page size key is sent. status and type are
        // converted to decimal text, so a status of 0 becomes "0".
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("type", "" + type);
        requestBodyMap.put("currPage", "" + currPage);
        requestBodyMap.put("status", "" + status);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 条件查询订单
     */
    public static HttpRequestAsyncTask getOrderQuery(JsonStringCtorl jsonCtorl, int what, String keyword, int mode, int type, int currPage, String startTime, String endTime) {

        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        // keyword goes in unchanged and may be null. mode, type and currPage are ints converted
        // with "" +.
        requestBodyMap.put("keyword", keyword);
        requestBodyMap.put("mode", "" + mode);
        requestBodyMap.put("type", "" + type);
        requestBodyMap.put("currPage", "" + currPage);
        // Prefixing with "" means a null startTime or endTime is sent as the text "null", while a
        // real time string is sent unchanged.
        requestBodyMap.put("startTime", "" + startTime);
        requestBodyMap.put("endTime", "" + endTime);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/query", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取订单详情
     */
    public static HttpRequestAsyncTask getOrderDetail(JsonStringCtorl jsonCtorl, int what, String orderNumber, int type) {
        // orderNumber is sent as given, alongside the current store id and type as text.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderNumber", orderNumber);
        requestBodyMap.put("type", "" + type);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取员工任务排名
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getTaskSort(JsonStringCtorl jsonCtorl, int what) {
        // The body is just storeId and userId from MicroApplication. getTaskStatis builds the same
        // two keys and differs only in its path.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/sort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取任务统计数
     *
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getTaskStatis(JsonStringCtorl jsonCtorl, int what) {
        // Same storeId and userId body as getTaskSort, posted to task/statis.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/statis", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 任务信息列表
     *
     * @param what
     * @param taskType
     * @return
     */
    public static HttpRequestAsyncTask getTaskList(JsonStringCtorl jsonCtorl, int what, int taskType, int page, int rows) {
        // Sends the user id but no store id. taskType, page and rows are converted with "" +, so
        // page 1 and rows 10 become "1" and "10".
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("taskType", "" + taskType);
        requestBodyMap.put("page", "" + page);
        requestBodyMap.put("rows", "" + rows);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 任务信息详情
     *
     * @param what
     * @param taskType
     * @return
     */
    public static HttpRequestAsyncTask getTaskDetail(JsonStringCtorl jsonCtorl, int what, int taskType, String taskId) {
        // userId, taskType and taskId identify one task. There is no store id, matching
        // getTaskList.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("taskType", "" + taskType);
        requestBodyMap.put("taskId", taskId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取任务员工列表
     *
     * @param jsonCtorl
     * @param what
     * @param finishType
     * @param taskId
     * @param page
     * @param rows
     * @return
     */
    public static HttpRequestAsyncTask gettaskEmpList(JsonStringCtorl jsonCtorl, int what, int finishType, String taskId, int page, int rows) {
        // No user or store id is included here. finishType, page and rows are sent as decimal
        // text, and taskId as given.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("finishType", String.valueOf(finishType));
        requestBodyMap.put("taskId", taskId);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/task/report/detail/empList", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取顾客统计数据
     *
     * @param what
     * @param type
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getReportCount(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // The shared report body posted to the customer report count path. The path keeps its
        // leading slash exactly as written.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/customer/report/count", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取任务统计数据
     *
     * @param what
     * @param type
     * @param startDate
     * @param endDate
     * @return
     */
    public static HttpRequestAsyncTask getTaskCount(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // The shared report body posted to task/report/home/count, in the same shape as
        // getReportCount.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/task/report/home/count", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取店铺总用户数量统计
     *
     * @param jsonCtorl
     * @param what
     * @param storeIds
     * @return
     */
    public static HttpRequestAsyncTask getCustomerReportTotal(JsonStringCtorl jsonCtorl, int what, String storeIds) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        // type is fixed at "1" rather than taken from the caller, and no start or end date is
        // sent.
        requestBodyMap.put("type", "1");
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/customer/report/total", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 给顾客发卡
     */
    public static HttpRequestAsyncTask getCustomerStoreSendCard(JsonStringCtorl jsonCtorl, int what, String mobile) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // Posts the user id, the current store id under storeId, and the mobile number exactly as
        // the caller passed it.
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("mobile", mobile);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "customer/store/sendCard", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求分销统计
     */
    public static HttpRequestAsyncTask getDistributionStatis(JsonStringCtorl jsonCtorl, int what, int type, String startTime, String endTime) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // The distribution factories use snake_case keys, user_id and store_id, instead of userId
        // and storeId. Renaming them to match the rest of the class would change what the server
        // receives.
        requestBodyMap.put("user_id", MicroApplication.getUserUserId());
        requestBodyMap.put("store_id", MicroApplication.getStoreId());
        requestBodyMap.put("type", String.valueOf(type));
        // startTime and endTime are sent under startDate and endDate, the same keys the report
        // factories use.
        requestBodyMap.put("startDate", startTime);
        requestBodyMap.put("endDate", endTime);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "distribution/statis", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求分销列表
     */
    public static HttpRequestAsyncTask getDistributionOrderList(JsonStringCtorl jsonCtorl, int what, int type, String startTime, String endTime, int page, int rows) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("user_id", MicroApplication.getUserUserId());
        requestBodyMap.put("store_id", MicroApplication.getStoreId());
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startTime);
        requestBodyMap.put("endDate", endTime);
        // Paging keys here are currPage and currRows, not page and rows. For example, page 2 with
        // rows 15 sends currPage="2" and currRows="15".
        requestBodyMap.put("currPage", String.valueOf(page));
        requestBodyMap.put("currRows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "distribution/order/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求分销详情
     */
    public static HttpRequestAsyncTask getDistributionOrderDetail(JsonStringCtorl jsonCtorl, int what, String orderNo) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("user_id", MicroApplication.getUserUserId());
        requestBodyMap.put("store_id", MicroApplication.getStoreId());
        // orderNo travels under order_no, in the same snake_case style as the two id keys.
        requestBodyMap.put("order_no", orderNo);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "distribution/order/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    // 注册用户
    public static HttpRequestAsyncTask getCustomerStoreRegisterCustomer(JsonStringCtorl jsonCtorl, int what, String orderId, String mobile) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // Sends both MicroApplication ids plus the caller's orderId and mobile, each passed
        // through unchanged.
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderId", orderId);
        requestBodyMap.put("mobile", mobile);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/customer/store/registerCustomer", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 按手机号检查顾客
     */
    public static HttpRequestAsyncTask getCustomerStoreCheckCustomer(JsonStringCtorl jsonCtorl, int what, String mobile) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // Only storeId and mobile are sent. The mobile string is not trimmed or reformatted here.
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("mobile", mobile);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "customer/store/checkCustomer", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * price is a float converted with String.valueOf, which follows Float.toString. So 12.5f sends
     * "12.5", 10f sends "10.0", and anything at or above 10,000,000 switches to exponent form such
     * as "1.0E7".
     */
    public static HttpRequestAsyncTask getCouponUseList(JsonStringCtorl jsonCtorl, int what, String mobile, int page, float price) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("mobile", mobile);
        // Only page is sent for paging, with no rows key.
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("price", String.valueOf(price));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/use/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


    /**
     * 请求登陆
     */
    public static HttpRequestAsyncTask requestLogin(JsonStringCtorl jsonCtorl, int what, String user_name, String user_password) {
        // This body takes nothing from MicroApplication. user_name is sent under the mobile key.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("mobile", user_name);
        // The password goes under passWord, with a capital W, exactly as received.
        // commitResetPassword reuses that same key.
        requestBodyMap.put("passWord", user_password);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/login", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取用户信息
     *
     * @param jsonCtorl
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getUserInfo(JsonStringCtorl jsonCtorl, int what) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // Both ids come from MicroApplication, so the request reflects whichever user and store
        // are current when it is called.
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/info", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取验证码
     */
    public static HttpRequestAsyncTask requestUserCode(JsonStringCtorl jsonCtorl, int what, String mobile) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // Only the mobile number is sent. commitResetPassword posts the same mobile key together
        // with authCode and passWord.
        requestBodyMap.put("mobile", mobile);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/authCode", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 重置登陆密码
     */
    public static HttpRequestAsyncTask commitResetPassword(JsonStringCtorl jsonCtorl, int what, String phone, String code, String password) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // phone is sent under mobile and code under authCode. The new password uses the passWord
        // key, as in requestLogin.
        requestBodyMap.put("mobile", phone);
        requestBodyMap.put("authCode", code);
        requestBodyMap.put("passWord", password);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/resetPassWord", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 修改登陆密码
     */
    public static HttpRequestAsyncTask changeUserPassword(JsonStringCtorl jsonCtorl, int what, String oldPwd, String newPwd) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // The account is identified by the stored user id rather than a mobile number. The old and
        // new passwords go under oldPwd and newPwd.
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("oldPwd", oldPwd);
        requestBodyMap.put("newPwd", newPwd);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/updatePassWord", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 修改用户图片
     *
     * @param jsonCtorl
     * @param what
     * @param path
     * @return
     */
    public static HttpRequestAsyncTask changeUserIcon(JsonStringCtorl jsonCtorl, int what, String path) {

        // decodeFile returns null for a missing or unreadable image; the photo is then sent empty,
        // and the server's refusal reaches the caller's Error.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Decoding, PNG compression and Base64 encoding all run synchronously inside this factory
        // on the calling thread. Only the upload itself is handed to the executor.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            // PNG is lossless, so Android ignores the quality of 100. For example, a 30,000-byte
            // PNG becomes 40,000 Base64 characters before line breaks are added.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        // Base64.DEFAULT inserts a line break every 76 output characters. Those newlines and the
        // '+', '/' and '=' characters are carried into the URL encoding of the body.
        String photo = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        HashMap<String, String> requestBodyMap = new HashMap<>();
        // The user id is the only field besides the photo, so the account is the one stored in
        // MicroApplication.
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        // The Base64 text is URL-encoded with the other values when the body is built.
        requestBodyMap.put("photo", photo);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/employee/updateHead", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取任务信息排名
     *
     * @param jsonCtorl
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getTaskListSort(JsonStringCtorl jsonCtorl, int what, String taskId, int numOrMoney) {
        // numOrMoney is an int sent as decimal text. getDetailEmp sends the same taskId and
        // numOrMoney keys but no user id.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("taskId", taskId);
        requestBodyMap.put("numOrMoney", "" + numOrMoney);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/list/sort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * Body is just taskId and numOrMoney as text, posted to task/detail/empList, with no user or
     * store id.
     */
    public static HttpRequestAsyncTask getDetailEmp(JsonStringCtorl jsonCtorl, int what, String taskId, int numOrMoney) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("taskId", taskId);
        requestBodyMap.put("numOrMoney", "" + numOrMoney);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/detail/empList", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取金币运营员工排名
     */
    public static HttpRequestAsyncTask getTaskGoldSort(JsonStringCtorl jsonCtorl, int what, int type) {
        // userId, storeId and type make up the body shared by the three gold factories. Each gold
        // factory posts to its own path.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("type", "" + type);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/gold/sort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取金币运营最优条
     */
    public static HttpRequestAsyncTask getTaskGoldBest(JsonStringCtorl jsonCtorl, int what, int type) {
        // Same three keys as getTaskGoldSort, posted to task/gold/best.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("type", "" + type);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/gold/best", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取门店员工排行
     */
    public static HttpRequestAsyncTask getTaskGoldEmpSort(JsonStringCtorl jsonCtorl, int what, int type, int page, int rows) {
        // The gold body plus page and rows, so page 1 with rows 10 sends "1" and "10".
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("type", "" + type);
        requestBodyMap.put("page", "" + page);
        requestBodyMap.put("rows", "" + rows);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/gold/emp/sort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取门店卡券
     */
    public static HttpRequestAsyncTask getStoreCouponList(JsonStringCtorl jsonCtorl, int what, String couponName, int status, int page, int rows) {
        // couponName goes in as given, possibly empty or null, whereas getStoreVipData drops empty
        // filters. status, page and rows are converted to text.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("couponName", couponName);
        requestBodyMap.put("status", "" + status);
        requestBodyMap.put("page", "" + page);
        requestBodyMap.put("rows", "" + rows);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取门店卡券详情
     */
    public static HttpRequestAsyncTask getStoreCouponDetail(JsonStringCtorl jsonCtorl, int what, String couponId) {
        // Sends the current store id under storeId together with the caller's couponId.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("couponId", couponId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 会员手机号兑换卡券
     *
     * @param jsonCtorl
     * @param what
     * @param mobile
     * @param cardId
     * @param price
     * @return
     */
    public static HttpRequestAsyncTask oNcouponCexchange(JsonStringCtorl jsonCtorl, int what, String mobile, String cardId, String price) {
        // price arrives as a String and is sent as is, so no float formatting happens here, unlike
        // getCouponUseList.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("mobile", mobile);
        requestBodyMap.put("cardId", cardId);
        requestBodyMap.put("price", price);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/exchange", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 通过cardId查找可用卡券
     */
    public static HttpRequestAsyncTask getCouponCheck(JsonStringCtorl jsonCtorl, int what, String cardId) {
        // Only the store id and cardId are sent. getCouponDestroy adds the user id on top of
        // these.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("cardId", cardId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/check", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 通过cardId核销卡券
     */
    public static HttpRequestAsyncTask getCouponDestroy(JsonStringCtorl jsonCtorl, int what, String cardId) {
        // Differs from getCouponCheck only by adding userId and by its path.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("cardId", cardId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/destroy", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


    /**
     * 获取门店报表统计
     *
     * @param jsonCtorl
     * @param what
     * @param type
     * @return
     */
    public static HttpRequestAsyncTask getRptStoreCount(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // The explicit HashMap<String, String> type here gives the same map as the diamond form.
        // Its content is identical to getRptSale's body.
        HashMap<String, String> requestBodyMap = new HashMap<String, String>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "store/report/count", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求员工统计数据
     */
    public static HttpRequestAsyncTask getRptEmployee(JsonStringCtorl jsonCtorl, int what, int type, String startDate, String endDate, String storeIds) {
        // The shared report body posted to the employee report count path, leading slash kept as
        // written.
        HashMap<String, String> requestBodyMap = new HashMap<String, String>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/employee/report/count", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求门店列表
     *
     * @param jsonCtorl
     * @param what
     * @param storeName
     * @param startDate
     * @param endDate
     * @param page
     * @param rows
     * @return
     */
    public static HttpRequestAsyncTask getStoreList(JsonStringCtorl jsonCtorl, int what, String storeIds, String storeName, int type, String startDate, String endDate, int page, int rows, int sortField, String sortType) {

        // Eleven keys are sent. storeName and sortType go in as given, even when empty or null,
        // whereas getStoreVipData omits an empty sortType.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("storeName", storeName);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        // sortField is an int converted to text, so 2 becomes "2". page and rows are converted the
        // same way.
        requestBodyMap.put("sortField", String.valueOf(sortField));
        requestBodyMap.put("sortType", sortType);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/store/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 订单发货
     *
     * @param jsonCtorl
     * @param what
     * @param orderNumber
     * @param expressCompanyPos
     * @param expressNumber
     * @param content
     * @return
     */
    public static HttpRequestAsyncTask saveDeliverGoods(JsonStringCtorl jsonCtorl, int what, String orderNumber, String expressCompanyPos, String expressNumber, String content) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // The current store id is sent under storeId, and the order is identified by orderNumber
        // as in getOrderDetail.
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderNumber", orderNumber);
        // expressCompanyPos is sent unchanged under the key express.
        requestBodyMap.put("express", expressCompanyPos);
        requestBodyMap.put("expressNumber", expressNumber);
        // StringUtils.isEmpty is true for both null and "", so a blank note leaves the "note" key
        // out entirely instead of sending an empty value. A non-empty note is URL-encoded with the
        // other values when the body is built.
        if (!StringUtils.isEmpty(content)) {
            requestBodyMap.put("note", content);
        }
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/deliver", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求顾客列表
     *
     * @param jsonCtorl
     * @param what
     * @param userId
     * @param currStoreId
     * @param phone
     * @param sortField
     * @param sortType
     * @return
     */
    public static HttpRequestAsyncTask getStoreVipData(JsonStringCtorl jsonCtorl, int what, String userId, String currStoreId, String phone, int sortField, String sortType, int page, int rows) {
        // userId and currStoreId come from the caller, not from MicroApplication.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", userId);
        requestBodyMap.put("currStoreId", currStoreId);
        // phone and sortType are optional. Each key is present only when its value is non-empty,
        // so a list request without a phone sends no phone key at all.
        if (!StringUtils.isEmpty(phone)) {
            requestBodyMap.put("phone", phone);
        }
        if (!StringUtils.isEmpty(sortType)) {
            requestBodyMap.put("sortType", sortType);
        }
        // sortField, page and rows are always sent. For example, sortField 0, page 1 and rows 20
        // become "0", "1" and "20".
        requestBodyMap.put("sortField", String.valueOf(sortField));
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "customer/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 按门店名查询门店列表
     *
     * @param jsonCtorl
     * @param what
     * @param storeName
     * @return
     */
    public static HttpRequestAsyncTask getStoreQueryList(JsonStringCtorl jsonCtorl, int what, int page, int rows, String storeName) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // storeName is sent even when empty or null. The store id goes under storeId here, not
        // currStoreId.
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeName", storeName);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "store/query/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 卡券验证
     */
    public static HttpRequestAsyncTask getCouponverifyQrCode(JsonStringCtorl jsonCtorl, int what, String orderNo) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // orderNo is sent under eticketNo and the store id under verifyStoreId.
        // getCouponConfirmQrCode uses the same two keys and adds verifyUserId.
        requestBodyMap.put("verifyStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("eticketNo", orderNo);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/verifyQrCode", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 卡券确认
     */
    public static HttpRequestAsyncTask getCouponConfirmQrCode(JsonStringCtorl jsonCtorl, int what, String eticketNo) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // Same ticket and store keys as getCouponverifyQrCode, plus the current user id under
        // verifyUserId.
        requestBodyMap.put("eticketNo", eticketNo);
        requestBodyMap.put("verifyStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("verifyUserId", MicroApplication.getUserUserId());
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "coupon/confirmQrCode", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 请求顾客积分列表
     *
     * @param jsonCtorl
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getTaskCustomerDetailPointList(JsonStringCtorl jsonCtorl, int what, String customerId, String currStoreId, int page, int rows) {
        // customerId and currStoreId come from the caller, and no user id is sent. The coupon-list
        // factory below builds an identical body for a different path.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("customerId", customerId);
        requestBodyMap.put("currStoreId", currStoreId);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "customer/detail/point/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;


    }

    /**
     * 请求顾客卡券列表
     *
     * @param jsonCtorl
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getTaskCustomerDetailCouponList(JsonStringCtorl jsonCtorl, int what, String customerId, String currStoreId, int page, int rows) {
        // Same four keys as getTaskCustomerDetailPointList, posted to customer/detail/coupon/list.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("customerId", customerId);
        requestBodyMap.put("currStoreId", currStoreId);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "customer/detail/coupon/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


    /**
     * 获取员工销售额实时分析列表
     */
    public static HttpRequestAsyncTask getEmployeeReportEmpSaleSort(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate, int page, int rows) {
        // storeIds comes before type in this parameter list, the reverse of getRptSale, but the
        // keys sent are the same and a paged body is added.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/report/emp/saleSort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;


    }


    /**
     * 获取制单销售额实时分析折线图
     */
    public static HttpRequestAsyncTask getEmployeeReportMakerSaleChart(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate) {
        // The shared report body posted to employee/report/maker/saleChart, with storeIds taken
        // before type.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/report/maker/saleChart", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;

    }
    /**
     * 获取制单销售额实时分析统计
     */
    public static HttpRequestAsyncTask getEmployeeReportMakerSaleAvg(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate) {
        // Same body as the maker chart, posted to employee/report/maker/saleAvg.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/report/maker/saleAvg", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;

    }
    /**
     * 获取制单销售额实时分析列表
     */
    public static HttpRequestAsyncTask getEmployeeReportMakerSaleSort(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate, int page, int rows) {
        // The maker report body plus page and rows, posted to employee/report/maker/saleSort.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/report/maker/saleSort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取制单相关增长
     */
    public static HttpRequestAsyncTask getReportMakerGrown(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate) {
        // The shared report body without paging, posted to employee/report/maker/grown.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/report/maker/grown", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取门店动态
     */
    public static HttpRequestAsyncTask getStoreDynamicData(JsonStringCtorl jsonCtorl, int what, int page, int rows) {
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        // Logs the whole body, including the user and store ids, through LogUtils before the task
        // is built. HashMap.toString prints entries such as {page=1, rows=10, ...} in no fixed
        // order.
        LogUtils.d("getStoreDynamicData", requestBodyMap.toString());
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "store/storeDynamics", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


    /**
     * 获取门店详情
     */
    public static HttpRequestAsyncTask getReportStoreDetail(JsonStringCtorl jsonCtorl, int what, String userId, String storeId, int type, String startDate, String endDate) {
        // Both ids are the caller's, so a store other than the current one can be requested. type
        // is converted with "" +.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", userId);
        requestBodyMap.put("storeId", storeId);
        requestBodyMap.put("type", "" + type);
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "store/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


    /**
     * 获取消费者折线图
     */
    public static HttpRequestAsyncTask getCustomerReportStatisChart(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate) {
        // The shared report body, with storeIds taken before type, posted to the customer
        // statisChart path.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/customer/report/statisChart", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;

    }

    /**
     * 获取消费者统计
     */
    public static HttpRequestAsyncTask getCustomerReportStatisAvg(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate) {
        // Same body as getCustomerReportStatisChart, posted to the statisAvg path.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/customer/report/statisAvg", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 消费者列表
     */
    public static HttpRequestAsyncTask getStoreReportCustomerSort(JsonStringCtorl jsonCtorl, int what, String storeIds, int type, String startDate, String endDate, int page, int rows) {
        // The customer report body plus page and rows, posted to the store customerSort path.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("currStoreId", MicroApplication.getStoreId());
        requestBodyMap.put("storeIds", storeIds);
        requestBodyMap.put("type", String.valueOf(type));
        requestBodyMap.put("startDate", startDate);
        requestBodyMap.put("endDate", endDate);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));

        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "/store/report/customerSort", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


    /**
     * 获取用户任务动态
     *
     * @param jsonCtorl
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getStoreTaskDetails(JsonStringCtorl jsonCtorl, int what) {
        // Only the user id is sent, with no store id.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "task/getUserTaskDynamics", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取版本信息
     *
     * @param jsonCtorl
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getUpdateVersionMic(JsonStringCtorl jsonCtorl, int what) {
        // This is the only request here with a null body map and GET. It carries no user or
        // store id, so it can be sent before login.
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "public_version", null, null, GET);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


    /**
     * 按订单号请求 order/self
     *
     * @param jsonCtorl
     * @param what
     * @return
     */
    public static HttpRequestAsyncTask getStoreOrderSelf(JsonStringCtorl jsonCtorl, int what, String orderNumber) {
        // Sends both MicroApplication ids and the caller's orderNumber to order/self.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderNumber", orderNumber);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "order/self", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取线下点单列表
     */
    public static HttpRequestAsyncTask getStoreLineOrderList(JsonStringCtorl jsonCtorl, int what, int page, String keyWord, String date) {
        // keyword and date go in as given. page is sent without a rows key.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("keyword", keyWord);
        requestBodyMap.put("date", date);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "line/order/list", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取线下点单详情
     */
    public static HttpRequestAsyncTask getStoreLineOrderDetail(JsonStringCtorl jsonCtorl, int what, String orderId) {
        // Sends both ids from MicroApplication and the caller's orderId, unchanged.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderId", orderId);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "line/order/detail", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 获取线下点单退款
     */
    public static HttpRequestAsyncTask getStoreLineOrderRefund(JsonStringCtorl jsonCtorl, int what, String orderId, String payRefund) {
        // payRefund is a String passed through, so the amount format is set by the caller.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("orderId", orderId);
        requestBodyMap.put("payRefund", payRefund);
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "line/order/refund", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }

    /**
     * 搜索员工线下点单
     */
    public static HttpRequestAsyncTask getStoreLineOrderSearch(JsonStringCtorl jsonCtorl, int what, String phone, int page, int rows) {
        // phone is sent under the keyword key, and paging uses page and rows.
        HashMap<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("userId", MicroApplication.getUserUserId());
        requestBodyMap.put("storeId", MicroApplication.getStoreId());
        requestBodyMap.put("keyword", phone);
        requestBodyMap.put("page", String.valueOf(page));
        requestBodyMap.put("rows", String.valueOf(rows));
        HttpRequestAsyncTask httpAsyncTask = new HttpRequestAsyncTask(jsonCtorl, what, "employee/line/order/search/emplist", requestBodyMap, null, POST);
        httpAsyncTask.executeOnExecutor(MicroApplication.FULL_TASK_EXECUTOR);
        return httpAsyncTask;
    }


}
