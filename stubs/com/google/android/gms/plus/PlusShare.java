// Stand-in for Google Play services' PlusShare (host program on the device): builds a plain ACTION_SEND share Intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private String text;
        private Uri contentUrl;

        public Builder(Activity launchingActivity) {
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + launchingActivity.getPackageName()));
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text == null ? null : text.toString();
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            contentUrl = uri;
            return this;
        }

        /** The text, followed by the content address on its own line when one is set. */
        public Intent getIntent() {
            String body = text == null ? "" : text;
            if (contentUrl != null) {
                body = body.isEmpty() ? contentUrl.toString() : body + "\n" + contentUrl;
            }
            return new Intent(intent).putExtra(Intent.EXTRA_TEXT, body);
        }
    }
}
