/*
 * Feeds the small book grid inside one category row of the home list, showing at most three books
 * from that category. The adapter is given the outer list position and subtracts 3 on every
 * lookup, because the first three home rows are the banner, the category grid and the ad grid.
 * getView reuses recycled cells through a tagged ViewHolder and fills in each book's name, author,
 * cover and price.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevia.szyd_v9.R;

import model.S_Container;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class S_MyGv11BookAdapter extends BaseAdapter {

    private Context context;
    private S_Container container;
    /**
     * Shared by every cover in this grid: the loading and failure drawables are shown while a
     * cover loads or when it fails, and memory caching avoids reloading covers when cells are
     * reused.
     */
    private ImageOptions bookOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.s_book_zhengzai)
            .setUseMemCache(true)
            .setFailureDrawableId(R.drawable.s_book_shibai).build();
    /**
     * The outer list position, not a category index: position 3 reads category 0 and position 5
     * reads category 2, so a value below 3 would give a negative index.
     */
    private int rowPosition;

    public S_MyGv11BookAdapter(Context context, S_Container container, int position) {
        this.context = context;
        rowPosition = position;
        this.container = container;
    }

    @Override
    public int getCount() {
        // Caps the grid at three cells: a category with 5 books shows 3, one with 2 shows 2, and
        // an empty category shows none.
        int size = container.getSpecificClassifies().get(rowPosition-3).getBookMessages().size();
        if (size >3){
            return 3;
        }else {
            return size;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder ;
        // A recycled cell already holds its ViewHolder in its tag, so the findViewById lookups run
        // only when a cell is first inflated.
        if (convertView != null){
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }else{
            view = View.inflate(context, R.layout.s_book_item,null);
            holder=new ViewHolder();
            holder.imageView = view.findViewById(R.id.book_item_bookPic);
            holder.bookAuthor = view.findViewById(R.id.book_item_bookAuthor);
            holder.bookname = view.findViewById(R.id.book_item_bookName);
            holder.bookPrice = view.findViewById(R.id.book_item_bookPrice);
            view.setTag(holder);
        }
        holder.bookname.setText(container.getSpecificClassifies().get(rowPosition-3).getBookMessages().get(position).getBookName());
        holder.bookAuthor.setText(container.getSpecificClassifies().get(rowPosition-3).getBookMessages().get(position).getBookAuthor());
        x.image().bind(holder.imageView,container.getSpecificClassifies().get(rowPosition-3).getBookMessages().get(position).getBookImageUrl(),bookOptions);//绑定网络

        // The string "1" marks a free book and shows a free label; any other value shows the
        // current price after a currency sign. A null flag throws NullPointerException.
        if (container.getSpecificClassifies().get(rowPosition-3).getBookMessages().get(position).getIsFree().equals("1")){
            //1是免费
            holder.bookPrice.setText("免费");
        }else {
            holder.bookPrice.setText("￥ "+container.getSpecificClassifies().get(rowPosition-3).getBookMessages().get(position).getCurrentBookPrice());
        }

        return view;
    }

    static class ViewHolder{
        ImageView imageView;
        TextView bookname;
        TextView bookAuthor;
        TextView bookPrice;
    }
}
