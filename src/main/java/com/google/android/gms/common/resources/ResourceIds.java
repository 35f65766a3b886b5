/*
 * Groups int constants under a nested StringIds holder so other code can refer to them by name
 * instead of by raw number. The class holds no state or behavior beyond these static final fields.
 * Most fields take their values from literal initializers, while three are assigned in a static
 * block.
 */
package com.google.android.gms.common.resources;

/**
 * Final and holding only static members, so nothing here needs an instance.
 */
public final class ResourceIds {

    public static final class StringIds {
        /**
         * From this field through common_signin_button_text_long the values rise by exactly one
         * per line, from 2131099648 to 2131099678, so these 31 fields fill that range with no
         * gaps.
         */
        public static final int common_google_play_services_api_unavailable_text = 2131099648;
        public static final int common_google_play_services_enable_button = 2131099649;
        public static final int common_google_play_services_enable_text = 2131099650;
        public static final int common_google_play_services_enable_title = 2131099651;
        public static final int common_google_play_services_install_button = 2131099652;
        public static final int common_google_play_services_install_text_phone = 2131099653;
        public static final int common_google_play_services_install_text_tablet = 2131099654;
        public static final int common_google_play_services_install_title = 2131099655;
        public static final int common_google_play_services_invalid_account_text = 2131099656;
        public static final int common_google_play_services_invalid_account_title = 2131099657;
        public static final int common_google_play_services_network_error_text = 2131099658;
        public static final int common_google_play_services_network_error_title = 2131099659;
        public static final int common_google_play_services_notification_ticker = 2131099660;
        public static final int common_google_play_services_resolution_required_text = 2131099661;
        public static final int common_google_play_services_resolution_required_title = 2131099662;
        public static final int common_google_play_services_restricted_profile_text = 2131099663;
        public static final int common_google_play_services_restricted_profile_title = 2131099664;
        public static final int common_google_play_services_sign_in_failed_text = 2131099665;
        public static final int common_google_play_services_sign_in_failed_title = 2131099666;
        public static final int common_google_play_services_unknown_issue = 2131099667;
        public static final int common_google_play_services_unsupported_text = 2131099668;
        public static final int common_google_play_services_unsupported_title = 2131099669;
        public static final int common_google_play_services_update_button = 2131099670;
        public static final int common_google_play_services_update_text = 2131099671;
        public static final int common_google_play_services_update_title = 2131099672;
        public static final int common_google_play_services_updating_text = 2131099673;
        public static final int common_google_play_services_updating_title = 2131099674;
        public static final int common_google_play_services_wear_update_text = 2131099675;
        public static final int common_open_on_phone = 2131099676;
        public static final int common_signin_button_text = 2131099677;
        public static final int common_signin_button_text_long = 2131099678;
        /**
         * The gamehelper fields jump to 2131099682 and rise by one through 2131099685, leaving
         * 2131099679 and 2131099681 without a field in this class, while 2131099680 goes to
         * app_misconfigured in the static block.
         */
        public static final int gamehelper_app_misconfigured = 2131099682;
        public static final int gamehelper_license_failed = 2131099683;
        public static final int gamehelper_sign_in_failed = 2131099684;
        public static final int gamehelper_unknown_error = 2131099685;
        /**
         * The values between 2131099686 and 2131099692 appear here only as license_failed
         * (2131099690) and sign_in_failed (2131099691).
         */
        public static final int unknown_error = 2131099693;
        /**
         * Blank finals, so the compiler requires each to be assigned exactly once before class
         * initialization completes, which the static block below does.
         */
        public static final int app_misconfigured;
        public static final int license_failed;
        public static final int sign_in_failed;

        // Assigned at class initialization, so these are not compile-time constants
        static {
            // Because these values are set in the static block, callers read them at run time
            // instead of having them inlined. Reading one triggers initialization of StringIds,
            // and none of them can serve as a switch case label or an annotation value.
            app_misconfigured = 2131099680;
            license_failed = 2131099690;
            sign_in_failed = 2131099691;
        }
    }
}
