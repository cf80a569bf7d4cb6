package app.ui.flow

/** What NavigationActions kind 0 hands back instead of moving: it navigates nowhere. */
class NavGraphInflater
