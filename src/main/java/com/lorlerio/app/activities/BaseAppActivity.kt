/*
 * Code importing BaseAppActivity from here gets app.home.HomeActivity.
 */
package com.lorlerio.app.activities

typealias BaseAppActivity = app.home.HomeActivity
