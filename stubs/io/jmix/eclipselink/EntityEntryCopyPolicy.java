// Stand-in for the Jmix framework's EclipseLink part, which Maven Central does not serve.
package io.jmix.eclipselink;

import io.jmix.core.Entity;
import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.copying.PersistenceEntityCopyPolicy;
import org.eclipse.persistence.sessions.Session;

/**
 * Clones entities as EclipseLink's own policy does, then binds each clone to an entity entry of its
 * own. Set as the descriptor customizer of an entity, it installs itself as that entity's policy.
 */
public class EntityEntryCopyPolicy extends PersistenceEntityCopyPolicy implements DescriptorCustomizer {

    @Override
    public void customize(ClassDescriptor descriptor) {
        descriptor.setCopyPolicy(this);
    }

    @Override
    public Object buildClone(Object object, Session session) {
        return copyEntityEntry(super.buildClone(object, session));
    }

    @Override
    public Object buildWorkingCopyClone(Object object, Session session) {
        return copyEntityEntry(super.buildWorkingCopyClone(object, session));
    }

    private static Object copyEntityEntry(Object clone) {
        ((Entity) clone).__copyEntityEntry();
        return clone;
    }
}
