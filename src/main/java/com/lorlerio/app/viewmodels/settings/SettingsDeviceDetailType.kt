/*
 * Another name for app.viewmodels.settings.SettingsDeviceDetail; the two are interchangeable.
 */
package com.lorlerio.app.viewmodels.settings

typealias SettingsDeviceDetailType = app.viewmodels.settings.SettingsDeviceDetail
