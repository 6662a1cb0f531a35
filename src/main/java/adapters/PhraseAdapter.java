/*
 * Shows a list of strings, kept by reference, as rows from keyboard_text_item and reports taps
 * through OnPick; ClipboardAdapter builds on it.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytalia.arabic.keyboard.speak.translate.R;

import java.util.List;

/** Rows of text; a tap hands the row's text to onPick. */
public class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPick {
        void pick(String text);
    }

    private final List<String> items;
    private final OnPick onPick;

    public PhraseAdapter(List<String> items, OnPick onPick) {
        this.items = items;
        this.onPick = onPick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row. The
        // layout's root must be a TextView for the cast in binding.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keyboard_text_item, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String text = items.get(position);
        ((TextView) holder.itemView).setText(text);
        // A tap reports the text captured at bind time.
        holder.itemView.setOnClickListener(v -> onPick.pick(text));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
