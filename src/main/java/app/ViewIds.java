/*
 * Aliases view ids as plain int constants. Each one resolves through findViewById on whichever
 * inflated hierarchy holds that view, and returns null elsewhere.
 */
package app;

import com.sytalia.arabic.keyboard.speak.translate.R;

/** View ids the keyboard service uses. */
public final class ViewIds {
    /**
     * Each name must still be declared by some layout or ids resource, or R lacks the field and
     * this class stops compiling.
     */
    public static final int alpine = R.id.alpine;
    public static final int armenia = R.id.armenia;
    public static final int candidateFrame = R.id.candidateFrame;
    public static final int clipboard = R.id.clipboard;
    public static final int clipboardList = R.id.clipboardList;
    public static final int colombia = R.id.colombia;
    public static final int emoji = R.id.emoji;
    /**
     * Five emoji tab ids for indexes 0 to 4, matching the count of EmojiCodes' categories and of
     * DrawableIds' tab image pairs.
     */
    public static final int emojiTab0 = R.id.emojiTab0;
    public static final int emojiTab1 = R.id.emojiTab1;
    public static final int emojiTab2 = R.id.emojiTab2;
    public static final int emojiTab3 = R.id.emojiTab3;
    public static final int emojiTab4 = R.id.emojiTab4;
    public static final int englishBtn = R.id.englishBtn;
    public static final int gridContainer = R.id.gridContainer;
    public static final int gridParent = R.id.gridParent;
    public static final int hideKeyboardButton = R.id.hideKeyboardButton;
    public static final int keyboardView = R.id.keyboardView;
    /**
     * languageList and translation hold the same values as Ids.languageList and Ids.translation,
     * since both alias one R.id entry.
     */
    public static final int languageList = R.id.languageList;
    public static final int languageflag = R.id.languageflag;
    public static final int listeningOverlay = R.id.listeningOverlay;
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int noInternetLayout = R.id.noInternetLayout;
    /**
     * overlay_a and overlay_b are distinct ids. A view holds only one id, so each names a separate
     * view.
     */
    public static final int overlay_a = R.id.overlay_a;
    public static final int overlay_b = R.id.overlay_b;
    public static final int phraseList = R.id.phraseList;
    public static final int phraseList0 = R.id.phraseList0;
    public static final int phrases = R.id.phrases;
    public static final int quicke = R.id.quicke;
    public static final int spareButtonEnd = R.id.spareButtonEnd;
    public static final int spareButtonStart = R.id.spareButtonStart;
    public static final int suggestionLayout = R.id.suggestionLayout;
    public static final int suggestionList = R.id.suggestionList;
    /**
     * symbols is a view id; KeyboardXmlIds.symbols is a different value of the xml type.
     */
    public static final int symbols = R.id.symbols;
    public static final int themesLayout = R.id.themesLayout;
    public static final int thteme = R.id.thteme;
    public static final int translation = R.id.translation;
    public static final int voice = R.id.voice;
    public static final int voicePanel = R.id.voicePanel;
}
