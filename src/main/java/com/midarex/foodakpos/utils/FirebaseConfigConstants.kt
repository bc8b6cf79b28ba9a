/*
 * Key names for Firebase config values covering the image path, app version, default location,
 * distance limit, legal page links and a per-item order cap.
 */
package com.midarex.foodakpos.utils

object FirebaseConfigConstants {

    const val IMAGES_PATH_URL="images_path_url"
    const val APP_VERSION="app_update_latest_version_android"

    const val LOCATION_DEFAULT_LOCATION="location_default_location"
    const val LOCATION_DISTANCE_LIMIT="location_distance_limit"

    const val URL_PRIVACY_POLICY="url_privacy_policy"
    const val URL_TERMS_AND_CONDITIONS="url_terms_and_conditions"

    const val MAXIMUM_ORDER_NUMBER_PER_ITEM="maximum_order_number_per_item"
}
