/*
 * Stand-in for the image-tap callback of the outside "rich text" library (no registry here serves
 * it), written from the app's callers (forum/adapter/ThemeCommentsAdapter).
 */
package com.zzhoujay.richtext.callback;

import java.util.List;

/**
 * Told which image of a rendered text was tapped: all image urls of that text and the tapped index.
 */
public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
