package app.codec;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the request for the main screen's ad banner.
 */
public class AdRequestBuilder {

    public AdRequest build() {
        return new AdRequest();
    }
}
