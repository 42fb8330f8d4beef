/* Stand-in for Chartboost's CBLogging: the logging levels. */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level { NONE, ALL }
}
