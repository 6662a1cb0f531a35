/*
 * Builds a two-column grid of swatches inside a ScrollView, each swatch tagged with its drawable
 * id. Taps and the initial draw both go through markSelected, which compares each tag with one
 * theme id. Subclasses change only the offered ids, by overriding themeIds.
 */
package fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sytalia.arabic.keyboard.speak.translate.R;

/**
 * A grid of keyboard theme swatches. A tap stores the swatch's drawable id as int "theme" in the
 * default shared preferences, which the keyboard reads, and marks that swatch.
 */
public class SolidThemesFragment extends Fragment {
    private static final String THEME = "theme";

    /** The theme drawables this tab offers. */
    protected int[] themeIds() {
        return new int[]{R.drawable.theme_default, R.drawable.theme_1, R.drawable.theme_2,
                R.drawable.theme_3, R.drawable.theme_4, R.drawable.theme_5, R.drawable.theme_6};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured by every swatch's click listener, so all of them write to the same preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(2);
        int size = getResources().getDimensionPixelSize(R.dimen.theme_swatch_size);
        int pad = getResources().getDimensionPixelSize(R.dimen.theme_swatch_padding);
        for (int id : themeIds()) {
            ImageView swatch = new ImageView(requireContext());
            swatch.setImageResource(id);
            swatch.setScaleType(ImageView.ScaleType.FIT_XY);
            swatch.setPadding(pad, pad, pad, pad);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            // Swatches are half as tall as wide; for example, a 120 px size gives 120 x 60.
            params.height = size / 2;
            params.setMargins(pad, pad, pad, pad);
            // The tag is the only link from a swatch back to its id; markSelected unboxes it to
            // compare.
            swatch.setTag(id);
            swatch.setOnClickListener(v -> {
                // apply writes in the background, so the mark is updated without waiting for the
                // store.
                prefs.edit().putInt(THEME, id).apply();
                markSelected(grid, id);
            });
            grid.addView(swatch, params);
        }
        // With nothing saved, theme_default is marked. A saved id from the other tab marks no
        // swatch here.
        markSelected(grid, prefs.getInt(THEME, R.drawable.theme_default));
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(grid);
        return scroll;
    }

    private void markSelected(GridLayout grid, int themeId) {
        int mark = ContextCompat.getColor(requireContext(), R.color.theme_swatch_selected);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View swatch = grid.getChildAt(i);
            // Colour 0 is transparent, so this clears the mark on every swatch but the chosen one.
            swatch.setBackgroundColor((int) swatch.getTag() == themeId ? mark : 0);
        }
    }
}
