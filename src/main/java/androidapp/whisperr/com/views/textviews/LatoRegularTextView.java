/*
 * TextView that shows its text in Lato Regular loaded from the app's assets. All three
 * constructors apply the font after super, so it wins over any typeface given in layout XML or the
 * style.
 */
package androidapp.whisperr.com.views.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LatoRegularTextView extends TextView {

    /**
     * Built after super() stores the context and before the constructor body, so setTypeface gets
     * a loaded font. Each instance creates its own Typeface.
     */
    Typeface latoRegularTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Lato-Regular.ttf");

    public LatoRegularTextView(Context context) {
        super(context);
        setTypeface(latoRegularTypeface);
    }

    public LatoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(latoRegularTypeface);
    }

    public LatoRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(latoRegularTypeface);
    }
}
