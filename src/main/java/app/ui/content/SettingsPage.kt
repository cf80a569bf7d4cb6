package app.ui.content

/** The pages of the account's settings: the list itself (Home) and each page that a row opens. */
enum class SettingsPage { Home, Profile, Avatar, Quality, Sound, About }
