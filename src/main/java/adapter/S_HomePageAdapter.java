/*
 * Supplies the four top-level home pages and their tab titles to a ViewPager. getItem maps
 * positions 0 to 3 to the market, bookshelf, shopping-cart and personal-page fragments, each
 * created through its newInstance factory. getCount fixes the page count at four. Titles come from
 * the list passed to the constructor.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britevia.szyd_v9.S_BookshelfFragment;
import com.britevia.szyd_v9.S_MarketFragment;
import com.britevia.szyd_v9.S_PersonalPageFragment;
import com.britevia.szyd_v9.S_ShopCarFragment;

import java.util.List;

import model.S_Container;

/**
 * 首页翻页器adapter
 */

public class S_HomePageAdapter extends FragmentPagerAdapter {
    private S_Container container;
    private List<String> mTitle;
    public S_HomePageAdapter(FragmentManager fm, List<String> title, S_Container container) {
        super(fm);
        mTitle=title;
        this.container=container;
    }

    @Override
    public Fragment getItem(int position) {
        if (position==0) {
            return S_MarketFragment.newInstance();
        }else if(position==1){
            return S_BookshelfFragment.newInstance();
        }
        else if(position==2){

            return S_ShopCarFragment.newInstance();
        }
        else if(position==3)
        {
            return S_PersonalPageFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a title list no page has a title; a list that is given must hold at least four
        // entries, one for each page position.
        if (mTitle==null){
            return null;
        }else {
            return mTitle.get(position);
        }
    }
}
