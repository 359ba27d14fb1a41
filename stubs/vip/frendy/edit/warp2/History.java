/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * the undo and redo lists of the warp views, one entry per stroke or tap, at most LIMIT deep.
 */
package vip.frendy.edit.warp2;

import java.util.ArrayDeque;

final class History<T> {

    private static final int LIMIT = 10;
    private final ArrayDeque<T> undo = new ArrayDeque<>();
    private final ArrayDeque<T> redo = new ArrayDeque<>();

    /** Records the state before a new step; the redo list is dropped. */
    void push(T before) {
        undo.push(before);
        if (undo.size() > LIMIT) {
            undo.removeLast();
        }
        redo.clear();
    }

    /** Forgets the last pushed step (it changed nothing). */
    void drop() {
        undo.poll();
    }

    T undo(T current) {
        if (undo.isEmpty()) {
            return null;
        }
        redo.push(current);
        return undo.pop();
    }

    T redo(T current) {
        if (redo.isEmpty()) {
            return null;
        }
        undo.push(current);
        return redo.pop();
    }

    boolean canUndo() {
        return !undo.isEmpty();
    }

    boolean canRedo() {
        return !redo.isEmpty();
    }

    void clear() {
        undo.clear();
        redo.clear();
    }
}
