/*
 * Checks the main screen's tabs, toolbar and back-key exit, and the Home tab's service items with
 * their timed rotation and links. It also covers the more-services picker, which fills serviceItem
 * once, and the message center, which is filtered to the current user. Each test starts from
 * Host.messaging() and a fresh account. started() reads the class of the next activity launched by
 * a given one, taking that intent off the shadow's queue so repeated calls see later launches.
 */
package com.ellalin.xutianyi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.view.activity.AboutUsActivity;
import com.ellalin.xutianyi.view.activity.MainActivity;
import com.ellalin.xutianyi.view.activity.MessageCenterActivity;
import com.ellalin.xutianyi.view.activity.MoreServicesActivity;
import com.ellalin.xutianyi.view.activity.ReleaseOrderActivity;
import com.ellalin.xutianyi.view.activity.UserAskActivity;
import com.zenmeza.baas.android.HubDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Main tabs, the Home tab, more services and the message center. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Before
    public void setUp() throws Exception {
        Host.messaging();
        Host.account("13900000001", "pw");
    }

    /**
     * Class name of the next started intent; it throws a NullPointerException when nothing was
     * started.
     */
    static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchByTapAndSwipeAndBackTwiceCloses() throws Exception {
        // The controller is kept so a new intent can be delivered later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        Await.idle();
        View toolbar = a.findViewById(R.id.toolbar);
        assertEquals("首页", a.getSupportActionBar().getTitle());
        assertTrue(a.findViewById(R.id.iv_home).isSelected());

        // The order tab hides the toolbar and moves the selection off the home tab; swiping the
        // pager back to page 0 restores both.
        a.findViewById(R.id.tab_order).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertTrue(a.findViewById(R.id.tv_order).isSelected());
        assertFalse(a.findViewById(R.id.tv_home).isSelected());

        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(0);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(a.findViewById(R.id.iv_home).isSelected());

        // Delivering a new MainActivity intent moves the pager to page 1 within 300 ms of
        // main-looper time.
        c.newIntent(new Intent(a, MainActivity.class));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.container)).getCurrentItem());

        // The first back press keeps the screen; a second one straight after finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeShowsServiceItemsThatRotateAndOpenTheirScreens() throws Exception {
        Robolectric.buildActivity(MoreServicesActivity.class).setup(); // stores the app's service items
        Await.idle();
        // Home lists three service items plus a fixed last entry; after 5000 ms of looper time the
        // three are replaced by the next set while the last entry stays.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.idle();
        View home = a.findViewById(R.id.pullRecycler);
        List<String> rows = Host.rows(home);
        assertEquals("[油漆修复 , 换皮换布 , 家具贴膜 , 服务项目 ]", rows.toString());

        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals("[理石修复 , 安装维修 , 美瓷美缝 , 服务项目 ]", Host.rows(home).toString());

        // Item 0 now carries the rotated name, so the order intent passes that name as
        // service_name; position 3 opens the full services list.
        Host.list(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ReleaseOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("理石修复", order.getStringExtra("service_name"));
        Host.list(home).findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(MoreServicesActivity.class.getName(), started(a));

        // The two header actions and the message menu item each open their own screen.
        a.findViewById(R.id.ivAboutUsAction).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(a));
        a.findViewById(R.id.ivUserAskAction).performClick();
        assertEquals(UserAskActivity.class.getName(), started(a));
        shadowOf(a).clickMenuItem(R.id.item_xiaoxi);
        assertEquals(MessageCenterActivity.class.getName(), started(a));
    }

    @Test
    public void aFreshBackendGetsTheServiceItemsOnceAndTheReleaseScreenPicksOne() throws Exception {
        // On a fresh backend Home shows only the fixed entry, since serviceItem is still empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.idle();
        assertEquals("[服务项目 ]", Host.rows(main.findViewById(R.id.pullRecycler)).toString());

        // The release screen asks MoreServicesActivity for a result. Built from that intent, the
        // picker shows its title, lists 14 items and writes 14 serviceItem documents.
        ReleaseOrderActivity release = Robolectric.buildActivity(ReleaseOrderActivity.class).setup().get();
        release.findViewById(R.id.rlServiceItemAction).performClick();
        Intent ask = shadowOf(release).getNextStartedActivityForResult().intent;
        MoreServicesActivity a = Robolectric.buildActivity(MoreServicesActivity.class, ask).setup().get();
        Await.idle();
        assertEquals("更多服务", a.getSupportActionBar().getTitle());
        List<String> rows = Host.rows(a.findViewById(R.id.pullRecycler));
        assertEquals(14, rows.size());
        assertEquals("石材翻新晶面处理 ", rows.get(13));
        assertEquals(14, HubDocument.fetchAllSync("serviceItem").value().size());
        // Picking position 1 answers with result code 1 and finishes; fed back, the release screen
        // shows that item's name.
        Host.list(a.findViewById(R.id.pullRecycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        shadowOf(release).receiveResult(ask, 1, shadowOf(a).getResultIntent());
        assertEquals("换皮换布", ((TextView) release.findViewById(R.id.tvServiceItem)).getText().toString());

        // Opening the services screen again still gives 14 documents, so the items are not written
        // a second time.
        MoreServicesActivity again = Robolectric.buildActivity(MoreServicesActivity.class).setup().get();
        Await.idle();
        assertEquals(14, Host.rows(again.findViewById(R.id.pullRecycler)).size());
        assertEquals(14, HubDocument.fetchAllSync("serviceItem").value().size());
    }

    @Test
    public void messageCenterShowsTheUsersMessages() throws Exception {
        // With no messages the list is empty; after one message to this user and one to someone
        // else, only the user's own title and detail show.
        MessageCenterActivity empty = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        Await.idle();
        assertEquals(0, Host.rows(empty.findViewById(R.id.pullRecycler)).size());

        String me = MyApplication.getUserInfo().getUser_name();
        new HubDocument("message").put("to_user_id", me).put("title", "订单消息").put("detail", "已派单").saveSync();
        new HubDocument("message").put("to_user_id", "someone").put("title", "别人的").put("detail", "x").saveSync();
        MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        Await.idle();
        assertEquals("[订单消息 已派单 ]", Host.rows(a.findViewById(R.id.pullRecycler)).toString());
    }
}
