package app.avatar

/** Which set of preset avatars an option belongs to (the onboarding's filter). */
enum class Gender { Female, Male }
