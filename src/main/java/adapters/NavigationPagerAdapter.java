/*
 * Supplies the intro pager with three pages built on demand from two parallel arrays, one image
 * and one text per index. The inflated page view is both added to the container and returned as
 * the page's key. That is why isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sytalia.arabic.keyboard.speak.translate.R;

/** The intro's three pages, each an image and a line of text. */
public class NavigationPagerAdapter extends PagerAdapter {
    private static final int[] IMAGES = {R.drawable.intro_page_1, R.drawable.intro_page_2, R.drawable.intro_page_3};
    private static final int[] TEXTS = {R.string.intro_text_1, R.string.intro_text_2, R.string.intro_text_3};

    private final Context context;

    public NavigationPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count comes from IMAGES, so TEXTS must hold at least as many entries.
        return IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the explicit addView below is what puts the page in
        // the container.
        View page = LayoutInflater.from(context).inflate(R.layout.page_intro, container, false);
        ((ImageView) page.findViewById(R.id.intro_image)).setImageResource(IMAGES[position]);
        ((TextView) page.findViewById(R.id.intro_text)).setText(TEXTS[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
