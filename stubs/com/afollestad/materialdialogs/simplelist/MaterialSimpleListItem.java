// Stand-in for com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem of material-dialogs
// commons 0.9.6.0 (the served AAR needs the pre-AndroidX support library): a row's text.
package com.afollestad.materialdialogs.simplelist;

import android.content.Context;

public class MaterialSimpleListItem {
    private final Builder builder;

    private MaterialSimpleListItem(Builder builder) {
        this.builder = builder;
    }

    public CharSequence getContent() {
        return builder.content;
    }

    public static class Builder {
        protected CharSequence content;

        /**
         * The context is ignored here; the library's Builder keeps it to load icon and colour
         * resources.
         */
        public Builder(Context context) {
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }
}
