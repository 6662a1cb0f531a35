/*
 * LanguageAdapter calls this instead of starting TranslationActivity; key is "lang2" when the
 * adapter was given none.
 */
package listeners;

import language.Contact;

public interface OnLanguageSelectedListener {
    /** Called with the picked language and the key (slot) the adapter was built with. */
    void onLanguageSelected(Contact contact, String key);
}
