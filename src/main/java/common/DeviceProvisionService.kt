/*
 * Lets code in the common package refer to app.core.ProvisionService as DeviceProvisionService.
 */
package common

typealias DeviceProvisionService = app.core.ProvisionService
