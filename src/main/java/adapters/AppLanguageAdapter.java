/*
 * Shows each AppLanguage as one RadioButton row, checked when its code equals selectedCode. A tap
 * stores the tapped code and rebinds every row so only that row stays checked. It then passes the
 * language to the listener. The list is held by reference and never changed here.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytalia.arabic.keyboard.speak.translate.R;

import data.AppLanguage;

import java.util.List;

/**
 * Lists the app languages as radio rows. The saved language starts checked; a tap checks the
 * tapped row instead and hands its language to the listener.
 */
public class AppLanguageAdapter extends RecyclerView.Adapter<AppLanguageAdapter.ViewHolder> {

    public interface OnLanguageClickListener {
        void onLanguageClick(AppLanguage language);
    }

    private final List<AppLanguage> languages;
    private final OnLanguageClickListener listener;
    /**
     * Starts as the saved code. A null or unmatched code leaves every row unchecked, because
     * equals is called on the language's code, never on this value.
     */
    private String selectedCode;

    public AppLanguageAdapter(List<AppLanguage> languages, String savedCode, OnLanguageClickListener listener) {
        this.languages = languages;
        this.selectedCode = savedCode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must itself be a RadioButton, or this cast throws.
        return new ViewHolder((RadioButton) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppLanguage language = languages.get(position);
        holder.button.setText(language.getName());
        holder.button.setChecked(language.getCode().equals(selectedCode));
        holder.button.setOnClickListener(v -> {
            selectedCode = language.getCode();
            // Rebinding all rows is what unchecks the previously checked one, since each row's
            // checked state is recomputed from selectedCode.
            notifyDataSetChanged();
            listener.onLanguageClick(language);
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton button;

        ViewHolder(RadioButton button) {
            super(button);
            this.button = button;
        }
    }
}
