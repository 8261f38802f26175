/*
 * Feeds the fixed eight-cell category grid on the home page. Cells 0 to 6 take their labels from
 * the catalog list in the container, in order, while cell 7 always shows a fixed "分类" label. Each
 * cell's icon comes from the local drawable array at the same index.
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

public class S_MyGv8Adapter extends BaseAdapter {
    private Context context;
    /**
     * Indexed directly by position, so this array must keep exactly eight entries to match
     * getCount.
     */
    private int[] iconIds = {R.drawable.s_icon_8, R.drawable.s_icon_2,
            R.drawable.s_icon_3, R.drawable.s_icon_4, R.drawable.s_icon_5,
            R.drawable.s_icon_6, R.drawable.s_icon_7, R.drawable.s_icon_1};
    private S_Container container;

    public S_MyGv8Adapter(Context context, S_Container container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public int getCount() {
        return 8;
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
        View view=View.inflate(context,R.layout.s_fenlei_item,null);
        ImageView image=view.findViewById(R.id.gv8_image);
        TextView textview=view.findViewById(R.id.gv8_name);
        // Only cell 7 skips the catalog list, so the container's catalog list needs at least seven
        // entries or cells 0 to 6 throw IndexOutOfBoundsException.
        if(position ==7){
            textview.setText("分类");
        }else {
            textview.setText(container.getClassification().getCatelogs().get(position).getClName());
        }
        image.setImageResource(iconIds[position]);
        return view;
    }
}
