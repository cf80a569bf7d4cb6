package app.profile

/** The screen the app shows: loading at start, login, onboarding, a blocked account, or the main shell. */
enum class AuthScreen { Loading, Login, Onboarding, AccountBlocked, Main }
