/*
 * Lists helper text strings with one row marked as selected by a visible checkmark and green text,
 * while every other row shows black text and a hidden checkmark. selectedRow starts at 0;
 * setSelectedRow changes it and redraws the list, so callers choose the row and the adapter only
 * reflects the choice.
 */
package androidapp.whisperr.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;

import java.util.ArrayList;

public class RecordingHelperAdapater extends ArrayAdapter<String> {

    private int resource;
    private Context context;
    private int selectedRow;

    private ArrayList<String> texts;

    public RecordingHelperAdapater(Context context, int resource) {
        super(context, resource);
    }

    public RecordingHelperAdapater(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    /**
     * The only constructor that sets texts, context and resource; the same list is also passed to
     * ArrayAdapter as its items.
     */
    public RecordingHelperAdapater(Context context, int resource, ArrayList<String> texts) {
        super(context, resource, texts);

        this.texts = texts;
        this.context = context;
        this.resource = resource;
        selectedRow = 0;
    }

    @Override
    public int getCount() {
        // Returns 0 when texts is null, as it is after the two shorter constructors.
        if (texts != null) {
            return texts.size();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // context must be an Activity for this cast; the row is inflated unattached so the
            // ListView can add it.
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();

            holder.label = convertView.findViewById(R.id.recording_helper_text);
            holder.checkmark = convertView.findViewById(R.id.recording_helper_checkmark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the checkmark and the color, so a recycled row never keeps another
        // row's selection. A selectedRow outside 0 to count-1 marks no row.
        if (selectedRow == position) {
            holder.checkmark.setVisibility(View.VISIBLE);
            holder.label.setTextColor(context.getResources().getColor(R.color.recording_helper_green));
        } else {
            holder.checkmark.setVisibility(View.INVISIBLE);
            holder.label.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.label.setText(texts.get(position));

        return convertView;
    }

    /**
     * notifyDataSetChanged makes getView run again, so the old row loses its mark and the new one
     * gains it.
     */
    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
        notifyDataSetChanged();
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    static class ViewHolder {
        LatoRegularTextView label;
        ImageView checkmark;
    }
}
