/*
 * Lays out the search screen as two sections of two-column rows: search history first, then
 * matching books. Position 0 is the history header and history rows follow with two names per row.
 * After them comes a header whose control deletes all history, and then the result rows.
 * getItemViewType, getItemCount and onBindViewHolder all work out these boundaries from the two
 * list sizes. Tapping a name sends it to S_SearchActivity.setTextView.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_SearchActivity;

import db.S_DBcontrol;

import java.util.ArrayList;
import java.util.List;

import model.S_BookMessage;

/**
 * 所有搜索相关
 */

public class S_SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private S_SearchActivity mSearchActivity;
    /**
     * Both lists are kept as the references passed to the constructor, and their sizes are read on
     * every count, type and bind call.
     */
    private List<S_BookMessage> history = new ArrayList<>();
    private List<S_BookMessage> mBookMessages = new ArrayList<>();

    /**
     * Top header holder; it binds nothing.
     */
    private class HistoryHeadHolder extends RecyclerView.ViewHolder {
        public HistoryHeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header between the two sections; its delete control clears the stored history.
     */
    private class DHistoryHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView deleteHistory;

        public DHistoryHeadHolder(View itemView) {
            super(itemView);
            deleteHistory = itemView.findViewById(R.id.delete_history);
            deleteHistory.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Deletes each stored entry by book name, then reads the list again, so the activity
            // receives whatever the database still holds.
            S_DBcontrol dBcontrol = new S_DBcontrol();
            List<S_BookMessage> bookMessages = dBcontrol.getBookList();
            for (int i = 0; i < bookMessages.size(); i++) {
                dBcontrol.deleteHistory(bookMessages.get(i).getBookName());
            }
            bookMessages = dBcontrol.getBookList();
            mSearchActivity.changeHistoryData(bookMessages);
        }
    }

    private class HistoryBodyHolder extends RecyclerView.ViewHolder {

        /**
         * Container of the second cell; hidden on rows that hold only one name.
         */
        private View mView;
        private ImageView history_image_first;
        private ImageView history_image_second;
        private TextView mFirstText;
        private TextView secondText;

        public HistoryBodyHolder(View itemView) {
            super(itemView);
            mFirstText = itemView.findViewById(R.id.activity_search_list_first);
            secondText = itemView.findViewById(R.id.activity_search_list_second);
            history_image_first = itemView.findViewById(R.id.history_icon);
            history_image_second = itemView.findViewById(R.id.history_icon_second);
            mView = itemView.findViewById(R.id.search_view);
        }

        /**
         * Fills both cells of a row and shows the second cell. Style 1 (results) hides both
         * history icons; style 0 shows them.
         */
        public void onbind(final String first, final String second, final Integer view_style) {
            mFirstText.setText(first);
            secondText.setText(second);
            mFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchActivity.setTextView(first);
                }
            });
            secondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchActivity.setTextView(second);
                }
            });
            mView.setVisibility(View.VISIBLE);
            if (view_style == 1) {
                history_image_first.setVisibility(View.GONE);
                history_image_second.setVisibility(View.GONE);
            } else {
                history_image_first.setVisibility(View.VISIBLE);
                history_image_second.setVisibility(View.VISIBLE);
            }
        }

        /**
         * For an odd-length list, the last row holds one item and its second cell is hidden. Style
         * 0 shows only the first history icon; style 1 hides both.
         */
        public void onbindfirst(final String first, final Integer view_style) {
            mFirstText.setText(first);
            mFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchActivity.setTextView(first);
                }
            });
            mView.setVisibility(View.GONE);
            if (view_style == 0) {
                history_image_first.setVisibility(View.VISIBLE);
                history_image_second.setVisibility(View.GONE);
            } else if (view_style == 1) {
                history_image_first.setVisibility(View.GONE);
                history_image_second.setVisibility(View.GONE);
            }
        }
    }

    public S_SearchAdapter(S_SearchActivity searchActivity, List<S_BookMessage> ahistory, List<S_BookMessage> bookMessages) {
        history = ahistory;
        mBookMessages = bookMessages;
        mSearchActivity = searchActivity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mSearchActivity);
        if (viewType == R.layout.s_activity_history_header) {
            //第一项
            return new HistoryHeadHolder(inflater.inflate(R.layout.s_activity_history_header, parent, false));
        } else if (viewType == R.layout.s_activity_search_header) {
            return new DHistoryHeadHolder(inflater.inflate(R.layout.s_activity_search_header, parent, false));
        }
        //搜索列表内容
        return new HistoryBodyHolder(inflater.inflate(R.layout.s_activity_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryBodyHolder) {
            Integer view_style;
            // History rows occupy positions 1 to ceil(h/2), where (h + 1) / 2 is the integer
            // ceiling. For example, with 3 history items, position 1 shows items 0 and 1 and
            // position 2 shows item 2.
            if (position < ((history.size() + 1) / 2 + 1)) {
                view_style = 0;
                // True only on the last history row of an odd-length list: (2 - 1) * 2 + 1 = 3
                // equals the size 3.
                if ((position - 1) * 2 + 1 == history.size()) {
                    String first = history.get((position - 1) * 2).getBookName();
                    ((HistoryBodyHolder) holder).onbindfirst(first, view_style);

                } else {
                    String first = history.get((position - 1) * 2).getBookName();
                    String second = history.get((position - 1) * 2 + 1).getBookName();
                    ((HistoryBodyHolder) holder).onbind(first, second, view_style);
                }
            } else {
                view_style = 1;
                // Result rows start two positions after the last history row, because the search
                // header sits in between. With 3 history items, position 4 maps to results 0 and
                // 1. With 5 results, position 6 gives index 4, and 4 + 1 = 5 makes it a single.
                if ((position - ((history.size() + 1) / 2) - 2) * 2 + 1 == mBookMessages.size()) {
                    String first = mBookMessages.get((position - ((history.size() + 1) / 2) - 2) * 2).getBookName();
                    ((HistoryBodyHolder) holder).onbindfirst(first, view_style);
                } else {
                    String first = mBookMessages.get((position - ((history.size() + 1) / 2) - 2) * 2).getBookName();
                    String second = mBookMessages.get((position - ((history.size() + 1) / 2) - 2) * 2 + 1).getBookName();
                    ((HistoryBodyHolder) holder).onbind(first, second, view_style);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts history rows, result rows and two headers. For example, with 3 history items and
        // 5 results: 2 + 3 + 2 = 7 positions.
        return (int) (Math.ceil(history.size() / 2.0f) + Math.ceil(mBookMessages.size() / 2.0f) + 2.0f);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.s_activity_history_header;
        } else if (position == ((history.size() + 1) / 2 + 1)) {
            return R.layout.s_activity_search_header;
        }
        return R.layout.s_activity_search_list;
    }
}
