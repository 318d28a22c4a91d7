package app.push

/** The secret a push gateway request is signed with. */
class SecretKeyHolder(val key: String)
