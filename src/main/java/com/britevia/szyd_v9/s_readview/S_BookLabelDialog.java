/*
 * Shows a book's saved bookmarks in a list dialog on the left edge of the screen and hands the
 * chosen bookmark back to the reading screen. The dialog takes the book id from its arguments. It
 * queries the shelf database under the book id joined with the current user id and binds the rows
 * through the inner adapter. Tapping a row calls S_ReadView.getUserChooseItem with the chapter and
 * the stored page number, then dismisses the dialog.
 */
package com.britevia.szyd_v9.s_readview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevia.szyd_v9.R;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;

import java.util.ArrayList;
import java.util.List;

public class S_BookLabelDialog extends DialogFragment
{
    private static String BOOK_ID_ARG = "bookId";

    private String bookId;
    private List<S_BookMarkInfo> labelListData = new ArrayList<>();
    /**
     * 获取用户在目录中选择的item信息 chapterName章节名称, pageNumber跟跟记录当前阅读的位置
     */
    public interface getUserChooseInfo{
        public void getUserChooseItem(String chapterName,String pageNumber);
    }


    /**
     * Passes the book id through fragment arguments rather than a constructor, so the framework
     * can give it back when it recreates the fragment.
     */
    public static S_BookLabelDialog newInstance(String bookId) {
        S_BookLabelDialog s_bookLabelDialog = new S_BookLabelDialog();

        Bundle arg = new Bundle();
        arg.putString(BOOK_ID_ARG, bookId);
        s_bookLabelDialog.setArguments(arg);

        return s_bookLabelDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String userId =  S_BookShelfDB.getInstance().searchUserID();
        bookId = getArguments().getString(BOOK_ID_ARG);
        // Bookmarks are keyed by the book id followed directly by the user id, e.g. book "12" and
        // user "u3" give "12u3". The result replaces the initial empty list and may be null, which
        // getItemCount handles.
        labelListData = S_BookShelfDB.getInstance().searchBookMarkById(bookId + userId);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.s_dialog_book_label, null);
        RecyclerView labelList = view.findViewById(R.id.book_label_list);
        labelList.setLayoutManager(new LinearLayoutManager(getActivity()));
        BookLabelAdapter adapter = new BookLabelAdapter();
        labelList.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, once the dialog window exists: 800 pixels wide, full screen
        // height, pinned to the left edge, with the default dialog background made transparent.
        getDialog().getWindow().setLayout(800, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.LEFT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private class BookLabelHolder extends RecyclerView.ViewHolder {
        public LinearLayout textContent;
        public TextView chapterNumTextView;
        public TextView pageNumTextView;

        public BookLabelHolder(View itemView) {
            super(itemView);
            textContent = itemView.findViewById(R.id.label_text_content);
            chapterNumTextView = itemView.findViewById(R.id.list_chapterNum);
            pageNumTextView = itemView.findViewById(R.id.list_pageNum);
        }
    }
    private class BookLabelAdapter extends RecyclerView.Adapter<BookLabelHolder> {

        @Override
        public BookLabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.s_book_label_list_layout, parent, false);
            return new BookLabelHolder(view);
        }

        @Override
        public void onBindViewHolder(BookLabelHolder holder, final int position) {
            final String chapterNum = labelListData.get(position).getChapter();
            // Page numbers are stored zero-based and shown one-based, so a stored "4" displays as
            // 5. A stored value that is not an integer throws NumberFormatException here.
            int pageNum = Integer.parseInt(labelListData.get(position).getPageNumber()) + 1;
            holder.chapterNumTextView.setText(chapterNum);
            holder.pageNumTextView.setText("" + pageNum);
            holder.textContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity must be an S_ReadView or this cast throws
                    // ClassCastException. The stored zero-based page string is passed on, not the
                    // displayed number.
                    S_ReadView readView = (S_ReadView) getActivity();
                    readView.getUserChooseItem(chapterNum,labelListData.get(position).getPageNumber());
                    S_BookLabelDialog.this.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // labelListData is replaced by the query result, so a null result counts as no items.
            if (labelListData != null) {
                return labelListData.size();
            }
            return 0;
        }
    }

}
