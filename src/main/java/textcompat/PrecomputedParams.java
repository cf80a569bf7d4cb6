/*
 * Holds the four settings that shape text layout: a paint, a direction heuristic, a break strategy
 * and a hyphenation frequency. It gives them value semantics through equals, hashCode and
 * toString. An instance can be built from raw values or copied out of a platform
 * PrecomputedText.Params. equals, hashCode and toString read paint attributes at call time. Any
 * later change to a held TextPaint therefore changes their results, which matters if an instance
 * is used as a map key.
 */
package textcompat;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class PrecomputedParams {
	public final TextPaint paint;
	public final TextDirectionHeuristic textDirection;
	public final int breakStrategy;
	public final int hyphenationFrequency;

	/**
	 * On API 29 and above, the same four values are first passed to a platform Params.Builder. On
	 * every version, the fields are then set from the arguments exactly as given.
	 */
	public PrecomputedParams(TextPaint textPaint, TextDirectionHeuristic textDir, int strategy, int frequency) {
		if (Build.VERSION.SDK_INT >= 29) {
			PrecomputedParamsBuilders.buildParams(PrecomputedParamsBuilders.createParamsBuilder(textPaint).setBreakStrategy(strategy).setHyphenationFrequency(frequency).setTextDirection(textDir));
		}
		this.paint = textPaint;
		this.textDirection = textDir;
		this.breakStrategy = strategy;
		this.hyphenationFrequency = frequency;
	}

	/**
	 * Copies the four settings out of a platform Params. PrecomputedText exists only from API 28,
	 * so this constructor can only run there.
	 */
	public PrecomputedParams(PrecomputedText.Params params) {
		this.paint = params.getTextPaint();
		this.textDirection = params.getTextDirection();
		this.breakStrategy = params.getBreakStrategy();
		this.hyphenationFrequency = params.getHyphenationFrequency();
	}

	@Override
	public boolean equals(Object other) {
		// The same reference returns true without reading any paint attribute.
		if (other == this) {
			return true;
		}
		// Null and any other type return false.
		if (!(other instanceof PrecomputedParams)) {
			return false;
		}
		PrecomputedParams otherParams = (PrecomputedParams) other;
		// The paint is compared attribute by attribute, not by identity. Two separate TextPaint
		// objects with the same size, scale, skew, spacing, font features, flags, locales and
		// elegant text height therefore match.
		if (this.breakStrategy == otherParams.breakStrategy && this.hyphenationFrequency == otherParams.hyphenationFrequency && this.paint.getTextSize() == otherParams.paint.getTextSize() && this.paint.getTextScaleX() == otherParams.paint.getTextScaleX() && this.paint.getTextSkewX() == otherParams.paint.getTextSkewX() && this.paint.getLetterSpacing() == otherParams.paint.getLetterSpacing() && TextUtils.equals(this.paint.getFontFeatureSettings(), otherParams.paint.getFontFeatureSettings()) && this.paint.getFlags() == otherParams.paint.getFlags() && this.paint.getTextLocales().equals(otherParams.paint.getTextLocales()) && this.paint.isElegantTextHeight() == otherParams.paint.isElegantTextHeight()) {
			// Typeface is compared with equals, and two nulls count as equal. The direction
			// heuristic is compared by reference, so two distinct heuristic objects never match
			// even if they behave alike.
			return (this.paint.getTypeface() == null ? otherParams.paint.getTypeface() == null : this.paint.getTypeface().equals(otherParams.paint.getTypeface())) && this.textDirection == otherParams.textDirection;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes every attribute equals compares except font feature settings, in a fixed order of
		// eleven slots. Leaving that one out keeps equal objects on equal hashes and only lets
		// some unequal ones collide.
		Object[] objectArr = new Object[11];
		objectArr[0] = Float.valueOf(this.paint.getTextSize());
		objectArr[1] = Float.valueOf(this.paint.getTextScaleX());
		objectArr[2] = Float.valueOf(this.paint.getTextSkewX());
		objectArr[3] = Float.valueOf(this.paint.getLetterSpacing());
		objectArr[4] = Integer.valueOf(this.paint.getFlags());
		objectArr[5] = this.paint.getTextLocales();
		objectArr[6] = this.paint.getTypeface();
		objectArr[7] = Boolean.valueOf(this.paint.isElegantTextHeight());
		objectArr[8] = this.textDirection;
		objectArr[9] = Integer.valueOf(this.breakStrategy);
		objectArr[10] = Integer.valueOf(this.hyphenationFrequency);
		return Objects.hash(objectArr);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("{");
		builder.append("textSize=").append(this.paint.getTextSize());
		builder.append(", textScaleX=").append(this.paint.getTextScaleX());
		builder.append(", textSkewX=").append(this.paint.getTextSkewX());
		builder.append(", letterSpacing=").append(this.paint.getLetterSpacing());
		builder.append(", elegantTextHeight=").append(this.paint.isElegantTextHeight());
		builder.append(", textLocale=").append(this.paint.getTextLocales());
		builder.append(", typeface=").append(this.paint.getTypeface());
		// Font variation settings are read only on API 26 and above, where Paint gains that
		// getter. They show up in the text but take no part in equals or hashCode.
		if (Build.VERSION.SDK_INT >= 26) {
			builder.append(", variationSettings=").append(this.paint.getFontVariationSettings());
		}
		builder.append(", textDir=").append(this.textDirection);
		builder.append(", breakStrategy=").append(this.breakStrategy);
		builder.append(", hyphenationFrequency=").append(this.hyphenationFrequency);
		builder.append("}");
		return builder.toString();
	}
}
