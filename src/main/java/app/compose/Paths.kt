package app.compose

/** Joins a base URL and a path with exactly one slash between them. */
fun joinPaths(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')
