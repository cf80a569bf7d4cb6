/*
 * Draws the bodies of the three onboarding steps and the chip they share, each written directly
 * against the composer's group API. Every function opens a restart group and builds its layout
 * nodes inside nested groups, which must be closed in reverse order. It then registers a restart
 * block that calls it again with the same arguments. SelectableChip and NameAvatarStep compare
 * their parameters with the previous composition and skip their body when nothing changed, while
 * ArtistPickerFixed and GenreSelectionStep always run theirs. NameAvatarStep keeps a remembered
 * gender filter whose chips narrow its avatar grid, and GenreSelectionStep remembers its tile
 * colors.
 */
package app.onboarding

import actions.GenderFilterAction
import actions.NextStepAction
import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.avatar.AvatarOptions
import avatars.Gender
import app.lazy.DelegatingLambda
import components.Composables
import composition.ComposableLambdas
import contracts.ActivityResultRequest
import graphics.ColorHelper
import graphics.ColorValue
import grid.FixedGridCells
import inputs.Launchers
import inputs.TextFields
import inputs.TextUnits
import interaction.ClickStyle
import interaction.Clickables
import layouts.Arrangements
import layouts.BoxMeasure
import layouts.ColumnMeasure
import layouts.GridModifiers
import layouts.RowMeasure
import layouts.RowScopes
import layouts.SpacedArrangement
import layouts.SpacerHelper
import loaders.ArtistGridContent
import material.Buttons
import material.ColorPalette
import material.ColorPaletteLocals
import material.NameAvatarStepRestart
import material.ProgressIndicators
import material.Scaffolds
import material.Texts
import material.TypeScale
import material.TypeScaleLocals
import measure.Materializers
import node.NodeSetters
import runtime.Applier
import runtime.Composer
import runtime.ComposerImpl
import runtime.ComposerMarkers
import runtime.EqualityPolicies
import runtime.MutableValue
import runtime.NodeUpdater
import runtime.RuntimeHelpers
import screens.GenreGridContent
import shapes.AppShapes
import shared.AvatarGridContent
import app.ui.content.GridContentBuilder
import app.ui.content.ImagePickerAction
import app.ui.content.LabeledContentLambda
import app.ui.content.UriToJpegLambda
import text.FontWeights
import app.compose.AppColors
import ui.Alignments
import ui.Modifier
import ui.ModifierCompanion
import widgets.SearchFields
import widgets.UiHelpers

/**
 * Draws a pill-shaped clickable label. When selected it has an accent fill with text in the
 * background color; otherwise it has a surface fill with primary text. The modifier chain is built
 * inside out: the click area and clip use the chip shape, then the fill is drawn, then padding of
 * 12 and 7 sits inside the fill around the text. The chip holds no state; the caller owns the
 * selection and the click action.
 */
fun SelectableChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    // The composer is used as ComposerImpl for the group, node and remembered-value calls below.
    val composer = composer as ComposerImpl
    composer.startRestartGroup(-467949005)

    var dirty: Int
    // Each parameter owns a three-bit slot of changed: 14 for text, 112 for selected, 896 for
    // onClick. A zero slot means the caller gave no answer, so the chip asks the composer itself.
    // It records 4, 32 or 256 for a new value and 2, 16 or 128 for an equal one.
    if ((changed and 14) == 0) {
        dirty = (if (composer.changed(text)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 112) == 0) {
        dirty = dirty or (if (composer.changed(selected)) 32 else 16)
    }
    if ((changed and 896) == 0) {
        dirty = dirty or (if (composer.changedInstance(onClick)) 256 else 128)
    }
    // Masked with 731, the flags equal 146 only when all three slots read as equal (2 + 16 + 128).
    // Then the earlier output is kept if the composer allows skipping.
    if ((dirty and 731) == 146 && composer.getSkipping()) {
        composer.skipToGroupEnd()
    } else {
        // The fill is the only color that depends on selection here; the text color below flips
        // the other way.
        val container = if (selected) AppColors.accent else AppColors.surface

        val chipModifier =
            PaddingKt.padding(
                BackgroundKt.background(
                    UiHelpers.clip(
                        Clickables.clickableWithStyle(
                            ModifierCompanion.INSTANCE,
                            AppShapes.chipShape(),
                            ClickStyle.Chip,
                            false,
                            onClick,
                            12,
                        ),
                        AppShapes.chipShape(),
                    ),
                    container,
                    ColorHelper.rectangleShape,
                ),
                12f,
                7f,
            )
        // This opens the Box group. The four end calls at the bottom close, in reverse order, the
        // content group, the node (end(true)), the -1323940314 group and this one, so they must
        // stay paired.
        composer.startReplaceableGroup(733328855)
        val measurePolicy = BoxMeasure.rememberBoxMeasurePolicy(Alignments.topStart, false, composer)
        composer.startReplaceableGroup(-1323940314)

        // The key hash and the local map are read before the node is entered, so they describe
        // this position in the composition.
        val localDensityValue = composer.compoundKeyHash
        val compositionLocalMapValue = composer.currentCompositionLocalMap()
        val factory = NodeSetters.nodeFactory
        val materialized = Materializers.materializerOf(chipModifier)

        // The applier must be of the expected type before a node can be created or reused;
        // otherwise invalidApplier is called and the function throws.
        if (composer.applier !is Applier) {
            RuntimeHelpers.invalidApplier()
            throw NullPointerException()
        }
        composer.startReusableNode()
        // On first composition a layout node is created from the factory; on later ones the
        // existing node is reused.
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }

        RuntimeHelpers.setNodeProperty(composer, measurePolicy, NodeSetters.setMeasurePolicy)
        RuntimeHelpers.setNodeProperty(composer, compositionLocalMapValue, NodeSetters.setCompositionLocalMap)

        val setD = NodeSetters.setCompositeKeyHash
        // The key hash is pushed to the node only when inserting or when it differs from the
        // remembered value, so an unchanged hash costs no node update.
        if (composer.inserting || composer.rememberedValue() != localDensityValue) {
            composer.updateRememberedValue(localDensityValue)
            composer.apply(localDensityValue, setD)
        }
        // The modifier is applied to the node before any child content is emitted.
        materialized.invoke(NodeUpdater(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)

        // dirty and 14 forwards the text's own slot as the first slot of Texts.text, so the change
        // state of text carries through. The label style comes from the current type scale.
        Texts.text(
            text,
            null,
            if (selected) AppColors.background else AppColors.textPrimary,
            0L,
            null,
            FontWeights.semiBold,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).label,
            composer,
            dirty and 14 or 196608,
            0,
            65498,
        )

        composer.end(false)
        composer.end(true)
        composer.end(false)
        composer.end(false)
    }

    // When the composer returns a scope, its block is set to call SelectableChip again with the
    // same text, selected, onClick and the original changed value.
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.block = LabeledContentLambda(text, selected, onClick, changed, 1)
    }
}

/**
 * Lays out the artist step as a full-size column. It shows an instruction naming minArtists, the
 * search field, and a header row with the section title, a picked/minimum counter and a spinner
 * while loading. Below that come a strip of the artists already picked, then one of three bodies.
 * With no artists it shows a placeholder grid while loading or a message otherwise; with artists
 * it shows a three-column grid that toggles picks through onToggleArtist. It computes no skip
 * flags, so its body runs on every call.
 */
fun ArtistPickerFixed(
    artistQuery: String,
    onArtistQueryChange: (String) -> Unit,
    sectionTitle: String,
    artists: List<Any?>,
    loading: Boolean,
    selectedArtists: List<Any?>,
    minArtists: Int,
    onToggleArtist: (Any?) -> Unit,
    searching: Boolean,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
) {
    val composer = composer as ComposerImpl
    composer.startRestartGroup(217441242)

    // The caller's modifier comes first, and the column then fills all available space.
    val columnModifier = modifier.then(SizeKt.FillWholeMaxSize)
    composer.startReplaceableGroup(-483455358)
    val columnMeasurePolicy =
        ColumnMeasure.columnMeasurePolicy(
            Arrangements.top,
            Alignments.start,
            composer,
        )
    composer.startReplaceableGroup(-1323940314)

    val localDensityValue = composer.compoundKeyHash
    val compositionLocalMapValue = composer.currentCompositionLocalMap()
    val factory = NodeSetters.nodeFactory
    val materialized = Materializers.materializerOf(columnModifier)

    // The applier check is made once and reused for the nested row
    val hasApplier = composer.applier is Applier
    if (!hasApplier) {
        RuntimeHelpers.invalidApplier()
        throw NullPointerException()
    }

    composer.startReusableNode()
    if (composer.inserting) {
        composer.createNode(factory)
    } else {
        composer.useNode()
    }

    val setF = NodeSetters.setMeasurePolicy
    RuntimeHelpers.setNodeProperty(composer, columnMeasurePolicy, setF)

    val setP = NodeSetters.setCompositionLocalMap
    RuntimeHelpers.setNodeProperty(composer, compositionLocalMapValue, setP)

    val setD = NodeSetters.setCompositeKeyHash
    if (composer.inserting || composer.rememberedValue() != localDensityValue) {
        composer.updateRememberedValue(localDensityValue)
        composer.apply(localDensityValue, setD)
    }
    materialized.invoke(NodeUpdater(composer), composer, 0)
    composer.startReplaceableGroup(2058660585)

    // The instruction names the same minArtists that the counter and the flow's button use.
    val instructionText = "Escolha $minArtists ou mais artistas que você gosta."
    val captionStyle = (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).title
    Texts.text(
        instructionText,
        null,
        0L,
        0L,
        null,
        FontWeights.bold,
        null,
        0L,
        null,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        captionStyle,
        composer,
        196608,
        0,
        65502,
    )

    val spacingModifier = ModifierCompanion.INSTANCE
    SpacerHelper.spacer(composer, SizeKt.height(spacingModifier, 12f))

    // artistQuery and onArtistQueryChange are the first two arguments here as well, so changed and
    // 14 and changed and 112 pass their slots straight through.
    SearchFields.searchField(
        artistQuery,
        onArtistQueryChange,
        "Buscar",
        null,
        false,
        null,
        false,
        composer,
        changed and 14 or 24960 or (changed and 112),
        104,
    )

    SpacerHelper.spacer(composer, SizeKt.height(spacingModifier, 12f))

    // This opens the header row group. The hasApplier check and the node factory from the column
    // are reused.
    composer.startReplaceableGroup(693286680)
    val rowMeasurePolicy =
        RowMeasure.rowMeasurePolicy(
            Arrangements.start,
            Alignments.centerVertically,
            composer,
        )
    composer.startReplaceableGroup(-1323940314)

    val localDensityValue2 = composer.compoundKeyHash
    val compositionLocalMapValue2 = composer.currentCompositionLocalMap()
    val materialized2 = Materializers.materializerOf(spacingModifier)

    if (!hasApplier) {
        RuntimeHelpers.invalidApplier()
        throw NullPointerException()
    }

    composer.startReusableNode()
    if (composer.inserting) {
        composer.createNode(factory)
    } else {
        composer.useNode()
    }

    RuntimeHelpers.setNodeProperty(composer, rowMeasurePolicy, setF)
    RuntimeHelpers.setNodeProperty(composer, compositionLocalMapValue2, setP)
    if (composer.inserting || composer.rememberedValue() != localDensityValue2) {
        composer.updateRememberedValue(localDensityValue2)
        composer.apply(localDensityValue2, setD)
    }
    materialized2.invoke(NodeUpdater(composer), composer, 0)
    composer.startReplaceableGroup(2058660585)

    // changed shr 6 and 14 moves the slot of sectionTitle (bits 896, the third parameter) into the
    // first slot of Texts.text. A weight of 1 lets the title take the row's free width and pushes
    // the counter and spinner to the end.
    Texts.text(
        sectionTitle,
        RowScopes.weight(
            RowScopes.INSTANCE,
            spacingModifier,
            1.0f,
        ),
        0L,
        0L,
        null,
        FontWeights.semiBold,
        null,
        0L,
        null,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        composer,
        changed shr 6 and 14 or 196608,
        0,
        131036,
    )

    val counterText: String
    // For example, 3 picked with minArtists 5 reads "3/5" in the muted palette color; at 5 or more
    // the counter turns accent.
    counterText = "${selectedArtists.size}/$minArtists"

    // The palette lookup sits in its own group, which is always started and closed, so both color
    // branches keep the same group layout.
    composer.startReplaceableGroup(1472987671)
    val counterColor =
        if (selectedArtists.size >= minArtists) {
            AppColors.accent
        } else {
            (composer.consume(ColorPaletteLocals.localPalette) as ColorPalette).mutedText
        }

    composer.end(false)
    Texts.text(
        counterText,
        null,
        counterColor,
        0L,
        null,
        FontWeights.bold,
        null,
        0L,
        null,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        composer,
        196608,
        0,
        131034,
    )

    composer.startReplaceableGroup(1472993400)
    // The spinner shows only while loading. Its group is closed by the next end whether or not the
    // spinner ran.
    if (loading) {
        SpacerHelper.spacer(composer, SizeKt.size(spacingModifier, 8f))
        ProgressIndicators.circular(
            SizeKt.size(spacingModifier, 16f),
            AppColors.accent,
            2f,
            0L,
            0,
            composer,
            438,
            24,
        )
    }

    // The first end closes the spinner group; the next four close the row's content group, its
    // node and its two outer groups.
    composer.end(false)
    composer.end(false)
    composer.end(true)
    composer.end(false)
    composer.end(false)

    composer.startReplaceableGroup(-73830498)
    // The strip of picked artists appears only once at least one is chosen. It gets onToggleArtist
    // as well as the list.
    if (selectedArtists.isNotEmpty()) {
        SpacerHelper.spacer(composer, SizeKt.height(spacingModifier, 8f))
        Composables.lazyRow(
            null,
            null,
            null,
            false,
            SpacedArrangement(8f),
            null,
            null,
            false,
            SelectedArtistChips(selectedArtists, onToggleArtist, 0),
            composer,
            24576,
            239,
        )
    }
    composer.end(false)

    SpacerHelper.spacer(composer, SizeKt.height(spacingModifier, 10f))

    // The branch order matters. No artists while loading gives the placeholder grid; no artists
    // otherwise gives text; any artists give the real grid, even while loading goes on. Each
    // branch has its own group key, so switching branches replaces the content instead of reusing
    // it.
    if (loading && artists.isEmpty()) {
        composer.startReplaceableGroup(2007230321)
        // The placeholder grid uses the same three columns and spacing as the real grid, filled
        // from LazyGridContent.loadingItems.
        val gridCells = FixedGridCells(3)
        val arrangement = SpacedArrangement(4f)
        val spacing = SpacedArrangement(4f)
        val contentPadding = PaddingKt.paddingValuesWithDefaults(0.0f, 16f, 7)
        UiHelpers.lazyVerticalGrid(
            gridCells,
            GridModifiers.fillRemaining(),
            null,
            contentPadding,
            false,
            arrangement,
            spacing,
            null,
            false,
            LazyGridContent.loadingItems,
            composer,
            807078912,
        )
        composer.end(false)
    } else if (artists.isEmpty()) {
        composer.startReplaceableGroup(2007802302)
        // When searching, an empty list means nothing matched; when not searching, the text says
        // popular artists are being loaded.
        val emptyText =
            if (searching) {
                "Nenhum resultado. Tente outro nome."
            } else {
                "Carregando artistas populares\u2026"
            }
        val emptyColor = (composer.consume(ColorPaletteLocals.localPalette) as ColorPalette).mutedText
        Texts.text(
            emptyText,
            PaddingKt.paddingWithDefaults(spacingModifier, 0.0f, 24f, 1),
            emptyColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            48,
            0,
            131064,
        )
        composer.end(false)
    } else {
        // Three fixed columns with 4 spacing in both directions. ArtistGridContent gets the shown
        // artists, the picked list and onToggleArtist.
        composer.startReplaceableGroup(2008142558)
        val gridCells2 = FixedGridCells(3)
        val arrangement2 = SpacedArrangement(4f)
        val horizontal = SpacedArrangement(4f)
        val contentPadding2 = PaddingKt.paddingValuesWithDefaults(0.0f, 16f, 7)
        UiHelpers.lazyVerticalGrid(
            gridCells2,
            GridModifiers.fillRemaining(),
            null,
            contentPadding2,
            false,
            arrangement2,
            horizontal,
            null,
            false,
            ArtistGridContent(artists, selectedArtists, onToggleArtist, 14),
            composer,
            1772544,
        )
        composer.end(false)
    }
    // These ends close the column opened at the top, mirroring the four groups started before its
    // content.
    composer.end(false)
    composer.end(true)
    composer.end(false)
    composer.end(false)

    // The restart block calls ArtistPickerFixed again with every original argument and the
    // original changed value.
    val endRestartGroup = composer.endRestartGroup()
    endRestartGroup?.block =
        DelegatingLambda(artistQuery, onArtistQueryChange, sectionTitle, artists, loading, selectedArtists, minArtists, onToggleArtist, searching, modifier, changed)
}

/**
 * Shows the genre step: a title, a note that picking is optional, a count of picked genres when
 * there is one, and a two-column grid of genre tiles. The grid content gets the genres, the picked
 * set, a remembered color list and onToggleGenre; the selection itself stays with the caller. The
 * body has no skip check, so it runs on every call.
 */
fun GenreSelectionStep(
    genres: List<Any?>,
    selectedGenres: Set<Any?>,
    onToggleGenre: (Any?) -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
) {
    val composer = composer as ComposerImpl
    composer.startRestartGroup(974682988)

    composer.startReplaceableGroup(-1852216877)
    // The color list is built once. The composer returns the empty marker only the first time, and
    // after that the stored list is reused.
    var genreOptionsList = composer.rememberedValue()
    if (genreOptionsList == ComposerMarkers.empty) {
        // Tile colors for the genre grid
        genreOptionsList =
            listOf(
                ColorValue(ColorHelper.fromArgb(4292948736L)),
                ColorValue(ColorHelper.fromArgb(4279536136L)),
                ColorValue(ColorHelper.fromArgb(4287457195L)),
                ColorValue(ColorHelper.fromArgb(4293271090L)),
                ColorValue(ColorHelper.fromArgb(4283472885L)),
                ColorValue(ColorHelper.fromArgb(4282875285L)),
                ColorValue(ColorHelper.fromArgb(4290403591L)),
                ColorValue(ColorHelper.fromArgb(4280169060L)),
                ColorValue(ColorHelper.fromArgb(4289669270L)),
                ColorValue(ColorHelper.fromArgb(4287371570L)),
                ColorValue(ColorHelper.fromArgb(4279071724L)),
                ColorValue(ColorHelper.fromArgb(4283447120L)),
            )
        composer.updateRememberedValue(genreOptionsList)
    }
    // The list holds twelve colors; how tiles choose among them is left to GenreGridContent.
    val genreColors = genreOptionsList as List<*>
    composer.end(false)

    val columnModifier = modifier.then(SizeKt.FillWholeMaxSize)
    composer.startReplaceableGroup(-483455358)
    val columnMeasurePolicy =
        ColumnMeasure.columnMeasurePolicy(
            Arrangements.top,
            Alignments.start,
            composer,
        )
    composer.startReplaceableGroup(-1323940314)

    val localDensityValue = composer.compoundKeyHash
    val compositionLocalMapValue = composer.currentCompositionLocalMap()
    val factory = NodeSetters.nodeFactory
    val materialized = Materializers.materializerOf(columnModifier)

    if (composer.applier !is Applier) {
        RuntimeHelpers.invalidApplier()
        throw NullPointerException()
    }
    composer.startReusableNode()
    if (composer.inserting) {
        composer.createNode(factory)
    } else {
        composer.useNode()
    }
    RuntimeHelpers.setNodeProperty(composer, columnMeasurePolicy, NodeSetters.setMeasurePolicy)
    RuntimeHelpers.setNodeProperty(composer, compositionLocalMapValue, NodeSetters.setCompositionLocalMap)
    val setD = NodeSetters.setCompositeKeyHash
    if (composer.inserting || composer.rememberedValue() != localDensityValue) {
        composer.updateRememberedValue(localDensityValue)
        composer.apply(localDensityValue, setD)
    }
    materialized.invoke(NodeUpdater(composer), composer, 0)
    composer.startReplaceableGroup(2058660585)

    val captionStyle = (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).title
    Texts.text(
        "Gostos musicais",
        null,
        AppColors.textPrimary,
        0L,
        null,
        FontWeights.bold,
        null,
        0L,
        null,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        captionStyle,
        composer,
        196998,
        0,
        65498,
    )

    Texts.text(
        "Opcional — toque nos gêneros que você curte.",
        PaddingKt.paddingEdgesWithDefaults(ModifierCompanion.INSTANCE, 0.0f, 4f, 0.0f, 0.0f, 13),
        AppColors.textSecondary,
        TextUnits.sp(14),
        null,
        null,
        null,
        0L,
        null,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        composer,
        3510,
        0,
        131056,
    )

    composer.startReplaceableGroup(680763269)
    // The count shows only when something is picked: one genre gives "1 selecionado" and three
    // give "3 selecionados". Its group is always closed, so the label can appear and disappear
    // between compositions.
    if (selectedGenres.isNotEmpty()) {
        val selectedGenresText =
            selectedGenres.size.toString() + " selecionado" + (if (selectedGenres.size == 1) "" else "s")
        Texts.text(
            selectedGenresText,
            PaddingKt.paddingEdgesWithDefaults(ModifierCompanion.INSTANCE, 0.0f, 8f, 0.0f, 0.0f, 13),
            AppColors.accent,
            TextUnits.sp(13),
            null,
            FontWeights.semiBold,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            200112,
            0,
            131024,
        )
    }
    composer.end(false)
    SpacerHelper.spacer(composer, SizeKt.height(ModifierCompanion.INSTANCE, 16f))

    // Two fixed columns with 12 spacing in both directions, so genre tiles are wider than the
    // three-column artist cells.
    val gridCells = FixedGridCells(2)
    val arrangement = SpacedArrangement(12f)
    val horizontal = SpacedArrangement(12f)
    val contentPadding = PaddingKt.paddingValuesWithDefaults(0.0f, 16f, 7)
    UiHelpers.lazyVerticalGrid(
        gridCells,
        GridModifiers.fillRemaining(),
        null,
        contentPadding,
        false,
        horizontal,
        arrangement,
        null,
        false,
        GenreGridContent(genres, selectedGenres, genreColors, onToggleGenre, 4),
        composer,
        1772544,
    )

    composer.end(false)
    composer.end(true)
    composer.end(false)
    composer.end(false)

    // The restart block calls GenreSelectionStep again with the same genres, picked set, callback,
    // modifier and changed value.
    val endRestartGroup = composer.endRestartGroup()
    endRestartGroup?.block = GridContentBuilder(genres, selectedGenres, onToggleGenre, modifier, changed, 9)
}

/**
 * Shows the name and avatar step: a title and hint, a centered preview of the chosen avatar, a
 * photo button, the name field, three gender chips and a grid of avatars. The photo button is
 * wired to a remembered launcher whose callback is built from onUploadAvatar and the context. The
 * gender choice is local remembered state, and the avatar list is filtered again only when that
 * choice changes. Screen size sets compact mode, the column count and the preview size.
 */
fun NameAvatarStep(
    displayName: String,
    onNameChange: (String) -> Unit,
    selectedAvatarUrl: String?,
    selectedAvatarId: String?,
    onAvatarSelected: (Any?) -> Unit,
    onUploadAvatar: ((Any?) -> Unit)?,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
) {
    val composer = composer as ComposerImpl
    composer.startRestartGroup(163311024)

    var dirty: Int
    // The seven parameters take seven three-bit slots, from 14 for displayName up to 3670016 for
    // modifier. Slots the caller left at zero are filled from the composer's own comparison.
    if ((changed and 14) == 0) {
        dirty = (if (composer.changed(displayName)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 112) == 0) {
        dirty = dirty or (if (composer.changedInstance(onNameChange)) 32 else 16)
    }
    if ((changed and 896) == 0) {
        dirty = dirty or (if (composer.changed(selectedAvatarUrl)) 256 else 128)
    }
    if ((changed and 7168) == 0) {
        dirty = dirty or (if (composer.changed(selectedAvatarId)) 2048 else 1024)
    }
    if ((57344 and changed) == 0) {
        dirty = dirty or (if (composer.changedInstance(onAvatarSelected)) 16384 else 8192)
    }
    if ((458752 and changed) == 0) {
        dirty = dirty or (if (composer.changedInstance(onUploadAvatar)) 131072 else 65536)
    }
    if ((3670016 and changed) == 0) {
        dirty = dirty or (if (composer.changed(modifier)) 1048576 else 524288)
    }
    // 2995931 selects those slots, and 599186 is the sum of every equal-value code (2 + 16 + 128 +
    // 1024 + 8192 + 65536 + 524288). The body is skipped only when all seven match and skipping is
    // allowed.
    if ((2995931 and dirty) == 599186 && composer.getSkipping()) {
        composer.skipToGroupEnd()
    } else {
        val context = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
        composer.startReplaceableGroup(-1550391732)
        // The gender filter starts as null, meaning all avatars, and survives recomposition.
        // Structural equality means setting the same gender again counts as no change.
        var genderState = composer.rememberedValue()
        val empty = ComposerMarkers.empty
        if (genderState == empty) {
            genderState = RuntimeHelpers.mutableStateOf(null, EqualityPolicies.structural)
            composer.updateRememberedValue(genderState)
        }
        val genderFilter = genderState as MutableValue
        composer.end(false)

        // Reading the state here subscribes this scope, so a chip click that changes the gender
        // recomposes the step.
        val gender = genderFilter.getValue() as Gender?
        composer.startReplaceableGroup(-1550389519)
        // changed(gender) is called on every pass to keep the slot order, and a new gender forces
        // the filtered list to be rebuilt.
        val shouldRebuildFilteredAvatars = composer.changed(gender)
        var filteredAvatarsList = composer.rememberedValue()
        if (shouldRebuildFilteredAvatars || filteredAvatarsList == empty) {
            // No gender selected keeps every avatar
            filteredAvatarsList = AvatarOptions.avatars.filter { genderFilter.getValue() == null || it.gender == genderFilter.getValue() }
            composer.updateRememberedValue(filteredAvatarsList)
        }
        val avatarsNow = filteredAvatarsList as List<*>
        composer.end(false)

        val configuration = composer.consume(AndroidCompositionLocals_androidKt.LocalConfiguration) as Configuration
        val screenW = configuration.screenWidthDp
        val screenH = configuration.screenHeightDp
        // Landscape means width exceeds height. Compact also covers portrait screens shorter than
        // 700 dp.
        val isLandscape = screenW > screenH
        val compact = isLandscape || screenH < 700
        // The widths are checked from the top down: 800 dp gives 6 columns, 411 gives 4 and 340
        // gives 3.
        val columns =
            when {
                screenW >= 1000 -> 7
                screenW >= 720 -> 6
                screenW >= 520 -> 5
                screenW < 360 -> 3
                else -> 4
            }
        // The preview is 88 only when not compact and 72 otherwise, since every landscape screen
        // is also compact.
        val grid = if (!isLandscape && !compact) 88.0f else 72.0f

        // Each branch opens a group with its own key and the shared end below closes whichever one
        // opened, so switching between compact and normal is seen as different content.
        val labelStyle =
            if (compact) {
                composer.startReplaceableGroup(-816727597)
                (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).compactTitle
            } else {
                composer.startReplaceableGroup(-816670960)
                (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).title
            }
        composer.end(false)

        // The launcher is remembered across recompositions, and the photo button below reaches it
        // through ImagePickerAction.
        val imagePicker = Launchers.rememberLauncher(ActivityResultRequest(0), UriToJpegLambda(onUploadAvatar, context, 1), composer, 8)

        val columnModifier = modifier.then(SizeKt.FillWholeMaxSize)
        composer.startReplaceableGroup(-483455358)
        val columnMeasurePolicy =
            ColumnMeasure.columnMeasurePolicy(
                Arrangements.top,
                Alignments.start,
                composer,
            )
        composer.startReplaceableGroup(-1323940314)

        val localDensityValue = composer.compoundKeyHash
        val compositionLocalMapValue = composer.currentCompositionLocalMap()
        val factory = NodeSetters.nodeFactory
        val materialized = Materializers.materializerOf(columnModifier)

        // The applier check is made once and reused for the nested box and row
        val hasApplier = composer.applier is Applier
        if (!hasApplier) {
            RuntimeHelpers.invalidApplier()
            throw NullPointerException()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val setF = NodeSetters.setMeasurePolicy
        RuntimeHelpers.setNodeProperty(composer, columnMeasurePolicy, setF)
        val setP = NodeSetters.setCompositionLocalMap
        RuntimeHelpers.setNodeProperty(composer, compositionLocalMapValue, setP)
        val setD = NodeSetters.setCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != localDensityValue) {
            composer.updateRememberedValue(localDensityValue)
            composer.apply(localDensityValue, setD)
        }
        materialized.invoke(NodeUpdater(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)

        Texts.text(
            "Como podemos te chamar?",
            null,
            0L,
            0L,
            null,
            FontWeights.bold,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            2,
            0,
            null,
            labelStyle,
            composer,
            196614,
            3072,
            57310,
        )

        val mutedColor = (composer.consume(ColorPaletteLocals.localPalette) as ColorPalette).mutedText
        val labelStyle2 =
            if (compact) {
                composer.startReplaceableGroup(-210998716)
                (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).compactBody
            } else {
                composer.startReplaceableGroup(-210997435)
                (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).body
            }
        composer.end(false)
        Texts.text(
            "Escolha um avatar, use sua foto e digite seu nome.",
            null,
            mutedColor,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            2,
            0,
            null,
            labelStyle2,
            composer,
            6,
            3072,
            57338,
        )

        SpacerHelper.spacer(composer, SizeKt.height(ModifierCompanion.INSTANCE, if (compact) 8.0f else 16.0f))

        // Despite its name, this is a Box that centers the avatar preview across the full width.
        val rowModifier = SizeKt.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f)
        val rowVerticalAlignment = Alignments.center
        composer.startReplaceableGroup(733328855)
        val rowMeasurePolicy = BoxMeasure.rememberBoxMeasurePolicy(rowVerticalAlignment, false, composer)
        composer.startReplaceableGroup(-1323940314)
        val localDensityValue2 = composer.compoundKeyHash
        val compositionLocalMapValue2 = composer.currentCompositionLocalMap()
        val materialized2 = Materializers.materializerOf(rowModifier)

        if (!hasApplier) {
            RuntimeHelpers.invalidApplier()
            throw NullPointerException()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        RuntimeHelpers.setNodeProperty(composer, rowMeasurePolicy, setF)
        RuntimeHelpers.setNodeProperty(composer, compositionLocalMapValue2, setP)
        if (composer.inserting || composer.rememberedValue() != localDensityValue2) {
            composer.updateRememberedValue(localDensityValue2)
            composer.apply(localDensityValue2, setD)
        }
        materialized2.invoke(NodeUpdater(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)

        // dirty shr 6 and 14 moves the slot of selectedAvatarUrl (896) into the first slot, and
        // dirty and 7168 keeps selectedAvatarId in the fourth, matching where both sit in this
        // call.
        Composables.avatarImage(
            selectedAvatarUrl,
            grid,
            null,
            selectedAvatarId,
            3,
            0L,
            null,
            composer,
            dirty shr 6 and 14 or 24576 or (dirty and 7168),
            100,
        )

        composer.end(false)
        composer.end(true)
        composer.end(false)
        composer.end(false)

        val imagePickerSpacerSize = if (compact) 6.0f else 10.0f
        SpacerHelper.spacer(composer, SizeKt.height(ModifierCompanion.INSTANCE, imagePickerSpacerSize))

        val imagePickerAction = ImagePickerAction(imagePicker, 1)
        val contentAlignRef = Alignments.centerHorizontally
        // The button is centered across the column; PhotoButtonContent.label supplies what it
        // shows.
        Buttons.button(
            imagePickerAction,
            HorizontalAlignElement(contentAlignRef),
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            PhotoButtonContent.label,
            composer,
            805306368,
            508,
        )

        val nameFieldSpacerSize = if (compact) 4.0f else 8.0f
        SpacerHelper.spacer(composer, SizeKt.height(ModifierCompanion.INSTANCE, nameFieldSpacerSize))

        val contentAlignRef2 = "Seu nome"
        // displayName and onNameChange are the first two arguments here too, so their slots (dirty
        // and 14, dirty and 112) pass straight through.
        TextFields.textField(
            displayName,
            onNameChange,
            contentAlignRef2,
            true,
            false,
            null,
            null,
            composer,
            dirty and 14 or 3456 or (dirty and 112),
            112,
        )
        val gridSpacerSize = if (compact) 10.0f else 18.0f
        SpacerHelper.spacer(composer, SizeKt.height(ModifierCompanion.INSTANCE, gridSpacerSize))

        val selectAvatarLabelText = "Seu avatar"
        Texts.text(
            selectAvatarLabelText,
            null,
            AppColors.textPrimary,
            0L,
            null,
            FontWeights.bold,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            196998,
            0,
            131034,
        )

        // Used only as the spacer height: 6 when compact and 8 otherwise.
        val avatarCornerRadius = if (compact) 6.0f else 8.0f
        SpacerHelper.spacer(composer, SizeKt.height(ModifierCompanion.INSTANCE, avatarCornerRadius))

        val chipSpacing = 8f
        val filterRowHoriz = SpacedArrangement(chipSpacing)
        // Opens the filter row of three chips spaced 8 apart. It reuses hasApplier, the factory
        // and the setters from the column.
        composer.startReplaceableGroup(693286680)
        val filterRowMeasurePolicy = RowMeasure.rowMeasurePolicy(filterRowHoriz, Alignments.top, composer)
        composer.startReplaceableGroup(-1323940314)
        val localDensityValue3 = composer.compoundKeyHash
        val compositionLocalMapValue3 = composer.currentCompositionLocalMap()
        val materialized3 = Materializers.materializerOf(ModifierCompanion.INSTANCE)

        if (!hasApplier) {
            RuntimeHelpers.invalidApplier()
            throw NullPointerException()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }

        RuntimeHelpers.setNodeProperty(composer, filterRowMeasurePolicy, setF)
        RuntimeHelpers.setNodeProperty(composer, compositionLocalMapValue3, setP)
        if (composer.inserting || composer.rememberedValue() != localDensityValue3) {
            composer.updateRememberedValue(localDensityValue3)
            composer.apply(localDensityValue3, setD)
        }
        materialized3.invoke(NodeUpdater(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)

        val filterAllText = "Todos"
        val filterAllSelected = genderFilter.getValue() == null
        composer.startReplaceableGroup(1090148625)
        // Each chip's action is created once and remembered, so SelectableChip sees the same
        // instance each time and can skip. Every action gets the shared genderFilter state.
        var filterAllLambdaState = composer.rememberedValue()
        if (filterAllLambdaState == empty) {
            filterAllLambdaState = GenderFilterAction(genderFilter, 18)
            composer.updateRememberedValue(filterAllLambdaState)
        }
        val filterAllOnClick = filterAllLambdaState as () -> Unit

        composer.end(false)
        SelectableChip(filterAllText, filterAllSelected, filterAllOnClick, composer, 390)

        val filterFemaleText = "Feminino"
        val filterFemaleSelected = genderFilter.getValue() == Gender.Female
        composer.startReplaceableGroup(1090152032)
        var filterFemaleLambdaState = composer.rememberedValue()
        if (filterFemaleLambdaState == empty) {
            filterFemaleLambdaState = GenderFilterAction(genderFilter, 19)
            composer.updateRememberedValue(filterFemaleLambdaState)
        }
        val filterFemaleOnClick = filterFemaleLambdaState as () -> Unit

        composer.end(false)
        SelectableChip(filterFemaleText, filterFemaleSelected, filterFemaleOnClick, composer, 390)

        val filterMaleText = "Masculino"
        val filterMaleSelected = genderFilter.getValue() == Gender.Male
        composer.startReplaceableGroup(1090155870)
        var filterMaleLambdaState = composer.rememberedValue()
        if (filterMaleLambdaState == empty) {
            filterMaleLambdaState = GenderFilterAction(genderFilter, 20)
            composer.updateRememberedValue(filterMaleLambdaState)
        }
        val filterMaleOnClick = filterMaleLambdaState as () -> Unit

        composer.end(false)
        SelectableChip(filterMaleText, filterMaleSelected, filterMaleOnClick, composer, 390)

        // These ends close the filter row's content group, its node and its two outer groups.
        composer.end(false)
        composer.end(true)
        composer.end(false)
        composer.end(false)

        // Compact layouts tighten the spacing to the chip spacing of 8; otherwise the grid gets 12
        // above it and 10 between cells.
        val avatarGridTopSpacing = if (compact) chipSpacing else 12.0f
        SpacerHelper.spacer(composer, SizeKt.height(ModifierCompanion.INSTANCE, avatarGridTopSpacing))

        val avatarGridCells = FixedGridCells(columns)
        val avatarGridSpacing = if (compact) chipSpacing else 10.0f
        val avatarGridVert = SpacedArrangement(avatarGridSpacing)
        val avatarGridHorizSpacing = if (!compact) 10.0f else chipSpacing
        val avatarGridHoriz = SpacedArrangement(avatarGridHorizSpacing)
        if (!(1.0f > 0.0)) {
            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
        }
        // A weight of 1 with fill gives the grid the column's remaining height below the chips. It
        // receives the filtered avatars and both selection keys, so the current choice can be
        // matched by URL or by id.
        UiHelpers.lazyVerticalGrid(
            avatarGridCells,
            LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true),
            null,
            PaddingKt.paddingValuesWithDefaults(4f, 16f, 5),
            false,
            avatarGridHoriz,
            avatarGridVert,
            null,
            false,
            AvatarGridContent(avatarsNow, selectedAvatarUrl, selectedAvatarId, onAvatarSelected, 1),
            composer,
            3072,
        )

        // These ends close the outer column, mirroring the four groups opened before its content.
        composer.end(false)
        composer.end(true)
        composer.end(false)
        composer.end(false)
    }

    // The restart block calls NameAvatarStep again with all seven original arguments and the
    // original changed value.
    val endRestartGroup = composer.endRestartGroup()
    endRestartGroup?.block =
        NameAvatarStepRestart(displayName, onNameChange, selectedAvatarUrl, selectedAvatarId, onAvatarSelected, onUploadAvatar, modifier, changed)
}
