/*
 * Stand-in for the dialog class of the outside "material dialogs" library (no registry here serves
 * it), written from the app's callers: a Builder with a background colour and a custom layout,
 * shown at once. findViewById and dismiss come from android.app.Dialog.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * A dialog without a title showing the Builder's custom layout on its background colour.
 */
public class MaterialDialog extends Dialog {

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout parent = builder.wrapInScrollView ? new ScrollView(builder.context) : new FrameLayout(builder.context);
        View content = LayoutInflater.from(builder.context).inflate(builder.customViewRes, parent, false);
        parent.addView(content);
        parent.setBackgroundColor(builder.backgroundColor);
        setContentView(parent);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        protected final Context context;
        protected int backgroundColor = Color.WHITE;
        protected int customViewRes;
        protected boolean wrapInScrollView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
