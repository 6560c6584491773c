/*
 * Lets FontsActivity refresh a page when its tab is selected.
 */
package urdu.keyboard.urdukeyboard.appclasses;

interface PageRefreshable {
    void refresh();
}
