// Stand-in for the Simple Facebook library: a feed to publish, its fields kept in a Bundle under
// the Graph API's names.
package com.sromku.simple.fb.entities;

import android.os.Bundle;

public class Feed {

    private final Bundle bundle;

    private Feed(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Builder {

        private final Bundle bundle = new Bundle();

        public Builder setMessage(String message) {
            bundle.putString("message", message);
            return this;
        }

        public Builder setCaption(String caption) {
            bundle.putString("caption", caption);
            return this;
        }

        public Builder setDescription(String description) {
            bundle.putString("description", description);
            return this;
        }

        public Builder setLink(String link) {
            bundle.putString("link", link);
            return this;
        }

        public Builder setPicture(String picture) {
            bundle.putString("picture", picture);
            return this;
        }

        public Feed build() {
            return new Feed(bundle);
        }
    }
}
