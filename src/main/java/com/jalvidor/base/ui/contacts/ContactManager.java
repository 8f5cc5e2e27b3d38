/*
 * A single process-wide Observable that holds the chosen contacts. select, deselect and
 * addContacts change the list under the instance lock and then notify, so observers run on the
 * calling thread while that lock is held. reset empties the list without notifying and detaches
 * every observer, so each screen must register again after it.
 */
package com.jalvidor.base.ui.contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The people chosen on the contact picker screens, shared by the lists that show them; observers
 * hear of every change.
 */
public class ContactManager extends Observable {
    /**
     * Created once when the class loads, and every caller shares this one list.
     */
    private static final ContactManager instance = new ContactManager();
    /**
     * Holds no duplicates (by equals) and never holds null, because every add checks both first.
     */
    private final List<ContactEn> selected = new ArrayList<ContactEn>();

    public static ContactManager getInstance() {
        return instance;
    }

    /**
     * setChanged is required: Observable.notifyObservers does nothing unless the changed flag is
     * set, and it clears the flag after notifying.
     */
    private void changed() {
        setChanged();
        notifyObservers();
    }

    public synchronized boolean isSelected(ContactEn contact) {
        return selected.contains(contact);
    }

    public synchronized void select(ContactEn contact) {
        if (contact != null && !selected.contains(contact)) {
            selected.add(contact);
            changed();
        }
    }

    public synchronized void deselect(ContactEn contact) {
        // Observers hear of it only when the contact was actually in the list.
        if (selected.remove(contact)) {
            changed();
        }
    }

    public synchronized void addContacts(List<? extends ContactEn> contacts) {
        for (ContactEn c : contacts) {
            if (c != null && !selected.contains(c)) {
                selected.add(c);
            }
        }
        // Notifies even when every contact was already chosen or null, so observers may be called
        // with no change.
        changed();
    }

    public synchronized List<ContactEn> getSelectedContacts() {
        // Returns a copy, so callers can iterate while the selection changes and cannot alter it
        // through the result.
        return new ArrayList<ContactEn>(selected);
    }

    public synchronized int getSelectedCount() {
        return selected.size();
    }

    public synchronized boolean isEmpty() {
        return selected.isEmpty();
    }

    /** Clears the choice and forgets the observers of the previous screen. */
    public synchronized void reset() {
        selected.clear();
        deleteObservers();
    }

    /** Marks the latest change as seen by the observers. */
    public void refresh() {
        // Only Observable's changed flag is reset; no observer is called and the list is
        // unchanged.
        clearChanged();
    }

    public void registerObserver(java.util.Observer observer) {
        // Observable ignores an observer that was already added and throws on null.
        addObserver(observer);
    }

    public void unregisterObserver(java.util.Observer observer) {
        deleteObserver(observer);
    }
}
