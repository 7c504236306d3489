/*
 * Binds a list of User entries into chat rows showing the name, the photo and the newest message
 * of each user's chat, read from the Firebase Realtime Database under messages/<chatId>. getView
 * reuses rows through a ViewHolder that also records which chat the row currently shows, so late
 * database callbacks for a recycled row are dropped. Tapping a row opens ChatActivity with the
 * other user's id and the chat id. When the list holds a single user, a help tooltip is anchored
 * under that row, gated by a flag in the "prefs" SharedPreferences.
 */
package androidapp.whisperr.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.models.json.Favorites;
import androidapp.whisperr.com.models.json.Message;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;
import androidapp.whisperr.com.views.textviews.SSProLightTextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<String> {

    private static final String TAG = "ChatAdapter";

    private int resource;
    private Context context;
    Favorites favorite;

    private ArrayList<User> masterList;
    private DatabaseReference databaseReference;

    public ChatAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ChatAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ChatAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    /**
     * The only constructor that sets context, resource and masterList, which getCount and getView
     * read; it keeps the caller's list itself rather than a copy.
     */
    public ChatAdapter(Context context, int resource, ArrayList<User> users) {
        super(context, resource);

        this.context = context;
        this.resource = resource;
        masterList = users;

        initDatabase();
    }

    @Override
    public int getCount() {
        return masterList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // context must be an Activity for this cast; the row is inflated unattached so the
            // ListView can add it.
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();

            // list photo and text
            holder.username = convertView.findViewById(R.id.chat_row_username);
            holder.photo = convertView.findViewById(R.id.chat_row_image);
            holder.lastMessage = convertView.findViewById(R.id.chat_row_last_message);
            holder.rowClickArea = convertView.findViewById(R.id.chat_row_click_area);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // While the list holds exactly one user, the tooltip shows once, the first time ever.
        if (masterList.size() == 1 && isFirstTime()) {
            // Because the && stops early, isFirstTime runs, and so consumes the flag, only while
            // exactly one user is listed; with any other size the flag stays unset.
            showHelperTooltip(holder);
        }

        holder.username.setText(masterList.get(position).getName());

        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a tap always uses the position this view now shows.
        holder.rowClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "clicked user id: " + masterList.get(position).getUserId() + " chat id: " + masterList.get(position).getChatId());
                Intent intent = new Intent(context, ChatActivity.class);
                // The other user is passed by getId turned into a string, not by getUserId, which
                // is only logged.
                intent.putExtra("otheruserid", Integer.toString(masterList.get(position).getId()));
                intent.putExtra("Chat", masterList.get(position).getChatId());
                context.startActivity(intent);
            }
        });

        Picasso.with(context).load(masterList.get(position).getPhotoUrl()).into(holder.photo);

        // chatId is captured for the callback, and holder.chatId is overwritten on every bind, so
        // the two differ once this view has been rebound to another row.
        final String chatId = masterList.get(position).getChatId();
        holder.chatId = chatId;
        // This reads only the newest child under messages/<chatId>, and reads it once. It is not a
        // live listener, so the text changes only on the next bind. A view bound to another chat
        // by the time the callback runs keeps that chat's text.
        FirebaseDatabase.getInstance().getReference().child("messages").child(chatId).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // On a mismatch the snapshot belongs to the row's earlier chat and is ignored.
                if (!chatId.equals(holder.chatId)) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    // With limitToLast(1) the loop runs at most once, so the text comes from the
                    // newest message only.
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        Message message = child.getValue(Message.class);
                        // A message with a non-empty audio URL shows the localized audio-message
                        // label instead of its text; a null or empty URL falls back to getText.
                        if (message.getAudioUIrl() != null && !message.getAudioUIrl().equals("")) {
                            holder.lastMessage.setText(context.getResources().getString(R.string.chat_fragment_audio_message));
                        } else {
                            holder.lastMessage.setText(message.getText());
                        }
                    }
                } else {
                    // A chat with no messages yet shows the template text.
                    holder.lastMessage.setText(R.string.chat_last_message_template_text);
                }
            }

            // If the read is cancelled, the row keeps the text from its previous bind.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return convertView;
    }

    /**
     * Stores the root reference in databaseReference; getView fetches its own root reference on
     * each bind instead of reading this field.
     */
    private void initDatabase() {
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    static class ViewHolder {
        // list photo and text
        CircleImageView photo;
        LatoRegularTextView username;
        SSProLightTextView lastMessage;
        RelativeLayout rowClickArea;
        String chatId;
    }

    /**
     * Returns true only on the call that finds SoundScreenRanBefore unset, and sets it to true in
     * that same call, so every later call returns false. commit writes synchronously, so the flag
     * is stored before the method returns.
     */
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

    private void showHelperTooltip(ViewHolder holder) {
        // Anchors the tooltip below the row's click area, with its width capped by the
        // simpletooltip_max_width dimension; it is built and shown on each qualifying bind, which
        // isFirstTime limits to one.
        SimpleTooltip tooltip = new SimpleTooltip.Builder(context)
                .anchorView(holder.rowClickArea)
                .text("To chat with other users, click the heart icon on the profiles of the people that you like. When they like your profile too, the chat will inlock and you can start exchanging messages")
                .gravity(Gravity.BOTTOM)
                .maxWidth(R.dimen.simpletooltip_max_width)
                .build();

        tooltip.show();
    }
}
