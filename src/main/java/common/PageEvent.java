/*
 * MainPageEvent made from a code alone, its second argument null.
 */
package common;

import app.codec.MainPageEvent;

public class PageEvent extends MainPageEvent {

    public PageEvent(int code) {
        super(code, null);
    }
}
