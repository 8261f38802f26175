/*
 * Searches the books saved on the local bookshelf through S_BookShelfDB. On creation all shelf
 * books, newest first, are loaded into mBookMessageList before the adapter is built from it. Each
 * submitted query replaces that list with the keyword matches and either shows the failure layout
 * on no match or swaps in a new adapter. Touching the list or the failure area hides the soft
 * keyboard.
 */
package com.britevia.szyd_v9;

import adapter.S_BookshelfAdapter;
import adapter.S_SearchLocalAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;

import java.util.ArrayList;
import java.util.List;

public class S_SearchLocalActivity extends AppCompatActivity {

    private Button cancel;
    private List<S_BookShelfInfo> mBookMessageList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private S_SearchLocalAdapter mSearchLocalAdapter;
    private SearchView mSearchView;
    private S_BookshelfAdapter bookshelfAdapter;
    private LinearLayout search_local;
    private InputMethodManager imm;
    private boolean isOpen;
    private LinearLayout search_local_fail;
    /**
     * Created with the activity, so SearchAll in onCreate can query it at once.
     */
    private S_BookShelfDB bookShelfDB = new S_BookShelfDB();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_search_local);
        cancel = findViewById(R.id.search_local_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Must run before the adapter below is built, or the adapter would get the initial empty
        // list.
        SearchAll();
        mRecyclerView = findViewById(R.id.search_local_recycle);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchLocalAdapter = new S_SearchLocalAdapter(mBookMessageList,this);
        mRecyclerView.setAdapter(mSearchLocalAdapter);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
              // Returning false lets the touch carry on to the RecyclerView, so scrolling still
              // works after the keyboard is hidden.
              HideSoftWindow();
                return false;
            }
        });
        search_local = this.findViewById(R.id.search_local);
        search_local_fail = this.findViewById(R.id.search_failed_local);
        search_local_fail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HideSoftWindow();
                return false;

            }
        });
        mSearchView = findViewById(R.id.search_local_activity);
        mSearchView.onActionViewExpanded();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                    // SearchString replaces mBookMessageList with a new list, so the size test
                    // below sees only this query's results.
                    SearchString(query);
                // With no matches the result area is hidden and the failure layout shown; the old
                // adapter stays but is out of sight.
                if (mBookMessageList.size() == 0) {
                    search_local_fail.setVisibility(View.VISIBLE);
                    search_local.setVisibility(View.GONE);
                } else {
                    search_local.setVisibility(View.VISIBLE);
                    search_local_fail.setVisibility(View.GONE);
                    // A new adapter is built because the field now holds a different list object
                    // from the one the current adapter was given.
                    mSearchLocalAdapter = new S_SearchLocalAdapter(mBookMessageList,S_SearchLocalActivity.this);
                    mRecyclerView.setAdapter(mSearchLocalAdapter);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
    private void HideSoftWindow() {
        // The input method manager is fetched again on each call, so it is ready whichever touch
        // listener calls first.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        isOpen = imm.isActive();
        if (isOpen) {
            // The RecyclerView's window token is used even when the failure layout was touched;
            // both views sit in this activity's window.
            imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
        }
    }

    private void SearchAll(){
        mBookMessageList = bookShelfDB.searchAllBookByNewTime();
    }

    private void SearchString(String msg){
        // Starts from an empty list, so a query of exactly "%" skips the lookup and ends with zero
        // results and the failure layout.
        mBookMessageList = new ArrayList<>();
        if(!msg.equals("%")) {
            mBookMessageList = bookShelfDB.searchByKeyWord(msg);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
