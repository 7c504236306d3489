/*
 * Chats tab that requests the matches from the backend every time its view is created, with the
 * loading window shown during the request. On success it fills the list through ChatAdapter and
 * attaches the empty text; on failure it shows the connection toast.
 */
package androidapp.whisperr.com.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.adapters.ChatAdapter;
import androidapp.whisperr.com.models.json.FeedUser;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.FeedSService;
import androidapp.whisperr.com.utils.ToastUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chats tab: the user's matches, each with its chat id; a row opens the chat.
 */
public class ChatsFragment extends LoadingFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fragmentView is assigned before the loading window is added and before the request
        // starts, because the callback later reads it to find the empty view.
        fragmentView = inflater.inflate(R.layout.fragment_list, container, false);
        final ListView listView = fragmentView.findViewById(R.id.list_view);
        addLoadingWindow();
        showLoading();
        RestClient.createServiceWithAuthorization(FeedSService.class, UserSingleton.getInstance().getAuthToken())
                .getChats().enqueue(new Callback<ResponseObj<FeedUser>>() {
            @Override
            public void onResponse(Call<ResponseObj<FeedUser>> call, Response<ResponseObj<FeedUser>> response) {
                hideLoading();
                // The callback can arrive after the fragment is detached, when getActivity()
                // returns null, so the list is filled only while it is still added. Loading is
                // hidden in every case.
                if (response.isSuccessful() && isAdded()) {
                    // The response's results are copied into a new ArrayList, the list type the
                    // ChatAdapter constructor takes here.
                    ArrayList<User> users = new ArrayList<>(response.body().body.results);
                    listView.setAdapter(new ChatAdapter(getActivity(), R.layout.chat_list_row, users));
                    // The empty view is attached only after a successful response, so the empty
                    // text does not show during loading or after a failed request.
                    listView.setEmptyView(fragmentView.findViewById(R.id.list_empty_text));
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<FeedUser>> call, Throwable t) {
                hideLoading();
                ToastUtils.showConnectionToast(getContext());
            }
        });
        return fragmentView;
    }
}
