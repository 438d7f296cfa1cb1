/*
 * Marker interface with no members, used as a type only.
 */
package com.lorlerio.core.preferences

interface IInstanceStoreService
