/*
 * Turns a list of RecordingsResponse items into rows that show a formatted label, a cover image
 * loaded by Picasso and a fixed speaker icon. getView inflates the row layout only when it has no
 * recycled view, caches the row's children in a ViewHolder, and rebinds them on every call.
 * Tapping a row opens UserProfileActivity with the row position under "User" and isBook set to
 * true.
 */
package androidapp.whisperr.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.models.json.RecordingsResponse;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BooksAdapter extends ArrayAdapter<String> {

    private int resource;
    List<RecordingsResponse> list;
    Context context;

    public BooksAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    /**
     * Keeps the caller's list itself rather than a copy; getCount and getView read it on each
     * call.
     */
    public BooksAdapter(Context context, int recording_row, List<RecordingsResponse> list) {
        super(context, recording_row);
        resource = recording_row;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The cast means context must be an Activity; inflating with attachToRoot false lets
            // the ListView add the row itself.
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();

            holder.username = convertView.findViewById(R.id.books_row_username);
            holder.photo = convertView.findViewById(R.id.books_row_image);
            holder.hearthImage = convertView.findViewById(R.id.books_row_heart_image);
            holder.rowClickArea = convertView.findViewById(R.id.books_row_click_area);
            holder.backgroundView = convertView.findViewById(R.id.books_row_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind, because a recycled row may come from any earlier position.
        holder.backgroundView.setVisibility(View.GONE);

        // The label needs at least one '-'. For "Poe - The Raven" the parts are "Poe " and " The
        // Raven"; substring(1) drops the leading space, giving "\"The Raven\", Poe ". A third part
        // is appended after " - ", and any parts after the third are dropped.
        String[] arr = list.get(position).getLabel().split("-");
        String text;
        if (arr.length > 2) {
            text = "\"" + arr[1].substring(1) + "\", " + arr[0] + " - " + arr[2];
        } else {
            text = "\"" + arr[1].substring(1) + "\", " + arr[0];
        }
        holder.username.setText(text);
        // Picasso loads the cover asynchronously into the cached image view, so a recycled row can
        // briefly show an earlier cover.
        Picasso.with(context).load(list.get(position).getCoverUrl()).into(holder.photo);
        holder.hearthImage.setImageResource(R.drawable.speaker);

        holder.rowClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                // The extra is this row's int position in the list, not a user id; position is
                // final, so the listener keeps the value from this bind.
                intent.putExtra("User", position);
                intent.putExtra("isBook", true);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        // list photo and text
        CircleImageView photo;
        LatoRegularTextView username;
        ImageView hearthImage;

        RelativeLayout rowClickArea;
        View backgroundView;
    }
}
