/* Stand-in for Facebook Audience Network's AdError: a failed load's error. */
package com.facebook.ads;

public class AdError {
}
