/*
 * Binds Contact entries to flag-and-name rows and sends a tap one of two ways. With a listener, it
 * passes the slot key to it; with none, it starts a fresh TranslationActivity carrying the pick as
 * a string list. A null key from any constructor falls back to "lang2", so both ways always have a
 * slot.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytalia.arabic.keyboard.speak.translate.Activities.TranslationActivity;
import com.sytalia.arabic.keyboard.speak.translate.R;

import language.Contact;
import listeners.OnLanguageSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of flag and name. With a listener (the keyboard's panel) a tap calls it with the key;
 * without one (the chooser screen) a tap reopens TranslationActivity with the pick for slot "who".
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private final Context context;
    private final List<Contact> languages;
    /**
     * The slot the pick is for. A null from any constructor, including the one-argument form,
     * becomes "lang2".
     */
    private final String key;
    private final OnLanguageSelectedListener listener;

    public LanguageAdapter(Context context, List<Contact> languages) {
        this(context, languages, null, null);
    }

    public LanguageAdapter(Context context, List<Contact> languages, String who) {
        this(context, languages, who, null);
    }

    public LanguageAdapter(Context context, List<Contact> languages, String key,
                           OnLanguageSelectedListener listener) {
        this.context = context;
        this.languages = languages;
        this.key = key != null ? key : "lang2";
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contact contact = languages.get(position);
        holder.flag.setImageResource(contact.getFlagResId());
        holder.name.setText(contact.getName());
        // A new click listener is set on every bind, so a recycled row always reports the contact
        // it now shows.
        holder.itemView.setOnClickListener(v -> onLanguageClicked(contact));
    }

    private void onLanguageClicked(Contact contact) {
        // A listener takes precedence; the intent path runs only when none was given.
        if (listener != null) {
            listener.onLanguageSelected(contact, key);
            return;
        }
        // The extra's order is code, name, flag drawable entry name, key. For Contact("fr",
        // "FRENCH", R.drawable.france) and no key, this gives ["fr", "FRENCH", "france", "lang2"].
        ArrayList<String> data = new ArrayList<>(Arrays.asList(contact.getCode(), contact.getName(),
                context.getResources().getResourceEntryName(contact.getFlagResId()), key));
        Intent intent = new Intent(context, TranslationActivity.class);
        intent.putStringArrayListExtra("data", data);
        // The chooser was opened in a cleared task, so the translation screen starts one anew.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Looks up the two child views once per inflated row, so binding does no further searching.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.language_flag);
            name = itemView.findViewById(R.id.language_name);
        }
    }
}
