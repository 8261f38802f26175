// Stand-in for the XBanner image carousel (no registry serves it): a small banner of its own.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ImageView per data item side by side, filled through the XBannerAdapter; it does not
 * turn. A click on an image is reported with its position.
 */
public class XBanner extends LinearLayout {
    private List<?> data = new ArrayList<>();
    private XBannerAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> data) {
        this.data = data;
        build();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void build() {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XBanner.this, position);
                    }
                }
            });
            addView(imageView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (adapter != null) {
                adapter.loadBanner(this, imageView, i);
            }
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }
}
