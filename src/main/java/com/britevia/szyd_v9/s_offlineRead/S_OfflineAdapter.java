/*
 * Lists a book's chapters as "第N章" rows and opens the PDF reader at a chapter's page when one is
 * tapped. S_OfflineChapter builds it with the parsed catalog, the book id and the page count as a
 * string. Each click forwards these to S_OfflineActivity, with the chapter's url as the Curl page,
 * and then closes the catalog screen.
 */
package com.britevia.szyd_v9.s_offlineRead;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevia.szyd_v9.R;

import java.util.ArrayList;

public class S_OfflineAdapter extends RecyclerView.Adapter{
    private ArrayList<S_Chapters.BookCatalogBean> mChapters;
    private S_OfflineChapter mofflineChapter;
    private String mbookid;
    private String mbookpage;
    /**
     * The raw ArrayList is stored unchecked. It must hold BookCatalogBean items, or binding a row
     * fails with a ClassCastException.
     */
    public S_OfflineAdapter(S_OfflineChapter  mofflineChapter, ArrayList  mChapters ,String bookid,String mbookpage){
        this.mofflineChapter=mofflineChapter;
        this.mChapters=mChapters;
        this.mbookid=bookid;
        this.mbookpage=mbookpage;
    }
    public   class ChapterViewHolder extends RecyclerView.ViewHolder{
        public TextView chapter,free;
        public ChapterViewHolder(View itemView) {
            super(itemView);
            chapter=itemView.findViewById(R.id.chapterList);
            free=itemView.findViewById(R.id.freeChapter);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.s_chapter_items,parent,false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChapterViewHolder chapterViewHolder=(ChapterViewHolder)holder;
        chapterViewHolder.chapter.setText("第"+mChapters.get(position).getChapter()+"章");
        // The free-chapter label is always blanked in this offline list.
        chapterViewHolder.free.setText("");
        chapterViewHolder.chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mofflineChapter,S_OfflineActivity.class);
                intent.putExtra("bookId",mbookid);
                // The reader parses Curl with Integer.parseInt, so each chapter url must be a
                // page-number string.
                intent.putExtra("Curl",mChapters.get(position).getUrl());
                intent.putExtra("Type","pdf");
                intent.putExtra("bookPage",mbookpage);
                mofflineChapter.startActivity(intent);
                mofflineChapter.finish();

            }
        });
    }


    @Override
    public int getItemCount() {
        return mChapters.size();
    }
}
