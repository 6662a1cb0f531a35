/*
 * Feeds a grid with centred text cells. The item count comes from items, while each position's
 * text and item come from codes.
 */
package app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One cell per entry of items; cell i shows and holds the emoji codes[i], so codes needs at least
 * as many entries as items. The tab is not used.
 */
public class EmojiGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList items;
    private final String[] codes;

    public EmojiGridAdapter(Context context, ArrayList items, int tab, String[] codes) {
        this.context = context;
        this.items = items;
        this.codes = codes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return codes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a
        // fresh cell.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        // setTextSize with a bare number is in scaled pixels, so cells grow with the user's font
        // scale.
        cell.setTextSize(26);
        cell.setText(codes[position]);
        return cell;
    }
}
