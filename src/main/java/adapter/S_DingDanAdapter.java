/*
 * Lists the books of an order as read-only rows, each drawn from the S_Container cart list.
 * dingDanIds holds cart indices, not books: row p shows cart entry dingDanIds.get(p). The row
 * count is therefore the number of ids, and each id must be a valid index into the current cart.
 * Binding only loads the cover through xUtils and fills name, author, price and synopsis; rows
 * have no checkboxes or click handling.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_DingDanActivity;

import java.util.List;

import model.S_Container;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class S_DingDanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    static class CommodityViewHolder1 extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView name,author,price,jianjie;

        public CommodityViewHolder1(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_dingdan_pic);
            name=itemView.findViewById(R.id.tv_dingdan_bookName);
            author = itemView.findViewById(R.id.tv_dingdan_bookAuthor);
            price = itemView.findViewById(R.id.tv_dingdan_bookPrice);
            jianjie=itemView.findViewById(R.id.tv_dingdan_jianjie);
        }
    }
    private S_Container container;
    private ImageOptions bookOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.s_book_zhengzai).
            setUseMemCache(true).setFailureDrawableId(R.drawable.s_book_shibai).build();

    /**
     * Cart indices in display order. For example, [2, 0] shows cart entry 2 in the first row and
     * entry 0 in the second. The list is kept by reference.
     */
    private List<Integer> dingDanIds;

    public S_DingDanAdapter(S_Container container, List<Integer> dingDanIds, S_DingDanActivity context){
        this.container=container;
        this.dingDanIds=dingDanIds;
        Log.d("wen",""+dingDanIds);
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommodityViewHolder1(layoutInflater.inflate(R.layout.s_shop_dingdan_item,parent,false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommodityViewHolder1){
            // Each field re-reads the cart through the index, so a row shows the cart entry as it
            // is at bind time.
            x.image().bind(((CommodityViewHolder1)holder).pic , container.getShopCarBookInfos().
                    get(dingDanIds.get(position)).getBookImageUrl(),bookOptions);
            ((CommodityViewHolder1)holder).name.setText(container.getShopCarBookInfos().get(dingDanIds.get(position)).getBookName());
            ((CommodityViewHolder1)holder).author.setText(container.getShopCarBookInfos().get(dingDanIds.get(position)).getBookAuthor());
            ((CommodityViewHolder1)holder).price.setText("￥ "+container.getShopCarBookInfos().get(dingDanIds.get(position)).getCurrentBookPrice());
            ((CommodityViewHolder1)holder).jianjie.setText(container.getShopCarBookInfos().get(dingDanIds.get(position)).getBookSynopsis());
            }
        }


    @Override
    public int getItemCount() {
        Log.d("wen",dingDanIds.size()+"");
        return dingDanIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are not shared between positions;
        // onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
