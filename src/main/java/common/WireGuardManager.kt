package common

/** The VPN manager: the one the login screen gets as VpnController. */
typealias WireGuardManager = app.core.VpnController
