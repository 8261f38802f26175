/*
 * Lists the books in the shared S_Container's browse list, one freshly inflated row per call, each
 * showing a cover, title and author. Cover paths are relative, so getView prefixes HEAD_URL before
 * Glide loads them. The row count is the size of the browse list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britevia.szyd_v9.R;

import model.S_Container;

public class S_BrowseBookAdapter extends BaseAdapter {

    private Context mContext;
    private S_Container mContainer;
    /**
     * The base address put before each getBookMobileImageUrl value. A relative path "img/a.jpg"
     * becomes HEAD_URL followed by "img/a.jpg".
     */
    private static String HEAD_URL = "http://books.example:8080/server/";


    public S_BrowseBookAdapter(Context context) {
        this.mContext = context;
        mContainer = S_Container.getInstance();
    }

    @Override
    public int getCount() {
        return mContainer.getBrowses().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // convertView is ignored, so every row is a new inflation. Passing the parent with false
        // applies its layout params without attaching the view.
        View view = inflater.inflate(R.layout.s_book_layout,parent,false);
        ImageView bookImageView = view.findViewById(R.id.book_image_view);
        setImage(mContext,
                HEAD_URL+mContainer
                        .getBrowses()
                        .get(position)
                        .getBookMobileImageUrl(),
                bookImageView);
        TextView bookNameText = view.findViewById(R.id.book_title);
        bookNameText.setText(mContainer
                .getBrowses()
                .get(position)
                .getBookName());
        TextView authorText = view.findViewById(R.id.author_name);
        authorText.setText(mContainer
                .getBrowses()
                .get(position)
                .getBookAuthor());
        return view;
    }

    /**
     * Loads with Glide's default options, with no placeholder or error drawable.
     */
    public void setImage(Context context, String url, ImageView view){
        Glide.with(context)
                .load(url)
                .into(view);
    }
}
