package common;

/** The kinds of rows in the server list. */
public enum ItemType {
    ItemTypeCountry,
    ItemTypeCity,
    BottomFeedback
}
