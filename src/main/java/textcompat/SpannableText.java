/*
 * An abstract base that only declares Spannable, leaving every method to subclasses.
 */
package textcompat;

import android.text.Spannable;

public abstract class SpannableText implements Spannable {
}
