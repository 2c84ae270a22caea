/*
 * Match kinds, each carrying the string sent as the lobby URL's type parameter.
 */
package com.garbevan;

public enum Garbevan$MatchType {
    Local("local"),
    Network("internet");
    private String type;
    private Garbevan$MatchType(String type) {
        this.type = type;
    }
    String getType() {
        return type;
    }
}
