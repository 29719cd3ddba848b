package com.veltavel.microPos.WebView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.veltavel.microPos.Interface.BridgeHandler;
import com.veltavel.microPos.Interface.CallBackFunction;
import com.veltavel.microPos.Interface.WebViewJavascriptBridge;
import com.veltavel.microPos.Utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a message bridge between the page and the app. Both sides register named
 * handlers and call each other's; a call may carry a callbackId, and the answer comes back as a
 * message with that responseId.
 *
 * Messages are JSON objects {handlerName, data, callbackId} or {responseId, responseData}.
 * - App to page: loadUrl("javascript:WebViewJavascriptBridge._receive(message)"). Until the page
 *   has finished loading (and the script below is in it), messages wait in a queue.
 * - Page to app: the script queues messages and sends the whole queue by pointing a hidden
 *   iframe at "microbridge://queue/" + encodeURIComponent(JSON array), which
 *   BridgeWebViewClient.shouldOverrideUrlLoading hands to handleMessages.
 * A message with no handlerName (send) goes to the other side's default handler, if it has one.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    private static final String TAG = "BridgeWebView";
    /**
     * This must stay the prefix the page script points its iframe at and the one
     * BridgeWebViewClient checks for.
     */
    static final String QUEUE_URL = "microbridge://queue/";

    /** The page side of the bridge, injected by BridgeWebViewClient when a page has finished. */
    static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}; var callbacks = {}; var queue = []; var uniqueId = 1;"
            + "var frame = document.createElement('iframe'); frame.style.display = 'none';"
            + "document.documentElement.appendChild(frame);"
            + "function flush() { if (queue.length == 0) { return; }"
            + "  var messages = JSON.stringify(queue); queue = [];"
            + "  frame.src = '" + QUEUE_URL + "' + encodeURIComponent(messages); }"
            + "function post(message) { queue.push(message); setTimeout(flush, 0); }"
            + "function callHandler(handlerName, data, responseCallback) {"
            + "  var message = { data: data };"
            + "  if (handlerName) { message.handlerName = handlerName; }"
            + "  if (responseCallback) { var id = 'js_cb_' + (uniqueId++);"
            + "    callbacks[id] = responseCallback; message.callbackId = id; }"
            + "  post(message); }"
            + "var bridge = {"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  init: function(defaultHandler) { bridge.defaultHandler = defaultHandler; },"
            + "  callHandler: callHandler,"
            + "  send: function(data, responseCallback) { callHandler(null, data, responseCallback); },"
            + "  _receive: function(message) {"
            + "    if (message.responseId) { var callback = callbacks[message.responseId];"
            + "      delete callbacks[message.responseId];"
            + "      if (callback) { callback(message.responseData); } return; }"
            + "    var handler = message.handlerName ? handlers[message.handlerName] : bridge.defaultHandler;"
            + "    var respond = function(responseData) { if (message.callbackId) {"
            + "      post({ responseId: message.callbackId, responseData: responseData }); } };"
            + "    if (handler) { handler(message.data, respond); } } };"
            + "window.WebViewJavascriptBridge = bridge;"
            + "var ready = document.createEvent('Events'); ready.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(ready);"
            + "})();";

    /**
     * Handlers are keyed by name, and registering a name again replaces the earlier handler.
     */
    private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * An entry stays here until the page answers with its id. A call the page never answers keeps
     * its entry.
     */
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    /** Messages for the page, held while no page with the bridge is loaded; null once it is. */
    private List<JSONObject> startupMessages = new ArrayList<JSONObject>();
    /**
     * Ids are "java_cb_1", "java_cb_2" and so on. The page's own ids start with "js_cb_" instead.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        // Every constructor installs BridgeWebViewClient, since that client injects the script and
        // passes the queue urls on.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Lets the page call handlerName. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /** Calls the page's handler; its answer, if any, goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        sendMessage(handlerName, data, responseCallback);
    }

    @Override
    public void send(String data) {
        sendMessage(null, data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        sendMessage(null, data, responseCallback);
    }

    private void sendMessage(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            // put only fails for non-finite numbers, and only strings are put here.
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        // A null list means the current page has the bridge, so the message is delivered at once.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            // The JSON text is inserted into the script as a JavaScript object literal.
            loadUrl("javascript:WebViewJavascriptBridge._receive(" + message.toString() + ");");
        }
    }

    /** A new page is loading: messages wait until it has the bridge. */
    void onPageStarting() {
        // An existing list is kept, so messages still waiting for the previous page are not lost.
        if (startupMessages == null) {
            startupMessages = new ArrayList<JSONObject>();
        }
    }

    /** The page has finished: puts the bridge into it and delivers the waiting messages. */
    void onPageLoaded() {
        // The script goes first, so _receive exists by the time the waiting messages arrive. It
        // does nothing if the page already has the bridge.
        loadUrl("javascript:" + BRIDGE_SCRIPT);
        List<JSONObject> waiting = startupMessages;
        // The list is cleared before the loop, so queueMessage delivers the messages instead of
        // adding them back to the list being walked.
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                queueMessage(message);
            }
        }
    }

    /** Handles a "microbridge://queue/..." url: the page's queued messages. */
    void handleMessages(String url) {
        JSONArray messages;
        try {
            // The rest of the url is the percent-encoded JSON array, so "%5B%5D" decodes to "[]".
            messages = new JSONArray(Uri.decode(url.substring(QUEUE_URL.length())));
        } catch (JSONException e) {
            LogUtils.e(TAG, "bad bridge message: " + url);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (message == null) {
                continue;
            }
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                // remove makes each callback run at most once, and unknown or repeated ids are
                // ignored.
                CallBackFunction callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(message.optString("responseData", null));
                }
                continue;
            }
            // A message without handlerName looks up "", so send calls reach only a handler
            // registered under the empty name.
            BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
            if (handler != null) {
                // A missing data field reaches the handler as null.
                handler.handler(message.optString("data", null), responder(message.optString("callbackId", null)));
            }
        }
    }

    /** Answers the page's call callbackId; a call without one gets no answer. */
    private CallBackFunction responder(final String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // The page did not ask for an answer, so it is dropped.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                // Answers go through the queue too, so during a page load they wait and go to the
                // new page.
                queueMessage(response);
            }
        };
    }
}
