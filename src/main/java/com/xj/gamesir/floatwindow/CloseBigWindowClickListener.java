/*
 * Closes the big floating window on click and, when Config.displayConnectIcon allows it, puts the
 * small icon window back in its place.
 */
package com.xj.gamesir.floatwindow;

import android.content.Context;
import android.view.View;

final class CloseBigWindowClickListener implements View.OnClickListener {
    private final Context context;

    CloseBigWindowClickListener(FloatWindowBigView bigView, Context context){
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        MyWindowManager.removeBigWindow(context);
        if(Config.displayConnectIcon){
            MyWindowManager.createSmallWindow(context);
        }
    }
}
