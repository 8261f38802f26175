/*
 * Feeds an adapter-backed list or grid from the collection list held by the S_Container singleton,
 * one row per collected book. getCount reads that list's size. getView inflates the row layout on
 * each call and fills the cover, title and author for that position. It loads the cover through
 * Glide from HEAD_URL joined with the book's relative image path. The container list is read again
 * on every call, so redrawn rows match its current contents.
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

public class S_CollectionBookAdapter extends BaseAdapter {
    private Context mContext;
    private S_Container mContainer;
    /**
     * Collection image paths are relative and are prefixed with this base before loading; the
     * system property collection.image.head, when set, replaces it.
     */
    private static String HEAD_URL = System.getProperty("collection.image.head", "http://203.0.113.15:8080/yuetao_server/");

    public S_CollectionBookAdapter(Context context) {
        mContext = context;
        mContainer = S_Container.getInstance();
    }

    @Override
    public int getCount() {
        return mContainer.getCollections().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        view = layoutInflater.inflate(R.layout.s_book_layout, viewGroup, false);
        final ImageView bookImageView = view.findViewById(R.id.book_image_view);
        // The path is joined to the base by plain concatenation, so with a base ending in a slash
        // a relative path such as books/a.jpg becomes the base followed directly by books/a.jpg.
        setImage(mContext, HEAD_URL + mContainer.getCollections().get(position).getBookMobileImageUrl(), bookImageView);
        TextView bookNameText = view.findViewById(R.id.book_title);
        bookNameText.setText(mContainer.getCollections().get(position).getBookName());
        TextView authorText = view.findViewById(R.id.author_name);
        authorText.setText(mContainer.getCollections().get(position).getBookAuthor());
        return view;
    }

    public void setImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
