package androidapp.whisperr.com.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import androidapp.whisperr.com.activities.WhisperrCustomActivity;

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
        loadingWindow = WhisperrCustomActivity.addLoadingWindow((ViewGroup) fragmentView);
    }

    protected void showLoading() {
        WhisperrCustomActivity.showLoadingWindow(loadingWindow, true);
    }

    protected void hideLoading() {
        WhisperrCustomActivity.showLoadingWindow(loadingWindow, false);
    }
}
