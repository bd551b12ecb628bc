/*
 * Contact maps one row of the CONTACT table: a UUID key, an optimistic-lock version, four audit
 * fields, an optional email and a required phone. Each public setter reads the old value, then
 * writes through a protected accessor. That accessor first checks the attribute is in the loaded
 * fetch group and notifies the EclipseLink change listener; the setter then fires Jmix listeners
 * with the value read back. The nested JmixEntityEntry gives Jmix typed access to id, audit and
 * version values through those same public accessors. Cloning, equality, printing and Java
 * serialization are handed to EclipseLink and EntityInternals hooks.
 */
package com.company.test.entity;

import io.jmix.core.EntityEntry;
import io.jmix.core.entity.BaseEntityEntry;
import io.jmix.core.entity.EntityEntryAuditable;
import io.jmix.core.entity.EntityEntryHasUuid;
import io.jmix.core.entity.EntityEntryVersioned;
import io.jmix.core.entity.JmixEntityEntryEnhanced;
import io.jmix.core.entity.JmixSettersEnhanced;
import io.jmix.core.entity.annotation.JmixGeneratedValue;
import io.jmix.core.impl.EntityInternals;
import io.jmix.core.metamodel.annotation.JmixEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.persistence.Version;
import jakarta.validation.constraints.NotNull;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.OffsetDateTime;
import java.util.UUID;

import org.eclipse.persistence.descriptors.changetracking.ChangeTracker;
import org.eclipse.persistence.internal.descriptors.PersistenceEntity;
import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.identitymaps.CacheKey;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;
import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.queries.FetchGroupTracker;
import org.eclipse.persistence.sessions.Session;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;

/**
 * The EclipseLink interfaces let the persistence layer read and write attributes by name, receive
 * change events through a listener, and know which attributes were loaded; io.jmix.core.Entity and
 * the two Jmix interfaces expose the entity entry used for id, audit and version handling.
 */
@JmixEntity
@Table(name = "CONTACT")
@Entity
public class Contact implements Cloneable, PersistenceWeaved, PersistenceEntity, PersistenceObject, FetchGroupTracker,
        PersistenceWeavedFetchGroups, ChangeTracker, PersistenceWeavedChangeTracking, io.jmix.core.Entity,
        JmixEntityEntryEnhanced, JmixSettersEnhanced {

    /**
     * Marked for Jmix to generate; JmixEntityEntry reports this same field as entity id, generated
     * id and UUID.
     */
    @JmixGeneratedValue
    @Column(name = "ID", nullable = false)
    @Id
    private UUID id;

    /**
     * JPA optimistic-lock column: the provider compares and increments it on update, so saving a
     * copy with a stale version fails instead of overwriting newer data.
     */
    @Version
    @Column(name = "VERSION", nullable = false)
    private Integer version;

    /**
     * This and the next three audit fields carry Spring Data audit annotations and are also
     * reachable through JmixEntityEntry's EntityEntryAuditable methods, which is how Jmix can fill
     * them on save.
     */
    @CreatedBy
    @Column(name = "CREATED_BY")
    private String createdBy;

    @CreatedDate
    @Column(name = "CREATED_DATE")
    private OffsetDateTime createdDate;

    @LastModifiedBy
    @Column(name = "LAST_MODIFIED_BY")
    private String lastModifiedBy;

    @LastModifiedDate
    @Column(name = "LAST_MODIFIED_DATE")
    private OffsetDateTime lastModifiedDate;

    @Column(name = "EMAIL")
    private String email;

    @NotNull
    @Column(name = "PHONE", nullable = false)
    private String phone;

    /**
     * Reads through the checked accessor, so an unloaded phone is handed to EclipseLink before the
     * field is returned.
     */
    public String getPhone() {
        return _persistence_get_phone();
    }

    /**
     * The old value is read first, through the checked getter, so an unloaded phone is processed
     * before it is compared. For "111" to "222", the EclipseLink listener gets a (phone, "111",
     * "222") event and then fireListeners gets the same pair, with the new value read back through
     * getPhone.
     */
    public void setPhone(String phone) {
        String oldValue = _persistence_get_phone();
        _persistence_set_phone(phone);
        EntityInternals.fireListeners(this, "phone", oldValue, getPhone());
    }

    public String getEmail() {
        return _persistence_get_email();
    }

    /**
     * Same three steps as setPhone; a null email is accepted because the column allows it.
     */
    public void setEmail(String email) {
        String oldValue = _persistence_get_email();
        _persistence_set_email(email);
        EntityInternals.fireListeners(this, "email", oldValue, getEmail());
    }

    public OffsetDateTime getLastModifiedDate() {
        return _persistence_get_lastModifiedDate();
    }

    public void setLastModifiedDate(OffsetDateTime lastModifiedDate) {
        OffsetDateTime oldValue = _persistence_get_lastModifiedDate();
        _persistence_set_lastModifiedDate(lastModifiedDate);
        EntityInternals.fireListeners(this, "lastModifiedDate", oldValue, getLastModifiedDate());
    }

    public String getLastModifiedBy() {
        return _persistence_get_lastModifiedBy();
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        String oldValue = _persistence_get_lastModifiedBy();
        _persistence_set_lastModifiedBy(lastModifiedBy);
        EntityInternals.fireListeners(this, "lastModifiedBy", oldValue, getLastModifiedBy());
    }

    public OffsetDateTime getCreatedDate() {
        return _persistence_get_createdDate();
    }

    public void setCreatedDate(OffsetDateTime createdDate) {
        OffsetDateTime oldValue = _persistence_get_createdDate();
        _persistence_set_createdDate(createdDate);
        EntityInternals.fireListeners(this, "createdDate", oldValue, getCreatedDate());
    }

    public String getCreatedBy() {
        return _persistence_get_createdBy();
    }

    public void setCreatedBy(String createdBy) {
        String oldValue = _persistence_get_createdBy();
        _persistence_set_createdBy(createdBy);
        EntityInternals.fireListeners(this, "createdBy", oldValue, getCreatedBy());
    }

    public Integer getVersion() {
        return _persistence_get_version();
    }

    /**
     * JmixEntityEntry.setVersion routes through here, so a version set by Jmix also produces both
     * change notifications.
     */
    public void setVersion(Integer version) {
        Integer oldValue = _persistence_get_version();
        _persistence_set_version(version);
        EntityInternals.fireListeners(this, "version", oldValue, getVersion());
    }

    public UUID getId() {
        return _persistence_get_id();
    }

    /**
     * Changing id also changes what JmixEntityEntry returns from getEntityId, getGeneratedIdOrNull
     * and getUuid, since all three read this field.
     */
    public void setId(UUID id) {
        UUID oldValue = _persistence_get_id();
        _persistence_set_id(id);
        EntityInternals.fireListeners(this, "id", oldValue, getId());
    }

    /**
     * Serialized Contacts stay readable only while this value is unchanged; changing it makes
     * older streams fail with InvalidClassException.
     */
    static final long serialVersionUID = -9026979168296936454L;

    /**
     * Runs on a shallow copy. Clearing the listener stops the copy's setters from reporting to the
     * original's listener, and clearing the fetch group makes every attribute count as loaded. The
     * session and cached primary key (not the UUID field) are also dropped. Returns this so the
     * result of _persistence_shallow_clone can be passed straight through.
     */
    public Object _persistence_post_clone() {
        this._persistence_setPropertyChangeListener(null);
        this._persistence_setFetchGroup(null);
        this._persistence_setSession(null);
        this._persistence_setId(null);
        return this;
    }

    /**
     * Object.clone copies every field, the transient ones and the entity entry included. Because
     * Contact implements Cloneable, the catch branch is not reached for this class.
     */
    public Object _persistence_shallow_clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exception) {
            // rethrow throws before returning, so this outer throw never runs; it only lets the
            // method end without a return value.
            throw Contact.<RuntimeException>rethrow(exception);
        }
    }

    // Rethrows a checked exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so the original exception object propagates
        // with its own type and stack trace.
        throw (T) thrown;
    }

    /**
     * The primary key as EclipseLink caches it, separate from the UUID field id; being transient,
     * it is not written by Java serialization.
     */
    protected transient Object _persistence_primaryKey;

    protected transient CacheKey _persistence_cacheKey;

    /**
     * Set by EclipseLink to receive change events; while null, _persistence_propertyChange does
     * nothing.
     */
    protected transient PropertyChangeListener _persistence_listener;

    /**
     * Excluded from the table but not Java-transient, so default serialization writes it; null
     * means every attribute counts as loaded.
     */
    @Transient
    protected FetchGroup _persistence_fetchGroup;

    protected transient boolean _persistence_shouldRefreshFetchGroup;

    protected transient Session _persistence_session;

    /**
     * Returns the cached key, not getId's UUID; after _persistence_post_clone it is null until set
     * again.
     */
    public Object _persistence_getId() {
        return this._persistence_primaryKey;
    }

    public void _persistence_setId(Object id) {
        this._persistence_primaryKey = id;
    }

    public CacheKey _persistence_getCacheKey() {
        return this._persistence_cacheKey;
    }

    public void _persistence_setCacheKey(CacheKey cacheKey) {
        this._persistence_cacheKey = cacheKey;
    }

    /**
     * The factory argument is ignored; the result is an empty Contact with every field null.
     */
    public Object _persistence_new(PersistenceObject factory) {
        return new Contact();
    }

    /**
     * Reads fields directly, with no fetch check or change event. "phone" returns the phone field,
     * and a name not listed here returns null.
     */
    public Object _persistence_get(String attribute) {
        if (attribute == "createdDate") {
            return createdDate;
        }
        if (attribute == "createdBy") {
            return createdBy;
        }
        if (attribute == "lastModifiedDate") {
            return lastModifiedDate;
        }
        if (attribute == "phone") {
            return phone;
        }
        if (attribute == "lastModifiedBy") {
            return lastModifiedBy;
        }
        if (attribute == "id") {
            return id;
        }
        if (attribute == "version") {
            return version;
        }
        if (attribute == "email") {
            return email;
        }
        return null;
    }

    /**
     * Writes directly, with no fetch check and no event. Each value is cast to the field's type,
     * so ("version", "1") throws ClassCastException; an unknown name changes nothing.
     */
    public void _persistence_set(String attribute, Object value) {
        if (attribute == "createdDate") {
            this.createdDate = (OffsetDateTime) value;
        }
        if (attribute == "createdBy") {
            this.createdBy = (String) value;
        }
        if (attribute == "lastModifiedDate") {
            this.lastModifiedDate = (OffsetDateTime) value;
        }
        if (attribute == "phone") {
            this.phone = (String) value;
        }
        if (attribute == "lastModifiedBy") {
            this.lastModifiedBy = (String) value;
        }
        if (attribute == "id") {
            this.id = (UUID) value;
        }
        if (attribute == "version") {
            this.version = (Integer) value;
        }
        if (attribute == "email") {
            this.email = (String) value;
        }
    }

    /**
     * Each protected getter checks that its attribute was loaded before returning the raw field,
     * which is why the public getters go through these.
     */
    protected OffsetDateTime _persistence_get_createdDate() {
        this._persistence_checkFetched("createdDate");
        return this.createdDate;
    }

    /**
     * The listener is notified before assignment, so the event still sees the old field value;
     * swapping the two lines would report the new value as old.
     */
    protected void _persistence_set_createdDate(OffsetDateTime value) {
        this._persistence_checkFetchedForSet("createdDate");
        this._persistence_propertyChange("createdDate", this.createdDate, value);
        this.createdDate = value;
    }

    protected String _persistence_get_createdBy() {
        this._persistence_checkFetched("createdBy");
        return this.createdBy;
    }

    protected void _persistence_set_createdBy(String value) {
        this._persistence_checkFetchedForSet("createdBy");
        this._persistence_propertyChange("createdBy", this.createdBy, value);
        this.createdBy = value;
    }

    protected OffsetDateTime _persistence_get_lastModifiedDate() {
        this._persistence_checkFetched("lastModifiedDate");
        return this.lastModifiedDate;
    }

    protected void _persistence_set_lastModifiedDate(OffsetDateTime value) {
        this._persistence_checkFetchedForSet("lastModifiedDate");
        this._persistence_propertyChange("lastModifiedDate", this.lastModifiedDate, value);
        this.lastModifiedDate = value;
    }

    protected String _persistence_get_phone() {
        this._persistence_checkFetched("phone");
        return this.phone;
    }

    protected void _persistence_set_phone(String value) {
        this._persistence_checkFetchedForSet("phone");
        this._persistence_propertyChange("phone", this.phone, value);
        this.phone = value;
    }

    protected String _persistence_get_lastModifiedBy() {
        this._persistence_checkFetched("lastModifiedBy");
        return this.lastModifiedBy;
    }

    protected void _persistence_set_lastModifiedBy(String value) {
        this._persistence_checkFetchedForSet("lastModifiedBy");
        this._persistence_propertyChange("lastModifiedBy", this.lastModifiedBy, value);
        this.lastModifiedBy = value;
    }

    protected UUID _persistence_get_id() {
        this._persistence_checkFetched("id");
        return this.id;
    }

    protected void _persistence_set_id(UUID value) {
        this._persistence_checkFetchedForSet("id");
        this._persistence_propertyChange("id", this.id, value);
        this.id = value;
    }

    protected Integer _persistence_get_version() {
        this._persistence_checkFetched("version");
        return this.version;
    }

    protected void _persistence_set_version(Integer value) {
        this._persistence_checkFetchedForSet("version");
        this._persistence_propertyChange("version", this.version, value);
        this.version = value;
    }

    protected String _persistence_get_email() {
        this._persistence_checkFetched("email");
        return this.email;
    }

    protected void _persistence_set_email(String value) {
        this._persistence_checkFetchedForSet("email");
        this._persistence_propertyChange("email", this.email, value);
        this.email = value;
    }

    public PropertyChangeListener _persistence_getPropertyChangeListener() {
        return this._persistence_listener;
    }

    public void _persistence_setPropertyChangeListener(PropertyChangeListener listener) {
        this._persistence_listener = listener;
    }

    /**
     * Values are compared by reference: passing the same instance twice sends nothing, while two
     * distinct but equal Strings still produce an event.
     */
    public void _persistence_propertyChange(String attribute, Object oldValue, Object newValue) {
        if (_persistence_listener != null && oldValue != newValue) {
            _persistence_listener.propertyChange(new PropertyChangeEvent(this, attribute, oldValue, newValue));
        }
    }

    public Session _persistence_getSession() {
        return this._persistence_session;
    }

    public void _persistence_setSession(Session session) {
        this._persistence_session = session;
    }

    public FetchGroup _persistence_getFetchGroup() {
        return this._persistence_fetchGroup;
    }

    public void _persistence_setFetchGroup(FetchGroup fetchGroup) {
        this._persistence_fetchGroup = fetchGroup;
    }

    public boolean _persistence_shouldRefreshFetchGroup() {
        return this._persistence_shouldRefreshFetchGroup;
    }

    public void _persistence_setShouldRefreshFetchGroup(boolean shouldRefreshFetchGroup) {
        this._persistence_shouldRefreshFetchGroup = shouldRefreshFetchGroup;
    }

    public void _persistence_resetFetchGroup() {

    }

    /**
     * With no fetch group, everything counts as loaded. With a fetch group holding only id and
     * phone, "email" returns false.
     */
    public boolean _persistence_isAttributeFetched(String attribute) {
        return _persistence_fetchGroup == null || _persistence_fetchGroup.containsAttributeInternal(attribute);
    }

    /**
     * Read path: an attribute missing from the fetch group is handed to EntityManagerImpl before
     * the caller reads the field.
     */
    public void _persistence_checkFetched(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttribute(this, attribute);
        }
    }

    /**
     * Write path counterpart of _persistence_checkFetched, used by every protected setter before
     * it notifies or assigns.
     */
    public void _persistence_checkFetchedForSet(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttributeForSet(this, attribute);
        }
    }

    /**
     * Not a column. Being private and not Java-transient, it is written by default serialization
     * along with the other fields.
     */
    @Transient
    private EntityEntry _jmixEntityEntry;

    /**
     * Created lazily on first call and bound to this instance; later calls return the same entry.
     */
    @Override
    public EntityEntry __getEntityEntry() {
        if (_jmixEntityEntry == null)
            _jmixEntityEntry = new JmixEntityEntry(this);
        return _jmixEntityEntry;
    }

    /**
     * A shallow clone shares the original's entry, whose source is the original. This builds a
     * fresh entry with this as source, copies the old entry's state into it, and replaces the
     * shared reference.
     */
    @Override
    public void __copyEntityEntry() {
        JmixEntityEntry targetEntityEntry = new JmixEntityEntry(this);
        targetEntityEntry.copy(_jmixEntityEntry);
        this._jmixEntityEntry = targetEntityEntry;
    }

    /**
     * Each method casts the source to Contact and uses its public getters and setters, so Jmix
     * writes get fetch checks and both listener notifications. A value of the wrong type in a
     * setter throws ClassCastException.
     */
    public static class JmixEntityEntry extends BaseEntityEntry implements EntityEntryAuditable, EntityEntryHasUuid, EntityEntryVersioned {
        public JmixEntityEntry(io.jmix.core.Entity source) {
            super(source);
        }

        /**
         * Entity id, generated id and UUID all resolve to Contact.id, so setting any of them
         * changes the other two.
         */
        @Override
        public Object getEntityId() {
            return ((Contact) this.getSource()).getId();
        }

        @Override
        public void setEntityId(Object id) {
            ((Contact) this.getSource()).setId((UUID) id);
        }

        @Override
        public Object getGeneratedIdOrNull() {
            return ((Contact) this.getSource()).getId();
        }

        @Override
        public void setGeneratedId(Object id) {
            ((Contact) this.getSource()).setId((UUID) id);
        }

        @Override
        public void setCreatedDate(Object value) {
            ((Contact) this.getSource()).setCreatedDate((OffsetDateTime) value);
        }

        @Override
        public Object getCreatedDate() {
            return ((Contact) this.getSource()).getCreatedDate();
        }

        /**
         * Reports the audit field types so Jmix can supply matching values: OffsetDateTime for
         * dates and String for users.
         */
        @Override
        public Class getCreatedDateClass() {
            return OffsetDateTime.class;
        }

        @Override
        public void setCreatedBy(Object value) {
            ((Contact) this.getSource()).setCreatedBy((String) value);
        }

        @Override
        public Object getCreatedBy() {
            return ((Contact) this.getSource()).getCreatedBy();
        }

        @Override
        public Class getCreatedByClass() {
            return String.class;
        }

        @Override
        public void setLastModifiedDate(Object value) {
            ((Contact) this.getSource()).setLastModifiedDate((OffsetDateTime) value);
        }

        @Override
        public Object getLastModifiedDate() {
            return ((Contact) this.getSource()).getLastModifiedDate();
        }

        @Override
        public Class getLastModifiedDateClass() {
            return OffsetDateTime.class;
        }

        @Override
        public void setLastModifiedBy(Object value) {
            ((Contact) this.getSource()).setLastModifiedBy((String) value);
        }

        @Override
        public Object getLastModifiedBy() {
            return ((Contact) this.getSource()).getLastModifiedBy();
        }

        @Override
        public Class getLastModifiedByClass() {
            return String.class;
        }

        @Override
        public UUID getUuid() {
            return ((Contact) this.getSource()).getId();
        }

        @Override
        public void setUuid(UUID uuid) {
            ((Contact) this.getSource()).setId(uuid);
        }

        /**
         * Jmix passes the value as Object; it must be an Integer, matching the version column.
         */
        @Override
        public void setVersion(Object value) {
            ((Contact) this.getSource()).setVersion((Integer) value);
        }

        @Override
        public Object getVersion() {
            return ((Contact) this.getSource()).getVersion();
        }
    }
    /**
     * Equality, hashing and printing all go to EntityInternals, so they stay consistent with one
     * another.
     */
    @Override
    public boolean equals(Object obj) {
        return EntityInternals.equals(this, obj);
    }

    @Override
    public int hashCode() {
        return EntityInternals.hashCode(this);
    }

    @Override
    public String toString() {
        return EntityInternals.toString(this);
    }

    /**
     * EntityInternals.beforeWriteObject runs with "id" before default serialization. The transient
     * fields (primary key, cache key, listener, refresh flag and session) are not written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        EntityInternals.beforeWriteObject(this, out, "id");
        out.defaultWriteObject();
    }

    /**
     * Mirrors writeObject: the EntityInternals hook runs with "id" before default deserialization,
     * in the same order as on write, so the stream is read back as it was written.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        EntityInternals.beforeReadObject(this, in, "id");
        in.defaultReadObject();
    }

}
