// Stand-in for Google Mobile Ads' reward item: the reward a shown rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
