package app;

import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;

/**
 * Creates the rewarded adapter named by a class name that a line item lists. A class that is not
 * an IMediationRewardedAdapter throws ClassCastException.
 */
public class AdapterFactory {
    public IMediationRewardedAdapter createRewardedAdapter(String className)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (IMediationRewardedAdapter) Class.forName(className).newInstance();
    }
}
