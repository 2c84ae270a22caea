/*
 * Enumerates market choices: none, Google Play or Amazon.
 */
package com.garbevan;

public enum Garbevan$MarketType {
    None,
    GooglePlay,
    Amazon
}
