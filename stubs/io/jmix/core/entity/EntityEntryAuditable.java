// Stand-in for the Jmix framework, which Maven Central does not serve: only what Contact uses.
package io.jmix.core.entity;

public interface EntityEntryAuditable {

    void setCreatedDate(Object value);

    Object getCreatedDate();

    Class getCreatedDateClass();

    void setCreatedBy(Object value);

    Object getCreatedBy();

    Class getCreatedByClass();

    void setLastModifiedDate(Object value);

    Object getLastModifiedDate();

    Class getLastModifiedDateClass();

    void setLastModifiedBy(Object value);

    Object getLastModifiedBy();

    Class getLastModifiedByClass();
}
