/* Stand-in for Chartboost's CBError: the reasons an impression fails. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { SESSION_NOT_STARTED }
}
