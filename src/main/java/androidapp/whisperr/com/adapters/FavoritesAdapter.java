/*
 * Shows one row per User in listOfAllUsers and uses three lists of user ids to pick each row's
 * heart and chat icons: liked both ways, liked only by the current user, or otherwise liked by the
 * other user. Tapping a row opens UserProfileActivity with the user's id and an isLiked flag
 * recomputed at tap time. The X button asks for confirmation and then calls blockUser on the REST
 * service, and a successful response removes that user from listOfAllUsers and redraws the list.
 * The constructor also stores the mutual list in UserSingleton and sets up Mixpanel tracking.
 */
package androidapp.whisperr.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.FeedSService;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;
import androidapp.whisperr.com.views.textviews.SSProLightTextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritesAdapter extends ArrayAdapter<String> {
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private static final String TAG = "FavoritesAdapter";

    private int resource;
    private Context context;
    /**
     * Shared by all rows; getView overwrites it on each bind and the row click recomputes it, so
     * only the value set inside the click handler reaches the intent.
     */
    boolean isLiked = true;

    MixpanelAPI mixpanel;

    /**
     * Each list holds user id strings that are compared against User.getUserId; membership decides
     * how a row looks, while listOfAllUsers decides which rows exist.
     */
    private ArrayList<String> favoritedMutual;
    private ArrayList<String> favoritedByMe;
    private ArrayList<String> favoritedByOtherUser;
    private ArrayList<String> masterList;
    private ArrayList<User> listOfAllUsers;

    private DatabaseReference databaseReference;

    public FavoritesAdapter(Context context, int resource) {
        super(context, resource);
    }

    public FavoritesAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public FavoritesAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    /**
     * The only constructor that sets the lists that getView and getCount read; the lists are kept
     * as given, not copied.
     */
    public FavoritesAdapter(Context context, int resource, ArrayList<String> favoritedMutual, ArrayList<String> favoritedByMe, ArrayList<String> favoritedByOtherUser, ArrayList<User> listOfAllUsers) {
        super(context, resource);

        this.context = context;
        this.resource = resource;
        this.favoritedMutual = favoritedMutual;
        this.favoritedByMe = favoritedByMe;
        this.favoritedByOtherUser = favoritedByOtherUser;
        this.listOfAllUsers = listOfAllUsers;

        // Stores the mutual-like list in UserSingleton, the same singleton that supplies the auth
        // token in removeFromFavorites.
        UserSingleton.getInstance().setFavoritedMutual(favoritedMutual);

        mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);

        reloadMasterList();
        initDatabase();
    }

    /**
     * Concatenates the three lists in the order by-me, by-other, mutual; an id that is in more
     * than one list appears more than once.
     */
    private void reloadMasterList() {
        masterList = new ArrayList<>();
        masterList.addAll(favoritedByMe);
        masterList.addAll(favoritedByOtherUser);
        masterList.addAll(favoritedMutual);
    }

    @Override
    public int getCount() {
        // Rows come from listOfAllUsers, so a user missing from all three id lists still gets a
        // row and falls into the last branch below.
        return listOfAllUsers.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // context must be an Activity for this cast; the row is inflated unattached so the
            // ListView can add it.
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();

            // list photo and text
            holder.username = convertView.findViewById(R.id.favorites_row_username);
            holder.photo = convertView.findViewById(R.id.favorites_row_image);
            holder.xButton = convertView.findViewById(R.id.favorites_row_x);
            holder.hearthImage = convertView.findViewById(R.id.favorites_row_heart_image);
            holder.rowClickArea = convertView.findViewById(R.id.favorites_row_click_area);
            holder.chatButton = convertView.findViewById(R.id.favorites_row_chat_button);
            holder.timeTextView = convertView.findViewById(R.id.favorites_row_time);
            holder.backgroundView = convertView.findViewById(R.id.favorites_row_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on each bind; only the last branch below changes it, to INVISIBLE, which unlike
        // GONE keeps its layout space.
        holder.backgroundView.setVisibility(View.GONE);

        final String userId = listOfAllUsers.get(position).getUserId();

        holder.username.setText(listOfAllUsers.get(position).getName());
        Picasso.with(context).load(listOfAllUsers.get(position).getPhotoUrl()).into(holder.photo);

        // The default for every bind; the mutual and other-only branches make it visible again.
        holder.xButton.setVisibility(View.INVISIBLE);

        // Mutual is tested first, so an id in both the mutual and by-me lists gets the mutual
        // look. Any id in neither of those lists lands in the final branch, even if
        // favoritedByOtherUser does not hold it.
        if (favoritedMutual.indexOf(userId) != -1) {
            // Mutual like
            holder.hearthImage.setImageResource(R.drawable.icon_hearth_on);
            holder.chatButton.setImageResource(R.drawable.tab_icon_chat_on);
            holder.xButton.setVisibility(View.VISIBLE);

            isLiked = true;
            // The time text is hidden only in this mutual branch.
            holder.timeTextView.setVisibility(View.GONE);
        } else if (favoritedByMe.indexOf(userId) != -1) {
            // Only liked by me
            holder.chatButton.setImageResource(R.drawable.tab_icon_chat_off);
            holder.hearthImage.setImageResource(R.drawable.icon_heart_left_part);
            holder.xButton.setVisibility(View.INVISIBLE);

            isLiked = true;
        } else {
            // Only liked by other user
            holder.xButton.setVisibility(View.VISIBLE);

            holder.hearthImage.setImageResource(R.drawable.icon_heart_right_part);
            holder.chatButton.setImageResource(R.drawable.tab_icon_chat_off);
            holder.backgroundView.setVisibility(View.INVISIBLE);

            isLiked = false;
        }

        holder.rowClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance().openProfileFromFavorites();
                Intent intent = new Intent(context, UserProfileActivity.class);
                // This extra holds the backend id as a string, whereas BooksAdapter and
                // EplayAdapter put an int position under the same key.
                intent.putExtra("User", Integer.toString(listOfAllUsers.get(position).getId()));

                // Recomputed with the same tests as getView, because isLiked is shared and may
                // hold another row's value by the time of the tap. Mutual and by-me both give
                // true; anything else gives false.
                if (favoritedMutual.indexOf(userId) != -1) {
                    // mutual
                    isLiked = true;
                } else if (favoritedByMe.indexOf(userId) != -1) {
                    // favorited by me
                    isLiked = true;
                } else {
                    isLiked = false;
                }

                intent.putExtra("isLiked", isLiked);
                context.startActivity(intent);
            }
        });

        // The button is visible only for mutual and other-only rows. Yes calls removeFromFavorites
        // with this bind's position, and No just closes the dialog.
        holder.xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getContext().getResources().getString(R.string.block_title))
                        .setMessage(getContext().getResources().getString(R.string.block_body))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeFromFavorites(position);
                            }

                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        return convertView;
    }

    /**
     * The id is read by position when Yes is tapped, and the callback later removes by that id
     * rather than by position, since the list may change before the response arrives.
     */
    private void removeFromFavorites(final int position) {
        String authToken = UserSingleton.getInstance().getAuthToken();
        final String id = listOfAllUsers.get(position).getUserId();

        // Sends the block through a service built with the current auth token from UserSingleton;
        // the call runs asynchronously and its callback runs later.
        RestClient.createServiceWithAuthorization(FeedSService.class, authToken).
                blockUser(listOfAllUsers.get(position).getUserId()).
                enqueue(new Callback<ResponseObj<LikeResponse>>() {
                    @Override
                    public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                        // An unsuccessful response leaves the list unchanged and shows nothing;
                        // onFailure shows the connection toast.
                        if (response.isSuccessful()) {
                            // Only a successful response is tracked as block_user and changes the
                            // list.
                            mixpanel.track("block_user");

                            // Entries whose getUserId equals the id are removed, with
                            // notifyDataSetChanged called after each removal; the three id lists
                            // are left unchanged.
                            for (int i = 0; i < listOfAllUsers.size(); i++) {
                                if (listOfAllUsers.get(i).getUserId().equals(id)) {
                                    listOfAllUsers.remove(i);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {
                        // A network failure shows the shared connection toast, and the row stays.
                        ToastUtils.showConnectionToast(context);
                    }
                });
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        // list photo and text
        CircleImageView photo;
        LatoRegularTextView username;
        ImageButton xButton;
        ImageView hearthImage;
        RelativeLayout rowClickArea;
        ImageButton chatButton;
        SSProLightTextView timeTextView;
        View backgroundView;
    }

    private void initDatabase() {
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    private boolean isFirstTime() {
        SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
        boolean ranBefore = prefs.getBoolean("SoundScreenRanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("SoundScreenRanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }
}
