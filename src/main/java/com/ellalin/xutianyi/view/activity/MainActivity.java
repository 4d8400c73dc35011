/*
 * Hosts three tabs, home, order and my, in a ViewPager whose pages are built from the fragment
 * classes in lsFragment. Tab icons, labels and tab views sit in parallel lists indexed 0 to 2.
 * setSelection keeps them, the toolbar title and the toolbar's visibility in step with the current
 * page, whether the change comes from a swipe or a tap. A chat message listener is registered at
 * start and removed, with a chat logout, on destroy. A back press must be repeated within two
 * seconds to close the screen.
 */
package com.ellalin.xutianyi.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.adatpter.MainViewPagerAdapter;
import com.ellalin.xutianyi.base.BaseActivity;
import com.ellalin.xutianyi.listeners.MyOnChatMessageChangeListener;
import com.ellalin.xutianyi.view.frmagent.HomePageFragment;
import com.ellalin.xutianyi.view.frmagent.MyFragment;
import com.ellalin.xutianyi.view.frmagent.OrderFragment;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private Context mContext;
    private ViewPager mViewPager;
    private MainViewPagerAdapter mainAdapter;
    /**
     * Fragment classes, not instances, are handed to the adapter. Their order must match the tab
     * lists and titleResId.
     */
    private List<Class> lsFragment = new ArrayList<>();
    private List<ImageView> lsImageView = new ArrayList<>();
    private List<TextView> lsTextView = new ArrayList<>();
    private List<View> lsTabView = new ArrayList<>();
    /**
     * Toolbar title for each tab, indexed like the tab lists.
     */
    private int[] titleResId = new int[]{
            R.string.title_fragment_home_page,
            R.string.title_fragment_order,
            R.string.title_fragment_my
    };

    private String tag = "MainActivity";

    private PTChatManager chatManager;
    private PTChatManager.OnChatMessageChangeListener chatMessageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main,
                R.string.title_fragment_home_page, 2);
    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.container);

        lsTextView.add((TextView) findViewById(R.id.tv_home));
        lsTextView.add((TextView) findViewById(R.id.tv_order));
        lsTextView.add((TextView) findViewById(R.id.tv_my));

        lsImageView.add((ImageView) findViewById(R.id.iv_home));
        lsImageView.add((ImageView) findViewById(R.id.iv_order));
        lsImageView.add((ImageView) findViewById(R.id.iv_my));

        lsTabView.add(findViewById(R.id.tab_home));
        lsTabView.add(findViewById(R.id.tab_order));
        lsTabView.add(findViewById(R.id.tab_my));
    }

    @Override
    protected void initData() {
        mContext = this;

        lsFragment.add(HomePageFragment.class);
        lsFragment.add(OrderFragment.class);
        lsFragment.add(MyFragment.class);

        mainAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), lsFragment);
        mViewPager.setAdapter(mainAdapter);

        // Called after mContext is set, because setSelection reads colours through it.
        setSelection(0);

        chatManager = PTChatManager.getInstance(MyApplication.getMContext());

        // Created once per activity instance and kept in a field, so onDestroy can remove the same
        // object.
        if (chatMessageChangeListener == null) {
            chatMessageChangeListener = new MyOnChatMessageChangeListener();
        }

        chatManager.addChatMessageChangedListener(chatMessageChangeListener);
    }

    @Override
    protected void initEvents() {
        // Swipes reach setSelection through onPageSelected, and taps reach it through mOnClick.
        mViewPager.setOnPageChangeListener(new myOnPageChangeListener());
        for (View v : lsTabView) {
            v.setOnClickListener(new mOnClick());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mViewPager != null) {
            // Any new intent delivered to this running activity switches to the order page after a
            // 300 ms delay.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(1);
                }
            }, 300);
        }
    }

    class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class mOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int index = 0;

            // index counts positions in lsTabView, so the position of the tapped tab is also its
            // page number.
            for (View temp : lsTabView) {

                if (temp.getId() == v.getId()) {
                    mViewPager.setCurrentItem(index);
                    setSelection(index);
                }
                index++;
            }
        }
    }

    private void setSelection(int index) {
        // The icon and label at index are marked selected and the rest are cleared; the label
        // colour is also set explicitly, since selection alone does not change it here.
        for (int i = 0; i < lsImageView.size(); i++) {
            if (i == index) {
                lsImageView.get(i).setSelected(true);
            } else {
                lsImageView.get(i).setSelected(false);
            }
        }

        for (int i = 0; i < lsTextView.size(); i++) {
            if (i == index) {
                lsTextView.get(i).setSelected(true);
                lsTextView.get(i)
                        .setTextColor(
                                mContext.getResources().getColor(
                                        R.color.tab_text_pressed));
            } else {
                lsTextView.get(i).setSelected(false);
                lsTextView.get(i).setTextColor(
                        mContext.getResources().getColor(
                                R.color.tab_text_normol));
            }
        }

        // index must be 0 to 2 to stay within titleResId.
        setToolbarTitle(titleResId[index]);

        // The toolbar is shown only for the home tab; the order and my tabs hide it.
        if (index == 2 || index == 1) {
            setToolbarVisibility(View.GONE);
        } else {
            setToolbarVisibility(View.VISIBLE);
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the hint and stores t. A second press at t+1500 ms
            // closes the screen, while one at t+2500 ms shows the hint again and restarts the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序。",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back-key downs are consumed here in both branches, so the default back handling
            // never runs for them.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MobclickAgent page analytics; this call is paired with the one in onPause below.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance added in initData and logs out the chat session when
        // this screen is destroyed.
        if (chatManager != null) {
            chatManager.removeChatMessageChangedListener(chatMessageChangeListener);
            chatManager.logout();
        }

        // Unregisters the shared location listener held by MyApplication, but only when both the
        // client and the listener exist.
        if (null != MyApplication.mLocationClient && null != MyApplication.myListener) {
            MyApplication.mLocationClient.unRegisterLocationListener(MyApplication.myListener);
        }

        super.onDestroy();
    }
}
