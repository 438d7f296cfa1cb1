package H4

/** Gson's @Expose under its short name. */
typealias a_2 = com.google.gson.annotations.Expose
