package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

/** M1: the launcher opens signed in, with four tabs and the home page from the server. */
public class MainActivityTest extends StoreTestBase {

    @Test
    public void startsSignedInWithFourTabsAndTheHomePage() {
        final S_MainActivity main = launchMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout_main);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"书城", "书架", "购物车", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(userId, db.S_BookShelfDB.getIntance().searchUserID());
        waitFor(() -> shown(main, R.id.market_down_fresh));
    }
}
