/*
 * Shows the user's bookshelf as a three-column grid and keeps a local database in step with the
 * server's list. onCreate reads the database into the shared S_Container, and onCreateView asks
 * S_Net for the server list on the first visit only. S_Net answers through setNetData, which
 * inserts or updates each server book, deletes database rows the server no longer lists
 * (compareWithLocal), and reloads the grid from the database (loadLocal). Deleting a book is a
 * chain: alert stores deletePosition, the confirm button asks S_Net to delete it on the server,
 * and delete(isSuccess) then removes the database row.
 */
package com.britevia.szyd_v9;

import adapter.S_BookshelfAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;

import interfaces.S_BookshelfFragmentInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.S_Container;

import net.S_Net;

import org.xutils.ex.DbException;

public class S_BookshelfFragment extends Fragment implements S_BookshelfFragmentInterface{

    /**
     * Singleton shared with the adapter (passed in at 115), so the list the grid draws is whatever
     * the container holds when the adapter binds.
     */
    private S_Container container = S_Container.getInstance();
    /**
     * Because newInstance reuses one object, this stays false after the first view, and later
     * views reuse container data instead of fetching again.
     */
    private boolean isFirstVisit = true;
    private S_BookshelfAdapter bookshelfAdapter;
    private RecyclerView recyclerView;
    private TextView showNoBook;
    private ImageView search;
    private ImageView information;
    private SwipeRefreshLayout bookshelfRefreshLayout;

    /**
     * Replaced by every database query, so it always holds the most recent read ordered by
     * searchAllBookByNewTime.
     */
    private List<S_BookShelfInfo> bookShelf = new ArrayList<>();
    /**
     * Set in onCreate when the database returned a list, and cleared after the first onCreateView
     * attaches the adapter.
     */
    private boolean isLocalLoad;
    private S_BookShelfDB bookShelfDB = new S_BookShelfDB();
    /**
     * Index into the container's list, set by alert and read later by the confirm button, delete
     * and deleteFace; if that list changes in between, another book is targeted.
     */
    public int deletePosition;
    private S_Net net;

    /**
     * One shared fragment. newInstance returns it until destroyBookshelfFragmentInstance clears
     * it, so the flags below survive view recreation.
     */
    private static S_BookshelfFragment instance;
    public static S_BookshelfFragment newInstance() {
        if(instance == null) {
            instance = new S_BookshelfFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views exist yet, so only the container is filled here; visibility is handled in
        // onCreateView and onResume.
        bookShelf = bookShelfDB.searchAllBookByNewTime();
        if(bookShelf != null) {
            container.setBookShelf(bookShelf);
            isLocalLoad = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_bookshelf_fragment, container, false);

        showNoBook = v.findViewById(R.id.show_nobook);

        bookshelfRefreshLayout = v.findViewById(R.id.bookshelf_refresh_view);
        bookshelfRefreshLayout.setRefreshing(false);
        bookshelfRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
        bookshelfRefreshLayout.setColorSchemeColors(Color.RED);
        bookshelfRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reply comes back through setNetData, which is what stops the spinner on both
                // success and failure.
                S_Net.getInstance().getBookshelfInfo(S_BookshelfFragment.this, "true");}
        });

        search = v.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), S_SearchLocalActivity.class);
                startActivity(intent);
            }
        });

        information = v.findViewById(R.id.info);
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "开发中，敬请期待···", Toast.LENGTH_LONG).show();
            }
        });

        recyclerView = v.findViewById(R.id.bookshelf_recycler_view);
        recyclerView.addItemDecoration(new S_SpaceItemDecoration());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed as the S_BookshelfFragmentInterface, so the adapter can call back
        // into alert and setNetData.
        bookshelfAdapter = new S_BookshelfAdapter(S_BookshelfFragment.this, S_BookshelfFragment.this.container);


        if(isLocalLoad) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(bookshelfAdapter);
            isLocalLoad = false;
        }

        if(isFirstVisit) {
            S_Net.getInstance().getBookshelfInfo(this,"true");
            isFirstVisit = false;
        }else{
            // A recreated view has a fresh RecyclerView with no adapter, so it must be attached
            // again here.
            recyclerView.setAdapter(bookshelfAdapter);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // loadLocal only checks for null, so an empty but non-null list would still show the grid;
        // this block hides it when the size is 0.
        loadLocal();
    if(container.getBookShelf() != null) {
        if(container.getBookShelf().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            showNoBook.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            showNoBook.setVisibility(View.VISIBLE);
          }
    }


    }

    @Override
    public void setNetData(S_Container container, boolean isConnect){
        if(isConnect) {
            for (int i =0;i<container.getBookShelf().size();i++) {
                String probationValue = container.getBookShelf().get(i).getProbationPage();
                String booktype = container.getBookShelf().get(i).getBookMarkType();
                String bookid = container.getBookShelf().get(i).getBookId();
                String bookname = container.getBookShelf().get(i).getBookName();
                String author = container.getBookShelf().get(i).getAuthor();
                String bookpicture = container.getBookShelf().get(i).getBookPicUrl();
                boolean isProbation = container.getBookShelf().get(i).isProbation();
                Date date = container.getBookShelf().get(i).getNowTime();
                String isFree = container.getBookShelf().get(i).getIsFree();
                String isPermanent = container.getBookShelf().get(i).getIsPermanent();
                String deadline = container.getBookShelf().get(i).getDeadline();
                //save the book if it is not in the db yet, otherwise update it
                if (bookShelfDB.searchByBookId(bookid) == null || bookShelfDB.searchByBookId(bookid).size() == 0) {
                    bookShelfDB.saveNewData(bookid, bookname, author, bookpicture, isProbation, booktype
                            , probationValue,date, isFree, isPermanent, deadline);//add a new book
                }else{
                    try {
                        //update the stored state of the book
                        bookShelfDB.updateBookInfo(bookid, isProbation, isFree, isPermanent, deadline);
                    } catch (DbException e) {
                        // The failure is only logged; the loop goes on with the next book.
                        e.printStackTrace();
                    }
                }
            }

            // Runs after the upserts so every server book is already in the database, then
            // loadLocal swaps the container list for the database list.
            compareWithLocal();
            loadLocal();
            bookshelfRefreshLayout.setRefreshing(false);
        }else{
            // The layout is null until onCreateView has run, so a reply that arrives earlier is
            // dropped without a toast.
            if(bookshelfRefreshLayout != null){
                bookshelfRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "网络似乎出现了问题...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void alert(Context context, int position) {
        deletePosition = position;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle("删除书籍")
                .setMessage("您确定要删除此书吗？")
                .setCancelable(false);

        // Both helpers add a button to the same builder and return it, so the second call can
        // finish the chain with create and show.
        setPositiveButton(alertDialog);
        setNegativeButton(alertDialog).create().show();
    }

    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder alert) {
        return alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Probation books are deleted with "deleteBookProbation" and others with
                // "deleteBookOwned", both keyed by book id.
                if(container.getBookShelf().get(deletePosition).isProbation()) {
                    S_Net.getInstance().isDeleteSuccess(S_BookshelfFragment.this, "deleteBookProbation", container.getBookShelf().get(deletePosition).getBookId());
                }else{
                    S_Net.getInstance().isDeleteSuccess(S_BookshelfFragment.this, "deleteBookOwned",container.getBookShelf().get(deletePosition).getBookId());
                }
            }
        });
    }

    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder alert) {
        // The dialog is not cancelable, so these two buttons are the only way to close it.
        return alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    public void delete(boolean isSuccess){
            if(isSuccess){
                // Runs only after the server reports success; the fragment is passed along so the
                // database helper can call back into it.
                bookShelfDB.deleteByBookId(container.getBookShelf().get(deletePosition).getBookId(),this);//delete book in db
            }else{
                showDeleteFailure();
}
    }

    public void deleteFace() {
        // The item is removed by index first and the adapter notified, then the list is fetched
        // again from the server.
        container.getBookShelf().remove(deletePosition);//delete book in bookshelf
        bookshelfAdapter.notifyDataSetChanged();
        S_Net.getInstance().getBookshelfInfo(this,"true");
    }

    public void loadLocal(){
        bookShelf = bookShelfDB.searchAllBookByNewTime();
        if(bookShelf != null) {
            // Shown even for an empty list; onResume handles the size-zero case.
            recyclerView.setVisibility(View.VISIBLE);
            showNoBook.setVisibility(View.GONE);
            container.setBookShelf(bookShelf);
            // Attaching the adapter again makes the grid rebind to the list just stored.
            recyclerView.setAdapter(bookshelfAdapter);
        }else{
            recyclerView.setVisibility(View.GONE);
            showNoBook.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes database rows whose id is missing from the container list. This runs only when the
     * database holds more rows. mismatchCount counts mismatches, so it equals the list size only when
     * no id matches. Example: container A, B and database A, B, C gives 2 mismatches for C, so C
     * is deleted. With equal counts nothing is removed, even if the ids differ.
     */
    public void compareWithLocal() {
        bookShelf = bookShelfDB.searchAllBookByNewTime();//from db
        if (bookShelf != null && bookShelf.size() > container.getBookShelf().size()) {//db holds more books than the bookshelf
            for(int i =0;i<bookShelf.size();i++){
                int mismatchCount = 0;
                for(int j =0;j<container.getBookShelf().size();j++){
                    if(!bookShelf.get(i).getBookId().equals(container.getBookShelf().get(j).getBookId())){
                        mismatchCount++;
                    }
                }
                // If the container list is empty, the count stays 0 and equals its size, so every
                // database row is deleted; with 3 rows and no books that removes all 3.
                if(mismatchCount == container.getBookShelf().size()){
                    bookShelfDB.newDeleteByBookId(bookShelf.get(i).getBookId(), this);
                }
            }
        }
    }

    public void updateTag(){
        // Same fetch as pull-to-refresh, with the result handled by setNetData.
        S_Net.getInstance().getBookshelfInfo(this, "true");
    }

    public void showNoBooks(){
        recyclerView.setVisibility(View.GONE);
        showNoBook.setVisibility(View.VISIBLE);
        // Also stops the spinner, since a reply taking this path does not go through setNetData's
        // own reset.
        bookshelfRefreshLayout.setRefreshing(false);
    }

    public void showDeleteFailure(){
        Toast.makeText(getContext(), "删除失败，请重试！", Toast.LENGTH_LONG).show();
    }

    public static void destroyBookshelfFragmentInstance(){
        // The next newInstance then builds a fresh fragment, which reads the database again and
        // fetches from the server on its first view.
        instance = null;
    }
}
