package androidapp.whisperr.com.activities;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import androidapp.whisperr.com.R;

/**
 * Base of the app's activities: the green status bar and a loading window laid over the content.
 */
public class WhisperrCustomActivity extends AppCompatActivity {

    private View loadingWindow;

    public void setGreenStatusBar() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * Adds the hidden loading window on top of the content view; call it after setContentView.
     */
    protected void addLoadingWindow() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        loadingWindow = getLayoutInflater().inflate(R.layout.loading_window, content, false);
        loadingWindow.setVisibility(View.GONE);
        content.addView(loadingWindow);
    }

    protected void showLoading() {
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.GONE);
        }
    }
}
