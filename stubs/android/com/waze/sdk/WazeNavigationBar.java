// Stand-in for the Waze Audio SDK's WazeNavigationBar (com.waze.sdk; vendor library, not on Maven Central).
// A plain, empty view that can sit in a layout; with no Waze host program it has nothing to show, and it never
// calls its listener.
package com.waze.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WazeNavigationBar extends View {

    public interface WazeNavigationBarListener {
        /** The user asked to connect to Waze. */
        void onStartSdk();

        /** The user closed the bar; returns whether the app handled it. */
        boolean onCloseNavigationBar();
    }

    private WazeNavigationBarListener listener;

    public WazeNavigationBar(Context context) {
        super(context);
    }

    public WazeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(WazeNavigationBarListener listener) {
        this.listener = listener;
    }
}
