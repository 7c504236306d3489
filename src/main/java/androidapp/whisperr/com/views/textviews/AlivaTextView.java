/*
 * AppCompat text view that forces the Aliva font from the app's assets. setTypeface runs after
 * super has handled the attributes, so XML font settings are overridden in every constructor.
 */
package androidapp.whisperr.com.views.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AlivaTextView extends AppCompatTextView {

    /**
     * Field initializers run after the super constructor sets the context, which is why
     * getContext() can reach the assets here. Each view loads its own copy of the font.
     */
    Typeface alivaTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Aliva.ttf");


    public AlivaTextView(Context context) {
        super(context);
        setTypeface(alivaTypeface);
    }

    public AlivaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(alivaTypeface);
    }

    public AlivaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(alivaTypeface);
    }
}
