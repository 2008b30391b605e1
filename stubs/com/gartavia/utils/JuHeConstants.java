/*
 * Stand-in for the JuHe SDK's constants (the SDK can't be had here). The secret is a placeholder:
 * the JuHe ad server's stand-in (JuHeWebAction) checks no signature.
 */
package com.gartavia.utils;

public class JuHeConstants {
    public static final String SJJH_NEW_AD_API_SECRET = "placeholder-ad-api-secret";
}
