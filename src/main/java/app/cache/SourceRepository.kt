package app.cache

/** The screens' source of playable files: the offline store (downloads first, then the stream). */
typealias SourceRepository = OfflineStore
