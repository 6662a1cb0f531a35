/*
 * Reuses PhraseAdapter's rows and tap handling on a clipboard list it keeps by reference, so the
 * caller edits that list and then calls refresh.
 */
package adapters;

import java.util.ArrayList;

/** Clipboard history rows; a tap hands the entry to onPick. */
public class ClipboardAdapter extends PhraseAdapter {

    public ClipboardAdapter(ArrayList<String> items, OnPick onPick) {
        super(items, onPick);
    }

    /** Redraws the rows after the caller has changed the list in place. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
