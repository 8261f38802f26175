/*
 * Binds one book from a category page into a list row and opens that book's detail screen when the
 * row is tapped. The constructor looks up the row's views once and makes the whole row clickable.
 * bindBook then fills them from the given bean and keeps the context and book id, which onClick
 * later puts into an Intent for S_BookDetailActivity. bindBook must run before any click, because
 * mContext and bookId are set nowhere else.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;

import model.S_MultiList;

// 多条目视图Holder
class S_Multiholder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set only in bindBook; when the holder is recycled, the next bind replaces these with the new
     * row's book, so a click always opens the book bound most recently.
     */
    private Context mContext;
    private S_MultiList.ClassifyPageBean bookMessage;

    private ImageView image_book;
    private TextView name_book;
    private TextView author_book;
    private TextView synopsis_book;
    private TextView price_current;
    private TextView price_original_name;
    private TextView price_original;

    private String bookId;



    public S_Multiholder(View itemView) {
        super(itemView);
        // The holder itself is the listener, so a tap anywhere on the row goes to onClick below.
        itemView.setOnClickListener(this);

        image_book = itemView.findViewById(R.id.image_book);
        name_book = itemView.findViewById(R.id.name_book);
        author_book = itemView.findViewById(R.id.author_book);
        synopsis_book = itemView.findViewById(R.id.synopsis_book);
        price_current = itemView.findViewById(R.id.price_current);
        price_original_name = itemView.findViewById(R.id.price_original_name);
        price_original = itemView.findViewById(R.id.price_original);
    }


    public void bindBook(Context context, S_MultiList.ClassifyPageBean abook) {
        this.bookMessage = abook;
        this.mContext = context;
        bookId = abook.getBookId();

            // The bean's image path is appended to a fixed server base; Glide shows the loading
            // drawable until the image arrives and the failure drawable if it cannot be loaded.
            Glide.with(context).load("http://books.example:8081/"+bookMessage.getBookMobileImageUrl())//该字符串可以是本地/网络图片
                    .placeholder(R.drawable.s_book_zhengzai)//正在加载中得占位图
                    .error(R.drawable.s_book_shibai)//设置错误图片
                    .into(image_book);

            name_book.setText(bookMessage.getBookName());
            author_book.setText(bookMessage.getBookAuthor());
            synopsis_book.setText(bookMessage.getBookSynopsis());

            // The price string is parsed into a float, so "12" is shown as "促销价： ￥12.0" in the
            // non-free branch; a non-numeric price throws NumberFormatException before any price
            // text is set.
            float currentPrice = Float.parseFloat(bookMessage.getCurrentPrice());
            // Only an isFree value of exactly 1 takes the free branch; any other integer shows the
            // promotion price, and a non-numeric value throws NumberFormatException.
            if (Integer.parseInt(bookMessage.getIsFree()) == 1) {//是否免费, 1–免费

                Log.d("qqqqq", "bindBook: "+bookMessage.getIsPermanent());
                if (Integer.parseInt(bookMessage.getIsPermanent()) == 1) {
                    price_current.setText("限时畅读");
                    price_original.setText("原 价： ￥" + bookMessage.getOriginalPrice());
                    price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
                } else {
                    price_current.setText("限时畅读");
                    price_original.setText("原 价： ￥" + bookMessage.getOriginalPrice());
                    price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
                }
            } else {
                price_current.setText("促销价： ￥" + currentPrice);
                price_original.setText("原 价： ￥" + bookMessage.getOriginalPrice());
                price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
            }
    }



    @Override
    public void onClick(View view) {
        Intent intent = new Intent(mContext, S_BookDetailActivity.class);
        intent.putExtra("BookId",bookId);
        mContext.startActivity(intent);
    }
}
