// Stand-in for Login with Amazon's RequestContext (com.amazon.identity.auth.device.api.workflow), a vendor library
// that is not on Maven Central. There is no Amazon sign-in service here: the context has no request in progress.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

public class RequestContext {
    private RequestContext() {
    }

    public static RequestContext create(Context context) {
        return new RequestContext();
    }

    /** Called from the activity's onResume so that a sign-in in progress could finish; none ever is. */
    public void onResume() {
    }
}
