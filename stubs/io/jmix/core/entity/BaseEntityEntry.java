// Stand-in for the Jmix framework, which Maven Central does not serve: only what Contact uses.
package io.jmix.core.entity;

import io.jmix.core.Entity;
import io.jmix.core.EntityEntry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseEntityEntry implements EntityEntry {

    private final Entity source;

    // Listeners belong to this instance: they are neither serialized nor copied.
    private transient List<PropertyChangeListener> listeners;

    protected BaseEntityEntry(Entity source) {
        this.source = source;
    }

    @Override
    public Entity getSource() {
        return source;
    }

    /**
     * Empty here; the Jmix class copies the other entry's state, such as whether it is new,
     * managed, detached or removed.
     */
    @Override
    public void copy(EntityEntry entry) {
        // This entry keeps no state but its source and listeners, and neither is taken over.
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void firePropertyChanged(String property, Object oldValue, Object newValue) {
        if (listeners != null) {
            PropertyChangeEvent event = new PropertyChangeEvent(source, property, oldValue, newValue);
            for (PropertyChangeListener listener : List.copyOf(listeners)) {
                listener.propertyChange(event);
            }
        }
    }
}
