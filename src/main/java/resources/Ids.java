/*
 * Aliases view and menu ids so activities can look them up without importing R. Layout and menu
 * ids share one R.id namespace, so a name here holds one value wherever it appears. findViewById
 * returns null for an id that the current hierarchy lacks.
 */
package resources;

import com.sytalia.arabic.keyboard.speak.translate.R;

/**
 * View and menu item ids that the activities look up.
 */
public final class Ids {

    /**
     * adView and ad_view are two distinct ids with different values. A lookup finds a view only
     * under the one its layout declares.
     */
    public static final int adView = R.id.adView;
    public static final int ad_view = R.id.ad_view;
    /**
     * backButton and back_button, like startButton and start_button, are likewise separate ids,
     * not two spellings of one.
     */
    public static final int backButton = R.id.backButton;
    public static final int backLayout = R.id.backLayout;
    public static final int back_button = R.id.back_button;
    public static final int check_icon = R.id.check_icon;
    public static final int close_button = R.id.close_button;
    public static final int continueButton = R.id.continueButton;
    public static final int copyButton = R.id.copyButton;
    public static final int description_text = R.id.description_text;
    public static final int dots_layout = R.id.dots_layout;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int enableIcon = R.id.enableIcon;
    public static final int header_image = R.id.header_image;
    public static final int helperText = R.id.helperText;
    public static final int idleLayout = R.id.idleLayout;
    public static final int inputEditText = R.id.inputEditText;
    public static final int inputLayout = R.id.inputLayout;
    public static final int keyboard_setting = R.id.keyboard_setting;
    public static final int labelText = R.id.labelText;
    public static final int lang1Layout = R.id.lang1Layout;
    public static final int lang1Text = R.id.lang1Text;
    public static final int lang2Layout = R.id.lang2Layout;
    public static final int lang2Text = R.id.lang2Text;
    public static final int language = R.id.language;
    /**
     * languageList and translation hold the same values as ViewIds.languageList and
     * ViewIds.translation, since each alias points at one R.id entry.
     */
    public static final int languageList = R.id.languageList;
    public static final int languageRecyclerView = R.id.languageRecyclerView;
    public static final int listeningLayout = R.id.listeningLayout;
    public static final int loadingSpinner = R.id.loadingSpinner;
    public static final int micButton = R.id.micButton;
    /**
     * A switch over these constants needs compile-time constants, which holds only where R's
     * fields are final; otherwise an if chain is needed.
     */
    public static final int nav_home = R.id.nav_home;
    public static final int nav_language = R.id.nav_language;
    public static final int nav_permission = R.id.nav_permission;
    public static final int nav_rate = R.id.nav_rate;
    public static final int nav_settings = R.id.nav_settings;
    public static final int nav_share = R.id.nav_share;
    public static final int nav_view = R.id.nav_view;
    public static final int next_arrow = R.id.next_arrow;
    public static final int next_button = R.id.next_button;
    public static final int permission_button = R.id.permission_button;
    public static final int preferences = R.id.preferences;
    /**
     * The result texts and flags are ids of their own, separate from lang1Text, lang2Text,
     * sourceFlag and targetFlag.
     */
    public static final int resultLang1Text = R.id.resultLang1Text;
    public static final int resultLang2Text = R.id.resultLang2Text;
    public static final int resultLayout = R.id.resultLayout;
    public static final int resultSourceFlag = R.id.resultSourceFlag;
    public static final int resultTargetFlag = R.id.resultTargetFlag;
    public static final int selectIcon = R.id.selectIcon;
    public static final int shimmer_layout = R.id.shimmer_layout;
    public static final int sourceContainer = R.id.sourceContainer;
    public static final int sourceFlag = R.id.sourceFlag;
    public static final int sourceText = R.id.sourceText;
    public static final int speakButton = R.id.speakButton;
    public static final int startButton = R.id.startButton;
    public static final int start_button = R.id.start_button;
    public static final int swapButton = R.id.swapButton;
    public static final int tab_layout = R.id.tab_layout;
    public static final int targetContainer = R.id.targetContainer;
    public static final int targetFlag = R.id.targetFlag;
    public static final int themes = R.id.themes;
    public static final int titleLabel = R.id.titleLabel;
    public static final int toolbar = R.id.toolbar;
    public static final int translateButton = R.id.translateButton;
    public static final int translation = R.id.translation;
    /**
     * Each alias must still be declared in some resource, or R lacks the field and this class
     * stops compiling.
     */
    public static final int view_pager = R.id.view_pager;
}
