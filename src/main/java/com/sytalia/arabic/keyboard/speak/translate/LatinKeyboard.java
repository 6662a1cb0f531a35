/*
 * Parses a keyboard layout through Keyboard's constructor, which calls createKeyFromXml once per
 * key. Every key therefore becomes an OffsetKey, and the enter key is captured during parsing.
 * updateEnterKey later rewrites that captured key from the editor's ime options.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import resources.Drawables;
import resources.Strings;

/**
 * Keyboard built from OffsetKey instances. It remembers the key with code 10 so its label or icon
 * can follow the editor's action.
 */
public class LatinKeyboard extends Keyboard {

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        Key key = new OffsetKey(res, parent, x, y, parser);
        // Code 10 is the newline character. If several keys have it, the last one parsed is kept.
        if (key.codes[0] == 10) {
            // This runs inside super(...), before this class's field initialisers. enterKey has no
            // initialiser, so the assignment survives; adding "= null" to its declaration would
            // wipe it after parsing.
            enterKey = key;
        }
        return key;
    }

    /**
     * Take a -3 key drawn from y = 100 to 160. A touch at 165 is tested as 155 and hits, while a
     * touch at 105 is tested as 95 and misses. All other keys use the plain test.
     */
    static class OffsetKey extends Key {

        public OffsetKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        /**
         * Testing y - 10 moves the hit area of -3 keys 10 px down. A touch up to 10 px below the
         * drawn key still counts, and the top 10 px of the key no longer do.
         */
        @Override
        public boolean isInside(int x, int y) {
            // Offset the touch area of key code -3 by 10 px
            return super.isInside(x, codes[0] == KEYCODE_CANCEL ? y - 10 : y);
        }
    }

    /**
     * The last key parsed with code 10, or null when the layout has none. updateEnterKey edits its
     * fields in place.
     */
    private Keyboard.Key enterKey;

    /**
     * This looks at the ime options given by the current editor, to set the
     * appropriate label on the enter key (especially for GO).
     */
    void updateEnterKey(Resources res, int ime) {
        // Does nothing when the layout had no key with code 10.
        if (enterKey == null) return;
        // IME_FLAG_NO_ENTER_ACTION is part of the mask. An editor that sets it matches no action
        // case and gets the default enter icon.
        switch (ime & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            // With ime = IME_ACTION_GO | IME_FLAG_NO_EXTRACT_UI, the extra flag falls outside the
            // mask and leaves GO. The key then shows the go label with no icon.
            case EditorInfo.IME_ACTION_GO:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(Strings.label_go);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label = res.getText(Strings.label_next);
                break;
            // Unlike the other branches, this one leaves iconPreview as it was.
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.icon = res.getDrawable(Drawables.ic_search);
                enterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.iconPreview = null;
                enterKey.icon = res.getDrawable(Drawables.ic_send);
                enterKey.label = null;
                break;
            default:
                enterKey.icon = res.getDrawable(Drawables.ic_enter);
                enterKey.label = null;
                enterKey.iconPreview = null;
                break;
        }
    }
}
