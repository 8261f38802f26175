/*
 * Supplies three order-list fragment pages to a pager: position 0 the unpaid list, 1 the paid list
 * and 2 the cancelled list, each made fresh by newInstance.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britevia.szyd_v9.S_CancelOrderFragment;
import com.britevia.szyd_v9.S_NoPayFragment;
import com.britevia.szyd_v9.S_PayFragment;

import java.util.List;

public class S_OrderAdapter extends FragmentPagerAdapter {
    private List<String> mTitle;
    public S_OrderAdapter(FragmentManager fm, List<String> title) {
        super(fm);
        mTitle = title;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0 ){
            return S_NoPayFragment.newInstance();
        }else if (position == 1){
            return S_PayFragment.newInstance();
        }else if (position == 2){
            return S_CancelOrderFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list gives no titles. Otherwise the list needs at least three entries, one per
        // page, or get throws.
        if (mTitle == null){
            return null;
        }else
            return mTitle.get(position);
    }
}
