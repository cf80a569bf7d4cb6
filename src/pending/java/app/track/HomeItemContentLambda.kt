/*
 * Draws one item of a home section row with Compose. It reads items[position], casts it to the
 * type that kind selects, and emits a clickable column. For albums and tracks the column holds a
 * cover and labels; for artists it holds a pressed-scale avatar box and a two-line name. Each
 * branch first builds a dirty mask from changedArg and may return early. It then caches a click
 * action in the composer so the same object is reused while onClick and the item stay equal.
 */
package app.track

import al.g2
import ao.cf_2
import bg.aq_2
import bt.ba_2
import kotlin.jvm.internal.Lambda
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto
import z.az_2

// Item content of a home section row: album card (kind 0), artist avatar (kind 1) or track card (kind 2).
class HomeItemContentLambda(
    @JvmField val items: List<*>,
    @JvmField val width: Float,
    @JvmField val onClick: p0.c_2,
    @JvmField val kind: Int,
) : Lambda<Any?>(4), p0.g_2 {

    /**
     * Takes the item scope, the index, the composer and the changed flags; position indexes items
     * directly, so it must be below items.size.
     */
    override fun f(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // These are read once and shared by all branches: every path returns unit, emptySlot is
        // compared with what q.ap() returns, and modifier starts each modifier chain.
        val unit = a0.ad_2.a
        val emptySlot = ao.l.a
        val modifier = ba.k_2.b
        return when (kind) {
            0 -> {
                val scope = scopeArg as aa.b_2
                val position = (indexArg as Number).toInt()
                val composer = composerArg as ao.m_2
                val changed = (changedArg as Number).toInt()
                // When the 0xe bits of changed are all 0, q.g(scope) is asked and the mask gains 4
                // if it returns true, else 2.
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if (!(composer as ao.q_2).g(scope)) 2 else 4)
                } else {
                    changed
                }
                // Skip when the inputs are unchanged and the composer allows skipping.
                if (((if ((changed and 0x70) == 0) dirty or (if (!(composer as ao.q_2).e(position)) 16 else 32) else dirty) and 0x2db) == 146) {
                    val skipping = composer as ao.q_2
                    // 0x2db keeps bits 0, 1, 3, 4, 6, 7 and 9, and 146 is bits 1, 4 and 7. For
                    // example, changed 128 with both checks false gives 130, then 146; 146 and
                    // 0x2db is 146, so q.ag() decides whether q.au() runs and the branch returns
                    // without drawing. With changed 0 the value is 18 and drawing proceeds.
                    if (skipping.ag()) {
                        skipping.au()
                        return unit
                    }
                }
                // The cast throws if this index holds anything but an AlbumDto.
                val album = items[position] as AlbumDto
                val q = composer as ao.q_2
                q.az(-518938115)
                val interactionSource = a1.f_2.f(q)
                val pressed = a1.f_2.e(interactionSource, q)
                val sized = androidx.compose.foundation.layout.d_2.o(modifier, width)
                q.az(1368743930)
                // The non-short-circuit or makes q.g run for both onClick and album on every pass;
                // using || would drop the second call whenever the first returns true.
                val keysChanged = q.g(onClick) or q.g(album)
                var cached = q.ap()
                // A new action is built and handed to q.bl only when a key changed or q.ap()
                // returned emptySlot; otherwise the stored object is reused, so the clickable
                // modifier sees the same instance while inputs stay equal.
                if (keysChanged || cached === emptySlot) {
                    cached = AlbumSelectAction(onClick, album, 0)
                    q.bl(cached)
                }
                val clickAction = cached as p0.a_2
                q.t(false)
                val clickable = androidx.compose.foundation.a_2.e(sized, interactionSource, null, false, null, clickAction, 28)
                q.az(-483455358)
                val measurePolicy = z.u_2.a(z.k_2.c, ba.b_2.t, q)
                q.az(-1323940314)
                val compoundKey = q.ap_3
                val localMap = q.p()
                val nodeFactory = bv.i_2.b
                val content = ba_2.i(clickable)
                // If q.a is not an ao.d_2, the branch calls ao.r_2.ag() and then throws, so
                // nothing below is emitted.
                if (q.a !is ao.d_2) {
                    ao.r_2.ag()
                    throw NullPointerException()
                }
                q.bc()
                if (q.ao_3) {
                    q.o(nodeFactory)
                } else {
                    q.bo()
                }
                ao.r_2.`as`(q, measurePolicy, bv.i_2.e)
                ao.r_2.`as`(q, localMap, bv.i_2.d)
                val setKeyHash = bv.i_2.f
                // okio.a_2.g runs only when q.ao_3 is true or q.ap() differs from compoundKey, so
                // an equal key on later passes skips it.
                if (q.ao_3 || q.ap() != compoundKey) {
                    okio.a_2.g(compoundKey, q, compoundKey, setKeyHash)
                }
                okio.a_2.h(0, content, cf_2(q), q, 2058660585)
                // Arguments follow the order ToggleLabelLambda uses for CoverImage: 8f is
                // cornerRadius, 0f is spacing, 3456 the changed flags and 16 the defaults.
                HomeScreenKt.CoverImage(album.cover, pressed, androidx.compose.foundation.layout.d_2.d(modifier, 1.0f), 8f, 0.0f, q, 3456, 16)
                HomeScreenKt.CardLabels("\u00c1lbum", album.resolvedTitle(), album.artist, null, q, 6)
                okio.a_2.j(q, false, true, false, false)
                q.t(false)
                unit
            }
            1 -> {
                val scope = scopeArg as aa.b_2
                val position = (indexArg as Number).toInt()
                val composer = composerArg as ao.m_2
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if (!(composer as ao.q_2).g(scope)) 2 else 4)
                } else {
                    changed
                }
                // This is the same skip test as for albums; the q.e(position) condition is only
                // written the other way round and gives the same 16 or 32.
                if (((if ((changed and 0x70) == 0) dirty or (if ((composer as ao.q_2).e(position)) 32 else 16) else dirty) and 0x2db) == 146) {
                    val skipping = composer as ao.q_2
                    if (skipping.ag()) {
                        skipping.au()
                        return unit
                    }
                }
                val artist = items[position] as ArtistDto
                val q = composer as ao.q_2
                q.az(439722194)
                val interactionSource = a1.f_2.f(q)
                val centerHorizontally = ba.b_2.u
                val sized = androidx.compose.foundation.layout.d_2.o(modifier, width)
                q.az(-1925467864)
                // Artists use ArtistClickAction under the same caching rule.
                val keysChanged = q.g(onClick) or q.g(artist)
                var cached = q.ap()
                if (keysChanged || cached === emptySlot) {
                    cached = ArtistClickAction(onClick, artist, 0)
                    q.bl(cached)
                }
                val clickAction = cached as p0.a_2
                q.t(false)
                val clickable = androidx.compose.foundation.a_2.e(sized, interactionSource, null, false, null, clickAction, 28)
                q.az(-483455358)
                // The column gets ba.b_2.u here, where the album and track columns get ba.b_2.t.
                val measurePolicy = z.u_2.a(z.k_2.c, centerHorizontally, q)
                q.az(-1323940314)
                val compoundKey = q.ap_3
                val localMap = q.p()
                val nodeFactory = bv.i_2.b
                val content = ba_2.i(clickable)
                // hasApplier is computed once and checked again before the inner box, because both
                // nodes go into the same composer.
                val hasApplier = q.a is ao.d_2
                if (!hasApplier) {
                    ao.r_2.ag()
                    throw NullPointerException()
                }
                q.bc()
                if (q.ao_3) {
                    q.o(nodeFactory)
                } else {
                    q.bo()
                }
                val setMeasurePolicy = bv.i_2.e
                ao.r_2.`as`(q, measurePolicy, setMeasurePolicy)
                val setLocalMap = bv.i_2.d
                ao.r_2.`as`(q, localMap, setLocalMap)
                val setKeyHash = bv.i_2.f
                if (q.ao_3 || q.ap() != compoundKey) {
                    okio.a_2.g(compoundKey, q, compoundKey, setKeyHash)
                }
                okio.a_2.h(0, content, cf_2(q), q, 2058660585)
                // Box around the avatar, scaled while pressed.
                val avatarModifier = a1.f_2.d(modifier, interactionSource, af.e_2.a, a1.g_2.Circle, 1.12f)
                q.az(733328855)
                // The box repeats the column's steps with its own key, local map and content
                // modifier, reusing nodeFactory and the bv.i_2 setters.
                val boxPolicy = z.p_2.c(ba.b_2.h, false, q)
                q.az(-1323940314)
                val boxKey = q.ap_3
                val boxLocalMap = q.p()
                val boxContent = ba_2.i(avatarModifier)
                if (!hasApplier) {
                    ao.r_2.ag()
                    throw NullPointerException()
                }
                q.bc()
                if (q.ao_3) {
                    q.o(nodeFactory)
                } else {
                    q.bo()
                }
                ao.r_2.`as`(q, boxPolicy, setMeasurePolicy)
                ao.r_2.`as`(q, boxLocalMap, setLocalMap)
                if (q.ao_3 || q.ap() != boxKey) {
                    okio.a_2.g(boxKey, q, boxKey, setKeyHash)
                }
                okio.a_2.h(0, boxContent, cf_2(q), q, 2058660585)
                val coverUrl = artist.resolvedCover()
                // Both values come from width; a width of 96 gives a cornerRadius of 48.
                val imageSize = cq.e_2(width)
                val cornerRadius = width / 2
                // Person icon, built once and cached.
                var personIcon = bo.c_2.a_3
                // bo.c_2.a_3 is a static slot: the first pass that finds it null builds the icon
                // and stores it, and later passes for any item reuse that object.
                if (personIcon == null) {
                    val builder = bk.e_2("Filled.Person", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fillType = bk.ag_2.a
                    val fill = aq_2(bg.r_2.b)
                    // The path holds two closed subpaths, each opened by bk.n_2 and ended by the
                    // shared close element; 32 is only the list's starting capacity.
                    val path = ArrayList<Any>(32)
                    path.add(bk.n_2(12.0f, 12.0f))
                    path.add(bk.s_2(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f))
                    path.add(bk.x(-1.79f, -4.0f, -4.0f, -4.0f))
                    path.add(bk.x(-4.0f, 1.79f, -4.0f, 4.0f))
                    path.add(bk.x(1.79f, 4.0f, 4.0f, 4.0f))
                    val close = bk.j_2.c
                    path.add(close)
                    path.add(bk.n_2(12.0f, 14.0f))
                    path.add(bk.s_2(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f))
                    path.add(bk.z_2(2.0f))
                    path.add(bk.t_2(16.0f))
                    path.add(bk.z_2(-2.0f))
                    path.add(bk.s_2(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f))
                    path.add(close)
                    bk.e_2.a(builder, path, fill)
                    personIcon = builder.b()
                    bo.c_2.a_3 = personIcon
                }
                // The order matches TitledCardLambda's AvatarImage call: null modifier, imageSize,
                // cornerRadius, then the icon as placeholder, with 2 as defaults.
                HomeScreenKt.AvatarImage(coverUrl, null, imageSize, cornerRadius, personIcon, q, 0, 2)
                // This closes the avatar box before the spacer and name are emitted, so those
                // become children of the column.
                okio.a_2.j(q, false, true, false, false)
                az_2.a(q, androidx.compose.foundation.layout.d_2.f(modifier, 8f))
                val name = artist.resolvedName()
                // The 36f height equals twice the 18 passed as lineHeight, which leaves room for
                // two lines of the name.
                val nameModifier = androidx.compose.foundation.layout.d_2.f(androidx.compose.foundation.layout.d_2.d(modifier, 1.0f), 36f)
                val fontSize = be.f_2.am(13)
                val lineHeight = be.f_2.am(18)
                val fontWeight = cj.k_2.l
                val color = j1.d_2.g
                g2.b(name, nameModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null,
                    ce.y_2(color, fontSize, fontWeight, 0L, lineHeight, 16646136), q, 48, 3120, 55292)
                okio.a_2.j(q, false, true, false, false)
                q.t(false)
                unit
            }
            else -> {
                val scope = scopeArg as aa.b_2
                val position = (indexArg as Number).toInt()
                val composer = composerArg as ao.m_2
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if (!(composer as ao.q_2).g(scope)) 2 else 4)
                } else {
                    changed
                }
                if (((if ((changed and 0x70) == 0) dirty or (if ((composer as ao.q_2).e(position)) 32 else 16) else dirty) and 0x2db) == 146) {
                    val skipping = composer as ao.q_2
                    if (skipping.ag()) {
                        skipping.au()
                        return unit
                    }
                }
                // Kind 2 expects TrackDto, and its title is read directly from track.title rather
                // than through a resolve method.
                val track = items[position] as TrackDto
                val q = composer as ao.q_2
                q.az(1654246282)
                val interactionSource = a1.f_2.f(q)
                val pressed = a1.f_2.e(interactionSource, q)
                val sized = androidx.compose.foundation.layout.d_2.o(modifier, width)
                q.az(1993035990)
                val keysChanged = q.g(onClick) or q.g(track)
                var cached = q.ap()
                if (keysChanged || cached === emptySlot) {
                    cached = TrackAction(onClick, track, 0)
                    q.bl(cached)
                }
                val clickAction = cached as p0.a_2
                q.t(false)
                val clickable = androidx.compose.foundation.a_2.e(sized, interactionSource, null, false, null, clickAction, 28)
                q.az(-483455358)
                val measurePolicy = z.u_2.a(z.k_2.c, ba.b_2.t, q)
                q.az(-1323940314)
                val compoundKey = q.ap_3
                val localMap = q.p()
                val nodeFactory = bv.i_2.b
                val content = ba_2.i(clickable)
                if (q.a !is ao.d_2) {
                    ao.r_2.ag()
                    throw NullPointerException()
                }
                q.bc()
                if (q.ao_3) {
                    q.o(nodeFactory)
                } else {
                    q.bo()
                }
                ao.r_2.`as`(q, measurePolicy, bv.i_2.e)
                ao.r_2.`as`(q, localMap, bv.i_2.d)
                val setKeyHash = bv.i_2.f
                if (q.ao_3 || q.ap() != compoundKey) {
                    okio.a_2.g(compoundKey, q, compoundKey, setKeyHash)
                }
                okio.a_2.h(0, content, cf_2(q), q, 2058660585)
                HomeScreenKt.CoverImage(track.cover, pressed, androidx.compose.foundation.layout.d_2.d(modifier, 1.0f), 8f, 0.0f, q, 3456, 16)
                // The label text is fixed, so every track card gets the same first label.
                HomeScreenKt.CardLabels("Single", track.title, track.artist, null, q, 6)
                okio.a_2.j(q, false, true, false, false)
                q.t(false)
                unit
            }
        }
    }
}
