package unnamed;

import java.util.Vector;

/**
 * What an AdLoader reports: the ad (image, URL, beacon URL, text) or an error code.
 */
public interface AdListener {

    void adsReceived(Vector ads);

    /**
     * MenuCanvas answers this by showing its bundled banner; the tests pass -1.
     */
    void adsReceivedError(int errorCode);
}
