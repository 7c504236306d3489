/*
 * Pages through feed users one at a time. loadPage requests a page from the offset stored in the
 * "prefs" shared preferences, filtered by the user's interestedIn value, and resets current.
 * showUser puts users[current] into a child UserFeedFragment or, past the end, shows the empty
 * text. next moves current on, and past the page end it adds the page size to the stored offset
 * and loads again. like sends the like toggle and calls next after a successful reply. users and
 * current are shared by these methods.
 */
package androidapp.whisperr.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.models.json.FeedUser;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.FeedSService;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feed: users of the gender the user is interested in, one UserFeedFragment at a time, 15 a
 * page from the "offset" stored in prefs. Like and next go on to the following user.
 */
public class FeedFragment extends LoadingFragment {

    private List<User> users = new ArrayList<>();
    /**
     * Index into users of the user on screen; it is 0 after each page load and equals users.size()
     * when a page has no users.
     */
    private int current;
    private SharedPreferences prefs;
    private ImageButton likeButton;
    private ImageButton nextButton;
    private View emptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_feed, container, false);
        likeButton = fragmentView.findViewById(R.id.feed_like_button);
        nextButton = fragmentView.findViewById(R.id.feed_next_button);
        emptyText = fragmentView.findViewById(R.id.feed_empty_text);
        addLoadingWindow();
        // The offset lives in preferences, so the feed resumes from it when the screen is built
        // again.
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user at current when tapped, which is the one shown by the latest
                // showUser.
                like(users.get(current));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        loadPage();
        return fragmentView;
    }

    private FeedSService service() {
        return RestClient.createServiceWithAuthorization(FeedSService.class, UserSingleton.getInstance().getAuthToken());
    }

    private void loadPage() {
        showLoading();
        // The offset is read at each load, so the value next has just written is the one sent.
        service().getUsersForFeed(prefs.getInt("offset", 0), UserSingleton.getInstance().getInterestedIn())
                .enqueue(new Callback<ResponseObj<FeedUser>>() {
                    @Override
                    public void onResponse(Call<ResponseObj<FeedUser>> call, Response<ResponseObj<FeedUser>> response) {
                        hideLoading();
                        if (response.isSuccessful() && isAdded()) {
                            users = response.body().body.results;
                            current = 0;
                            showUser();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObj<FeedUser>> call, Throwable t) {
                        hideLoading();
                        ToastUtils.showConnectionToast(getContext());
                    }
                });
    }

    private void showUser() {
        // An empty page gives false: the empty text shows and both buttons hide.
        boolean hasUser = current < users.size();
        emptyText.setVisibility(hasUser ? View.GONE : View.VISIBLE);
        fragmentView.findViewById(R.id.feed_user_container).setVisibility(hasUser ? View.VISIBLE : View.GONE);
        likeButton.setVisibility(hasUser ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(hasUser ? View.VISIBLE : View.GONE);
        if (hasUser) {
            // replace drops the previous user's child fragment, so the container holds only one at
            // a time.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.feed_user_container, new UserFeedFragment(this, users.get(current), false))
                    .commit();
        }
    }

    /**
     * After the last user of a page the stored offset moves on by the page's size.
     */
    private void next() {
        // Any playback that is running is stopped before the view moves on.
        AudioUtil.getInstance().stopPlaybackIfNeeded();
        current++;
        if (current >= users.size()) {
            // Example: with a stored offset of 30 and a page of 15 users, after the fifteenth user
            // current is 15, the offset becomes 45 and the next page is requested.
            prefs.edit().putInt("offset", prefs.getInt("offset", 0) + users.size()).apply();
            loadPage();
        } else {
            showUser();
        }
    }

    /**
     * likeAndUnlike toggles the like on the backend; a like is also written to the Firebase
     * favorites, where a mutual like makes a chat.
     */
    private void like(final User user) {
        // The backend's numeric id is sent, not the Firebase uid.
        service().likeAndUnlike(user.getId()).enqueue(new Callback<ResponseObj<LikeResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                if (response.isSuccessful() && isAdded()) {
                    // isLiked reports the state after the toggle; an unlike skips analytics and
                    // favorites but still moves on.
                    if (response.body().body.isLiked()) {
                        AnalyticsUtils.getInstance().like(user.getName());
                        UserUtils.getInstance().addToFavorites(user);
                    }
                    // next runs only after a successful reply while attached; on failure the same
                    // user stays on screen.
                    next();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {
                ToastUtils.showConnectionToast(getContext());
            }
        });
    }
}
