/*
 * Shows a classification page's books as list rows, with one extra footer row after them when the
 * list holds four or more books. getItemCount decides whether the footer exists, and
 * getItemViewType marks any position past the last book as the footer. From that type,
 * onCreateViewHolder builds either an S_Multiholder book row or an S_MfooterHolder footer. Only
 * book rows are bound; the footer keeps its layout unchanged.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevia.szyd_v9.R;

import java.util.List;

import model.S_MultiList;

public class S_MultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<S_MultiList.ClassifyPageBean> catalogbook;
    private Context context;
    private static final int TYPE_ITEM=0;

    private static final int TYPE_FOOTER=1;
    public S_MultiAdapter(Context context, List<S_MultiList.ClassifyPageBean> bookMessage){
        catalogbook = bookMessage;
        this.context=context;
    }

    /**
     * This overload takes S_Multiholder directly; RecyclerView calls the ViewHolder version below,
     * which binds the same way.
     */
    public void onBindViewHolder(S_Multiholder holder,int position){
                S_MultiList.ClassifyPageBean book = catalogbook.get(position);
                holder.bindBook(context,book);
            }

    @Override
    public int getItemCount() {
        // For example, 3 books give a count of 3 with no footer, 5 books give 6 with the footer at
        // position 5, and an empty list gives 0.
        if(catalogbook.size()<4){
            if(catalogbook.size()==0){
                return 0;
            }
            return catalogbook.size();
        }
        if(catalogbook.size()==0){
            return 0;
        }
       return catalogbook.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position < catalogbook.size()) {
            return TYPE_ITEM;
        }
        else {
            return TYPE_FOOTER;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM){
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.s_catalog_list_layout,parent,false);
            return new S_Multiholder(view);
        }
        else if (viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_foot, parent, false);
            return new S_MfooterHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof S_Multiholder){
            S_Multiholder cataloghold =(S_Multiholder)holder;
            S_MultiList.ClassifyPageBean book = catalogbook.get(position);
            cataloghold.bindBook(context,book);
            }
        }
}
