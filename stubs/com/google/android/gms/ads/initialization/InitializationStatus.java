// Stand-in for the mobile ads SDK.
package com.google.android.gms.ads.initialization;

/**
 * No getAdapterStatusMap, unlike the SDK.
 */
public interface InitializationStatus {
}
