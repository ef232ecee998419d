// Stand-in for the mobile ads SDK: the stand-in never fails to load.
package com.google.android.gms.ads;

/**
 * It carries no code or message, unlike the SDK's.
 */
public class LoadAdError {
}
