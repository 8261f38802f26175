/*
 * Fills an adapter view with the ad images held in the container. The row count is the size of the
 * container's ad image list. Each row inflates a fresh item layout and passes that entry's image
 * URL to xUtils, which loads it asynchronously using the shared options.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britevia.szyd_v9.R;

import model.S_Container;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class S_Ad4Adapter extends BaseAdapter{

    private Context context;

    private S_Container container;

    /**
     * Built once per adapter and reused for every row. It shows a loading drawable while fetching
     * and a failure drawable on error, and memory caching lets a repeated URL be served from
     * memory.
     */
    private ImageOptions adOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.s_tui_zhengzai)
            .setUseMemCache(true)
            .setFailureDrawableId(R.drawable.s_tui_shibai)
            .build();

    public S_Ad4Adapter(Context context,S_Container container) {

        this.context = context;
        this.container = container;

    }

    @Override
    public int getCount() {
        return container.getAdImages().size();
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
        // convertView is ignored, so each call inflates a new view. The position must lie inside
        // getAdImages(), or the list lookup below throws.
        View view = View.inflate(context, R.layout.s_ad4_item,null);
        ImageView imageView =  view.findViewById(R.id.ad4_image);
        x.image().bind(imageView, container.getAdImages().get(position).getAdImageUrl(),adOptions);
        return view;
    }
}
