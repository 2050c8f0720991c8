/*
 * Turns one APIRequest into a Volley string request, sent as a form-encoded POST to a URL built
 * from the base URL, the request's path parts and encoded query pairs. All instances share one
 * lazily made queue with a disk cache and a process-wide cookie manager. Responses are cached
 * under the URL plus body, with lifetimes that parseNetworkResponse chooses from the request's
 * cache behaviour.
 */
package com.lanvedex.base.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.lanvedex.base.ContextHolder;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Volley side of one APIRequest: always a POST of its form parameters. Creating it queues it,
 * unless its endpoint has answered 406 before, in which case error 34 is reported at once.
 */
public class APIVolleyRequest extends StringRequest {

    /**
     * Created on first use by getRequestQueue and shared by every request.
     */
    private static RequestQueue requestQueue;
    /**
     * The constructor compares each APIRequest URI against this list. Other code fills it through
     * getNotAcceptableRequests, which hands out this same list object.
     */
    private static final List<String> notAcceptableRequests = new ArrayList<>();

    private final APIRequest apiRequest;

    public APIVolleyRequest(APIRequest request) {
        super(Method.POST, getUrlFromUri(request), request.getNewListener(), request.getErrorListener());
        apiRequest = request;
        setTag(request.getTag());
        // Every cache behaviour except DONT_USE_CACHE lets Volley store the response.
        setShouldCache(request.getCacheBehaviour() != APIRequest.CacheBehaviour.DONT_USE_CACHE);

        // The match uses the APIRequest's URI, not the built URL, so one 406 blocks that endpoint
        // whatever its query. The error is delivered synchronously, during construction.
        if (request.getAPIRequest() != null && notAcceptableRequests.contains(request.getAPIRequest().getUri())) {
            request.onErrorResponse(34);
        } else {
            getRequestQueue().add(this);
        }
    }

    public static String getUrlFromUri(APIRequest request) {
        // When mUseUriOnly is set, getUri() is left out. The URI part and append variables are
        // always added unencoded.
        String url = NetworkConstants.getApiBaseUrl() + (request.mUseUriOnly ? "" : request.getUri()) + request.getUriPart();
        if (request.getAPIRequest() != null) url += request.getAPIRequest().getAppendVariables();

        StringBuilder query = new StringBuilder(request.getAdditionalUriForPost());
        if (request.getGETParameters() != null) {
            for (NameValuePair pair : request.getGETParameters()) {
                // Each pair is URL-encoded and followed by '&', and the last '&' is then trimmed.
                // For example, with no additional part, pairs (a,"x y") and (b,null) give
                // "?a=x+y&b=".
                query.append(encode(pair.getName())).append('=').append(encode(pair.getValue())).append('&');
            }
        }
        return query.length() == 0 ? url : url + "?" + query.substring(0, query.length() - 1);
    }

    private static String encode(String s) {
        try {
            // Null becomes an empty value. UTF-8 is always supported in Java, so the catch is not
            // expected to run.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that racing first calls still create one queue. It needs ContextHolder's
     * application to be set for the cache directory.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The session cookie the server sets on login goes back with every later call.
            if (CookieHandler.getDefault() == null) CookieHandler.setDefault(new CookieManager());
            File cacheDir = new File(ContextHolder.getApplication().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static List<String> getNotAcceptableRequests() {
        return notAcceptableRequests;
    }

    public static void cancel(String tag) {
        // Cancels every queued request whose tag matches, as set from request.getTag() in the
        // constructor.
        getRequestQueue().cancelAll(tag);
    }

    @Override
    protected Map<String, String> getParams() {
        // Insertion order keeps the body, and so the cache key, the same for the same parameters.
        // A repeated name keeps its last value.
        Map<String, String> params = new LinkedHashMap<>();
        if (apiRequest.getPostParameters() != null) {
            for (NameValuePair pair : apiRequest.getPostParameters()) params.put(pair.getName(), pair.getValue());
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (apiRequest.headerParams != null) {
            for (NameValuePair pair : apiRequest.headerParams) headers.put(pair.getName(), pair.getValue());
        }
        return headers;
    }

    @Override
    public Priority getPriority() {
        return apiRequest.getPriority().volleyPriority;
    }

    /** The body is part of the key, as every call is a POST to a shared path. */
    @Override
    public String getCacheKey() {
        // For example, one URL posted with page=1 and with page=2 gives two separate cache
        // entries.
        return getUrl() + "?" + new String(getBody());
    }

    /**
     * The encoded text is plain ASCII, so the default charset gives the same bytes as UTF-8.
     */
    @Override
    public byte[] getBody() {
        Map<String, String> params = getParams();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return body.toString().getBytes();
    }

    /**
     * The server sends no cache headers, so the entry's lifetimes come from the cache behaviour
     * and TTL (seconds): SOFT_CACHE serves the copy and refreshes it, FAVOUR_CACHE serves it alone
     * until the TTL ends, USE_CACHE_ON_ERROR keeps a copy that only the error path reads.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> parsed = super.parseNetworkResponse(response);
        // Volley's header parser returns null when the headers forbid caching; a bare entry
        // holding the body and headers is built instead.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.allResponseHeaders = response.allHeaders;
        }
        // The TTL is in seconds: a TTL of 300 sets the expiry 300,000 ms from now.
        long expiry = System.currentTimeMillis() + apiRequest.getTTL() * 1000L;
        switch (apiRequest.getCacheBehaviour()) {
            case SOFT_CACHE:
            case SOFT_CACHE_USE_CACHE_ON_ERROR:
                // A soft TTL of now marks the copy stale at once, so Volley delivers it and still
                // refreshes from the network until the hard TTL ends.
                entry.softTtl = System.currentTimeMillis();
                entry.ttl = expiry;
                break;
            case FAVOUR_CACHE:
                entry.softTtl = expiry;
                entry.ttl = expiry;
                break;
            default:
                // Both lifetimes zero means the stored entry is already expired, so Volley never
                // serves it as a normal cache hit.
                entry.softTtl = 0;
                entry.ttl = 0;
        }
        // The parsed body from super is kept, but it is paired with the entry whose lifetimes were
        // replaced above.
        return Response.success(parsed.result, entry);
    }
}
