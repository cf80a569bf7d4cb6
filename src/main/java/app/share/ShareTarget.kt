package app.share

/**
 * Where ShareRenderer.shareToStories sends a story image: the app's package, the story action it
 * answers, the extra that carries the Facebook app id, and what to say when it isn't installed.
 */
enum class ShareTarget(val packageName: String, val action: String, val appIdExtra: String, val notInstalledMessage: String) {
    INSTAGRAM("com.instagram.android", "com.instagram.share.ADD_TO_STORY", "source_application", "Instagram não está instalado neste aparelho."),
    FACEBOOK("com.facebook.katana", "com.facebook.stories.ADD_TO_STORY", "com.facebook.platform.extra.APPLICATION_ID", "Facebook não está instalado neste aparelho."),
}
