package app.navigation

/** Tags the app's screens put their fragments under, to find them again. */
object FragmentTags {
    const val INFO_LIST = "InfoListFragment"
}
