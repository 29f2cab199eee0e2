/* Stand-in for PhotoView 2.x (chrisbanes), not served by any registry: only the members this app calls (none
   beyond ImageView's: the app loads images into it and shows them). */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An ImageView that shows the whole image, centred (PhotoView's starting view, without zoom). */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
