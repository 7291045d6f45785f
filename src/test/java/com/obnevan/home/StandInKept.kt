package stubs.server

/** What the stand-in keeps for the user of [mobile] under [name] (the home and device tests read it back). */
fun StandIn.keptValue(mobile: String, name: String): Any? = synchronized(this) { usersByMobile[mobile]?.kept?.get(name) }
