package app.core

/** The outcome of the start-up's login by the device's MAC. */
enum class ProvisionResult { Success, NotAuthorized, NetworkError }
