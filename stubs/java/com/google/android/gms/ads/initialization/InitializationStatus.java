/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no network, no ads served. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
