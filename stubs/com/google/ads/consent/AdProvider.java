// Stand-in for the Google ads consent SDK's ad provider record.
package com.google.ads.consent;

public class AdProvider {
}
