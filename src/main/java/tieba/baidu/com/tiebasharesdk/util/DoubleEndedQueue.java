/*
 * Declares a double-ended queue on top of java.util.Queue: adding, offering, peeking, polling,
 * getting and removing at both ends, stack-style push and pop, removal of the first or last
 * occurrence, and a reverse iterator. The methods marked with @Override re-declare Queue members
 * without changing their signatures.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.util.Iterator;
import java.util.Queue;

public interface DoubleEndedQueue<E> extends Queue<E> {
	void addFirstElement(E element);

	@Override
	boolean add(E element);

	void addLastElement(E element);

	E pollFirstElement();

	boolean offerFirstElement(E element);

	@Override
	boolean contains(Object object);

	E peekFirstElement();

	boolean offerLastElement(E element);

	E peekLastElement();

	@Override
	E element();

	E pollLastElement();

	E getFirstElement();

	boolean removeFirstOccurrence(Object object);

	E getLastElement();

	boolean removeLastOccurrence(Object object);

	E removeFirstElement();

	void pushElement(E element);

	@Override
	Iterator<E> iterator();

	E removeLastElement();

	E popElement();

	Iterator<E> descendingIterator();

	@Override
	boolean offer(E element);

	@Override
	E peek();

	@Override
	E poll();

	@Override
	E remove();

	@Override
	boolean remove(Object object);

	@Override
	int size();
}
