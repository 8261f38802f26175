package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import db.S_BookShelfDB;
import db.S_DBOpenHelper;
import db.S_Userinfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.x;

/** M1: the launcher opens signed in, with four tabs, the home page from the server, and tab switching. */
public class MainActivityTest extends StoreTestBase {

    @Test
    public void startsSignedInWithFourTabsAndTheHomePageAndSwitchesTabs() {
        final S_MainActivity main = launchMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout_main);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"书城", "书架", "购物车", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(userId, db.S_BookShelfDB.getInstance().searchUserID());
        // banner, category grid, ad grid and one section for each of the stand-in's eight plates
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.my_recycle_view)).getAdapter() != null);
        assertEquals(3 + 8, ((RecyclerView) main.findViewById(R.id.my_recycle_view)).getAdapter().getItemCount());

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_main);
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> shown(main, R.id.show_nobook));
        tabs.getTabAt(2).select();
        waitFor(() -> main.findViewById(R.id.tv_edit) != null && shown(main, R.id.no_car_layout));
        tabs.getTabAt(3).select();
        waitFor(() -> text(main, R.id.nick_name).equals("reader" + userId));
    }

    /**
     * With no user row saved (the table is there but empty), a launch that names no user opens with
     * no one signed in, and the next launch that names one saves that user.
     */
    @Test
    public void opensAndSignsInWithNoSavedUser() throws Exception {
        launchMain();
        x.getDb(new S_DBOpenHelper(S_BookShelfDB.DB_NAME, S_BookShelfDB.VERSION).getDaoConfig()).delete(S_Userinfo.class);
        dropShared();
        S_MainActivity main = Robolectric.buildActivity(S_MainActivity.class).setup().get();
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabCount());
        assertEquals("", S_BookShelfDB.getInstance().searchUserID());
        dropShared();
        launchMain();
        assertEquals(userId, S_BookShelfDB.getInstance().searchUserID());
    }
}
