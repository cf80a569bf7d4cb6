/*
 * Comparator that defers to a wrapped comparator and settles its ties with a second rule chosen by
 * kind. Kinds 0, 1 and 2 compare the secondary field of SortEntry values. Kind 3, the default of
 * the one-argument constructor, passes the node fields of cc.NodeEntry values to the static
 * comparator ao_3. Any other kind compares NodeEntry.order as Integers. The casts match kind and
 * run only on a tie, so elements of the wrong type fail with ClassCastException only when the
 * delegate returns 0.
 */
package app.cache;

import java.util.Comparator;

import be.BitUtils;

import app.unsigned.SortEntry;

public final class ChainedComparator implements Comparator {
	public final Comparator delegate;
	/**
	 * Selects the tie-break rule; fixed at construction.
	 */
	public final int kind;

	public ChainedComparator(Comparator delegate) {
		this.kind = 3;
		this.delegate = delegate;
	}

	@Override
	public final int compare(Object obj, Object obj2) {
		switch (kind) {
			case 0: {
				// A nonzero delegate result is returned unchanged; the tie-break runs only when it
				// is 0.
				final int delegateResult = delegate.compare(obj, obj2);
				if (delegateResult == 0) {
					return BitUtils.compareValues((Comparable) ((SortEntry) obj).secondary, (Comparable) ((SortEntry) obj2).secondary);
				}
				return delegateResult;
			}
			case 1: {
				final int delegateResult2 = delegate.compare(obj, obj2);
				if (delegateResult2 == 0) {
					return BitUtils.compareValues((Comparable) ((SortEntry) obj).secondary, (Comparable) ((SortEntry) obj2).secondary);
				}
				return delegateResult2;
			}
			case 2: {
				final int delegateResult3 = delegate.compare(obj, obj2);
				if (delegateResult3 == 0) {
					return BitUtils.compareValues((Comparable) ((SortEntry) obj).secondary, (Comparable) ((SortEntry) obj2).secondary);
				}
				return delegateResult3;
			}
			case 3: {
				final int delegateResult4 = delegate.compare(obj, obj2);
				if (delegateResult4 == 0) {
					androidx.compose.ui.node.a_2 node = ((cc.NodeEntry) obj).node;
					androidx.compose.ui.node.a_2 otherNode = ((cc.NodeEntry) obj2).node;
					return androidx.compose.ui.node.a_2.ao_3.compare(node, otherNode);
				}
				return delegateResult4;
			}
			default: {
				final int delegateResult5 = delegate.compare(obj, obj2);
				if (delegateResult5 == 0) {
					return BitUtils.compareValues(Integer.valueOf(((cc.NodeEntry) obj).order), Integer.valueOf(((cc.NodeEntry) obj2).order));
				} else {
					return delegateResult5;
				}
			}
		}
	}

	public ChainedComparator(Comparator comparator, int kind) {
		this.kind = kind;
		this.delegate = comparator;
	}
}
