package app.ui.flow

import androidx.navigation.NavHostController

/** The shell's navigator: the NavHost's controller, which the screens get to move between routes. */
typealias AppNavigator = NavHostController
