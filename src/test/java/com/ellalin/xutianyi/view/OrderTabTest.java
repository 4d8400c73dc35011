/*
 * Checks the order tab of MainActivity against orders seeded in the HubDocument store. setUp saves
 * the orders, moves the ViewPager to page 1 and finds the OrderFragment's pullRecycler. The tests
 * then read rows as text through Host.rows and click views inside row holders. They cover which
 * states each tab lists, cancelling through CancelOrderActivity, deleting with a reload on the
 * orderState broadcast, and the detail and photo screens.
 */
package com.ellalin.xutianyi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.model.bean.OrderInfo;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.view.activity.CancelOrderActivity;
import com.ellalin.xutianyi.view.activity.MainActivity;
import com.ellalin.xutianyi.view.activity.OrderDetailActivity;
import com.ellalin.xutianyi.view.activity.PayMentActivity;
import com.ellalin.xutianyi.view.activity.PhotoActivity;
import com.ellalin.xutianyi.view.frmagent.OrderFragment;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.json.JsonArray;
import com.zenmeza.baas.android.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Order tab: its two lists, cancel, delete, detail and photo. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

    private UserInfo user;
    /**
     * Set up once per test; the tests start activities from it and read started intents off its
     * shadow.
     */
    private MainActivity main;
    /**
     * The order list found in setUp. It stays null if no OrderFragment is attached.
     */
    private View list;

    @Before
    public void setUp() throws Exception {
        Host.messaging();
        user = Host.account("13400000001", "pw");
        // Each order_number is "XS" plus its state, so the row texts show which states a tab
        // lists. The order with is_delete 2 and the order owned by "other" are not expected in the
        // first listings.
        for (int state : new int[]{35, 3, 5, 10, 25, 30, 31}) {
            order(user.getUser_name(), state, 1);
        }
        order(user.getUser_name(), 40, 2);
        order("other", 10, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        Await.idle();
        // All attached fragments are scanned, and the last OrderFragment found supplies the list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                list = f.getView().findViewById(R.id.pullRecycler);
            }
        }
    }

    /**
     * Saves one order and returns its id, or an empty string if the saved JSON has no id. Each
     * field the row shows is filled in, including a photo URL that carries the state in its file
     * name.
     */
    static String order(String userId, int state, int isDelete) {
        return new HubDocument("orderInfo").put("user_id", userId).put("order_state", (long) state)
                .put("is_delete", (long) isDelete).put("order_number", "XS" + state).put("desc", "desc" + state)
                .put("price", 20.0).put("service_item", "油漆修复").put("order_type", 2L)
                .put("address", JsonObject.decode("{\"address\":\"长安公园\",\"address_detail\":\"3号楼\"}"))
                .put("photo", JsonArray.decode("[\"file:///photo" + state + ".png\"]"))
                .saveSync().value().toJson().optString("id");
    }

    /**
     * Keeps only the first space-separated word of each row's text, which the assertions expect to
     * be the order number.
     */
    List<String> numbers() {
        List<String> rows = Host.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i).split(" ")[0]);
        }
        return rows;
    }

    /**
     * Returns a child view of the row at an adapter position. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, and this line then throws.
     */
    View row(int position, int id) {
        return Host.list(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void unfinishedAndFinishedTabsHoldTheirStatesNewestFirst() throws Exception {
        // Saved in the order 35, 3, 5, 10, 25, 30, 31, the first tab is expected to show only 30,
        // 25, 10 and 5, with the last saved first.
        assertEquals("[XS30, XS25, XS10, XS5]", numbers().toString());
        String first = Host.rows(list).get(0);
        assertTrue(first, first.contains("desc30") && first.contains("20.0元") && first.contains("油漆修复")
                && first.contains("未完成") && first.contains("查看详情") && first.contains("长安公园  3号楼"));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        Await.idle();
        // The second tab is expected to show only XS35, so states 3 and 31 appear in neither tab.
        assertEquals("[XS35]", numbers().toString());
    }

    @Test
    public void cancelTakesAReasonAndTheOrderLeavesTheList() throws Exception {
        // Row 1 is XS25. Its cancel button opens CancelOrderActivity with the order id as the "id"
        // extra.
        row(1, R.id.tvCancel).performClick();
        Intent toCancel = shadowOf(main).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), toCancel.getComponent().getClassName());
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, toCancel).setup().get();
        ((EditText) cancel.findViewById(R.id.etCancelReason)).setText("不需要了");
        cancel.findViewById(R.id.btnSubmit).performClick();
        // Submitting saves asynchronously. The finish with result 1 and a stored state of 3 show
        // that the reason was accepted and saved.
        Await.until(cancel::isFinishing);
        assertEquals(1, shadowOf(cancel).getResultCode());
        assertEquals(3, HubDocument.fetchSync("orderInfo", toCancel.getStringExtra("id")).value().toJson().getInt("order_state"));

        Fragment orders = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            orders = f instanceof OrderFragment ? f : orders;
        }
        // The fragment's result callback is called directly with request 2 and result 1, which
        // makes it reload; XS25 then drops out of the list.
        orders.onActivityResult(2, 1, null);
        Await.idle();
        assertEquals("[XS30, XS10, XS5]", numbers().toString());
    }

    @Test
    public void deleteRemovesAFinishedOrderAndTheBroadcastReloads() throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Await.idle();
        // On the second tab, the tvCancel button of row 0 deletes XS35. Afterwards two documents
        // have is_delete 2: XS35 and the seeded state-40 order.
        row(0, R.id.tvCancel).performClick();
        Await.until(() -> numbers().isEmpty());
        assertEquals(2, HubDocument.fetchAllSync("orderInfo", com.zenmeza.baas.android.HubQuery.builder()
                .where("is_delete = 2").criteria()).value().size());

        // A new state-41 order shows up only after the orderState broadcast makes the list reload.
        String id = order(user.getUser_name(), 41, 1);
        main.sendBroadcast(new Intent("orderState"));
        Await.until(() -> numbers().size() == 1);

        HubDocument.fetchSync("orderInfo", id).value().delete(r -> { }); // gone from the backend meanwhile
        // Deleting an order the backend no longer has must show the failure toast and leave no
        // dialog showing.
        row(0, R.id.tvCancel).performClick();
        Await.idle();
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailOffersPayForAnUnpaidOrderAndAPhotoOpensFullSize() throws Exception {
        RecyclerView rows = Host.list(list);
        // Row 3 is XS5. Clicking its first photo opens PhotoActivity with that photo's URL as
        // filePath.
        GridView photos = (GridView) row(3, R.id.gvPhoto);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("file:///photo5.png", photo.getStringExtra("filePath"));
        Robolectric.buildActivity(PhotoActivity.class, photo).setup();

        // tvConfirm on the state-5 order opens OrderDetailActivity with ACTIVITY_ACTION 2, and
        // that screen shows btnPay.
        row(3, R.id.tvConfirm).performClick();
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(2, toDetail.getIntExtra("ACTIVITY_ACTION", 0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnPay).getVisibility());
        detail.findViewById(R.id.btnPay).performClick();
        Intent toPay = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PayMentActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("XS5", ((OrderInfo) toPay.getSerializableExtra("orderInfo")).getOrder_number());
        // A result of 1 from payment makes the detail screen finish with result 1 too.
        shadowOf(detail).receiveResult(toPay, 1, null);
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultCode());

        // Row 0 is XS30. Its detail screen hides btnPay, and the list still holds its four rows.
        row(0, R.id.tvConfirm).performClick();
        OrderDetailActivity viewOnly = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(viewOnly.findViewById(R.id.btnPay).getVisibility() == View.VISIBLE);
        assertTrue(rows.getAdapter().getItemCount() == 4);
    }
}
