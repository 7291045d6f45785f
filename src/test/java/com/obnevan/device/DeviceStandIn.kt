package stubs.server

/** What the stand-in keeps for the user with this number under [name] (e.g. "devices", "deviceOrders"), or null. */
fun StandIn.kept(mobile: String, name: String): Any? = synchronized(this) { usersByMobile[mobile]?.kept?.get(name) }
