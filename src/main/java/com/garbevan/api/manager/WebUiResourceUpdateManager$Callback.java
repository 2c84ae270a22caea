/*
 * Base callback whose onSuccess does nothing unless a subclass overrides it.
 */
package com.garbevan.api.manager;

public abstract class WebUiResourceUpdateManager$Callback {
    public void onSuccess() {}
}
