/*
 * Stand-in for the ad SDK's AdRequest (com.google.ads), which can't be had here: the ad service is not rebuilt.
 */
package com.google.ads;

public class AdRequest {
}
