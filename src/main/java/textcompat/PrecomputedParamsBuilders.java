/*
 * Static wrappers that create a platform PrecomputedText.Params.Builder for a paint and call build
 * on a builder, returning nothing from the build.
 */
package textcompat;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class PrecomputedParamsBuilders {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
