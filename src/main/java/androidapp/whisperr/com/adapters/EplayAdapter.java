/*
 * Binds RecordingsResponse items into rows that show the label unchanged, a cover loaded by
 * Picasso and a fixed speaker icon, reusing the books row view ids. Rows are recycled through a
 * ViewHolder and rebound on every getView call. Tapping a row opens UserProfileActivity with the
 * row position under "User" and isEplay set to true.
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

public class EplayAdapter extends ArrayAdapter<String> {
    private int resource;
    List<RecordingsResponse> list;
    Context context;

    public EplayAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    /**
     * This is the only constructor that sets the fields getView needs.
     */
    public EplayAdapter(Context context, int resource, List<RecordingsResponse> list) {
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // Sized by the list given to the three-argument constructor, not by ArrayAdapter's own
        // item store, which stays empty because super receives no objects.
        return list.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // context must be an Activity for this cast, and the layout must contain the books_row
            // ids looked up below.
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

        // Hidden on each bind, because a recycled row may carry any earlier state.
        holder.backgroundView.setVisibility(View.GONE);

        // Unlike BooksAdapter, the label is shown as is, with no splitting on '-'.
        holder.username.setText(list.get(position).getLabel());
        // Picasso loads the cover asynchronously into the cached image view.
        Picasso.with(context).load(list.get(position).getCoverUrl()).into(holder.photo);
        holder.hearthImage.setImageResource(R.drawable.speaker);

        holder.rowClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                // The extra is this row's int position, not an id; position is final, so the
                // listener keeps the value from this bind.
                intent.putExtra("User", position);
                intent.putExtra("isEplay", true);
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
