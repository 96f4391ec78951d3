// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable decodes through a native
// library that cannot load on the JVM): an ImageView whose android:src, when it names a GIF
// (a drawable or raw resource), is shown as a GifDrawable, as the library's view does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        String type = src == 0 ? "" : getResources().getResourceTypeName(src);
        if (type.equals("drawable") || type.equals("raw")) {
            try {
                setImageDrawable(new GifDrawable(getResources(), src));
            } catch (IOException notGif) {
                // not a GIF: the ImageView keeps what it made of the source
            }
        }
    }
}
