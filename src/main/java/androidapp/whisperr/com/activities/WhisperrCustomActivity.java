package androidapp.whisperr.com.activities;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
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
        loadingWindow = addLoadingWindow((ViewGroup) findViewById(android.R.id.content));
    }

    protected void showLoading() {
        showLoadingWindow(loadingWindow, true);
    }

    protected void hideLoading() {
        showLoadingWindow(loadingWindow, false);
    }

    /**
     * Adds a hidden loading window on top of the root's children and returns it.
     */
    public static View addLoadingWindow(ViewGroup root) {
        View loadingWindow = LayoutInflater.from(root.getContext()).inflate(R.layout.loading_window, root, false);
        loadingWindow.setVisibility(View.GONE);
        root.addView(loadingWindow);
        return loadingWindow;
    }

    /**
     * Shows or hides a loading window; nothing happens before one is added.
     */
    public static void showLoadingWindow(View loadingWindow, boolean show) {
        if (loadingWindow != null) {
            loadingWindow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
