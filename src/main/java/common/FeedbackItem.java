package common;

/** The row that closes the list and asks for more locations. */
public class FeedbackItem extends ListItem {

    final Runnable onClick;

    public FeedbackItem(ItemType type, int group, Runnable onClick) {
        super(type, group);
        this.onClick = onClick;
    }
}
