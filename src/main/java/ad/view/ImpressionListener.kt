package ad.view

/**
 * Listener an ImpressionTracker is built with, for impressions counted by the view instead of by
 * beacon URLs.
 */
interface ImpressionListener
