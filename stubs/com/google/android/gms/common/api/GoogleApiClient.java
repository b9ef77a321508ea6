// Stand-in for the Play services client: holds the APIs and options it was built with and the
// activity that manages it; it connects to nothing (no Google server is called), so its
// OnConnectionFailedListener is never called.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    private final Context context;
    private final Activity managingActivity;
    private final OnConnectionFailedListener connectionFailedListener;
    private final Map<Api<?>, Object> apis;

    private GoogleApiClient(Context context, Activity managingActivity,
                            OnConnectionFailedListener connectionFailedListener, Map<Api<?>, Object> apis) {
        this.context = context;
        this.managingActivity = managingActivity;
        this.connectionFailedListener = connectionFailedListener;
        this.apis = Collections.unmodifiableMap(new LinkedHashMap<>(apis));
    }

    public Context getContext() {
        return context;
    }

    public Activity getManagingActivity() {
        return managingActivity;
    }

    public boolean hasApi(Api<?> api) {
        return apis.containsKey(api);
    }

    /** The options the given API was added with (null if it was not added). */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public static class Builder {
        private final Context context;
        private Activity managingActivity;
        private OnConnectionFailedListener connectionFailedListener;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only records them; the library also connects and disconnects with the activity's
         * lifecycle.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            this.managingActivity = activity;
            this.connectionFailedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            // Null options are kept; the library rejects them.
            apis.put(api, options);
            return this;
        }

        /** Builds the client. */
        public GoogleApiClient b() {
            return new GoogleApiClient(context, managingActivity, connectionFailedListener, apis);
        }
    }
}
