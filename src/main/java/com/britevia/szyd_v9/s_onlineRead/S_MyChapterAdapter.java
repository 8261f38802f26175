/*
 * Turns each catalog entry of the container's book details into a row with a chapter title and an
 * access label, and on a title click picks a reader screen. The click checks cases in this order:
 * trial chapter of an unowned book, owned book, free book ("1"), otherwise a toast. PDF books go
 * to S_OfflineActivity when the first bookshelf record for the book has a non-null download value,
 * and to S_PdfviewActivity when it does not. Other book types go to S_ReadView with the chapter
 * index. All data is read from the singleton at bind or click time, not copied into the adapter.
 */
package com.britevia.szyd_v9.s_onlineRead;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.s_offlineRead.S_OfflineActivity;
import com.britevia.szyd_v9.s_readview.S_ReadView;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;

import java.util.ArrayList;

import model.S_Container;

public class S_MyChapterAdapter extends RecyclerView.Adapter
{
	private boolean mowned = false;
	S_Container container = S_Container.getInstance();
	/**
	 * Used as the context for the reader intents and finished after a reader is launched.
	 */
	private S_ChapterActivity mpd;


	public S_MyChapterAdapter(S_ChapterActivity chapterActivity, boolean owned)
	{
		mowned = owned;
		mpd = chapterActivity;

	}

	public class ChapterViewHolder extends RecyclerView.ViewHolder
	{
		public TextView free,chapter;

		public ChapterViewHolder(View itemView)
		{
			super(itemView);
			chapter = itemView.findViewById(R.id.chapterList);
			free = itemView.findViewById(R.id.freeChapter);

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		// attachToRoot is false because the RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_chapter_items, parent, false);
		return new ChapterViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		// The cast holds because onCreateViewHolder creates nothing but ChapterViewHolder.
		final ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
		//标题
		chapterViewHolder.chapter.setText(container.getBookDetails().getBookCatalog().get(position).getChapter());

		// The label follows the book details' own owned flag, not mowned. The free check comes
		// before the trial check here, while the click handler tests the trial range first. For
		// example, a free book with probation 3 labels position 1 as free but opens it through the
		// trial branch.
		if(container.getBookDetails().isIsOwned())
		{
			chapterViewHolder.free.setText("已购买>");

		}else
		{

			if (container.getBookDetails().getIsFree().equals("1"))
			{
				chapterViewHolder.free.setText("限时畅读");
			}else if(position < container.getBookDetails().getProbationValue())
			{
				chapterViewHolder.free.setText("试读");

			}else
			{
				chapterViewHolder.free.setText("未购买");
			}
		}
		// The listener sits on the title view only. It captures the bind-time position, which is
		// the catalog index used for "Curl" and "chapter".
		chapterViewHolder.chapter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Trial access needs the chapter index below the probation value and the book not
				// owned. An owned book with probation 3 skips this branch for every position and
				// falls to the next one.
				if(position < container.getBookDetails().getProbationValue() && !container.getBookDetails().isIsOwned())
				{
					S_BookShelfDB db=new S_BookShelfDB();
					ArrayList<S_BookShelfInfo> mlist=new ArrayList<>();
					// Only the first matching shelf record is inspected. An empty or null result
					// counts as not downloaded.
					mlist=(ArrayList<S_BookShelfInfo>)db.searchByBookId(container.getBookDetails().getBookId());
					if(container.getBookDetails().getEbookType().equals("pdf")){
						if(mlist!=null&&mlist.size()!=0&&mlist.get(0).getIsDownLoad()!=null){
							Intent intent = new Intent(mpd, S_OfflineActivity.class);
							intent.putExtra("Owned",mowned);
							intent.putExtra("bookId", container.getBookDetails().getBookId());
							intent.putExtra("Curl",container.getBookDetails().getBookCatalog().get(position).getUrl());
							// The probation value and page count are sent as strings, not ints.
							intent.putExtra("Probation", String.valueOf(container.getBookDetails().getProbationValue()));
							intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
							mpd.startActivity(intent);
							mpd.finish();
						}else{
							Intent intent = new Intent(mpd, S_PdfviewActivity.class);
							intent.putExtra("Owned",mowned);
							intent.putExtra("bookId", container.getBookDetails().getBookId());
							intent.putExtra("Curl",container.getBookDetails().getBookCatalog().get(position).getUrl());
							intent.putExtra("Probation", String.valueOf(container.getBookDetails().getProbationValue()));
							intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
							mpd.startActivity(intent);
							mpd.finish();
						}
					}else{
					Intent intent = new Intent(mpd, S_ReadView.class);
					intent.putExtra("style", ("bookList"));
					intent.putExtra("bookId", container.getBookDetails().getBookId());
					// S_ReadView receives the zero-based catalog position as an int, with no URL.
					intent.putExtra("chapter", position);
					mpd.startActivity(intent);
					}
					// The chapter list leaves the back stack once any reader is started from this
					// branch.
					mpd.finish();
				}else if(container.getBookDetails().isIsOwned())
				{
					if(container.getBookDetails().getEbookType().equals("pdf")){
						S_BookShelfDB db=new S_BookShelfDB();
						ArrayList<S_BookShelfInfo> mlist=new ArrayList<>();
						mlist=(ArrayList<S_BookShelfInfo>)db.searchByBookId(container.getBookDetails().getBookId());
						if(mlist!=null&&mlist.size()!=0&&mlist.get(0).getIsDownLoad()!=null){
							// This intent to the offline reader carries no "Owned" extra, unlike
							// the other PDF intents.
							Intent intent = new Intent(mpd, S_OfflineActivity.class);
							intent.putExtra("bookId", container.getBookDetails().getBookId());
							intent.putExtra("Curl",container.getBookDetails().getBookCatalog().get(position).getUrl());
							intent.putExtra("Probation", String.valueOf(container.getBookDetails().getProbationValue()));
							intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
							mpd.startActivity(intent);
							mpd.finish();
						}else{
							Intent intent = new Intent(mpd, S_PdfviewActivity.class);
							intent.putExtra("bookId", container.getBookDetails().getBookId());
							intent.putExtra("Curl",container.getBookDetails().getBookCatalog().get(position).getUrl());
							intent.putExtra("Probation", String.valueOf(container.getBookDetails().getProbationValue()));
							intent.putExtra("Owned", mowned);
							intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
							mpd.startActivity(intent);
							mpd.finish();
						}
					}else{
					Intent intent = new Intent(mpd, S_ReadView.class);
					intent.putExtra("style", ("bookList"));
					intent.putExtra("bookId", container.getBookDetails().getBookId());
					intent.putExtra("chapter", position);
					mpd.startActivity(intent);}
					mpd.finish();
				} else if (container.getBookDetails().getIsFree().equals("1"))
				{
					if (container.getBookDetails().getEbookType().equals("pdf"))
					{
						Intent intent = new Intent(mpd, S_PdfviewActivity.class);
						intent.putExtra("Owned",mowned);
						intent.putExtra("bookId", container.getBookDetails().getBookId());
						intent.putExtra("Curl",container.getBookDetails().getBookCatalog().get(position).getUrl());
						intent.putExtra("Probation", String.valueOf(container.getBookDetails().getProbationValue()));
						intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
						mpd.startActivity(intent);
						mpd.finish();
					}else{
						Intent intent = new Intent(mpd, S_ReadView.class);
						intent.putExtra("style", ("bookList"));
						intent.putExtra("bookId", container.getBookDetails().getBookId());
						intent.putExtra("chapter", position);
						mpd.startActivity(intent);
						mpd.finish();
					}
				}
				else
				{
					// Reached for an unowned, non-free book at a position at or past the probation
					// value. The list stays open.
					Toast.makeText(mpd,"无法试读，请您购买后再来。",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}



	@Override
	public int getItemCount()
	{
		// the catalog is missing when loading the book details failed
		if (container.getBookDetails().getBookCatalog() == null)
		{
			return 0;
		}
		// The row count equals the catalog size, so every bound position is a valid catalog index.
		return container.getBookDetails().getBookCatalog().size();
	}

}
