/*
 * Resolves a large artist image URL for one ArtistCuriosity as a coroutine body, then warms the
 * shared cache for a few queued artists. invoke clones the lambda through create, which binds the
 * scope, and runs invokeSuspend, whose return value is the URL string. The trimmed Deezer artist
 * id keys resolver.cacheMap. A hit returns at once; a miss makes a blocking OkHttp call to the
 * Deezer artist endpoint and caches whatever URL results, fallback included. The queue is read
 * under resolver.lock, but the network calls run after the lock is released.
 */
package app.cache;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import site.selmetec.music.data.model.ArtistCuriosity;

import kotlin.text.StringsKt;

import kotlin.Result.Failure;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;

import kotlin.io.CloseableKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

public final class ArtistImageFetcher extends SuspendLambda implements Function2<Object, Object, Object> {

	public final ArtistCuriosity curiosity;
	public final ArtistCuriosityCache resolver;
	/**
	 * Set by create from invoke's first argument; a freshly constructed instance has it null.
	 */
	public Object scope;

	public ArtistImageFetcher(
			ArtistCuriosity curiosity, ArtistCuriosityCache resolver, Continuation continuation) {
		super(2, continuation);
		this.curiosity = curiosity;
		this.resolver = resolver;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		ArtistImageFetcher fetcher = new ArtistImageFetcher(curiosity, resolver, continuation);
		fetcher.scope = obj;
		return fetcher;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((ArtistImageFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows if the coroutine was resumed with a failure, so nothing below runs on a failed
		// resumption.
		ResultKt.throwOnFailure(obj);
		CoroutineScope coroutineScope = (CoroutineScope) scope;
		String artistId = StringsKt.trim((CharSequence) curiosity.getDeezerArtistId()).toString();
		// An id that is empty after trimming skips both the cache and the network: the fallback
		// /image endpoint is returned and nothing is stored.
		if (artistId.length() == 0) {
			return "https://api.deezer.com/artist/" + StringsKt.trim((CharSequence) curiosity.getDeezerArtistId()).toString() + "/image";
		}
		// Cache hits include earlier fallbacks, so an artist whose lookup failed once is not
		// looked up again.
		String cached = (String) resolver.cacheMap.get(artistId);
		if (cached != null) {
			return cached;
		}
		ArtistCuriosityCache cache = resolver;
		Object fetchedUrl = null;
		try {
			// Synchronous call on the calling thread; any exception from the request, the body
			// read or JSON parsing reaches the outer catch, which records a Failure and so leads
			// to the fallback URL.
			Response response = cache.client.newCall(new Request.Builder().url("https://api.deezer.com/artist/".concat(artistId)).header("Accept", "application/json").build()).execute();
			try {
				// A non-successful status leaves fetchedUrl null, which also ends in the fallback.
				if (response.isSuccessful()) {
					ResponseBody body = response.body();
					String jsonStr = body != null ? body.string() : null;
					if (jsonStr == null) {
						jsonStr = "";
					}
					// getJsonObject throws when the body is not a JSON object, and the outer
					// handler catches that.
					JsonObject jsonObject = JsonElementKt.getJsonObject(cache.json.parseToJsonElement(jsonStr));
					JsonElement jsonElement = jsonObject.get("picture_xl");
					Object xlPicture = null;
					if (jsonElement != null) {
						Object content;
						// Each field is read inside its own try, so a non-primitive value becomes
						// null instead of aborting the whole lookup.
						try {
							content = JsonElementKt.getJsonPrimitive(jsonElement).getContent();
						} catch (Throwable error) {
							content = ResultKt.createFailure(error);
						}
						xlPicture = content instanceof Failure ? null : content;
					}
					JsonElement jsonElement2 = jsonObject.get("picture_big");
					Object bigPicture = null;
					if (jsonElement2 != null) {
						Object content2;
						try {
							content2 = JsonElementKt.getJsonPrimitive(jsonElement2).getContent();
						} catch (Throwable error2) {
							content2 = ResultKt.createFailure(error2);
						}
						bigPicture = content2 instanceof Failure ? null : content2;
					}
					// picture_xl wins when present and non-blank; otherwise picture_big is used as
					// is, even when it is blank.
					String xlUrl = (String) xlPicture;
					if (xlUrl != null) {
						String usableXlUrl = !StringsKt.isBlank(xlUrl) ? xlUrl : null;
						if (usableXlUrl != null) {
							bigPicture = usableXlUrl;
						}
					}
					String pictureUrl = (String) bigPicture;
					// Unescapes \/ and raises 250x250 or 500x500 size segments, e.g.
					// .../images/500x500-a.jpg becomes .../images/1000x1000-a.jpg.
					fetchedUrl = (pictureUrl != null
							? StringsKt.replace(StringsKt.replace(StringsKt.replace(pictureUrl, "\\/", "/", false), "250x250", "1000x1000", false), "500x500", "1000x1000", false)
							: null);
				}
			} catch (Throwable error3) {
				// Closes the response with the error attached, then rethrows it to the outer
				// catch.
				try {
					throw error3;
				} finally {
					CloseableKt.closeFinally(response, error3);
				}
			}
			CloseableKt.closeFinally(response, null);
		} catch (Throwable error4) {
			fetchedUrl = ResultKt.createFailure(error4);
		}
		String url = (String) (fetchedUrl instanceof Failure ? null : fetchedUrl);
		// Only strings starting with a lowercase http are kept; a blank or relative picture value
		// gives way to the fallback.
		String imageUrl = url != null ? (
				!StringsKt.startsWith(url, "http", false) ? null : url)
				: null;
		if (imageUrl == null) {
			imageUrl = "https://api.deezer.com/artist/" + StringsKt.trim((CharSequence) curiosity.getDeezerArtistId()).toString() + "/image";
		}
		// Stores the final URL, fallback included, under the trimmed id.
		resolver.cacheMap.put(artistId, imageUrl);
		ArtistCuriosityCache artistCuriosityCache = resolver;
		// Pick up to four queued artists whose image is not cached yet
		ArrayList<String> pendingIds;
		synchronized (artistCuriosityCache.lock) {
			// Only the first four queue entries are looked at, cached or not; e.g. if two of those
			// four are already cached, just two requests follow.
			Iterable queued = CollectionsKt.take(artistCuriosityCache.curiosityQueue, 4);
			ArrayList trimmedIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(queued, 10));
			for (Object queuedItem : queued) {
				trimmedIds.add(StringsKt.trim((CharSequence) ((ArtistCuriosity) queuedItem).getDeezerArtistId()).toString());
			}
			pendingIds = new ArrayList<>();
			for (Object trimmedId : trimmedIds) {
				String id = (String) trimmedId;
				// Drops empty ids and ids already in cacheMap, which by now holds the artist just
				// resolved.
				if (id.length() > 0 && !artistCuriosityCache.cacheMap.containsKey(id)) {
					pendingIds.add(id);
				}
			}
		}
		// Prefetch requests run one after another outside the lock; they send no Accept header and
		// do not test the HTTP status.
		for (String pendingId : pendingIds) {
			try {
				Response response2 = artistCuriosityCache.client.newCall(new Request.Builder().url("https://api.deezer.com/artist/" + pendingId).build()).execute();
				try {
					ResponseBody body2 = response2.body();
					String jsonStr2 = body2 != null ? body2.string() : null;
					if (jsonStr2 == null) {
						jsonStr2 = "";
					}
					JsonObject jsonObject2 = JsonElementKt.getJsonObject(artistCuriosityCache.json.parseToJsonElement(jsonStr2));
					String url2 = null;
					// Tries picture_xl, then picture_big, and stops at the first non-blank
					// primitive.
					for (Object pictureKey : CollectionsKt.listOf(new String[]{"picture_xl", "picture_big"})) {
						JsonElement jsonElement3 = jsonObject2.get(pictureKey);
						if (jsonElement3 != null) {
							Object content3;
							try {
								content3 = JsonElementKt.getJsonPrimitive(jsonElement3).getContent();
							} catch (Throwable error5) {
								content3 = ResultKt.createFailure(error5);
							}
							String picture = (String) (content3 instanceof Failure ? null : content3);
							if (picture != null) {
								if (!StringsKt.isBlank(picture)) {
									url2 = picture;
									break;
								}
							}
						}
					}
					String normalizedUrl = null;
					if (url2 != null) {
						normalizedUrl = StringsKt.replace(StringsKt.replace(StringsKt.replace(url2, "\\/", "/", false), "250x250", "1000x1000", false), "500x500", "1000x1000", false);
					}
					// Only non-blank results are cached, with no http check and no fallback, so an
					// artist that fails here stays uncached and can be fetched later.
					if (normalizedUrl != null && !StringsKt.isBlank(normalizedUrl)) {
						artistCuriosityCache.cacheMap.put(pendingId, normalizedUrl);
					}
				} catch (Throwable error6) {
					try {
						throw error6;
					} finally {
						CloseableKt.closeFinally(response2, error6);
					}
				}
				CloseableKt.closeFinally(response2, null);
			} catch (Throwable error7) {
				// Each failure is discarded on its own, so one bad id does not stop the rest of
				// the batch.
				ResultKt.createFailure(error7);
			}
		}
		// Returns the primary artist's URL; prefetched entries only affect later calls.
		return imageUrl;
	}
}
