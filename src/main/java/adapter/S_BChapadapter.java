/*
 * Shows catalog entries as rows of a RecyclerView. onCreateViewHolder inflates s_bchap_item for
 * each new row, ChapterHolder looks up its bchap_name TextView once, and onBindViewHolder writes
 * the chapter text of the entry at the row's position into that view. The constructor keeps the
 * list it is given rather than a copy.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevia.szyd_v9.R;

import java.util.ArrayList;

import model.S_BookDetails;

/**
 * Chapter preview on the book detail screen: one row per catalog entry, showing its title.
 */
public class S_BChapadapter extends RecyclerView.Adapter<S_BChapadapter.ChapterHolder> {
    private ArrayList<S_BookDetails.BookCatalogBean> catalog;

    public S_BChapadapter(ArrayList<S_BookDetails.BookCatalogBean> catalog) {
        this.catalog = catalog;
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.s_bchap_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        holder.name.setText(catalog.get(position).getChapter());
    }

    @Override
    public int getItemCount() {
        // The size is read on every call, so the row count always follows the current size of the
        // held list.
        return catalog.size();
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {
        TextView name;

        ChapterHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.bchap_name);
        }
    }
}
