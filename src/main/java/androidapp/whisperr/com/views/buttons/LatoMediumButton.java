/*
 * Button that always draws its text in Lato Medium, loaded from the app's "fonts" asset folder.
 * Each constructor calls setTypeface after super, so it overrides any typeface set through XML
 * attributes or the style.
 */
package androidapp.whisperr.com.views.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class LatoMediumButton extends Button {

    /**
     * Runs after the View super constructor has stored the context, so getContext() works here.
     * Each instance loads its own Typeface from the asset.
     */
    Typeface latoMediumTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Lato-Medium.ttf");

    public LatoMediumButton(Context context) {
        super(context);
        setTypeface(latoMediumTypeface);
    }

    public LatoMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(latoMediumTypeface);
    }

    public LatoMediumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(latoMediumTypeface);
    }
}
