/*
 * Describes one network call and is built in fluent style. The static connect factories or the
 * constructors fix the URI, and the chained setters add parameters, cache settings, a tag, a
 * waiter and an optional progress dialog. fire() shows the dialog if one was requested and then
 * hands this object to a new APIVolleyRequest. The listeners from getNewListener and
 * getErrorListener turn Volley results into onResponse or onErrorResponse. Those methods notify
 * the waiter and then call requestCompleted, which closes the dialog, drops the waiter and owner,
 * and marks the request complete. Error codes used here are 32 for a null body, 1 for unparseable
 * JSON, 4 for a failed request and 34 for HTTP 406.
 */
package com.lanvedex.base.network;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvedex.androidapp.R;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.interfaces.MessageReceivedInterface;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.ui.CustomProgressDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRequest {

    public final String uri;
    public boolean mUseUriOnly = false;
    public ArrayList<NameValuePair> headerParams;
    APIVolleyRequest apiVolleyRequest;
    /**
     * A global switch: while it is true, every request switches on its own debugging when fire()
     * runs.
     */
    public static boolean IS_DEBUGING = false;
    private String mUrl;
    private int mTTL = 0;
    private RequestPriority mPriority = RequestPriority.NORMAL;
    private boolean mShouldCache;
    private ArrayList<NameValuePair> mPostParameters = null;
    private ArrayList<NameValuePair> mGETParameters = null;
    private APIWaiter mWaiter = null;
    /**
     * Soft references let the activity be garbage-collected, so get() can return null, which is
     * why fire() checks it before each use.
     */
    private SoftReference<Activity> mActivityReference = null;
    /**
     * Shared by all instances and set by each call to displaySpinnerDialog, so it holds the
     * activity from the most recent such call.
     */
    private static SoftReference<Activity> mActivityReferenceStatic;
    private String mTag = "";
    private String uriPart = "";
    private APIRequests mApiRequest;
    private boolean mIsSecure = false;
    private SoftReference<Object> mOwnerReference = null;
    private boolean isForAUTO = false;
    private boolean isForWEAR = false;
    /**
     * Set by requestCompleted; the success listener reads it through hasReceivedResponse to drop
     * any delivery that arrives after completion.
     */
    private boolean isRequestComplete = false;
    private boolean mPromptAPIError = false;
    private String additionalUriForPost = "";
    private boolean disableMessages = false;
    /**
     * Of these behaviours, the error listener here acts only on USE_CACHE_ON_ERROR.
     */
    private CacheBehaviour mCacheBehaviour = CacheBehaviour.DONT_USE_CACHE;
    private boolean mShowSpinnerDialog = false;
    private String mProgressMessage = "";
    private String mProgressTitle = "";
    CustomProgressDialog progressDialog = null;
    private boolean mIsDebugging = false;
    private boolean mIsNewApi = false;

    @SuppressWarnings("unused")
    public APIRequest addAdditionalUriForPost(String parameterUri) {
        // The caller passes a query fragment without a separator; for example, "page=2" is stored
        // as "page=2&".
        this.additionalUriForPost = parameterUri + "&";
        return this;
    }

    public static APIRequest connect(APIRequests apiRequest, String uriPart) {
        return new APIRequest(apiRequest, uriPart);
    }

    public static APIRequest connect(APIRequests apiRequest) {
        // With a null uriPart, the URI is just the enum's path.
        return new APIRequest(apiRequest, null);
    }

    /**
     * A raw URI leaves mApiRequest null and mIsNewApi false, so a 406 on this request is not added
     * to the not-acceptable list.
     */
    public static APIRequest connect(String uri) {
        return new APIRequest(uri);
    }


    public APIRequest setOwner(Object owner) {
        this.mOwnerReference = new SoftReference<>(owner);
        return this;
    }

    public Object getOwner() {
        if (mOwnerReference != null) {
            return mOwnerReference.get();
        }
        return null;
    }

    public enum CacheBehaviour {
        DONT_USE_CACHE, USE_CACHE_ON_ERROR, SOFT_CACHE, FAVOUR_CACHE, SOFT_CACHE_USE_CACHE_ON_ERROR
    }

    public enum RequestPriority {
        LOW(Request.Priority.LOW),
        NORMAL(Request.Priority.NORMAL),
        HIGH(Request.Priority.HIGH),
        IMMEDIATE(Request.Priority.IMMEDIATE);

        /**
         * Each value maps one-to-one onto the matching Volley priority.
         */
        final Request.Priority volleyPriority;

        RequestPriority(Request.Priority volleyPriority) {
            this.volleyPriority = volleyPriority;
        }
    }

    @SuppressWarnings("unused")
    public APIRequest(String uri) {
        this.uri = uri;
    }

    public APIRequest(APIRequests uri, String uriPart) {

        this.mApiRequest = uri;
        // Appends the optional suffix to the endpoint path; for example, V2_TRACKLIST with "/42"
        // gives "book/tracklist/42".
        this.uri = uri.getUri() + (uriPart == null ? "" : uriPart);
        mIsNewApi = true;
    }

    /**
     * The waiter is notified before requestCompleted runs, because requestCompleted sets mWaiter
     * to null.
     */
    public void onErrorResponse(int volleyError) {

        if (mWaiter != null) mWaiter.executionError(uri, volleyError);
        requestCompleted();

    }

    public void showMessageDialog(JSONObject response) {
        // A message is delivered only when a current activity exists, is not finishing, and
        // implements MessageReceivedInterface; otherwise nothing happens.
        if (ContextHolder.activity == null)
            return;

        if (ContextHolder.activity.isFinishing())
            return;


        if (ContextHolder.activity instanceof MessageReceivedInterface)
            ((MessageReceivedInterface) ContextHolder.activity).onMessageReceived(response, getURL());
    }

    public void onResponse(JSONObject jsonResponse, boolean isCache) {

        if (mWaiter != null) {

            // The message hook runs only when the global "messagingEnabled" preference is on and
            // setDisableMessages(true) was not called; it always runs before the waiter receives
            // the result.
            if (PreferencesManager.getInstance().getGlobalBooleanPreference("messagingEnabled") && !disableMessages) {
                showMessageDialog(jsonResponse);
            }
            seeIfAnyAPICallIsRefreshed();
            mWaiter.executionCompleted(uri, jsonResponse, isCache, mTag);
        }

        // Runs even without a waiter, so the dialog is closed and the request is marked complete
        // in every case.
        requestCompleted();
    }

    public void fire() {

        if (IS_DEBUGING) mIsDebugging = true;

        // A dialog is built only after displaySpinnerDialog was called and while its activity is
        // still reachable.
        if (mActivityReference != null && mActivityReference.get() != null && mShowSpinnerDialog) {

            progressDialog = new CustomProgressDialog(mActivityReference.get());
            progressDialog.setTitle(mProgressTitle);
            progressDialog.setMessage(mProgressMessage);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            progressDialog.setIndeterminateDrawable(ContextHolder.application.getResources().getDrawable(R.drawable.indeterminate_drawable));

            // The activity is checked again before show(), because a dialog cannot be shown on a
            // window whose activity is finishing.
            if (mActivityReference.get() != null && !mActivityReference.get().isFinishing()) {
                progressDialog.show();
                CustomProgressDialog.setDividerColor(progressDialog, ContextHolder.application.getResources().getColor(R.color.ThemePrimary));
                CustomProgressDialog.setTitleColor(progressDialog, ContextHolder.application.getResources().getColor(R.color.ThemePrimary));
            }

        }

        // The dialog is assigned before this hand-off, so any completion that follows finds it in
        // progressDialog and closes it.
        apiVolleyRequest = new APIVolleyRequest(this);

    }

    public String getURL() {
        return APIVolleyRequest.getUrlFromUri(this);
    }

    /**
     * The waiter is set before fire() so that every callback from the new request can reach it.
     */
    public void fire(APIWaiter waiter) {

        setWaiter(waiter);
        fire();
    }

    public APIRequest addParameter(String key, String value) {

        // The list is created on first use; repeated keys are kept, in insertion order.
        if (mPostParameters == null) mPostParameters = new ArrayList<>();

        mPostParameters.add(new BasicNameValuePair(key, value));

        return this;
    }

    public APIRequest addGETParameter(String key, String value) {

        if (mGETParameters == null) mGETParameters = new ArrayList<>();

        mGETParameters.add(new BasicNameValuePair(key, value));

        return this;
    }

    /**
     * Only records the settings; the dialog itself appears when fire() runs.
     */
    public APIRequest displaySpinnerDialog(Activity act, String titleBody, String message) {
        mActivityReference = new SoftReference<>(act);
        mActivityReferenceStatic = new SoftReference<>(act);
        mShowSpinnerDialog = true;
        mProgressTitle = titleBody;
        mProgressMessage = message;
        return this;
    }

    public Response.Listener<String> getNewListener() {

        final APIRequest request = this;

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {

                // Once the request has completed, later deliveries are ignored.
                if (request.hasReceivedResponse()) return;

                // A null body counts as error 32.
                if (s == null) {
                    request.onErrorResponse(32);
                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(s);

                        // The "message" field is converted from HTML to plain text and written
                        // back; for example, "<b>Done</b>" becomes "Done", and a missing message
                        // is added as an empty string.
                        Spanned spanned = Html.fromHtml(jsonObject.optString("message", ""));

                        String messageStr = spanned.toString();
                        jsonObject.put("message", messageStr);

                        boolean isCached = false;

                        request.onResponse(jsonObject, isCached);

                    } catch (JSONException e) {
                        // A body that is not valid JSON counts as error 1.
                        request.onErrorResponse(1);
                    }

                }

            }
        };
    }

    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                boolean servedFromCache = false;
                if(getCacheBehaviour() == CacheBehaviour.USE_CACHE_ON_ERROR) {

                    // This reads apiVolleyRequest, which is only set inside fire(), so the
                    // listener is meant for a request that has already been fired.
                    Cache.Entry entry = APIVolleyRequest.getRequestQueue().getCache().get(apiVolleyRequest.getCacheKey());

                    if (entry != null) {

                        // The cached bytes are decoded with the platform's default charset.
                        final String response = new String(entry.data); // required final for runnable

                        // Without a current activity the cached entry is not used, and the normal
                        // error path below reports the failure.
                        if(ContextHolder.getActivity() != null) {
                            servedFromCache = true;
                            ContextHolder.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);

                                    APIRequest.this.onResponse(jsonObject, true);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A cached body that fails to parse is reported as error 4
                                    // from the UI thread.
                                    APIRequest.this.onErrorResponse(4);
                                }



                            }
                        });
                        }

                    }
                }

                // A 406 records the endpoint path, if any, in the shared not-acceptable list once
                // and reports error 34. Every other failure reports error 4. No error is reported
                // when the cached response was posted instead.
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 406) {
                    // Only requests built from an APIRequests value are recorded, under the enum's
                    // path without uriPart.
                    if (mApiRequest != null && !APIVolleyRequest.getNotAcceptableRequests().contains(mApiRequest.getUri())) {
                        APIVolleyRequest.getNotAcceptableRequests().add(mApiRequest.getUri());
                    }

                    if (!servedFromCache) APIRequest.this.onErrorResponse(34);
                } else if (!servedFromCache) {
                    APIRequest.this.onErrorResponse(4);
                }

            }
        };
    }

    private void requestCompleted() {
        // cancel() is tried first; if it throws, dismiss() is used and the reference is dropped.
        if (progressDialog != null && progressDialog.isShowing() == true) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        // With the waiter cleared, a second completion cannot notify anyone, because onResponse
        // and onErrorResponse both check mWaiter for null.
        this.mWaiter = null;
        if (mOwnerReference != null) {
            mOwnerReference.clear();
            mOwnerReference = null;
        }
        isRequestComplete = true;
    }

    /**
     * Cancels through APIVolleyRequest by the tag given to setTag.
     */
    public static void cancelRequests(String cancelTag) {
        APIVolleyRequest.cancel(cancelTag);
    }

    public APIRequest addHeaderParam(ArrayList<NameValuePair> headerParams) {
        this.headerParams = headerParams;
        return this;
    }

    public APIRequest addToUri(String uriPart) {
        this.uriPart = uriPart;
        return this;
    }

    public APIRequest cacheForADay() {
        // 60 * 60 * 24 = 86400 seconds.
        this.mTTL = 60 * 60 * 24;
        return this;
    }

    public APIRequest cacheForAnHour() {
        // 60 * 60 = 3600 seconds.
        this.mTTL = 60 * 60;
        return this;
    }

    APIRequest debugRequest() {
        mIsDebugging = true;
        return this;
    }

    public APIRequests getAPIRequest() {
        return mApiRequest;
    }

    public String getAdditionalUriForPost() {
        return additionalUriForPost;
    }

    public CacheBehaviour getCacheBehaviour() {
        return mCacheBehaviour;
    }

    public APIWaiter getWaiter() {
        return mWaiter;
    }

    public ArrayList<NameValuePair> getGETParameters() {
        return mGETParameters;
    }

    public boolean getIsForAUTO() {
        return isForAUTO;
    }

    public boolean getIsForWEAR() {
        return isForWEAR;
    }

    public boolean getIsSecure() {
        return mIsSecure;
    }

    public ArrayList<NameValuePair> getPostParameters() {
        return mPostParameters;
    }

    public RequestPriority getPriority() {
        return mPriority;
    }

    public int getTTL() {
        return mTTL;
    }

    public String getTag() {
        return mTag;
    }

    public String getUri() {
        return uri;
    }

    public String getUriPart() {
        return uriPart;
    }


    public boolean hasReceivedResponse() {
        return isRequestComplete;
    }

    public boolean isGetRequest() {
        // Always false in this class.
        return false;
    }

    public boolean isSecure() {
        return mIsSecure;
    }

    public APIRequest promptOnAPIError() {
        mPromptAPIError = true;
        return this;
    }

    public APIRequest setCacheBehaviour(CacheBehaviour cacheBehaviour) {
        mCacheBehaviour = cacheBehaviour;
        return this;
    }

    public APIRequest setDisableMessages(boolean disableMessages) {
        this.disableMessages = disableMessages;
        return this;
    }

    public APIRequest setIsForAUTO(boolean forAUTO) {
        isForAUTO = forAUTO;
        return this;
    }

    public APIRequest setIsForWEAR(boolean forWEAR) {
        isForWEAR = forWEAR;
        return this;
    }

    public APIRequest setIsSecure(boolean secure) {
        mIsSecure = secure;
        return this;
    }

    public APIRequest setPriority(RequestPriority priority) {
        mPriority = priority;
        return this;
    }

    public APIRequest setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public APIRequest setTTL(int TTL) {
        mTTL = TTL;
        return this;
    }

    public APIRequest setTag(String tag) {
        mTag = tag;
        return this;
    }

    public APIRequest setWaiter(APIWaiter waiter) {
        mWaiter = waiter;
        return this;
    }

    @Override
    public String toString() {
        return uri;
    }

    public APIRequest useUriOnly() {
        this.mUseUriOnly = true;
        return this;
    }

    public APIRequest withPostParameters(ArrayList<NameValuePair> postParameters) {
        mPostParameters = postParameters;
        return this;
    }

    /**
     * An empty hook, called in onResponse just before the waiter receives the result.
     */
    void seeIfAnyAPICallIsRefreshed() {
    }

    /**
     * True only for requests built from an APIRequests value.
     */
    public boolean isNewApi() {
        return mIsNewApi;
    }
}
