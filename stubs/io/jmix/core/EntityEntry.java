// Stand-in for the Jmix framework, which Maven Central does not serve: only what Contact uses.
package io.jmix.core;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

public interface EntityEntry extends Serializable {

    Entity getSource();

    Object getEntityId();

    void setEntityId(Object id);

    Object getGeneratedIdOrNull();

    void setGeneratedId(Object id);

    void copy(EntityEntry entry);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void firePropertyChanged(String property, Object oldValue, Object newValue);
}
