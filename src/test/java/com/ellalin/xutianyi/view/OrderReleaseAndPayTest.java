/*
 * Releases a repair order with a photo under Robolectric and pays orders from the account balance,
 * checking what ends up in the HubDocument store. Before each test, setUp calls Host.messaging and
 * creates a fresh account. negotiatedOrderWithAPhoto fills in ReleaseOrderActivity, and release()
 * submits it and captures the OrderInfo passed on to PayMentActivity. pay() saves an order
 * document and opens the pay screen on it, and payFromBalance clicks the balance row. Tests then
 * read documents back through doc or fetchAllSync, so the assertions check stored values and not
 * only screen state.
 */
package com.ellalin.xutianyi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.model.bean.OrderInfo;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.view.NinePhotoView;
import com.ellalin.xutianyi.view.activity.PayMentActivity;
import com.ellalin.xutianyi.view.activity.ReleaseOrderActivity;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubQuery;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.finalteam.galleryfinal.PickPhotoActivity;

/** Releasing an order with a photo, and paying it from the balance. */
@RunWith(RobolectricTestRunner.class)
public class OrderReleaseAndPayTest {

    /**
     * The account created for each test. Its user name becomes user_id on every stored document,
     * and its id keys the matching userInfo document.
     */
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        Host.messaging();
        user = Host.account("13600000001", "pw");
    }

    /**
     * Fetches one stored document synchronously and returns its JSON, so assertions see what the
     * backend holds rather than the in-memory beans.
     */
    static JSONObject doc(String collection, String id) {
        return HubDocument.fetchSync(collection, id).value().toJson();
    }


    /**
     * Returns a release screen ready to submit, with a default address, a description, one picked
     * photo and a negotiated price of 80. Along the way it checks that releasing without a photo
     * is refused with a toast.
     */
    ReleaseOrderActivity negotiatedOrderWithAPhoto() throws Exception {
        // The address is saved first and its generated id is set as the default, so the screen
        // opened next shows its name in tvName.
        String addressId = new HubDocument("address").put("user_id", user.getUser_name()).put("name", "张三")
                .put("phone_number", "13600000001").put("address", "长安公园").put("address_detail", "3号楼")
                .put("city", "石家庄市").put("city_id", "130100").saveSync().value().toJson().getString("id");
        user.setDefault_address_id(addressId);

        ReleaseOrderActivity a = Robolectric.buildActivity(ReleaseOrderActivity.class,
                new Intent().putExtra("service_name", "油漆修复")).setup().get();
        // Lets pending background work finish before the address and service name are read off the
        // screen.
        Await.idle();
        assertEquals("张三", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals("油漆修复", ((TextView) a.findViewById(R.id.tvServiceItem)).getText().toString());
        Host.type(a, R.id.etDesc, "桌面掉漆");
        a.findViewById(R.id.btnRelease).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        ((NinePhotoView) a.findViewById(R.id.mNinePhotoView)).addPhotoBtnClick();
        // Item 0 of the chooser dialog starts PickPhotoActivity, which in turn asks the system for
        // content with ACTION_GET_CONTENT.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose.getListView()).performItemClick(0);
        Intent pick = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PickPhotoActivity.class.getName(), pick.getComponent().getClassName());
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // A real 200x100 PNG is written to the cache directory, so the Uri returned to the picker
        // points at readable image data.
        File photo = new File(a.getCacheDir(), "desk.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the result arrives, the photo grid holds two children, which shows the picked file
        // reached the release screen.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.mNinePhotoView)).getChildCount());

        // Clicking tvYijia shows llPrice, and the price is typed into the field inside it.
        a.findViewById(R.id.tvYijia).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llPrice).getVisibility());
        Host.type(a, R.id.tvPrice, "80");
        return a;
    }

    /**
     * Clicks release and polls until PayMentActivity is started, because the order is saved
     * asynchronously. It returns the orderInfo extra handed to that screen.
     */
    static OrderInfo release(ReleaseOrderActivity a) throws Exception {
        a.findViewById(R.id.btnRelease).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes each intent off the queue, so any intents for other
        // activities are consumed while waiting.
        Await.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && started[0].getComponent().getClassName().equals(PayMentActivity.class.getName()));
        return (OrderInfo) started[0].getSerializableExtra("orderInfo");
    }

    @Test
    public void aNegotiatedOrderUploadsItsPhotoSavesAndGoesToPay() throws Exception {
        ReleaseOrderActivity a = negotiatedOrderWithAPhoto();
        // A price that is not a number is refused with a toast before anything is saved. Typing
        // 80.5 then replaces it.
        Host.type(a, R.id.tvPrice, "八十");
        a.findViewById(R.id.btnRelease).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        Host.type(a, R.id.tvPrice, "80.5");
        new NinePhotoView(a).addPhoto("file:///desk.png"); // made in code, it takes photos as well
        OrderInfo order = release(a);
        // The order passed to payment carries the typed 80.5, state 5 and the name from the
        // default address.
        assertEquals(80.5, order.getPrice(), 0);
        assertEquals(5, order.getOrder_state());
        assertEquals("张三", order.getAddress().getName());
        String url = order.getPhoto().get(0);
        // The photo URL must be a file Uri pointing at a non-empty file whose path lies under
        // /oss/repair-bucket/.
        assertTrue(url, url.startsWith("file:") && new File(Uri.parse(url).getPath()).length() > 0);
        assertTrue(new File(Uri.parse(url).getPath()).getPath().contains("/oss/repair-bucket/"));
    }

    @Test
    public void releasingAgainAfterBackingOutOfPayStoresOnePhotoUrl() throws Exception {
        ReleaseOrderActivity a = negotiatedOrderWithAPhoto();
        release(a);
        // Releasing again after the first release reaches payment saves a second orderInfo
        // document. Both the returned order and the stored second document list exactly one photo,
        // so photos do not pile up across attempts.
        assertEquals(1, release(a).getPhoto().size());
        List<HubDocument> stored = HubDocument.fetchAllSync("orderInfo").value();
        assertEquals(2, stored.size());
        assertEquals(1, stored.get(1).toJson().getJSONArray("photo").length());
    }

    /**
     * Saves an orderInfo document in state 5 for the user and turns its JSON into an OrderInfo. It
     * then opens PayMentActivity with that object as the orderInfo extra, the same way release()
     * receives it. The price must appear among the container's texts.
     */
    PayMentActivity pay(double price, int orderType) throws Exception {
        HubDocument order = new HubDocument("orderInfo").put("user_id", user.getUser_name()).put("price", price)
                .put("order_type", (long) orderType).put("order_state", 5L).put("order_number", "XS1").saveSync().value();
        Bundle extras = new Bundle();
        extras.putSerializable("orderInfo", JsonUtil.fromJson(order.toJson().toString(), OrderInfo.class));
        PayMentActivity a = Robolectric.buildActivity(PayMentActivity.class, new Intent().putExtras(extras)).setup().get();
        assertTrue(com.ellalin.xutianyi.Host.texts(a.findViewById(R.id.mContainerView)).contains(String.valueOf(price)));
        return a;
    }

    /**
     * Searches the rows inside the first child of mContainerView and clicks any row whose text
     * includes the balance-payment label. If no row matches, nothing is clicked.
     */
    static void payFromBalance(PayMentActivity a) {
        View container = a.findViewById(R.id.mContainerView);
        ViewGroup rows = (ViewGroup) ((ViewGroup) container).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (com.ellalin.xutianyi.Host.texts(rows.getChildAt(i)).contains("余额支付")) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void payingTheWholeBalanceSavesZeroMovesTheOrderOnAndRecordsIt() throws Exception {
        // Both the stored userInfo document and the in-memory user get a balance of 100. The
        // payment of 100 should therefore bring it to exactly 0.
        HubDocument.fetchSync("userInfo", user.getId()).value().put("cash_account", 100.0).saveSync();
        user.setCash_account(100);
        PayMentActivity a = pay(100, 2);
        String orderId = ((OrderInfo) a.getIntent().getSerializableExtra("orderInfo")).getId();
        payFromBalance(a);
        // Waits for three asynchronous results together: the screen finishing, one withdrawals
        // record and one message document.
        Await.until(() -> a.isFinishing() && HubDocument.fetchAllSync("withdrawals").value().size() == 1
                && HubDocument.fetchAllSync("message").value().size() == 1);
        assertEquals(0.0, doc("userInfo", user.getId()).getDouble("cash_account"), 0);
        assertEquals(0.0, MyApplication.getUserInfo().getCash_account(), 0);
        // Paying moves the order from state 5 to 10, and the screen returns result code 1 to its
        // caller.
        assertEquals(10, doc("orderInfo", orderId).getInt("order_state"));
        assertEquals(1, shadowOf(a).getResultCode());
        JSONObject record = HubDocument.fetchAllSync("withdrawals").value().get(0).toJson();
        // The withdrawals record stores type 3 and the paid amount of 100.
        assertEquals(3, record.getInt("type"));
        assertEquals(100.0, record.getDouble("money"), 0);

        // With the balance now 0, a payment of 50 is refused with the insufficient-balance toast.
        PayMentActivity more = pay(50, 1);
        payFromBalance(more);
        assertEquals("账户余额不足，请先进我的钱包充值。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveIsNotReportedAsPaid() throws Exception {
        // The id "gone" matches no userInfo document, so saving the new balance fails. The test
        // expects a failure toast, the screen still open, an in-memory balance of 100 and the
        // order still in state 5.
        user.setCash_account(100);
        user.setId("gone");
        PayMentActivity a = pay(60, 1);
        String orderId = ((OrderInfo) a.getIntent().getSerializableExtra("orderInfo")).getId();
        payFromBalance(a);
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(100.0, MyApplication.getUserInfo().getCash_account(), 0);
        assertEquals(5, doc("orderInfo", orderId).getInt("order_state"));
    }
}
