/*
 * Loads the signed-in user's favorites with one authorized request and shows them in a single
 * ListView. On a successful reply, while the fragment is attached, userIds turns each of the three
 * user lists into a uid list and appends its users to one combined list, and FavoritesAdapter
 * receives all four lists. The loading window covers the screen from the request until its reply
 * or failure.
 */
package androidapp.whisperr.com.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.adapters.FavoritesAdapter;
import androidapp.whisperr.com.models.json.FavoritesResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.FeedSService;
import androidapp.whisperr.com.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's favorites: mutual, liked by the user and liking the user, in one list.
 */
public class FavoritesFragment extends LoadingFragment {

    /**
     * Kept as a field so the request's callback can bind the adapter after onCreateView has
     * returned.
     */
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_list, container, false);
        listView = fragmentView.findViewById(R.id.list_view);
        // Must follow the inflate, since the window is added to fragmentView, and must precede
        // loadFavorites, whose showLoading uses it.
        addLoadingWindow();
        loadFavorites();
        return fragmentView;
    }

    private void loadFavorites() {
        showLoading();
        RestClient.createServiceWithAuthorization(FeedSService.class, UserSingleton.getInstance().getAuthToken())
                .getFavorites().enqueue(new Callback<ResponseObj<FavoritesResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<FavoritesResponse>> call, Response<ResponseObj<FavoritesResponse>> response) {
                hideLoading();
                // A reply that arrives after the fragment is detached is dropped, because
                // getActivity would be null then.
                if (response.isSuccessful() && isAdded()) {
                    FavoritesResponse favorites = response.body().body;
                    // The three userIds calls run in this order, so all holds mutual users first,
                    // then byMe, then byOthers: with 2, 1 and 3 users they sit at positions 0-1, 2
                    // and 3-5.
                    ArrayList<User> all = new ArrayList<>();
                    ArrayList<String> mutual = userIds(favorites.getBoth(), all);
                    ArrayList<String> byMe = userIds(favorites.getByMe(), all);
                    ArrayList<String> byOthers = userIds(favorites.getByOthers(), all);
                    listView.setAdapter(new FavoritesAdapter(getActivity(), R.layout.favorites_list_row, mutual, byMe, byOthers, all));
                    listView.setEmptyView(fragmentView.findViewById(R.id.list_empty_text));
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<FavoritesResponse>> call, Throwable t) {
                hideLoading();
                ToastUtils.showConnectionToast(getContext());
            }
        });
    }

    /**
     * The uids of the users, who are also added to all.
     */
    private static ArrayList<String> userIds(List<User> users, ArrayList<User> all) {
        ArrayList<String> ids = new ArrayList<>();
        // A missing list gives an empty id list and adds nothing to all.
        if (users != null) {
            for (User user : users) {
                ids.add(user.getUserId());
                all.add(user);
            }
        }
        return ids;
    }
}
