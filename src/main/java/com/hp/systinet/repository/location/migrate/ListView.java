/*
 * Forward-only cursor over an ArrayList: pos advances on each removeFirst and size is fixed when
 * the view is built, so getFirst and removeFirst may only be called while isEmpty() is false.
 */
package com.hp.systinet.repository.location.migrate;

import com.hp.systinet.annotation.NotNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Advancing view into given list
 *
 */
class ListView<E> {
    List<E> list;
    int pos;
    int size;

    ListView(@NotNull ArrayList<E> list) {
        Validate.notNull(list);
        this.list = list;
        this.pos = 0;
        this.size = list.size();
    }

    boolean isEmpty() {
        return pos>=size;
    }

    E getFirst() {
        return list.get(pos);
    }

    E removeFirst() {
        return list.get(pos++);
    }
}
