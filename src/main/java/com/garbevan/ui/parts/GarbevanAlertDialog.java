/*
 * Builds a themed alert dialog whose layout comes from the alert type: ALERT_TYPE_OK picks the
 * single-button layout, and any other value picks the OK and cancel layout. The OK button
 * dismisses the dialog, and the cancel button, present only when the layout has one, cancels it;
 * both may be recoloured from PlatformConfig. The back key is withheld from the dialog, so the
 * dialog closes only through its buttons or code. show ignores a bad window token instead of
 * throwing.
 */
package com.garbevan.ui.parts;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garbevan.PlatformConfig;
import com.garbevan.R;

public class GarbevanAlertDialog extends Dialog {
    
    /**
     * Alert types; any value other than ALERT_TYPE_OK behaves like ALERT_TYPE_OK_AND_CANCEL.
     */
    public final static int ALERT_TYPE_OK = 0;
    public final static int ALERT_TYPE_OK_AND_CANCEL = 1;
    
    public GarbevanAlertDialog(final Context context, final String okButtonString, String title, String body, int alertType) {
        super( context, R.style.Theme_GarbevanAlertDialog );
        
        int layoutResId;
        
        switch ( alertType ) {
        case ALERT_TYPE_OK:
            layoutResId = R.layout.pn_alert_ok;
            break;
            
        default:
            layoutResId = R.layout.pn_alert_okcancel;
        }
        
        setContentView(layoutResId);
        
        setTitle( title );
        TextView m = (TextView)findViewById( R.id.TextView01 );
        m.setText(body);
        // Replaces the button label from the layout; the other constructor keeps the layout's
        // label.
        getOkButton().setText(okButtonString);
        getOkButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Null for the single-button layout, so listeners and colours are only applied when the
        // button exists.
        Button negativeButton = getCancelButton();
        if ( negativeButton != null ) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancel();
                }
            });
        }
	// rewrite original color
	if (PlatformConfig.getInstance().isUseOriginalAleartButtonColor()){
		// Both buttons take the same configured colour.
		getOkButton().setTextColor(PlatformConfig.getInstance().getGarbevanAlertButtonColor());
		if(negativeButton != null){
			negativeButton.setTextColor(PlatformConfig.getInstance().getGarbevanAlertButtonColor());
		}
	}

    }

    public GarbevanAlertDialog(final Context context, String title, String body, int alertType) {
        super( context, R.style.Theme_GarbevanAlertDialog );
        
        int layoutResId;
        
        switch ( alertType ) {
        case ALERT_TYPE_OK:
            layoutResId = R.layout.pn_alert_ok;
            break;
            
        default:
            layoutResId = R.layout.pn_alert_okcancel;
        }
        
        setContentView(layoutResId);
        
        setTitle( title );
        TextView m = (TextView)findViewById( R.id.TextView01 );
        m.setText(body);
        // Same wiring as the other constructor, minus the OK label override.
        getOkButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        Button negativeButton = getCancelButton();
        if ( negativeButton != null ) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        
	// rewrite original color
	if (PlatformConfig.getInstance().isUseOriginalAleartButtonColor()){
		getOkButton().setTextColor(PlatformConfig.getInstance().getGarbevanAlertButtonColor());
		if(negativeButton != null){
			negativeButton.setTextColor(PlatformConfig.getInstance().getGarbevanAlertButtonColor());
		}
	}

    }
    
    public Button getOkButton() {
        return (Button)findViewById( R.id.PositiveButton );
    }
    public Button getCancelButton() {
        return (Button)findViewById( R.id.NegativeButton );
    }

    /**
     * Returning false without calling super keeps the back key away from the Dialog's own
     * handling, which by default cancels the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return result;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void show() {
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
    }

    
}
