/*
 * Plain mutable statics shared across the process, with no synchronisation and no reset.
 */
package app;

/** Whether the emoji grid is shown, and its selected tab. */
public final class EmojiState {
    public static boolean gridShown;
    public static int selectedTab;
}
