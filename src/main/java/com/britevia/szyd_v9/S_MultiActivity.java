/*
 * Lists the books of one plate, chosen by the plate_id and clName extras, with paging on scroll
 * and a tab for each sub-plate. Each request goes through S_Net.getMultiPage with a plate id and
 * page number, and each reply comes back through setData. setData rebuilds the tabs from the
 * reply's primary plates, appends its books to catalogbook and stores the page total. page,
 * classifyPageCount and isLoading are shared by the scroll listener and setData. The listener
 * requests the next page only when the last item is visible and no load is pending, and setData
 * clears isLoading afterwards.
 */
package com.britevia.szyd_v9;

import adapter.S_MultiAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import interfaces.S_MarketFragmentInterface;

import java.util.ArrayList;
import java.util.List;

import model.S_Container;
import model.S_MultiList;

import net.S_Net;

import utils.S_AppManager;

public class S_MultiActivity extends AppCompatActivity  implements S_MarketFragmentInterface {

    private TabLayout mTabLayout;


    private Toolbar mtoolbar;
    private RecyclerView mrecycler;
    private String mplate_id;
    private String mName;
    private TextView mtitlename;
    /**
     * Backs mCatalogAdapter directly, so clearing or appending here changes what the adapter shows
     * once it is notified.
     */
    private List<S_MultiList.ClassifyPageBean> catalogbook = new ArrayList<>();
    private S_MultiAdapter mCatalogAdapter;

    private S_Net net;
    private ImageView msearch;
    private S_Container container;
    /**
     * Number of the last page requested. It is concatenated into the string form the request
     * takes, for example "" + 2 gives "2".
     */
    private Integer page = 1;

    /**
     * Primary plates from the last reply. A tab at position n above zero maps to entry n - 1. The
     * list stays null until the first setData.
     */
    private ArrayList<S_MultiList.PrimaryPlateBean> list;
    private boolean isLoading = false;

    private Integer classifyPageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // S_Net and the shared container are fetched before super.onCreate, while the views need
        // the layout set first.
        net = S_Net.getInstance();
        container = S_Container.getInstance();
        super.onCreate(savedInstanceState);
        S_AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.s_activity_s_muitl);
        mTabLayout = findViewById(R.id.multablayout);
        mtoolbar = findViewById(R.id.multoolbar);
        mrecycler = findViewById(R.id.mulrecycler);
        mtoolbar.setNavigationIcon(R.drawable.s_backup);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        mplate_id = intent.getStringExtra("plate_id");
        mName = intent.getStringExtra("clName");
        mtitlename = findViewById(R.id.title_name);
        mtitlename.setText(mName);
        msearch = findViewById(R.id.multi_search);
        msearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S_MultiActivity.this,S_SearchActivity.class);
                S_MultiActivity.this.startActivity(intent);
            }
        });
        // Declared final so the scroll listener can read the last visible position from it.
        final LinearLayoutManager manager = new LinearLayoutManager(S_MultiActivity.this);
        mCatalogAdapter = new S_MultiAdapter(S_MultiActivity.this,catalogbook);
        mrecycler.setLayoutManager(manager);
        mrecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //判断，当前最后一个为即将显示的图书
                int lastposition = manager.findLastVisibleItemPosition();

                // No page total is known before the first reply.
                if (classifyPageCount == null) {
                    return;
                }
                // classifyPageCount is the page total from the last reply. The next page is
                // requested only while page is below it; for example, page 2 of 3 requests page 3.
                if (page < classifyPageCount){
                    // isLoading stops repeated scroll-state changes at the bottom from requesting
                    // the same next page again before setData clears it.
                    if (lastposition == mCatalogAdapter.getItemCount() - 1 && !isLoading){
                        // 开始请求网络数据 进行刷新
                        isLoading = true;
                        page++;
                        net.getMultiPage(S_MultiActivity.this,mplate_id,""+page);
                    }
                }else {
                    // At or past the last page, reaching the bottom shows a toast instead of
                    // sending a request.
                    if(lastposition == mCatalogAdapter.getItemCount() - 1){
                        mCatalogAdapter.notifyItemRemoved(mCatalogAdapter.getItemCount());
                        Toast.makeText(S_MultiActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
        mTabLayout.setSelected(false);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions are shifted by one because of the "全部" tab, so tab n uses list.get(n -
                // 1). The list is cleared and paging restarts at page 1 of the selected plate, so
                // the reply replaces the books instead of appending and later pages are its own.
                if (tab.getPosition()!=0){
                    catalogbook.clear();
                    page = 1;
                    mplate_id = list.get(tab.getPosition()-1).getPlate_id();
                    net.getMultiPage(S_MultiActivity.this,mplate_id,""+page);
                    mtitlename.setText(list.get(tab.getPosition()-1).getPlate_name());
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


                // Reselecting a plate tab loads its first page again in place of the current books.
                if (tab.getPosition()==0){

                    Toast.makeText(S_MultiActivity.this, "没有更多了！", Toast.LENGTH_SHORT).show();

                }else {
                    catalogbook.clear();
                    page = 1;
                    net.getMultiPage(S_MultiActivity.this,list.get(tab.getPosition()-1).getPlate_id(),""+page);
                    mtitlename.setText(list.get(tab.getPosition()-1).getPlate_name());
                }
            }
        });
        mrecycler.setAdapter(mCatalogAdapter);

        // The first request is sent only after the adapter and listeners are in place, because its
        // reply goes to setData, which notifies mCatalogAdapter.
        net.getMultiPage(this,mplate_id,""+page);
    }



    @Override
    public void setData(S_Container container) {
        // The result of getPrimaryPlate is cast to ArrayList, so at runtime it must be one.
        this.list = (ArrayList<S_MultiList.PrimaryPlateBean>) container.getMultiList().getPrimaryPlate();
        // A missing or empty plate list hides the tab row, but the books below are still added.
        if (this.list == null||list.size()==0){

            mTabLayout.setVisibility(View.GONE);

        }else {
            // Tabs are rebuilt on every reply, including page loads, with "全部" at position 0. The
            // first added tab becomes selected, and onTabSelected ignores position 0, so
            // rebuilding sends no extra request.
            mTabLayout.removeAllTabs();

            mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
            for (int i=0 ;i<list.size();i++){
                mTabLayout.addTab(mTabLayout.newTab().setText(list.get(i).getPlate_name()));
            }
        }


        if (mCatalogAdapter !=null){
            mCatalogAdapter.notifyItemRemoved(mCatalogAdapter.getItemCount());
        }

        // Books accumulate across pages. Only selecting or reselecting a plate tab clears them.
        catalogbook.addAll(container.getMultiList().getClassifyPage());
        // Page total from this reply, which the scroll listener compares with page.
        classifyPageCount = container.getMultiList().getPage();
        mCatalogAdapter.notifyDataSetChanged();
        // Cleared last, after the books are in, so the next scroll to the bottom can request
        // another page.
        isLoading = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports each resume to the StatService analytics library.
        StatService.onResume(this);
    }

}
