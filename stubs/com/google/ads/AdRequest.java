/*
 * Stand-in for the AdMob SDK's ad request: ad services are not rebuilt here. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
