package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Stand-in for a Firebase dynamic link, built locally from the parts set on its builder:
 * https://&lt;domain&gt;/?link=&lt;deep link, encoded&gt;, plus apn=&lt;package&gt; when the Android parameters
 * name a package.
 */
public class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {

        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (domain == null || link == null) {
                throw new IllegalArgumentException("A dynamic link needs a domain and a link");
            }
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null && androidParameters.packageName != null) {
                uri.appendQueryParameter("apn", androidParameters.packageName);
            }
            return new DynamicLink(uri.build());
        }
    }

    public static class AndroidParameters {

        private final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {

            /** The package of the app that opens the link: the running application's. */
            public Builder() {
            }

            public AndroidParameters build() {
                return new AndroidParameters(android.app.ActivityThread.currentPackageName());
            }
        }
    }
}
