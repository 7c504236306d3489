/*
 * Base for the recording-list screens. createView inflates the list layout, adds and shows the
 * loading window, and requests the recordings list whose id it reads from an integer resource. On
 * a successful reply while attached, it hands the results to the subclass's showRecordings and
 * then sets the empty view. Subclasses return createView's result from onCreateView.
 */
package androidapp.whisperr.com.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.models.json.RecordingsList;
import androidapp.whisperr.com.models.json.RecordingsResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.FeedSService;
import androidapp.whisperr.com.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A list of recordings loaded with GET /recordings/{id}; the id is an integer resource.
 */
public abstract class RecordingsFragment extends LoadingFragment {

    /**
     * A new request is sent each time the view is built; the returned view is shown before the
     * reply arrives.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container, int listIdResource) {
        fragmentView = inflater.inflate(R.layout.fragment_list, container, false);
        final ListView listView = fragmentView.findViewById(R.id.list_view);
        addLoadingWindow();
        showLoading();
        RestClient.createServiceWithAuthorization(FeedSService.class, UserSingleton.getInstance().getAuthToken())
                .getRecordings(getResources().getInteger(listIdResource))
                .enqueue(new Callback<ResponseObj<RecordingsList>>() {
                    @Override
                    public void onResponse(Call<ResponseObj<RecordingsList>> call, Response<ResponseObj<RecordingsList>> response) {
                        hideLoading();
                        if (response.isSuccessful() && isAdded()) {
                            showRecordings(listView, response.body().body.results);
                            // Set after showRecordings has bound the adapter, so the empty text
                            // reflects the loaded list; after a failure it is never set.
                            listView.setEmptyView(fragmentView.findViewById(R.id.list_empty_text));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObj<RecordingsList>> call, Throwable t) {
                        hideLoading();
                        ToastUtils.showConnectionToast(getContext());
                    }
                });
        return fragmentView;
    }

    /**
     * Must bind recordings to listView; it is called on the main thread, since RestClient's
     * callbacks run there.
     */
    protected abstract void showRecordings(ListView listView, List<RecordingsResponse> recordings);
}
