/*
 * Runs the online book search screen: on creation it reads the saved search history through
 * S_DBcontrol, shows it with an empty hot list, and asks S_Net for the hot page with this activity
 * as receiver. setData later rebuilds the adapter with the container's classify page, and failed
 * shows the network error layout instead. Submitting a query stores it in history and opens
 * S_CatalogActivity with the query as an extra. The two lists are kept in fields so that any
 * method that rebuilds the adapter can pair the latest history with the latest hot list.
 */
package com.britevia.szyd_v9;

import adapter.S_SearchAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;

import db.S_DBconnection;
import db.S_DBcontrol;

import java.util.ArrayList;
import java.util.List;

import model.S_BookMessage;
import model.S_Container;

import net.S_Net;

public class S_SearchActivity extends AppCompatActivity {
    private Button cancel;
    private S_Net net;
    private LinearLayout fail_network;
    private SearchView mSearchView;
    private RecyclerView recyclerView;
    /**
     * Only caches the last imm.isActive() result just before the keyboard is hidden; nothing else
     * reads it.
     */
    private boolean isOpen;
    private InputMethodManager imm;
    /**
     * Hot-search results; stays empty until setData replaces it with the container's classify
     * page.
     */
    private List<S_BookMessage> list = new ArrayList<>();
    private List<S_BookMessage> list_history = new ArrayList<>();
    private S_Container container = S_Container.getInstance();
    private Button refresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_search);
        cancel = findViewById(R.id.search_tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared container's classify page to null before the screen closes.
                container.setClassifyPage(null, null);
                finish();
            }
        });
        mSearchView = findViewById(R.id.search_activity);
        // Expands the search view at once so the field is open and ready for input on entry.
        mSearchView.onActionViewExpanded();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(S_SearchActivity.this, S_CatalogActivity.class);
                S_DBcontrol operator = new S_DBcontrol();
                operator.addHistory(query);
                // The catalog screen receives a fixed style of "1", the raw query and a fixed
                // title, so results open the same way as a browsed category.
                intent.putExtra("style", "1");
                intent.putExtra("search", query);
                intent.putExtra("clName", "搜索结果");
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; nothing is
                // searched until submit.
                return false;
            }
        });
        fail_network = findViewById(R.id.faile_network);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        recyclerView = findViewById(R.id.catalog_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change hides the soft keyboard if the input method is active,
                // so scrolling the list clears it away.
                isOpen = imm.isActive();
                if (isOpen) {
                    imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The context goes to S_DBconnection before the first S_DBcontrol is built to read the
        // history.
        S_DBconnection.setContext(this);
        S_DBcontrol operator = new S_DBcontrol();
        list_history = operator.getBookList();
        // The first adapter has the history and the still-empty hot list; setData or
        // changeHistoryData swap in a new adapter later.
        S_SearchAdapter adapter = new S_SearchAdapter(this, list_history, list);
        recyclerView.setAdapter(adapter);
        net =S_Net.getInstance();
        net.getHotpage(this);
    }

    public void setTextView(String bookmessage) {
        // Passing true submits the query, so onQueryTextSubmit runs and opens the catalog screen
        // for it.
        mSearchView.setQuery(bookmessage, true);
        S_DBcontrol operator = new S_DBcontrol();
        operator.addHistory(bookmessage);
    }

    public void setData(S_Container container) {
        fail_network.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A fresh adapter is needed because the field now points to the container's list, not the
        // one the old adapter was given.
        list = container.getClassifyPage();
        S_SearchAdapter adapter = new S_SearchAdapter(this, list_history, list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the error layout is shown here; the list's visibility is left as it was.
     */
    public void failed() {
        fail_network.setVisibility(View.VISIBLE);
        isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(fail_network.getWindowToken(), 0);
        }
    }

    public void changeHistoryData(List<S_BookMessage> list_history) {
        // The field keeps the new history, so a later setData builds from it.
        this.list_history = list_history;
        S_SearchAdapter adapter = new S_SearchAdapter(this, list_history, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
