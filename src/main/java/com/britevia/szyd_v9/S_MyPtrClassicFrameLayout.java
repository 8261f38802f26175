/*
 * Adds a second UI handler to the classic pull-to-refresh frame. When a refresh completes, that
 * handler overwrites the header title with the text last passed to setCompleteIsSuccess. The text
 * is only read at completion time, so callers set it before the refresh is finished.
 */
package com.britevia.szyd_v9;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Classic pull-to-refresh frame whose header shows a caller-given text ("刷新完成"/"刷新失败")
 * when a refresh completes.
 */
public class S_MyPtrClassicFrameLayout extends PtrClassicFrameLayout {
    private String completeText;

    public S_MyPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after the classic header, so on completion it runs after the header's own text.
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                // While the text is null, the header keeps its own completion text. A non-null
                // text stays in force for every later completion until it is replaced.
                if (completeText != null) {
                    TextView title = getHeader().findViewById(in.srain.cube.views.ptr.R.id.ptr_classic_header_rotate_view_header_title);
                    title.setText(completeText);
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
    }

    public void setCompleteIsSuccess(String text) {
        completeText = text;
    }
}
