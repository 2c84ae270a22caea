/*
 * Dialog click handler whose onClick does nothing, whichever button is pressed.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
    }
}
