/*
 * Shows the shopping-cart entries held in an S_Container as checkable rows for S_ShopCarActivity,
 * and reports selection changes back to that activity. A row's checked state combines the
 * per-position flag in map, which setTagsIsCheck sets for all rows, with the entry's own
 * isChecked, which a checkbox click writes. Unlike the fragment variant, any non-zero flag checks
 * the row. onBindViewHolder fills the row and remembers its checkbox, and setCheckBoxsIsCheck
 * later changes the display of the remembered boxes directly. Holder creation is logged.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_ShopCarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.S_Container;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class S_CommodityRecyclerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private S_ShopCarActivity shopCarActivity;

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
     * Per-position flag. A value of 0 falls back to the entry's own isChecked and any other value
     * shows the row checked. A row's own checkbox click sets its flag back to 0.
     */
    private Map<Integer,Integer> map = new HashMap<>();
    private ImageOptions bookOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.s_book_zhengzai).
            setUseMemCache(true).setFailureDrawableId(R.drawable.s_book_shibai).build();

    public S_CommodityRecyclerAdapter2(S_Container container, S_ShopCarActivity context , S_ShopCarActivity shopCarActivity){
        this.container=container;
        layoutInflater=LayoutInflater.from(context);

        this.shopCarActivity =shopCarActivity;

        // Starts every current position at flag 0, so the first bind of each row shows the entry's
        // own isChecked.
        for (int i=0;i<container.getShopCarBookInfos().size();i++){
            map.put(i,0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Logs under tag Main; because each position has its own view type, this runs once for
            // each newly created holder.
            Log.d("Main","返回了holder");
        return new CommodityViewHolder(layoutInflater.inflate(R.layout.s_shop_car_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommodityViewHolder){
            x.image().bind(((CommodityViewHolder)holder).pic , container.getShopCarBookInfos().
                    get(position).getBookImageUrl(),bookOptions);
            ((CommodityViewHolder)holder).name.setText(container.getShopCarBookInfos().get(position).getBookName());
            ((CommodityViewHolder)holder).author.setText(container.getShopCarBookInfos().get(position).getBookAuthor());
            ((CommodityViewHolder)holder).price.setText("￥ "+container.getShopCarBookInfos().get(position).getCurrentBookPrice());
            ((CommodityViewHolder)holder).jianjie.setText(container.getShopCarBookInfos().get(position).getBookSynopsis());

            // For example, flag 0 with a checked entry shows checked, flag 2 shows checked even
            // for an unchecked entry, and only flag 0 with an unchecked entry shows unchecked.
            if(map.get(position)==0 && !container.getShopCarBookInfos().get(position).isChecked()){
                ((CommodityViewHolder)holder).checkBox.setChecked(false);
            }else {
                ((CommodityViewHolder)holder).checkBox.setChecked(true);
            }
            checkBoxes.add(((CommodityViewHolder) holder).checkBox);
            //点击checkBox时，把选中状态记录到书籍信息里，并更新总价
            ((CommodityViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // When onClick runs the box has already toggled, so isChecked reports the new
                    // state. Only unchecking resets the flag to 0; checking leaves it alone, since
                    // the entry flag by itself makes a rebind show checked.
                    if(((CommodityViewHolder) holder).checkBox.isChecked()){
                        container.getShopCarBookInfos().get(position).setChecked(true);
                        shopCarActivity.totalPriceChanged();
                    }else {
                        container.getShopCarBookInfos().get(position).setChecked(false);
                        map.put(position,0);
                        shopCarActivity.totalPriceChanged();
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
        // Returning the position gives every row its own view type, so holders are never shared
        // between positions; onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets the flag for every current position. A value of 0 defers to each entry's isChecked and
     * anything else checks, taking effect when rows are rebound.
     */
    public void setTagsIsCheck(int n){
        for (int i=0;i<container.getShopCarBookInfos().size();i++){
                map.put(i,n);
        }
    }

    /**
     * setChecked does not fire the boxes' OnClickListener, so the entries' isChecked flags and the
     * activity's total are left unchanged.
     */
    public void setCheckBoxsIsCheck(boolean isCheck){
        for (int i=0;i<checkBoxes.size();i++){
            checkBoxes.get(i).setChecked(isCheck);
        }
    }

}
