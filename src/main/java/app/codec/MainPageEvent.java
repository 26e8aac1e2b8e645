package app.codec;

/**
 * A main-page event: 10000 location chosen, 10001 plan changed, 10004 network mode in data.
 */
public class MainPageEvent {

    public final int code;
    public final Object data;

    public MainPageEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
