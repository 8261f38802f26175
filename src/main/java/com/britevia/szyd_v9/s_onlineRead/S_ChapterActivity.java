/*
 * Shows the chapter list of the book held in the shared S_Container singleton. onCreate reads the
 * "Owned" flag from the launching intent, shows the chapter count or a network toast, makes the
 * toolbar back icon call finish(), and hands the flag to S_MyChapterAdapter, which renders the
 * rows and starts a reader.
 */
package com.britevia.szyd_v9.s_onlineRead;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.britevia.szyd_v9.R;

import model.S_Container;

public class S_ChapterActivity extends AppCompatActivity
{
	private RecyclerView recyclerView;
	private Toolbar mToolbar;
	private TextView Alltext;
	private boolean owned;
	S_Container container = S_Container.getInstance();


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_chapters);

		// Defaults to false when the caller sends no "Owned" extra; the adapter only forwards it
		// to the reader screens.
		owned = getIntent().getBooleanExtra("Owned",false);
		recyclerView = findViewById(R.id.chapterRecycle);
		mToolbar = findViewById(R.id.toolbar);
		Alltext = findViewById(R.id.chatext);

		// A null catalog means the book details did not load. The adapter is still attached below
		// and shows no rows, because getItemCount returns 0 in that case.
		if(container.getBookDetails().getBookCatalog()!=null)
		{
			Alltext.setText("共" + container.getBookDetails().getBookCatalog().size() + "章");
		}else
		{
			Toast.makeText(this,"请检查您的网络后再试！",Toast.LENGTH_SHORT).show();
		}
		mToolbar.setNavigationIcon(R.drawable.ic_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				finish();
			}

		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		S_MyChapterAdapter myChapterAdapter = new S_MyChapterAdapter(this, owned);
		recyclerView.setAdapter(myChapterAdapter);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}
}
