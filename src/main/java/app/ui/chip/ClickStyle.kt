package app.ui.chip

/** The press style that `astraClickable` and `clickableRow` pass on to `interactionModifier`: a card or a list row. */
enum class ClickStyle { Card, Row }
