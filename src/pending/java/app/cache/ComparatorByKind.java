/*
 * Comparator whose rule is chosen by kind. Kinds 0 to 2 order SortEntry values by primary with the
 * arguments swapped, giving the reverse of BitUtils.compareValues' order. Kind 3 ranks q_2
 * entries. Any other kind orders SortItem values by value through compareValues.
 */
package app.cache;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;

import be.BitUtils;

import ce.SortItem;

import app.unsigned.SortEntry;

public final class ComparatorByKind implements Comparator {
	public final int kind;

	public ComparatorByKind(int kind) {
		this.kind = kind;
	}

	@Override
	public final int compare(Object obj, Object obj2) {
		switch (kind) {
			case 0:
				return BitUtils.compareValues((Comparable) ((SortEntry) obj2).primary, (Comparable) ((SortEntry) obj).primary);
			case 1:
				return BitUtils.compareValues((Comparable) ((SortEntry) obj2).primary, (Comparable) ((SortEntry) obj).primary);
			case 2:
				return BitUtils.compareValues((Comparable) ((SortEntry) obj2).primary, (Comparable) ((SortEntry) obj).primary);
			// When both RecyclerView references are null, or both are non-null, the flag test
			// follows. Equal flags order b descending, then c ascending: b 5 against 3 gives 3 - 5
			// = -2, so the first sorts earlier. Fully equal entries return 0.
			case 3: {
				androidx.recyclerview.widget.q_2 first = (androidx.recyclerview.widget.q_2) obj;
				androidx.recyclerview.widget.q_2 second = (androidx.recyclerview.widget.q_2) obj2;
				RecyclerView recyclerView = first.d;
				int result = 0;
				// Entries without a RecyclerView sort last
				if ((recyclerView == null) != (second.d == null)) {
					if (recyclerView == null) {
						return 1;
					}
				} else {
					boolean flag = first.a;
					if (flag == second.a) {
						int primaryDelta = second.b - first.b;
						if (primaryDelta != 0) {
							return primaryDelta;
						}
						int secondaryDelta = first.c - second.c;
						if (secondaryDelta != 0) {
							result = secondaryDelta;
						}
						return result;
					}
					// Flagged entries come first
					if (!flag) {
						return 1;
					}
				}
				return -1;
			}
			default:
				return BitUtils.compareValues(((SortItem) obj).value, ((SortItem) obj2).value);
		}
	}
}
