package app;

/**
 * A load that ends before the waterfall: RewardedAd reports it as NETWORK_ERROR.
 */
public class AdUnitLoadException extends Exception {
    public AdUnitLoadException(String message) {
        super(message);
    }

    public AdUnitLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
