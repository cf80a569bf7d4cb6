package app.onboarding

/** The onboarding steps in order: name and avatar, genres, artists. */
enum class OnboardingStep { Name, Genres, Artists }
