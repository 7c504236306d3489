/*
 * Books page of the recordings lists: the shared RecordingsFragment view is created with the books
 * list id, and the received recordings are cached and shown with BooksAdapter.
 */
package androidapp.whisperr.com.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.adapters.BooksAdapter;
import androidapp.whisperr.com.models.json.RecordingsResponse;
import androidapp.whisperr.com.models.json.UserSingleton;

import java.util.List;

/**
 * The audio books list; a row opens the profile screen playing that book.
 */
public class BooksFragment extends RecordingsFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.integer.books_recordings_id);
    }

    @Override
    protected void showRecordings(ListView listView, List<RecordingsResponse> recordings) {
        // Cached before the adapter is set because the profile screen looks up a tapped book by
        // its row index in this list. The cached order must therefore match the rows shown.
        UserSingleton.getInstance().setBooksList(recordings);
        listView.setAdapter(new BooksAdapter(getActivity(), R.layout.books_list_row, recordings));
    }
}
