/*
 * Exercises the send-member-card screen and the success screen it opens. send types a phone number
 * and presses send; the tests then read the outcome from the error text, a toast, the next started
 * activity or the stub server's customers and offlineOrders tables. Opened with an orderId and
 * giveIntegral, the same screen links the order to an existing member or cards a new one. Its
 * toolbar menu opens a QR dialog whose two buttons share through ShareSDK's WeChat platforms.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.veltavel.microPos.Activity.StoreSendMemberCardSuccess;
import com.veltavel.microPos.Activity.StoreSendVipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** J39–J44: sending a member card, registering a member for an order, the store QR with sharing, the result screen. */
public class StoreSendVipActivityTest extends StoreAreaTest {

    /**
     * Does not wait for a reply, so each caller waits for the error text, toast or next screen it
     * expects.
     */
    private static void send(StoreSendVipActivity a, String phone) {
        type(a, R.id.et_send_phone, phone);
        click(a, R.id.bt_send_save_btn);
    }

    @Test
    public void onlyElevenCharactersEnableSendingAndTrimmedShortInputIsRefused() {
        StoreSendVipActivity a = screen("16111111111", StoreSendVipActivity.class);
        // Ten digits keep the send button disabled.
        type(a, R.id.et_send_phone, "1380000100");
        assertFalse(a.findViewById(R.id.bt_send_save_btn).isEnabled());
        type(a, R.id.et_send_phone, "13800001001");
        assertTrue(a.findViewById(R.id.bt_send_save_btn).isEnabled());
        // The leading space makes eleven characters, which enables the button, but the trimmed
        // number has only ten, so the screen refuses it with a toast.
        send(a, " 1380000100");
        assertEquals(str(R.string.store_vip_phone), waitToast());
        send(a, "23800001001");
        waitUntil(() -> text(a, R.id.tv_send_error_view).equals("手机号格式不正确"));
        // Only the number starting with 2 reached customer/store/sendCard, where the server
        // rejected its format; the trimmed short one never left the screen.
        assertEquals(1, requests("customer/store/sendCard"));
    }

    @Test
    public void aSentCardRegistersTheMemberAndASecondSendSaysSo() {
        StoreSendVipActivity a = screen("16111111111", StoreSendVipActivity.class);
        assertEquals("城南旗舰店", text(a, R.id.tv_send_storeName));
        send(a, "13900009999");
        StoreSendMemberCardSuccess done = next(a, StoreSendMemberCardSuccess.class);
        // The send screen finishes itself once the success screen starts.
        assertTrue(a.isFinishing());
        // Checking the stub customers table shows the request was made and stored, not just that
        // the screen moved on.
        assertEquals("1", server.find("customers", "phone", "13900009999").get("storeId").getAsString());
        assertEquals("13900009999", text(done, R.id.tv_vip_phone_name));
        assertEquals(str(R.string.store_sendcard_success), text(done, R.id.toolbar_title));
        // Without an order the points block stays hidden; in the linked-order case below it is
        // visible.
        assertEquals(View.GONE, done.findViewById(R.id.ly_card_success).getVisibility());
        assertTrue(text(done, R.id.tv_sendmembercard_prompt).contains("城南旗舰店同时为会员开通线上商城账号"));
        click(done, R.id.save_btn_success);
        assertTrue(done.isFinishing());
        // A fresh screen sending the same number gets the duplicate message and stays open.
        StoreSendVipActivity again = build(StoreSendVipActivity.class, intent(StoreSendVipActivity.class));
        send(again, "13900009999");
        waitUntil(() -> text(again, R.id.tv_send_error_view).equals("该手机号已是本店会员"));
        assertFalse(again.isFinishing());
    }

    private StoreSendVipActivity forOrder(String orderId) {
        // giveIntegral is fixed at 268, matching the points the test below puts on the stub order.
        return build(StoreSendVipActivity.class, intent(StoreSendVipActivity.class).putExtra("orderId", orderId).putExtra("giveIntegral", 268));
    }

    @Test
    public void registeringForAnOrderLinksAMemberOrCardsANewOne() {
        signIn("16111111111");
        server.find("offlineOrders", "orderId", "1002").addProperty("giveIntegral", 268); // as the cashier result shows
        StoreSendVipActivity a = forOrder("1002");
        send(a, "13800001001");
        StoreSendMemberCardSuccess linked = next(a, StoreSendMemberCardSuccess.class);
        assertEquals("501", server.find("offlineOrders", "orderId", "1002").get("memberId").getAsString());
        // The member's credit grows by the order's points: 320 before plus 268 makes 588.
        assertEquals(320 + 268, server.find("customers", "customerId", "501").get("credit").getAsInt());
        assertEquals(str(R.string.associated_order), text(linked, R.id.toolbar_title));
        assertEquals(View.VISIBLE, linked.findViewById(R.id.ly_card_success).getVisibility());
        // The points line is the string resource followed directly by 268, with no separator.
        assertEquals(str(R.string.store_member_jifen) + 268, text(linked, R.id.tv_zengsong_scoure));
        // Order 1013 has no member yet; a phone not in customers gets a new card, titled as a sent
        // card rather than a linked order.
        StoreSendVipActivity b = forOrder("1013");
        send(b, "13900008888");
        StoreSendMemberCardSuccess carded = next(b, StoreSendMemberCardSuccess.class);
        assertEquals(str(R.string.store_sendcard_success), text(carded, R.id.toolbar_title));
        assertNotNull(server.find("customers", "phone", "13900008888"));
        StoreSendVipActivity c = forOrder("1013");
        send(c, "13800001002");
        // Once 1013 is linked, a further phone for the same order is refused with an error text.
        waitUntil(() -> text(c, R.id.tv_send_error_view).equals("该订单已关联会员"));
    }

    @Test
    public void storeQrIsSharedToWechatFriendsAndMoments() {
        StoreSendVipActivity a = screen("16111111111", StoreSendVipActivity.class);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        // The dialog's views are searched from its own decor view because they live in the dialog
        // window, not in the activity's.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        String url = "https://www.vendor.example/h5/card.html?storeId=1&userId=101";
        Platform friends = ShareSDK.getPlatform(a, Wechat.NAME);
        Platform moments = ShareSDK.getPlatform(a, WechatMoments.NAME);
        // Counts are taken before the clicks, so the check holds whatever was already counted on
        // these platform objects.
        int shared = friends.getShareCount() + moments.getShareCount();
        dialog.findViewById(R.id.tv_code_wechat).performClick();
        dialog.findViewById(R.id.tv_code_moments).performClick();
        // Each button shares exactly once, two more in total.
        assertEquals(shared + 2, friends.getShareCount() + moments.getShareCount());
        // Both platforms get the same card page, which carries the store id and user id as query
        // parameters.
        assertEquals(url, friends.getLastShareParams().getUrl());
        assertEquals(url, moments.getLastShareParams().getUrl());
        assertEquals("https://pos.vendor.example/files/store1.png", moments.getLastShareParams().getImageUrl());
    }
}
