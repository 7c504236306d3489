package androidapp.whisperr.com.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import androidapp.whisperr.com.R;

/**
 * Base of fragments that show a loading window over their own view, fragmentView.
 */
public class LoadingFragment extends Fragment {

    protected View fragmentView;
    private View loadingWindow;

    /**
     * Adds the hidden loading window on top of fragmentView, which must be a ViewGroup.
     */
    protected void addLoadingWindow() {
        ViewGroup root = (ViewGroup) fragmentView;
        loadingWindow = getLayoutInflater().inflate(R.layout.loading_window, root, false);
        loadingWindow.setVisibility(View.GONE);
        root.addView(loadingWindow);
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
