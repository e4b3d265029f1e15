// Stand-in for the Google ads consent SDK's stored consent record.
package com.google.ads.consent;

public class ConsentData {
}
