/*
 * Holds the scheme, hosts and port strings for both base URLs.
 */
package app.network

data class AppConstants(
    val schema: String,
    val anDirectApiEndpoint: String,
    val anDirectApiEndpointPort: String,
    val headphonesApiEndpoint: String,
    val headphonesApiEndpointPort: String
)
