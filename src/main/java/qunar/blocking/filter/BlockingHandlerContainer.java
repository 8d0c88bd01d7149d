/*
 * Ordered list of handlers, a distinct type that WebBlockingFilter fetches from Spring by class.
 */
package qunar.blocking.filter;

import java.util.LinkedList;

import qunar.blocking.base.InvokerHandler;

public class BlockingHandlerContainer<E extends InvokerHandler> extends LinkedList<E> {
}
