// Stand-in for the payment providers' client SDKs (Alipay and WeChat Pay), which take an order,
// let the customer pay or cancel in the provider's app, and return the outcome. Every order
// handed over is recorded; the customer cancels unless a test has set another answer.
package payprovider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentProvider {
    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "weixin";

    public enum Answer { PAID, CANCELLED, FAILED }

    /** An order as the app handed it over. */
    public static class Order {
        public final String provider;
        public final String orderNo;
        public final int amountCents;
        public final String body;

        Order(String provider, String orderNo, int amountCents, String body) {
            this.provider = provider;
            this.orderNo = orderNo;
            this.amountCents = amountCents;
            this.body = body;
        }
    }

    private static final Map<String, Answer> nextAnswers = new HashMap<String, Answer>();
    private static final List<Order> orders = new ArrayList<Order>();

    /** For a test: the next payment with this provider gets this answer (once). */
    public static synchronized void answerNextPayment(String provider, Answer answer) {
        nextAnswers.put(provider, answer);
    }

    /** The app hands the order to the provider; returns how the customer answered. */
    public static synchronized Answer pay(String provider, String orderNo, int amountCents, String body) {
        orders.add(new Order(provider, orderNo, amountCents, body));
        Answer answer = nextAnswers.remove(provider);
        return answer == null ? Answer.CANCELLED : answer;
    }

    /** Every order handed over so far, oldest first. */
    public static synchronized List<Order> getOrders() {
        return new ArrayList<Order>(orders);
    }

    public static synchronized void reset() {
        nextAnswers.clear();
        orders.clear();
    }
}
