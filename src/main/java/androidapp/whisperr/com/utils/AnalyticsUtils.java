/*
 * Sends user-interaction events to Firebase Analytics through one lazily created instance. init
 * must run first with a Context to obtain the FirebaseAnalytics handle, which is static and shared
 * by every method; until then each logging method returns without doing anything. pageOpened
 * buffers page names in memory, and reportPages sends them together as one "page_history" event
 * and then empties the buffer. The other methods each log one event at once, carrying a single
 * string parameter: a name, a joined first and last name, an invite method, or no data at all.
 */
package androidapp.whisperr.com.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class AnalyticsUtils {

    /**
     * Static so that init can set it before any instance exists; null means init has not run yet.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static AnalyticsUtils instance;
    /**
     * Page names in the order opened. pageOpened does not check for analytics, so pages opened
     * before init are kept and go out with the first reportPages call after init.
     */
    private ArrayList<String> pageOpenedArray = new ArrayList<>();

    private AnalyticsUtils()
    {

    }

    public static void init(Context context)
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Creates the single instance on first use; init is separate from this and may run before or
     * after it.
     */
    public static AnalyticsUtils getInstance()
    {
        if(instance == null)
        {
            instance = new AnalyticsUtils();
        }

        return instance;
    }

    public void pageOpened(String pageName)
    {
        pageOpenedArray.add(pageName);
    }

    public void reportPages()
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        // The whole list goes into the bundle as one string-array parameter.
        logData.putStringArrayList("page_opened_array",pageOpenedArray);
        mFirebaseAnalytics.logEvent("page_history", logData);
        // Clearing only after logEvent returns means each page name is reported once. An empty
        // list still produces a "page_history" event.
        pageOpenedArray.clear();
    }

    public void like(String name)
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("liked",name);
        mFirebaseAnalytics.logEvent("like", logData);
    }

    public void match(String firstName, String lastName)
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        // The parts are joined with one space, so "Ann" and "Lee" are logged as "Ann Lee"; a null
        // part appears as the text "null".
        logData.putString("matched",firstName + " " + lastName);
        mFirebaseAnalytics.logEvent("matched", logData);
    }

    public void favorite(String name)
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("favorited",name);
        mFirebaseAnalytics.logEvent("favorited", logData);
    }

    public void chatStarted(String firstName, String lastName)
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("chat_started",firstName + " " + lastName);
        mFirebaseAnalytics.logEvent("chat_started", logData);
    }

    public void chatMessageSent()
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        // The event name identifies the action; the single parameter is present but carries no
        // data.
        logData.putString("chat_message","");
        mFirebaseAnalytics.logEvent("chat_message_sent", logData);
    }

    public void voiceMessageSent()
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("chat_voice","");
        mFirebaseAnalytics.logEvent("chat_voice_sent", logData);
    }

    public void profilePlayback()
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("profile_playback","");
        mFirebaseAnalytics.logEvent("profile_playback", logData);
    }

    public void openProfileFromFavorites()
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("profile_from_favorites","");
        mFirebaseAnalytics.logEvent("profile_from_favorites", logData);
    }

    public void photoSeen()
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("photo_seen","");
        mFirebaseAnalytics.logEvent("photo_seen_feed", logData);
    }

    public void heardTillEnd()
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        logData.putString("heard_till_end","");
        mFirebaseAnalytics.logEvent("heard_till_end_feed", logData);
    }

    public void inviteSent(String inviteMethod)
    {
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle logData = new Bundle();
        // The invite method is passed through unchanged as the parameter value.
        logData.putString("invite_sent",inviteMethod);
        mFirebaseAnalytics.logEvent("invite_sent", logData);
    }
}
