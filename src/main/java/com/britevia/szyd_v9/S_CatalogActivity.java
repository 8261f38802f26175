/*
 * Shows a paged list of books for one of several request kinds, chosen by the intent's "style"
 * extra: 0 loads a category by id, 1 a search, 2 a collection, 3 a browse history, and any other
 * value order info, the last three by user id. Each request goes through S_Net with this activity
 * passed in. setData, from S_MarketFragmentInterface, appends the page the container holds to the
 * list the adapter shows, and failed ends the refresh and restores the paging state.
 * Pull-to-refresh reloads from page 1, and scrolling to the last item asks for the next page, for
 * styles 0 and 1 only.
 */
package com.britevia.szyd_v9;

import adapter.S_CatalogAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.S_MarketFragmentInterface;

import java.util.ArrayList;
import java.util.List;

import model.S_BookMessage;
import model.S_Container;

import net.S_Net;

import utils.S_AppManager;

public class S_CatalogActivity extends AppCompatActivity implements S_MarketFragmentInterface {
    private RecyclerView mRecyclerView;
    private Toolbar mtoolbar;
    private TextView mclName;
    private ImageView mSearch;
    private S_MyPtrClassicFrameLayout mPtrFrame;
    private S_Net net;
    private RelativeLayout mRelativeLayout;
    private List<S_BookMessage> catalogbook = new ArrayList<>();
    private S_CatalogAdapter mCatalogAdapter;
    private String clid, userid, search;
    /**
     * Set when a next-page request is sent and cleared by setData or failed; it blocks a second
     * request for the same page and tells failed to step the page back.
     */
    private boolean isLoading = false;
    /**
     * classifyPageCount stays null until the first setData; page is 1-based and sent to S_Net as a
     * string.
     */
    private Integer classifyPageCount, page=1, style;
    /**
     * True until the first setData, so a failure before any data shows the full network-error
     * view, and later failures keep the list.
     */
    private boolean isfirst = true;
    private LinearLayout network_fail_Layout, search_fail_Layout;
    private Button refresh;
    private S_Container container = S_Container.getInstance();

    @Override
    public void onCreate(Bundle saveInstanceState) {
        net = S_Net.getInstance();
        super.onCreate(saveInstanceState);
        S_AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.s_activity_catalog);

        // Integer.parseInt throws NumberFormatException when the "style" extra is missing or not a
        // number.
        style = Integer.parseInt(getIntent().getStringExtra("style"));

        // Style decides which extra is read; requestType later sends it with the matching request.
        if (style == 0) {
            clid = getIntent().getStringExtra("id");
        } else if (style == 1) {
            search = getIntent().getStringExtra("search");

        } else {
            userid = getIntent().getStringExtra("userid");
        }
        //toolbar
        mclName = findViewById(R.id.title_name);
        String clName = getIntent().getStringExtra("clName");
        mclName.setText(clName);


        mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setNavigationIcon(R.drawable.s_backup);

        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Back navigation finishes the screen and passes null for both classify page
                // values in the container.
                container.setClassifyPage(null, null);
            }
        });


        mRelativeLayout = findViewById(R.id.relative_view);
        search_fail_Layout = findViewById(R.id.search_failed_view);
        network_fail_Layout = findViewById(R.id.connected_failed_view);
        refresh = findViewById(R.id.bt_re_fresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRelativeLayout.setVisibility(View.VISIBLE);
                network_fail_Layout.setVisibility(View.GONE);
                // Retry hides the error view and repeats the request for the current style and
                // page.
                requestType(style);
            }
        });

        /**
         * Ptr刷新框架
         */
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        // With false, the library starts a refresh on release rather than as soon as the pull
        // reaches the trigger height.
        mPtrFrame.setPullToRefresh(false);
        // 刷新时保持头部
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts paging at page 1 with an empty list (the one the adapter shows).
                catalogbook.clear();
                page=1;
                requestType(style);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });


        mSearch = findViewById(R.id.catalog_search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S_CatalogActivity.this, S_SearchActivity.class);
                startActivity(intent);
            }
        });


        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mCatalogAdapter = new S_CatalogAdapter(this, catalogbook);

        mRecyclerView = findViewById(R.id.catalog_recycle);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Next-page loading is checked on every scroll-state change, not on every scroll
                // step.
                int lastposition = manager.findLastVisibleItemPosition();
                // No page count is known before the first successful load.
                if (classifyPageCount == null) {
                    return;
                }
                // With classifyPageCount 3 and page 1, reaching the last item while not loading
                // makes page 2 and sends one request; once page is 3 the else branch only shows
                // the no-more-data toast.
                if (page < classifyPageCount) {
                    if (lastposition == mCatalogAdapter.getItemCount() - 1 && !isLoading) {
                        isLoading = true;
                        page++;
                        if (style == 0) {
                            net.getClassifyPage(S_CatalogActivity.this, getIntent().getStringExtra("id"), "" + page);

                        } else if (style == 1) {
                            net.getSearchResult(S_CatalogActivity.this, search, "" + page);
                        }
                    }
                } else {
                    if (lastposition == mCatalogAdapter.getItemCount() - 1) {
                        mCatalogAdapter.notifyItemRemoved(mCatalogAdapter.getItemCount());
                        Toast.makeText(S_CatalogActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mCatalogAdapter);


        requestType(style);

    }


    /**
     * Styles 0 and 1 send the current page; the others send only the user id, so they are not
     * paged.
     */
    private void requestType(Integer style) {
        if (style == 0) {
            net.getClassifyPage(S_CatalogActivity.this, clid, "" + page);
        } else if (style == 1) {
            net.getSearchResult(S_CatalogActivity.this, search, "" + page);
        } else if (style == 2) {
            net.getPersonCollection(S_CatalogActivity.this, userid);
        } else if (style == 3) {
            net.getBrowseHistory(S_CatalogActivity.this, userid);
        } else {
            net.getOrderinfo(S_CatalogActivity.this, userid);
        }
    }


    @Override
    public void setData(S_Container container) {
        // The first successful response ends the isfirst state, so later failures keep the list on
        // screen.
        isfirst = false;
        mPtrFrame.setCompleteIsSuccess("刷新完成");
        mPtrFrame.refreshComplete();
        if (mCatalogAdapter != null) {
            mCatalogAdapter.notifyItemRemoved(mCatalogAdapter.getItemCount());
        }
        // Pages are appended: after a refresh clears the list, a page of 10 gives 10 rows, and the
        // next page brings it to 20.
        catalogbook.addAll(container.getClassifyPage());
        // An empty result after appending shows the search-failed view in place of the list.
        if (catalogbook.size() == 0) {
            search_fail_Layout.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            search_fail_Layout.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.VISIBLE);
        }
        // The page count is read again from the container's string on each response; a non-numeric
        // value throws NumberFormatException.
        classifyPageCount = Integer.parseInt(container.getClassifyPageCount());
        mCatalogAdapter.notifyDataSetChanged();
        isLoading = false;

    }

    /**
     * Ends the refresh header with a failure message and, before any successful load, replaces the
     * list with the network-error view.
     */
    public void failed() {
        mPtrFrame.setCompleteIsSuccess("刷新失败");
        mPtrFrame.refreshComplete();
        Log.i("Net", "sfeggeg  " + isfirst);
        if (isfirst) {
            network_fail_Layout.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            if (mCatalogAdapter != null) {
                mCatalogAdapter.notifyItemRemoved(mCatalogAdapter.getItemCount());
            }
        }
        Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
        // A failed next page is asked for again at the next scroll to the end.
        if (isLoading) {
            page--;
        }
        isLoading = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
