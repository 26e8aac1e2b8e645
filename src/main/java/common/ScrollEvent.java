package common;

/** Asks the server list to scroll (code 20000: to the feedback row). */
public class ScrollEvent {

    public final int code;

    public ScrollEvent(int code) {
        this.code = code;
    }
}
