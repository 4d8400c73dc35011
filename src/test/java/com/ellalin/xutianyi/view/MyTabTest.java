/*
 * Tests the My tab's rows and the screens they open, the profile editor, and the wallet's balance
 * and record list. It also covers recharging through a local PayServer and the WeChat pay result
 * screen. setUp makes an account and names the returned user. tearDown stops any PayServer a test
 * started and destroys every wallet controller in wallets, because each wallet's pay receiver
 * lives in the process-wide LocalBroadcastManager. recharge points the service URL at the
 * PayServer, opens a wallet and submits an amount, and wechat waits for the screen the wallet
 * launches.
 */
package com.ellalin.xutianyi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravarel.widget_row.ContainerView;
import com.bravarel.widget_row.Descriptor.GroupViewDescriptor;
import com.bravarel.widget_row.Descriptor.ProfileCircularRowDescriptor;
import com.bravarel.widget_row.Descriptor.RowActionEnum;
import com.bravarel.widget_row.base.BaseRowDescriptor;
import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.utils.SPUtils;
import com.ellalin.xutianyi.view.activity.AddressTaskActivity;
import com.ellalin.xutianyi.view.activity.ChangePasswordActivity;
import com.ellalin.xutianyi.view.activity.MainActivity;
import com.ellalin.xutianyi.view.activity.MessageCenterActivity;
import com.ellalin.xutianyi.view.activity.MyBalanceActivity;
import com.ellalin.xutianyi.view.activity.MyCouponsActivity;
import com.ellalin.xutianyi.view.activity.MyProfileActivity;
import com.ellalin.xutianyi.view.activity.SystemSettingsActivity;
import com.ellalin.xutianyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmeza.baas.android.HubDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import payserver.PayServer;

/** The My tab, the profile, the wallet and recharging through WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Account from setUp; tests use its id and user_name to reach its backend documents.
     */
    private UserInfo user;
    /**
     * Set only by the recharge tests and null otherwise, which tearDown checks before stopping it.
     */
    private PayServer payServer;
    /**
     * Every wallet controller built in a test, so tearDown can destroy them all.
     */
    private final List<ActivityController<MyBalanceActivity>> wallets = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.messaging();
        user = Host.account("13500000001", "pw");
        // The name is set on the returned object only; the tests below expect the screens to show
        // it, so they depend on this UserInfo being the one the app uses.
        user.setName("李四");
    }

    @After
    public void tearDown() {
        if (payServer != null) {
            payServer.stop();
        }
        for (ActivityController<MyBalanceActivity> wallet : wallets) {
            wallet.destroy(); // its pay receiver lives in the process-wide LocalBroadcastManager
        }
    }

    /**
     * The row views sit inside the container's first child, not directly in the container.
     */
    static ViewGroup rows(View container) {
        return (ViewGroup) ((ViewGroup) container).getChildAt(0);
    }

    /**
     * Clicks the first row whose text, as read by Host.texts, begins with the label; an unknown
     * label fails with an AssertionError instead of silently doing nothing.
     */
    static void clickRow(View container, String label) {
        ViewGroup rows = rows(container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.texts(rows.getChildAt(i)).startsWith(label)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void myTabRowsOpenTheirScreensCallTheHotlineAndExit() throws Exception {
        // Page 2 of the pager is the My tab; the user's name must show there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        Await.idle();
        View my = main.findViewById(R.id.mContainerView);
        assertTrue(Host.texts(my).contains("李四"));
        // Each pair is a row label and the activity it must start; the label doubles as the
        // assertion message.
        String[][] rows = {{"消息中心", MessageCenterActivity.class.getName()}, {"我的资料", MyProfileActivity.class.getName()},
                {"管理地址", AddressTaskActivity.class.getName()}, {"修改密码", ChangePasswordActivity.class.getName()},
                {"我的钱包", MyBalanceActivity.class.getName()}, {"我的优惠卷", MyCouponsActivity.class.getName()},
                {"系统设置", SystemSettingsActivity.class.getName()}};
        for (String[] row : rows) {
            clickRow(my, row[0]);
            assertEquals(row[0], row[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The first hotline tap only asks for CALL_PHONE; once granted, a second tap starts
        // ACTION_CALL with the number.
        clickRow(my, "客服热线");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickRow(my, "客服热线");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // Leaving the account finishes the main screen.
        clickRow(my, "退出账户");
        assertTrue(main.isFinishing());

        // A ContainerView built directly and given a null listener still lays out and shows its
        // profile row.
        java.util.ArrayList<BaseRowDescriptor> header = new java.util.ArrayList<>();
        header.add(new ProfileCircularRowDescriptor(R.mipmap.bg, R.mipmap.user, "李四", RowActionEnum.我的资料));
        java.util.ArrayList<GroupViewDescriptor> groups = new java.util.ArrayList<>();
        groups.add(new GroupViewDescriptor(header));
        ContainerView noListener = new ContainerView(main, null);
        noListener.initializeData(groups, null); // rows that nobody listens to still show
        noListener.notifyDataChanged();
        assertTrue(Host.texts(noListener).contains("李四"));
    }

    @Test
    public void profileSavesEditsAndKeepsThePassword() throws Exception {
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The profile starts with the name from setUp; saving updates the in-memory user and the
        // backend email while the password stays as it was.
        assertEquals("李四", ((EditText) a.findViewById(R.id.etName)).getText().toString());
        ((EditText) a.findViewById(R.id.etName)).setText("王五");
        ((EditText) a.findViewById(R.id.etEmail)).setText("w@example.com");
        a.findViewById(R.id.btnSave).performClick();
        Await.until(() -> "王五".equals(MyApplication.getUserInfo().getName()));
        assertEquals("pw", MyApplication.getUserInfo().getPassword());
        assertTrue(HubDocument.fetchSync("userInfo", user.getId()).value().toJson().toString().contains("w@example.com"));

        // With the user's document deleted, saving again must show the backend error text document
        // not found as a toast.
        HubDocument.fetchSync("userInfo", user.getId()).value().delete(r -> { });
        a.findViewById(R.id.btnSave).performClick();
        Await.until(() -> "document not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletShowsTheBalanceAndRecordsNewestFirst() throws Exception {
        // Balance 35.5 and two records for this user plus one for other. The list must show only
        // the user's two, newest proposed_time first and with the seconds dropped. Type 1 shows as
        // a positive recharge and type 3 as a negative order payment, so 14.5 appears as -14.5.
        HubDocument.fetchSync("userInfo", user.getId()).value().put("cash_account", 35.5).saveSync();
        new HubDocument("withdrawals").put("user_id", user.getUser_name()).put("money", 50.0).put("type", 1L)
                .put("proposed_time", "2026-12-01 10:00:00").saveSync();
        new HubDocument("withdrawals").put("user_id", user.getUser_name()).put("money", 14.5).put("type", 3L)
                .put("proposed_time", "2026-12-02 11:30:00").saveSync();
        new HubDocument("withdrawals").put("user_id", "other").put("money", 9.0).put("type", 1L).saveSync();
        wallets.add(Robolectric.buildActivity(MyBalanceActivity.class).setup());
        MyBalanceActivity a = wallets.get(0).get();
        Await.until(() -> "35.5".equals(((TextView) a.findViewById(R.id.tvCashAccount)).getText().toString()));
        // Loading the wallet must not lose the in-memory password.
        assertEquals("pw", MyApplication.getUserInfo().getPassword());
        Await.idle();
        List<String> rows = Host.rows(a.findViewById(R.id.pullRecycler));
        assertEquals("[2026-12-02 11:30 -14.5 订单支付 , 2026-12-01 10:00 50.0 充值 ]", rows.toString());
    }

    /**
     * The value payServer.start(0) returns is used as the port in the service URL preference,
     * which is set before the wallet is built. The controller is registered for teardown, and the
     * amount is typed into the latest dialog and confirmed.
     */
    ActivityController<MyBalanceActivity> recharge(String amount) throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), Constants.SERVICE_URL_KEY, "http://127.0.0.1:" + payServer.start(0));
        ActivityController<MyBalanceActivity> c = Robolectric.buildActivity(MyBalanceActivity.class).setup();
        wallets.add(c);
        c.get().findViewById(R.id.tvRechargeAction).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return c;
    }

    /**
     * Polls until the wallet has started something, keeping the intent in a one-element array
     * because a lambda cannot assign a local variable, then requires it to be WXPayEntryActivity.
     */
    Intent wechat(MyBalanceActivity a) throws Exception {
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void rechargeRefusesNoAmountAndAnUnpaidOneWritesNothing() throws Exception {
        // An empty amount writes no recharge record; that wallet is finished before the next one
        // is opened.
        payServer = new PayServer();
        MyBalanceActivity empty = recharge("").get();
        Await.idle();
        assertEquals(0, HubDocument.fetchAllSync("rechargeRecord").value().size());
        empty.finish();

        MyBalanceActivity a = recharge("12.34").get();
        // A real amount writes one recharge record before the pay screen is started, and the
        // answer carries the user-cancel code.
        Intent answer = wechat(a);
        assertEquals(1, HubDocument.fetchAllSync("rechargeRecord").value().size());
        assertUnpaidAnswer(answer);
        // The pay screen reports the cancel, and a BROADCAST_RECEIVER_PAY sent on the
        // application-wide bus must not add any withdrawals record.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("用户取消支付", ((TextView) pay.findViewById(R.id.tvResult)).getText().toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BROADCAST_RECEIVER_PAY")); // as another app could
        Await.idle();
        assertEquals(0, HubDocument.fetchAllSync("withdrawals").value().size());
    }

    /**
     * Requires WXAPIFactory's user-cancel code in the answer's EXTRA_ERR_CODE extra.
     */
    static void assertUnpaidAnswer(Intent i) {
        assertEquals(WXAPIFactory.ERR_USER_CANCEL, i.getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
    }

    @Test
    public void aPaidRechargeAsSetByTheTestRefreshesAndRecordsIt() throws Exception {
        // This PayServer reports every trade as SUCCESS.
        payServer = new PayServer() {
            @Override
            protected String tradeState(String tradeNo) {
                return "SUCCESS";
            }
        };
        ActivityController<MyBalanceActivity> c = recharge("1.13");
        // The error code is set to 0 to make the answer a paid one; the wallet is paused and
        // stopped so the pay screen runs while it is in the background.
        Intent answer = wechat(c.get()).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        c.pause().stop();
        // The test writes the balance itself. Once the pay screen shows success and one 1.13
        // withdrawals record exists, the stopped wallet must show the new balance, and the pay
        // screen stays open.
        HubDocument.fetchSync("userInfo", user.getId()).value().put("cash_account", 1.13).saveSync();
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        Await.until(() -> "支付成功".equals(((TextView) pay.findViewById(R.id.tvResult)).getText().toString())
                && HubDocument.fetchAllSync("withdrawals").value().size() == 1);
        assertEquals(1.13, HubDocument.fetchAllSync("withdrawals").value().get(0).toJson().getDouble("money"), 1e-9);
        Await.until(() -> "1.13".equals(((TextView) c.get().findViewById(R.id.tvCashAccount)).getText().toString()));
        assertFalse(pay.isFinishing());
    }
}
