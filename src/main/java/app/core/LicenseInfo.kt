package app.core

/**
 * The branding's licence block. No caller reads its contents, so none are declared; Gson skips
 * the keys it does not know.
 */
class LicenseInfo
