/*
 * Shows a left-docked dialog with a catalog tab and a bookmark tab for the reader activity, in two
 * modes: a local EPUB whose chapter titles come from a serialized parser, or an online book whose
 * catalog comes from the shared container. The factories store the mode string, the book id and
 * the current chapter in arguments, and onCreateDialog reads them back. When the mode string is
 * not "bookList", the parser argument must be present. Selecting a tab swaps the single
 * RecyclerView between the chapter adapter and a freshly queried bookmark adapter. Every tap casts
 * the host activity to S_ReadView and calls the matching chapter, bookmark or icon-refresh method
 * on it before the dialog dismisses itself.
 */
package com.britevia.szyd_v9.s_readview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevia.szyd_v9.R;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;

import java.util.ArrayList;
import java.util.List;

import model.S_Container;

public class S_BookContentDialog extends DialogFragment {
    /**
     * These four keys name the argument bundle entries, so factories and onCreateDialog must use
     * the same constants.
     */
    private static String EPUB_PARSER_ARG_OBJECT = "parser";
    private static String PARSER_ARG_STRING = "parser_string";
    private static String BOOKID = "book_id";
    private static String CHAPTER_NUM = "chapter_num";

    private TabLayout mTabLayout;
    private RecyclerView labelList;
    private BookLabelAdapter bookLabelAdapter;
    private LinearLayout withoutLabel;
    private BookChapterAdapter bookChapteradapter;
    private S_EpubParse mParse;
    private S_Container mContainer = S_Container.getInstance();
    private List<String> guide;
    /**
     * A single static database handle is shared by all instances of this dialog.
     */
    private static S_BookShelfDB db = S_BookShelfDB.getInstance();
    private String bookId;
    private int nowChapterNum;
    /**
     * This flag lives on the dialog rather than on the bookmark adapter, so the delete-button
     * state survives when the bookmark tab is reselected and a new adapter is built.
     */
    private boolean isExist = false;
    private int probationChapterNum;

    // 必须的空构造函数
    public S_BookContentDialog(){

    }

    /**
     * Local mode: the parser must be serializable, because it is stored in the argument bundle.
     */
    public static S_BookContentDialog newInstance(S_EpubParse parse, String parseArg,String book_id,int chapter_num){
        S_BookContentDialog fragment = new S_BookContentDialog();
        Bundle args = new Bundle();
        args.putSerializable(EPUB_PARSER_ARG_OBJECT, parse);
        args.putString(PARSER_ARG_STRING, parseArg);
        args.putString(BOOKID,book_id);
        args.putInt(CHAPTER_NUM,chapter_num);
        fragment.setArguments(args);
        return fragment;

    }
    /**
     * Online mode: no parser is stored, so the mode string should be "bookList" for onCreateDialog
     * to skip reading a parser.
     */
    public static S_BookContentDialog newInstance(String parseArg,String book_id,int chapter_num){
        S_BookContentDialog fragment = new S_BookContentDialog();
        Bundle args = new Bundle();
        args.putString(PARSER_ARG_STRING, parseArg);
        args.putString(BOOKID,book_id);
        args.putInt(CHAPTER_NUM,chapter_num);
        fragment.setArguments(args);
        return fragment;

    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The mode string decides whether the parser is read. mParse stays null in online mode,
        // and later null checks on it branch between online and local behavior.
        if(!getArguments().getString(PARSER_ARG_STRING).equals("bookList")){
            mParse = (S_EpubParse) getArguments().getSerializable(EPUB_PARSER_ARG_OBJECT);
            guide = mParse.getBookList();
        }
        bookId = getArguments().getString(BOOKID);
        nowChapterNum = getArguments().getInt(CHAPTER_NUM);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.s_dialog_book_label,null);
        labelList = view.findViewById(R.id.book_label_list);
        mTabLayout = view.findViewById(R.id.book_content_tab);
        withoutLabel = view.findViewById(R.id.without_label_layout);
        labelList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tabs are matched by their visible text, so renaming a tab label in the layout disables
        // that branch.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中了tab的逻辑
                switch(tab.getText().toString())
                {
                    case "书签":
                        String userId = S_BookShelfDB.getInstance().searchUserID();
                        // Bookmarks are looked up by book id concatenated with the user id, so
                        // each user sees only their own bookmarks for this book.
                        ArrayList<S_BookMarkInfo> totalLabelList = (ArrayList<S_BookMarkInfo>) db.searchBookMarkById(bookId+userId);
                        // A null or empty result shows the placeholder layout instead of the list.
                        if (totalLabelList == null || totalLabelList.size() == 0){
                                withoutLabel.setVisibility(View.VISIBLE);
                                labelList.setVisibility(View.GONE);
                        }
                        else {
                            bookLabelAdapter = new BookLabelAdapter(totalLabelList);
                            labelList.setAdapter(bookLabelAdapter);
                        }
                        break;
                    case "目录":
                        withoutLabel.setVisibility(View.GONE);
                        labelList.setVisibility(View.VISIBLE);
                        // The chapter adapter is reused across tab switches, while the bookmark
                        // adapter is rebuilt from the database each time.
                        labelList.setAdapter(bookChapteradapter);
                        break;

                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The chapter list is shown first, because the catalog is the default view when the dialog
        // opens.
        bookChapteradapter = new BookChapterAdapter();
        labelList.setAdapter(bookChapteradapter);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
    @Override
    public void onResume() {
        super.onResume();
        // applyDimension converts 350dp to pixels by display density, for example 700 px at
        // density 2.0. The window takes full height, docks to the left, and gets a transparent
        // background so the layout's own drawing shows.
        getDialog().getWindow().setLayout(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,350,getResources().getDisplayMetrics()),
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.LEFT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Holds the list queried for the bookmark tab. Deletions change this list directly, so
     * getItemCount follows it.
     */
    private class BookLabelAdapter extends RecyclerView.Adapter<BookLabelAdapter.BookLabelAHolder>{
        private ArrayList<S_BookMarkInfo> totalLabelList;
        public BookLabelAdapter(ArrayList<S_BookMarkInfo> totalLabelList){
            this.totalLabelList = totalLabelList;

        }
        @NonNull
        @Override
        public BookLabelAdapter.BookLabelAHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_book_label_list,parent,false);
            return new BookLabelAHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BookLabelAHolder holder, final int position) {
            String chapterName = totalLabelList.get(position).getChapterName();
            String labelDate = totalLabelList.get(position).getTime();
            String labelContent = totalLabelList.get(position).getContent();
            holder.chapterName.setText(chapterName);
            // Every row reads the same dialog-wide flag, so the delete buttons are shown or hidden
            // for all bookmarks together.
            if(isExist){
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.labelDate.setText(labelDate);
            holder.labelContent.setText(labelContent);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        //删除该条数据
                        db.deleteByBookMarkId(totalLabelList.get(position).getBookmarkId());
                        totalLabelList.remove(position);
                        notifyDataSetChanged();
                        //同步readview的书签图标
                        S_ReadView readView = (S_ReadView)getActivity();
                        readView.updateLabelIcon();
                        // Deleting the last bookmark switches to the placeholder layout.
                        if (totalLabelList.size() == 0){
                            withoutLabel.setVisibility(View.VISIBLE);
                            labelList.setVisibility(View.GONE);
                        }
                }
            });
            holder.labelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null parser means online mode, which routes the jump to the online
                    // handler. Both handlers receive the bookmark's chapter, page, typeface and
                    // spacing, so the reader can restore the layout the page was saved with.
                    if(mParse==null){
                        S_ReadView readView = (S_ReadView)getActivity();
                        readView.getUserOnlineChooseLabel(totalLabelList.get(position).getChapter(),totalLabelList.get(position).getPageNumber(),totalLabelList.get(position).getTypeface(),totalLabelList.get(position).getSpacing());
                        dismiss();
                    }else{
                        S_ReadView readView = (S_ReadView)getActivity();
                        readView.getUserChooseLabel(totalLabelList.get(position).getChapter(),totalLabelList.get(position).getPageNumber(),totalLabelList.get(position).getTypeface(),totalLabelList.get(position).getSpacing());
                        dismiss();
                    }
                }
            });
            // A long press on any row toggles the delete buttons on or off for every row, and
            // returning true keeps the tap handler from firing as well.
            holder.labelLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!isExist){
                        isExist = true;
                        notifyDataSetChanged();
                    }
                    else {
                        isExist = false;
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
                return totalLabelList.size();
            }


        private class BookLabelAHolder extends RecyclerView.ViewHolder{
            public LinearLayout labelLayout;
            public ImageView deleteButton;
            public TextView chapterName;
            public TextView labelDate;
            public TextView labelContent;

            public BookLabelAHolder(@NonNull View itemView) {
                super(itemView);
                labelLayout = itemView.findViewById(R.id.label_layout);
                deleteButton = itemView.findViewById(R.id.delete_button);
                chapterName = itemView.findViewById(R.id.chapter_num);
                labelDate = itemView.findViewById(R.id.label_date);
                labelContent = itemView.findViewById(R.id.page_content);
            }
        }
    }

    /**
     * Serves the same catalog tab in both modes, choosing its titles from the container catalog or
     * from the parser's guide list.
     */
    private class BookChapterAdapter extends RecyclerView.Adapter<BookChapterHolder>{
        @NonNull
        @Override
        public BookChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.s_book_chapter_list_layout,parent,false);
            return new BookChapterHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull BookChapterHolder holder, final int position) {
            // The holder is made non-recyclable because the highlight color and the "未购买" label
            // are only ever set, never reset. A reused row would otherwise keep another chapter's
            // styling.
            if(mParse==null){
                holder.setIsRecyclable(false);
                // Reads the number of chapters that can be read without buying the book, from the
                // shared container's book details.
                probationChapterNum = mContainer.getBookDetails().getProbationValue();
                Log.d("aaa", "probationChapterNum: "+probationChapterNum);
                // The chapter handed to the reader is the zero-based row index as text, so the
                // first row sends "0".
                final String chapterNum = position+"";
                if (nowChapterNum == position) {
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(),R.color.catelog_text_color));
                }
                holder.title.setText(mContainer.getBookDetails().getBookCatalog().get(position).getChapter());
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        S_ReadView readView = (S_ReadView)getActivity();
                        readView.getUserOnlineChooseChapter(chapterNum);
                        dismiss();
                    }
                });
                // Owned books and books whose free flag is "1" get no purchase label.
                if(mContainer.getBookDetails().isIsOwned()||mContainer.getBookDetails().getIsFree().equals("1")){

                }else{
                    // The label compares the 1-based chapter number with the free chapter count.
                    // With a count of 3, rows 0 to 2 stay plain and row 3, which is chapter 4, is
                    // marked.
                    if(position+1 > probationChapterNum){
                        holder.probationIcon.setText("未购买");
                        holder.probationIcon.setTextColor(ContextCompat.getColor(getActivity(),R.color.catelog_text_color));
                    }
                }
            }else{
                final String chapterNum = position+"";
                holder.setIsRecyclable(false);
                // In local mode the title comes from the parser's guide list, which was loaded in
                // onCreateDialog.
                holder.title.setText(guide.get(position));
                if (nowChapterNum == position) {
                    holder.title.setTextColor(ContextCompat.getColor(getActivity(),R.color.catelog_text_color));
                }
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        S_ReadView readView = (S_ReadView)getActivity();
                        readView.getUserChooseChapter(chapterNum);
                        dismiss();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // The row count follows the mode string, while onBindViewHolder follows whether mParse
            // is null. These agree only when the factories are used as intended.
            if (getArguments().getString(PARSER_ARG_STRING).equals("bookList")){
                return mContainer.getBookDetails().getBookCatalog().size();
            }else{
                return guide.size();
            }
            }
    }

    /**
     * Holds the row's clickable container, its title and the purchase label that the online branch
     * fills in.
     */
    private class BookChapterHolder extends RecyclerView.ViewHolder{
        public LinearLayout contentLayout;
        public TextView title;
        public TextView probationIcon;
        public BookChapterHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            title = itemView.findViewById(R.id.chapter_title);
            probationIcon = itemView.findViewById(R.id.book_chapter_probation_icon);
        }
    }

    /**
     * Lists the callbacks this dialog invokes on the host activity through its S_ReadView cast:
     * local and online chapter jumps, local and online bookmark jumps, and the bookmark icon
     * refresh after a deletion.
     */
    public interface getUserChooseChapters {
        public void getUserChooseChapter(String chapter);
        public void getUserChooseLabel(String chapter,String pageNumber,String typeface,String spacing);
        public void getUserOnlineChooseChapter(String chapter);
        public void getUserOnlineChooseLabel(String chapter,String pageNumber,String typeface,String spacing);
        public void updateLabelIcon();
    }
}
