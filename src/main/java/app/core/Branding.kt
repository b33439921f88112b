package app.core

/**
 * The branding the login screen shows: app name, logo, background and palette.
 */
data class Branding(
    val name: String?,
    val logo: String?,
    val background: String?,
    val theme: AppColors?
)
