/*
 * Holds integer resource ids for native ad template drawables, views and layouts, plus one string,
 * grouped into nested holder classes by resource kind. Every class has a private constructor, so
 * the ids are only read as static fields.
 */
package com.socdm.adgeneration;

public final class ResourceIds {
    private ResourceIds() {}

    public static final class drawable {
        /**
         * Ids given inline like these are compile-time constants and can be inlined into the code
         * that reads them.
         */
        public static final int adg_native_ad_template_banner_cta = 2131230839;
        public static final int adg_native_ad_template_rect_cta   = 2131230840;

        private drawable() {}
    }

    public static final class id {

        private id() {}

        /**
         * Fields with no initializer must each be assigned exactly once in the static block below.
         * Such fields are not constant variables, so reading one initializes this class rather
         * than being inlined.
         */
        public static final int adg_native_ad_template_banner_view;
        public static final int adg_native_ad_template_banner_view_cta_text;
        public static final int adg_native_ad_template_banner_view_media_container;
        public static final int adg_native_ad_template_banner_view_sponsored;
        public static final int adg_native_ad_template_banner_view_title;
        /**
         * The rect view id is set inline, unlike its siblings, so it is a compile-time constant
         * while they are not.
         */
        public static final int adg_native_ad_template_rect_view                 = 2131296335;
        public static final int adg_native_ad_template_rect_view_cta_text;
        public static final int adg_native_ad_template_rect_view_media_container;
        public static final int adg_native_ad_template_rect_view_sponsored;
        public static final int adg_native_ad_template_rect_view_title;

        static {
            adg_native_ad_template_banner_view = 2131296330;
            adg_native_ad_template_banner_view_cta_text = 2131296331;
            adg_native_ad_template_banner_view_media_container = 2131296332;
            adg_native_ad_template_banner_view_sponsored = 2131296333;
            adg_native_ad_template_banner_view_title = 2131296334;
            adg_native_ad_template_rect_view_cta_text = 2131296336;
            adg_native_ad_template_rect_view_media_container = 2131296337;
            adg_native_ad_template_rect_view_sponsored = 2131296338;
            adg_native_ad_template_rect_view_title = 2131296339;
        }
    }

    public static final class layout {
        /**
         * Both layout ids are assigned in the static block, so neither is a compile-time constant.
         */
        public static final int adg_native_ad_template_banner_view;
        public static final int adg_native_ad_template_rect_view;

        static {
            adg_native_ad_template_banner_view = 2131492897;
            adg_native_ad_template_rect_view = 2131492898;
        }

        private layout() {}
    }

    public static final class string {
        private string() {}
        public static final int app_name = 2131886112;
    }
}
