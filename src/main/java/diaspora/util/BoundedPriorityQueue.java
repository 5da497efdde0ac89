package diaspora.util;

import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * A priority queue that holds at most a given number of elements: when it grows past the bound,
 * its greatest (least wanted) element is dropped.
 */
@SuppressWarnings("serial")
public class BoundedPriorityQueue<E extends Comparable<? super E>> extends PriorityQueue<E> {
	private final int bound;
	
	public BoundedPriorityQueue(int bound) {
		this.bound = bound;
	}
	
	@Override
	public boolean offer(E e) {
		super.offer(e);
		if (size() > bound) {
			Iterator<E> it = iterator();
			E greatest = it.next();
			while (it.hasNext()) {
				E candidate = it.next();
				if (candidate.compareTo(greatest) > 0) {
					greatest = candidate;
				}
			}
			remove(greatest);
		}
		return true;
	}
}
