// Stand-in for the XBanner image carousel (no registry serves it): a small banner of its own.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ImageView per data item, filled through the XBannerAdapter, one at a time: the first
 * item at start, then the next one every few seconds while attached. A click on the shown image
 * is reported with its position.
 */
public class XBanner extends FrameLayout {
    private static final long INTERVAL = 3000;
    private final List<ImageView> pages = new ArrayList<>();
    private List<?> data = new ArrayList<>();
    private XBannerAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private int current;
    private boolean attached;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % pages.size());
            postDelayed(this, INTERVAL);
        }
    };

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
        pages.clear();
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
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(imageView);
            if (adapter != null) {
                adapter.loadBanner(this, imageView, i);
            }
        }
        showPage(0);
        startTurning();
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    private void startTurning() {
        removeCallbacks(turn);
        if (pages.size() > 1 && attached) {
            postDelayed(turn, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }
}
