/*
 * Runs AdLoader.fetchAds for one loader on its own thread and discards any exception that escapes
 * it.
 */
package unnamed;

final class AdsFetchThread extends Thread {
    private final AdLoader loader;

    AdsFetchThread(AdLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        try {
            AdLoader.fetchAds(this.loader);
        } catch (Exception e) {
        }

    }
}
