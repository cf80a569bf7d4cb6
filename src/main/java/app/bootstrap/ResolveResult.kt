package app.bootstrap

/** Результат резолвинга сервера: итоговый URL, конфиг и признак взятия из кэша. */
data class ResolveResult(
    val serverUrl: String,
    val cfg: BootstrapCfg?,
    val fromCache: Boolean
)
