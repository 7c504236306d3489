/*
 * TextView that always renders in Source Sans Pro Light from the app's assets. It uses the same
 * font file as SSProLightEditText, applied after super in each constructor so it overrides XML
 * typeface settings.
 */
package androidapp.whisperr.com.views.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SSProLightTextView extends TextView {

    /**
     * Evaluated once the View super constructor has set the context, so the asset manager is
     * reachable. Each instance creates a separate Typeface from the file.
     */
    Typeface ssProLightTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/SourceSansPro-Light.ttf");

    public SSProLightTextView(Context context) {
        super(context);
        setTypeface(ssProLightTypeface);
    }

    public SSProLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ssProLightTypeface);
    }

    public SSProLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ssProLightTypeface);
    }
}
