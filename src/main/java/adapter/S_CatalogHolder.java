/*
 * Binds one book's data into a catalog list row and opens that book's detail screen when the row
 * is tapped. The constructor looks up the row's views once and registers the holder as the row's
 * click listener. bindBook then fills those views and stores the context and book id that onClick
 * later reads, so a row must be bound before it can be clicked. Free books show a fixed label;
 * other books show a current price and a struck-through original price.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;

import model.S_BookMessage;

class S_CatalogHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView image_book;
    private TextView name_book,author_book,synopsis_book,price_current,price_original;
    private S_BookMessage bookMessage;
    private  Context mContext;
    private String bookId;
    public S_CatalogHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
        image_book = itemView.findViewById(R.id.image_book);
        name_book = itemView.findViewById(R.id.name_book);
        author_book = itemView.findViewById(R.id.author_book);
        synopsis_book = itemView.findViewById(R.id.synopsis_book) ;
        price_current = itemView.findViewById(R.id.price_current);
        price_original = itemView.findViewById(R.id.price_original);
    }

    /**
     * Called each time the list shows a book in this row, it overwrites bookMessage, mContext and
     * bookId, so a reused holder reflects the last book bound to it.
     */
    public void bindBook(Context context,S_BookMessage abook){

        bookMessage = abook;
        mContext=context;
        bookId = abook.getBookID();
        // Glide shows the placeholder drawable until the cover at the book's image URL has loaded.
        Glide.with(context)
                .load(bookMessage.getBookImageUrl())
                .placeholder(R.drawable.s_book_zhengzai)
                .into(image_book);
        name_book.setText(bookMessage.getBookName());
        author_book.setText(bookMessage.getBookAuthor());
        synopsis_book.setText(bookMessage.getBookSynopsis());
        // getIsFree must hold an integer string, or parseInt throws NumberFormatException. The
        // value 1 shows only the free-reading label, and this branch clears price_original.
        if( Integer.parseInt(bookMessage.getIsFree()) ==1 ){
            price_current.setText("限时畅读");
            price_original.setText("");
        }
        else{
            price_current.setText("促销价： ￥"+bookMessage.getCurrentBookPrice());
            price_original.setText("原 价： ￥"+bookMessage.getOriginalPrice());
            price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线

        }
    }

    @Override
    public void onClick(View view) {
        // The detail activity receives the id under the extra key BookId, so the receiving screen
        // must read that same key.
        Intent intent = new Intent(mContext, S_BookDetailActivity.class);
        intent.putExtra("BookId",bookId);
        mContext.startActivity(intent);
    }
}
