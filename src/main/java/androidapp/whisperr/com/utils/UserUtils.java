/*
 * Wraps Firebase Realtime Database reads and writes for user records under "users/<uid>": saving
 * profiles, favorites, blocks and chat links. One lazily created instance holds a root reference
 * that every method builds its paths from. Favoriting writes both sides of the link, then makes
 * two independent asynchronous reads: one sends a notification, the other spots a mutual favorite
 * and creates a chat node plus a "chats/<otherUid>" pointer in each user. The chat openers read
 * those pointers and start ChatActivity with "otheruserid" and "Chat" extras, and the removal
 * methods undo the favorite and pointer writes. Favorite, block, chat and removal methods key
 * paths by the signed-in user's uid, so they need a signed-in user.
 */
package androidapp.whisperr.com.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.models.json.Chat;
import androidapp.whisperr.com.models.json.Favorites;
import androidapp.whisperr.com.models.json.Message;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.notifications.NotificationUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class UserUtils {

    private static String TAG = "UserUtils";

    private static UserUtils instance;
    /**
     * Root of the database; every path below is built with child() from here.
     */
    private DatabaseReference databaseReference;

    /**
     * Returns the cached instance, creating it on the first call; later calls get the same object
     * and its shared root reference.
     */
    public static UserUtils getInstance() {
        if(instance != null) return instance;

        instance = new UserUtils();
        return instance;
    }

    private UserUtils() {
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * FirebaseAuth returns null when nobody is signed in, and each method that calls getUid() on
     * this result would then throw a NullPointerException.
     */
    public FirebaseUser getCurrentFirebaseUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * setValue replaces the whole "users/<userId>" node with the object's fields, so children the
     * object does not carry, such as favorites or chats written by other methods, can be
     * overwritten.
     */
    public void saveUser(User user) {
        //save to user table
        databaseReference.child("users").child(user.getUserId()).setValue(user);
    }


    /**
     * The two writes are queued right away. The two reads that follow are independent, and their
     * callbacks may run in either order after this method returns.
     */
    public void addToFavorites(final User user) {
        AnalyticsUtils.getInstance().favorite(user.getUserId());

        //add to current user's favorites
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).child("favorites").child(
                user.getUserId()).setValue(true);

        //add current user to favoritedBy
        databaseReference.child("users").child(user.getUserId()).child(
                "favoritedBy").child(
                getCurrentFirebaseUser().getUid()).setValue(true);

        // Reads the current user's own record only to get a display name for the notification
        // text. If no record exists, no notification is sent.
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                User currentUser = dataSnapshot.getValue(User.class);
                if (currentUser != null) {
                    //send notification to the favorited user
                    NotificationUtils.getInstance().addToFavorites(user.getUserId(),getCurrentFirebaseUser().getUid(), currentUser.getName() + " added you to favorites!");
                }
            }

            // A failed read is dropped with no retry, so no notification goes out.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //check to see if there's a match
        databaseReference.child("users").child(user.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                User otherUser = dataSnapshot.getValue(User.class);
                // Match rule: if A favorites B and B's favorites map already holds A's uid, the
                // favorite is mutual. For example, B.favorites = {A: true} triggers chat creation
                // when A favorites B.
                if (otherUser.getFavorites() != null && otherUser.getFavorites().containsKey(getCurrentFirebaseUser().getUid())) {

                    //there's a match!

                    AnalyticsUtils.getInstance().match(otherUser.getUserId(), getCurrentFirebaseUser().getUid());

                    //create a chat between them!
                    String key = databaseReference.child("chat").push().getKey();

                    // The user who completes the match is stored as user1, the other user as
                    // user2, with the creation time in epoch milliseconds.
                    Chat chat = new Chat();
                    chat.setUser1(getCurrentFirebaseUser().getUid());
                    chat.setUser2(otherUser.getUserId());
                    chat.setTimestamp(System.currentTimeMillis());

                    // push() makes the key on the client, so it is unique and usable in the
                    // pointer writes below before the chat write reaches the server.
                    databaseReference.child("chat").child(key).setValue(chat);

                    Favorites favorites = new Favorites();
                    favorites.setChatId(key);

                    //add chat to users chat lists
                    databaseReference.child("users").child(otherUser.getUserId()).child(
                            "chats").child(getCurrentFirebaseUser().getUid()).setValue(key);

                    // Pointers are written in both directions, so each user finds the same chat id
                    // under their own "chats/<otherUid>", which is the path startChatWith reads.
                    databaseReference.child("users").child(getCurrentFirebaseUser().getUid()).child(
                            "chats").child(otherUser.getUserId()).setValue(key);

                }
            }

            // If this read fails, no match check happens and no chat is created for this favorite.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Only sets the flag "blocked/<uid>" = true under the current user. Favorites and chats are
     * left as they are.
     */
    public void blockUser(String userToBlock) {
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).child("blocked").child(userToBlock).setValue(true);
    }

    /**
     * Opens ChatActivity only if a chat id is already stored for the uid otheruserid, passing the
     * other user's backend id. If none exists, or the context is null, nothing is opened.
     */
    public void startChatWith(final Context context, final String otheruserid, final String otherBackendId) {

        // Reads only the single pointer that addToFavorites or the feedback methods write. The key
        // is the Firebase uid, while the intent gets the separate backend id.
        databaseReference.child("users").child(getCurrentFirebaseUser().getUid()).child(
                "chats").child(otheruserid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //Chat already exists
                if (dataSnapshot.exists()) {
                    // Pointers are stored as plain chat-key strings, so the cast matches what the
                    // writers store.
                    String chatId = (String) dataSnapshot.getValue();
                    Log.d(TAG, "Feedback chat already exists: " + chatId);

                    if (context != null) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("otheruserid", otherBackendId);
                        intent.putExtra("Chat", chatId);
                        context.startActivity(intent);
                    }
                }
            }

            // A failed read opens nothing and gives the caller no signal.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Opens the chat with no lookup, using the same "otheruserid" (a backend id) and "Chat" extras
     * that startChatWith uses.
     */
    public void openChatWith(String otheruserId, String chatId, Context context) {
        // Unlike startChatWith, there is no null check here, so context must be non-null.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("otheruserid", otheruserId);
        intent.putExtra("Chat", chatId);
        context.startActivity(intent);
    }

    /**
     * Makes sure a chat exists between the current user and a fixed account, without opening it.
     * If the pointer exists it only logs. Otherwise it creates the chat, both pointers and a
     * welcome message. A later call finds the pointer and skips creation.
     */
    public void initiateFeedbackChat(final Context context) {
        databaseReference.child("users").child(getCurrentFirebaseUser().getUid()).child(
                "chats").child("KJGw4AhRcNT3gbTAhYdugLwsX1e2").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //Chat already exists
                        if (dataSnapshot.exists()) {
                            String chatId = (String) dataSnapshot.getValue();
                            Log.d(TAG, "Feedback chat already exists: " + chatId);
                        } else {
                            Log.d(TAG, "Creating new chat");
                            String key = databaseReference.child("chat").push().getKey();

                            // Unlike the match chat, this chat gets no timestamp.
                            Chat chat = new Chat();
                            chat.setUser1(getCurrentFirebaseUser().getUid());
                            chat.setUser2("KJGw4AhRcNT3gbTAhYdugLwsX1e2");

                            databaseReference.child("chat").child(key).setValue(chat);

                            Favorites favorites = new Favorites();
                            favorites.setChatId(key);

                            //add chat to users chat lists
                            databaseReference.child("users").child(
                                    "KJGw4AhRcNT3gbTAhYdugLwsX1e2").child(
                                    "chats").child(getCurrentFirebaseUser().getUid()).setValue(key);

                            // With both pointers written, later calls to this method or to
                            // startFeedbackChat take the "already exists" branch.
                            databaseReference.child("users").child(getCurrentFirebaseUser().getUid()).child(
                                    "chats").child("KJGw4AhRcNT3gbTAhYdugLwsX1e2").setValue(key);


                            //welcome message
                            Message message = new Message();
                            message.setChatId(key);
                            message.setUserId("XW0oVsKwCubfpzh0s9rXjOw5GhC3");
                            // The text comes from a string resource, so context must be non-null
                            // when this branch runs.
                            message.setText(context.getResources().getString(R.string.global_welcome_message));
                            message.setTimestamp(System.currentTimeMillis());

                            // Stored under "messages/<chatId>/<pushKey>". Push keys sort by
                            // creation time, so the welcome message comes before later messages.
                            FirebaseDatabase.getInstance().getReference().child("messages").child(key).push().setValue(message);

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Same find-or-create as initiateFeedbackChat but with no welcome message, and it then opens
     * ChatActivity with either the existing id or the newly made one.
     */
    public void startFeedbackChat(final Context context) {
        databaseReference.child("users").child(getCurrentFirebaseUser().getUid()).child(
                "chats").child("KJGw4AhRcNT3gbTAhYdugLwsX1e2").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Set on both branches, so the intent always gets a chat id.
                        String chatId;

                        //Chat already exists
                        if (dataSnapshot.exists()) {
                            chatId = (String) dataSnapshot.getValue();
                            Log.d(TAG, "Feedback chat already exists: " + chatId);
                        } else {
                            Log.d(TAG, "Creating new chat");
                            // The key is made locally, so the activity can open at once even if
                            // the writes below have not reached the server yet.
                            chatId = databaseReference.child("chat").push().getKey();

                            Chat chat = new Chat();
                            chat.setUser1(getCurrentFirebaseUser().getUid());
                            chat.setUser2("KJGw4AhRcNT3gbTAhYdugLwsX1e2");

                            databaseReference.child("chat").child(chatId).setValue(chat);

                            Favorites favorites = new Favorites();
                            favorites.setChatId(chatId);

                            //add chat to users chat lists
                            databaseReference.child("users").child(
                                    "KJGw4AhRcNT3gbTAhYdugLwsX1e2").child(
                                    "chats").child(getCurrentFirebaseUser().getUid()).setValue(chatId);

                            databaseReference.child("users").child(getCurrentFirebaseUser().getUid()).child(
                                    "chats").child("KJGw4AhRcNT3gbTAhYdugLwsX1e2").setValue(chatId);
                        }

                        if (context != null) {
                            Intent intent = new Intent(context, ChatActivity.class);
                            // A fixed string is passed as the other-user extra, not the uid used
                            // in the database paths.
                            intent.putExtra("otheruserid", "2190");
                            intent.putExtra("Chat", chatId);
                            context.startActivity(intent);
                        }
                    }

                    // A failed read leaves the activity unopened.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * One-sided unfavorite. It removes the current user's favorites entry, the matching
     * favoritedBy entry on the other user, and both chat pointers. The other user's favorite of
     * the current user stays, and the "chat/<key>" node and its messages are not deleted.
     */
    public void removeFromFavorites(String userId) {

        //remove userId from user favorites
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).child("favorites").child(userId).removeValue();

        //remove current userId from other user favoritedBy
        databaseReference.child("users").child(
                userId).child("favoritedBy").child(getCurrentFirebaseUser().getUid()).removeValue();

        //remove chats
        databaseReference.child("users").child(userId).child(
                "chats").child(getCurrentFirebaseUser().getUid()).removeValue();
        // With both pointers gone, startChatWith finds no chat for either user.
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).child("chats").child(userId).removeValue();

    }

    /**
     * Two-sided version of removeFromFavorites. If A deletes B, it removes A.favorites.B,
     * B.favorites.A, B.favoritedBy.A, A.favoritedBy.B and both chat pointers, so neither side
     * still shows the link.
     */
    public void deleteFromFavorites(String userId) {

        //remove userId from user favorites
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).child("favorites").child(userId).removeValue();
        databaseReference.child("users").child(
                userId).child("favorites").child(getCurrentFirebaseUser().getUid()).removeValue();

        //remove current userId from other user favoritedBy
        databaseReference.child("users").child(
                userId).child("favoritedBy").child(getCurrentFirebaseUser().getUid()).removeValue();
        // Clears the reverse favoritedBy entry as well, which removeFromFavorites leaves in place.
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).child("favoritedBy").child(userId).removeValue();

        //remove chats
        databaseReference.child("users").child(userId).child(
                "chats").child(getCurrentFirebaseUser().getUid()).removeValue();
        databaseReference.child("users").child(
                getCurrentFirebaseUser().getUid()).child("chats").child(userId).removeValue();

    }
}
