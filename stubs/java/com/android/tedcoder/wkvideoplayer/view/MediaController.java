/*
 * Stand-in for the control bar of the outside video player library (no registry here serves it),
 * written from the app's caller (activity/GameVideoActivity, which uses its PageType).
 */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's control row, built in code: "关闭" on the left, the expand/shrink control on the
 * right ("全屏" while shrunk, "退出全屏" while expanded).
 */
public class MediaController extends LinearLayout {

    public enum PageType {
        EXPAND, SHRINK
    }

    final TextView close;
    final TextView switchPage;

    public MediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x88000000);
        close = control(context, "关闭");
        addView(close);
        View space = new View(context);
        addView(space, new LayoutParams(0, 1, 1f));
        switchPage = control(context, "");
        addView(switchPage);
        setPageType(PageType.SHRINK);
    }

    public void setPageType(PageType pageType) {
        switchPage.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
    }

    private static TextView control(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
