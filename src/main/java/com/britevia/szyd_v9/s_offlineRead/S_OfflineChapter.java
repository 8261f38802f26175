/*
 * Shows a book's table of contents from the catalog JSON that S_OfflineActivity passes in, parsed
 * with Gson into S_Chapters. It carries the book id and page count through to S_OfflineAdapter,
 * which restarts the reader at a chosen chapter. The back arrow only closes this screen, so the
 * reader reopens only when a chapter is chosen.
 */
package com.britevia.szyd_v9.s_offlineRead;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.britevia.szyd_v9.R;

import java.util.ArrayList;

public class S_OfflineChapter extends AppCompatActivity{
    private ArrayList<S_Chapters.BookCatalogBean> mchapters;
    private String catalogJson;

    private String mbookId;
    private String mbookpage;

    private Toolbar mToolbar;
    private TextView Alltext;
    //声明RecycleView
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_chapters);
        Intent intent=getIntent();
        catalogJson=intent.getStringExtra("chapters");
        mbookId=intent.getStringExtra("bookid");
        mbookpage=intent.getStringExtra("bookPage");
        //转换json
        Gson gson=new Gson();
        S_Chapters chapters=gson.fromJson(catalogJson,S_Chapters.class);
        // The cast relies on getBookCatalog returning an ArrayList. A null or empty catalog extra
        // makes fromJson return null, and this line throws.
        mchapters=( ArrayList<S_Chapters.BookCatalogBean> ) chapters.getBookCatalog();
        recyclerView=findViewById(R.id.chapterRecycle);
        mToolbar=findViewById(R.id.toolbar);
        Alltext=findViewById(R.id.chatext);
        Alltext.setText("共"+mchapters.size()+"章");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        S_OfflineAdapter  adapter=new S_OfflineAdapter(S_OfflineChapter.this,mchapters,mbookId,mbookpage);
        recyclerView.setAdapter(adapter);
    }
    public void finish() {
        super.finish();

    }
}
