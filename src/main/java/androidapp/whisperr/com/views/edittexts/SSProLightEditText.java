/*
 * EditText that always uses Source Sans Pro Light from the app's assets. Whichever constructor the
 * inflater picks, the asset font is applied after super, replacing any typeface set in XML.
 */
package androidapp.whisperr.com.views.edittexts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class SSProLightEditText extends EditText {

    /**
     * Initialized once super() returns and before each constructor body, so the context is already
     * available and the font is ready for setTypeface.
     */
    Typeface ssProLightTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/SourceSansPro-Light.ttf");

    public SSProLightEditText(Context context) {
        super(context);
        setTypeface(ssProLightTypeface);
    }

    public SSProLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ssProLightTypeface);
    }

    public SSProLightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ssProLightTypeface);
    }
}
