// Stand-in for the Jmix framework, which Maven Central does not serve: only what Contact uses.
package io.jmix.core.impl;

import io.jmix.core.Entity;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

public final class EntityInternals {

    private EntityInternals() {
    }

    public static void fireListeners(Entity entity, String property, Object oldValue, Object newValue) {
        if (!Objects.equals(oldValue, newValue)) {
            entity.__getEntityEntry().firePropertyChanged(property, oldValue, newValue);
        }
    }

    public static boolean equals(Entity entity, Object other) {
        if (entity == other) {
            return true;
        }
        if (other == null || entity.getClass() != other.getClass()) {
            return false;
        }
        Object id = entity.__getEntityEntry().getEntityId();
        return id != null && id.equals(((Entity) other).__getEntityEntry().getEntityId());
    }

    public static int hashCode(Entity entity) {
        Object id = entity.__getEntityEntry().getEntityId();
        return id != null ? id.hashCode() : System.identityHashCode(entity);
    }

    /**
     * Gives the class name and id only; the Jmix method also adds the entry's state in brackets,
     * such as new or detached.
     */
    public static String toString(Entity entity) {
        return entity.getClass().getName() + "-" + entity.__getEntityEntry().getEntityId();
    }

    // The entry, listeners aside, is serialized with the entity, so these hooks have nothing to do.
    public static void beforeWriteObject(Entity entity, ObjectOutputStream out, String generatedIdProperty) {
    }

    public static void beforeReadObject(Entity entity, ObjectInputStream in, String generatedIdProperty) {
    }
}
