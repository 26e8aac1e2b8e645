/*
 * Header row whose null type leaves ServerAdapter to identify it by class.
 */
package common;

/** A section header row. */
public class SectionItem extends ListItem {

    public final String title;

    public SectionItem(int group, String title) {
        super(null, group);
        this.title = title;
    }
}
