/*
 * The gson package's name for com.google.gson.Gson; one type, no wrapper.
 */
package gson

typealias Gson = com.google.gson.Gson
