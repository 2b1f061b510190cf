/*
 * Keeps the six tabs' pages in an array that fills as tabs are first opened. show(n) hides the
 * current page, then adds page n through the fragment factory the first time or shows it after
 * that, commits, and recolours the tab labels. Taps on the tab bar and ItemActionEvents with
 * action "tab" both go through show. The activity registers with EventBus after the first page is
 * shown and unregisters in onDestroy, and it sets AppLifecycle.isPaused on resume and pause.
 */
package com.ixvenor.wzb;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvenor.wzb.home.GoodsListFragment;
import com.ixvenor.wzb.home.MessageFragment;
import com.ixvenor.wzb.home.ShopListFragment;
import com.ixvenor.wzb.home.TodayFragment;
import com.ixvenor.wzb.home.TodayFragmentBak;
import com.ixvenor.wzb.my.MyInfoFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ItemActionEvent;
import app.shared.base.util.AppLifecycle;

/**
 * The screen after login: the tabs' pages in a container, one shown at a time, and the bottom tab
 * bar. ItemActionEvent("tab", n) switches to tab n.
 */
public class HomeActivity extends AppCompatActivity {
    /** The tabs, numbered in this order. */
    private static final String[] LABELS = {"首页", "动态", "商城", "店铺", "消息", "我的"};
    /**
     * Must match LABELS in length and order, because tab i opens PAGES[i] and pages is sized from
     * this array.
     */
    private static final Class<?>[] PAGES = {TodayFragmentBak.class, TodayFragment.class, GoodsListFragment.class,
            ShopListFragment.class, MessageFragment.class, MyInfoFragment.class};

    private final Fragment[] pages = new Fragment[PAGES.length];
    private LinearLayout tabs;
    /**
     * -1 means no page is shown yet, so the first call to show hides nothing.
     */
    private int current = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabs = findViewById(R.id.home_tabs);
        for (int i = 0; i < LABELS.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            // A final copy of i, since the lambda cannot capture the changing loop variable.
            final int n = i;
            tab.setOnClickListener(v -> show(n));
            // A width of 0 with weight 1 shares the bar equally among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        show(0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycle.isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycle.isPaused = true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Shows tab n's page, made the first time it is shown, and hides the one shown before. */
    public void show(int n) {
        // Selecting the current tab again, or an n out of range such as one from an event, does
        // nothing.
        if (n == current || n < 0 || n >= pages.length) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages[current]);
        }
        if (pages[n] == null) {
            // Created by class name and kept in pages, so later visits reuse the same instance and
            // its state.
            pages[n] = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), PAGES[n].getName());
            transaction.add(R.id.home_container, pages[n]);
        } else {
            transaction.show(pages[n]);
        }
        // commit() only schedules the transaction, so the page is not yet attached when show
        // returns.
        transaction.commit();
        current = n;
        // Casts every child of tabs to TextView, which holds because onCreate adds only TextViews.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == n ? getResources().getColor(R.color.holo_blue_dark) : Color.DKGRAY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ItemActionEvent event) {
        // ItemActionEvents with any other action are ignored here.
        if ("tab".equals(event.action)) {
            show(event.position);
        }
    }
}
