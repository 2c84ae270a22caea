/*
 * Declares no attribute identifiers and holds no members at all.
 */
package com.garbevan;

public final class R$attr {
}
