/*
 * Shows a list of S_BookMessage catalog entries in a RecyclerView and appends a footer row once
 * there are five or more entries. getItemViewType marks the position just past the list as the
 * footer, onCreateViewHolder builds a catalog or footer holder to match, and only catalog holders
 * receive book data.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevia.szyd_v9.R;

import java.util.List;

import model.S_BookMessage;

public class S_CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<S_BookMessage> catalogbook;
    private Context context;

    public S_CatalogAdapter(Context context, List<S_BookMessage> bookMessage) {
        this.catalogbook = bookMessage;
        this.context = context;
    }



    public void onBindViewHolder(S_CatalogHolder holder, int position) {
        S_BookMessage book = catalogbook.get(position);
        Log.d("STG", "name " + book.getBookName() + "Cprive  " + book.getCurrentBookPrice() + "   O   " + book.getOriginalPrice());
        holder.bindBook(context, book);
    }

    //不少于5条时在末尾多加一个底部条目
    @Override
    public int getItemCount() {
        // With 3 entries there are 3 rows and no footer. With 5 entries there are 6 rows, with the
        // footer at position 5. An empty list gives 0 rows in either branch.
        if (catalogbook.size() < 5) {
            return catalogbook.size() != 0 ? catalogbook.size() : 0;
        } else {
            return catalogbook.size() != 0 ? catalogbook.size() + 1 : 0;
        }
    }

    /**
     *getItemViewType 返回该item的类型ID。在处理多个item布局文件时会被调用。
     * 比如你想要在RecyclerView其中一个位置展示的是一个ImageView，而其他的位置显示的是TextView。
     */
    @Override
    public  int getItemViewType(int position) {
        // Positions below the list size are entries. The only other position getItemCount produces
        // is the one equal to the size, which is the footer.
        if (position < catalogbook.size()) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * 根据条目类型创建普通条目或底部条目的ViewHolder
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * viewType 区分普通条目和底部条目
         *
         * **/
        if (viewType == TYPE_ITEM) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.s_catalog_list_layout, parent, false);
            return new S_CatalogHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_foot, parent, false);
            return new S_FooterHolder(view);
        }
        // getItemViewType returns only TYPE_ITEM or TYPE_FOOTER, so this line is not reached.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are left as inflated. The guard also keeps catalogbook.get from being
        // called at the footer position, which equals the list size and would be out of range.
        if (holder instanceof S_CatalogHolder) {
            S_CatalogHolder cataloghold = (S_CatalogHolder) holder;
            S_BookMessage book = catalogbook.get(position);
            cataloghold.bindBook(context, book);
        }
    }
}
