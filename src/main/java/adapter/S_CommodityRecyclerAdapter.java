/*
 * Shows the shopping-cart entries held in an S_Container as checkable rows inside
 * S_ShopCarFragment and reports selection changes back to that fragment. A row's checked state
 * comes from two sources: the per-position override in map, which setTagsIsCheck sets for all
 * rows, and each entry's own isChecked flag, which a checkbox click writes. onBindViewHolder
 * combines the two and remembers every bound checkbox. On a click it updates the entry and asks
 * the fragment to update its total. setCheckBoxsIsCheck changes only the display of the remembered
 * boxes, leaving both entries and map untouched.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_ShopCarFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.S_Container;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class S_CommodityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private S_ShopCarFragment shopCarFragment;

    /**
     * Every checkbox passed through onBindViewHolder, appended on each bind, so a holder bound
     * more than once appears more than once.
     */
    private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    private LayoutInflater layoutInflater;
    private Context context;

    static class CommodityViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            ImageView pic;
            TextView name,author,price,jianjie;

            public CommodityViewHolder(View itemView) {
                super(itemView);
                checkBox=itemView.findViewById(R.id.iv_item_gouxuan);
                pic = itemView.findViewById(R.id.shop_item_bookpic);
                name=itemView.findViewById(R.id.tv_shop_bookName);
                author = itemView.findViewById(R.id.tv_shop_bookAuthor);
                price = itemView.findViewById(R.id.shop_item_bookPrice);
                jianjie=itemView.findViewById(R.id.tv_shop_jianjie);
        }
    }

    private S_Container container;
    /**
     * Per-position override. A value of 1 forces the box checked, and 0 falls back to the entry's
     * own isChecked. Keys are cart indices. Unchecking a row's own box sets its override back to 0.
     */
    private Map<Integer,Integer> map = new HashMap<>();
    private ImageOptions bookOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.s_book_zhengzai).
            setUseMemCache(true).setFailureDrawableId(R.drawable.s_book_shibai).build();

    public S_CommodityRecyclerAdapter(S_Container container, Context context ,S_ShopCarFragment shopCarFragment){
        this.container=container;
        layoutInflater=LayoutInflater.from(context);

        this.shopCarFragment=shopCarFragment;

        // Starts every current position at override 0, so the first bind of each row shows the
        // entry's own isChecked.
        for (int i=0;i<container.getShopCarBookInfos().size();i++){
            map.put(i,0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommodityViewHolder(layoutInflater.inflate(R.layout.s_shop_car_item,parent,false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommodityViewHolder){
            x.image().bind(((CommodityViewHolder)holder).pic , container.getShopCarBookInfos().
                    get(position).getBookImageUrl(),bookOptions);
            ((CommodityViewHolder)holder).name.setText(container.getShopCarBookInfos().get(position).getBookName());
            ((CommodityViewHolder)holder).author.setText(container.getShopCarBookInfos().get(position).getBookAuthor());
            ((CommodityViewHolder) holder).jianjie.setText(container.getShopCarBookInfos().get(position).getBookSynopsis());
            ((CommodityViewHolder)holder).price.setText("￥ "+container.getShopCarBookInfos().get(position).getCurrentBookPrice());

            // Trace: override 1 shows checked whatever the entry says; override 0 with a checked
            // entry shows checked; override 0 with an unchecked entry shows unchecked.
            if(map.get(position)==1){
                ((CommodityViewHolder) holder).checkBox.setChecked(true);
            }else {
                if(container.getShopCarBookInfos().get(position).isChecked()){
                    ((CommodityViewHolder) holder).checkBox.setChecked(true);
                }else {
                    ((CommodityViewHolder) holder).checkBox.setChecked(false);
                }

            }
            checkBoxes.add(((CommodityViewHolder) holder).checkBox);
            //点击checkBox时，把选中状态记录到书籍信息里，并更新总价
            ((CommodityViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // When onClick runs the box has already toggled, so isChecked reports the new
                    // state. Only unchecking clears the override; checking leaves it alone, since
                    // the entry flag by itself already makes a rebind show checked.
                    if(((CommodityViewHolder) holder).checkBox.isChecked()){
                        container.getShopCarBookInfos().get(position).setChecked(true);
                        shopCarFragment.totalPriceChanged();
                    }else {
                        container.getShopCarBookInfos().get(position).setChecked(false);
                        map.put(position,0);
                        shopCarFragment.totalPriceChanged();
                    }
                }
            });

            }
        }


    @Override
    public int getItemCount() {
        return container.getShopCarBookInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never hands a
        // holder built for one position to another; onCreateViewHolder ignores the type and
        // inflates the same layout.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Writes n for each current cart index; no visible box changes until rows are rebound, and the
     * entries' isChecked flags stay as they were.
     */
    public void setTagsIsCheck(int n){
        for (int i=0;i<container.getShopCarBookInfos().size();i++){
            map.put(i,n);
        }
    }

    /**
     * setChecked does not fire the boxes' OnClickListener, so the entries' isChecked flags and the
     * fragment's total are left unchanged.
     */
    public void setCheckBoxsIsCheck(boolean isCheck){
        for (int i=0;i<checkBoxes.size();i++){
            checkBoxes.get(i).setChecked(isCheck);
        }
    }

}
