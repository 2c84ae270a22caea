/*
 * Shows a rematch prompt with a ten-second countdown, drawn as a number plus outer and inner
 * circle images. start runs the dialog's own run method on a new thread, which posts each frame
 * through a Handler created in start. start must therefore be called on a thread with a Looper,
 * normally the UI thread that owns the views. The buttons report the choice to GarbevanController;
 * if the countdown runs out while the dialog is still showing, the dialog dismisses itself and
 * reports a cancel.
 */
package com.garbevan.ui.parts;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevan.GarbevanController;
import com.garbevan.R;

public class RematchDialog extends Dialog implements Runnable {

    private Handler handler;
    private ImageView secView;
    private ImageView msecView;
    private TextView countView;
    /**
     * Same object as this; the countdown thread uses it to check whether the dialog is still
     * showing.
     */
    private Dialog self;
    
    /**
     * Countdown state: mSec counts whole seconds left, and mMSec counts quarter-second steps 0 to
     * 3 within the current second. Only the countdown thread changes them.
     */
    int mSec;
    int mMSec;
    
    public RematchDialog(Context context) {
        super( context, R.style.Theme_GarbevanAlertDialog );
        
        setContentView(R.layout.pn_alert03);
        setTitle("Rematch!");
        mSec = 10;
        mMSec = 0;
        countView = (TextView)findViewById( R.id.TextView02 );
        secView = (ImageView)findViewById( R.id.ImageView01 );
        msecView = (ImageView)findViewById( R.id.ImageView02 );
        Button okButton = (Button)findViewById( R.id.PositiveButton );
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GarbevanController.getInstance().rematchOk();
            }
        });

        Button negativeButton = (Button)findViewById( R.id.NegativeButton );
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GarbevanController.getInstance().rematchCancel();
            }
        });
        
        self = this;
        
    }


    public Button getOkButton() {
        return (Button)findViewById( R.id.PositiveButton );
    }
    public Button getCancelButton() {
        return (Button)findViewById( R.id.NegativeButton );
    }

    /**
     * Maps m 0 to 3 onto inner circles 1 to 4, and s 10 to 1 onto the outer circle with the same
     * number; any other value maps to resource 0.
     */
    final void updateState( int s, int m ) {
        this.countView.setText( String.valueOf( s ) );
        
        int outerResId;
        int innerResId;
        switch ( m ) {
        case 3:
            innerResId = R.drawable.pn_timer_inner_circle4;
            break;
        case 2:
            innerResId = R.drawable.pn_timer_inner_circle3;
            break;
        case 1:
            innerResId = R.drawable.pn_timer_inner_circle2;
            break;
        case 0:
            innerResId = R.drawable.pn_timer_inner_circle1;
            break;
        default:
            innerResId = 0;
        }

        switch ( s ) {
        case 10:
            outerResId = R.drawable.pn_timer_outer_circle10;
            break;
        case 9:
            outerResId = R.drawable.pn_timer_outer_circle9;
            break;
        case 8:
            outerResId = R.drawable.pn_timer_outer_circle8;
            break;
        case 7:
            outerResId = R.drawable.pn_timer_outer_circle7;
            break;
        case 6:
            outerResId = R.drawable.pn_timer_outer_circle6;
            break;
        case 5:
            outerResId = R.drawable.pn_timer_outer_circle5;
            break;
        case 4:
            outerResId = R.drawable.pn_timer_outer_circle4;
            break;
        case 3:
            outerResId = R.drawable.pn_timer_outer_circle3;
            break;
        case 2:
            outerResId = R.drawable.pn_timer_outer_circle2;
            break;
        case 1:
            outerResId = R.drawable.pn_timer_outer_circle1;
            break;
        default:
            outerResId = 0;
        }
        
        secView.setImageResource( outerResId );
        msecView.setImageResource( innerResId );
        
    }
    
    public void start() {
        // Created here so that updates posted from the worker thread run on the thread that called
        // start.
        handler = new Handler();
        Thread th = new Thread( this );
        th.start();
    }
    
    public void run() {
        do {
        
            // Copies are taken before posting because the worker changes the fields while the
            // posted update waits.
            final int s = mSec;
            final int m = mMSec;
            handler.post( new Runnable() {
                public void run() {
                    updateState( s, m );
                }
            });
            
            try {
                Thread.sleep( 250 );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // Four 250 ms steps make one second: after step 3 the step wraps to 0 and a second is
            // removed. Starting from 10,0, the loop runs 40 times, about ten seconds, and the last
            // frame shown is 1,3.
            mMSec ++;
            if ( mMSec > 3 ) {
                mMSec = 0;
                mSec --;
            }
            
            // If the dialog was closed elsewhere, the thread ends without dismissing or reporting
            // a cancel.
            if ( !self.isShowing() ) return;
            
        } while( mSec > 0 );
        
        // dismiss is called from the worker thread here, not through the handler.
        dismiss();
        
        GarbevanController.getInstance().rematchCancel();
        
    }
    
}
