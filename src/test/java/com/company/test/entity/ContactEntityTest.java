/*
 * Checks Contact on its own, with no database: the events its entry reports for each setter, that
 * setting values through the entry changes the contact, the clone steps EclipseLink takes,
 * id-based equality and Java serialization. ContactPersistenceTest also uses the listen helper and
 * the CREATED value.
 */
package com.company.test.entity;

import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ContactEntityTest {

    /**
     * A fixed UTC instant keeps the expected event text the same on every run; the persistence
     * test compares it with isEqual, which also passes for the same instant at another offset.
     */
    static final OffsetDateTime CREATED = OffsetDateTime.of(2026, 1, 2, 3, 4, 5, 0, ZoneOffset.UTC);
    static final OffsetDateTime MODIFIED = CREATED.plusDays(1);

    // Records what the listeners of the contact's entry hear, marking events from another source.
    static List<String> listen(Contact contact) {
        List<String> events = new ArrayList<>();
        // The source is compared by identity, so an event raised by an entry bound to some other
        // instance, such as one a clone shares with its original, gets a "foreign " prefix and no
        // longer matches the expected lists; each event reads as name: old -> new.
        contact.__getEntityEntry().addPropertyChangeListener(event -> events.add((event.getSource() == contact ? "" : "foreign ")
                + event.getPropertyName() + ": " + event.getOldValue() + " -> " + event.getNewValue()));
        return events;
    }

    static Contact withId(UUID id) {
        Contact contact = new Contact();
        contact.setId(id);
        return contact;
    }

    @Test
    void listenersHearEachSetterOnce() {
        Contact contact = new Contact();
        List<String> events = listen(contact);
        UUID id = UUID.randomUUID();
        contact.setId(id);
        contact.setVersion(1);
        contact.setCreatedBy("ann");
        contact.setCreatedDate(CREATED);
        contact.setLastModifiedBy("bob");
        contact.setLastModifiedDate(MODIFIED);
        contact.setEmail("ann@example.org");
        contact.setPhone("555-0101");
        // A second value for the same property gives a second event, whose old value is the first
        // one: 555-0101 -> 555-0102.
        contact.setPhone("555-0102");
        assertEquals(List.of("id: null -> " + id, "version: null -> 1", "createdBy: null -> ann",
                "createdDate: null -> " + CREATED, "lastModifiedBy: null -> bob", "lastModifiedDate: null -> " + MODIFIED,
                "email: null -> ann@example.org", "phone: null -> 555-0101", "phone: 555-0101 -> 555-0102"), events);
    }

    @Test
    void entryWritesThroughToTheContact() {
        Contact contact = new Contact();
        // The cast needs the entry to be Contact's nested JmixEntityEntry, the one type whose id,
        // uuid, version and audit setters this test calls.
        Contact.JmixEntityEntry entry = (Contact.JmixEntityEntry) contact.__getEntityEntry();
        List<String> events = listen(contact);
        UUID entityId = UUID.randomUUID(), generatedId = UUID.randomUUID(), uuid = UUID.randomUUID();
        // setEntityId, setGeneratedId and setUuid all change the contact's one id: the expected
        // events show three id changes, each starting from the id set before it, and getId ends at
        // uuid.
        entry.setEntityId(entityId);
        assertEquals(entityId, entry.getEntityId());
        entry.setGeneratedId(generatedId);
        assertEquals(generatedId, entry.getGeneratedIdOrNull());
        entry.setUuid(uuid);
        entry.setVersion(3);
        entry.setCreatedBy("ann");
        entry.setCreatedDate(CREATED);
        entry.setLastModifiedBy("bob");
        entry.setLastModifiedDate(MODIFIED);

        List<Object> expected = List.of(uuid, 3, "ann", CREATED, "bob", MODIFIED);
        assertEquals(expected, List.of(contact.getId(), contact.getVersion(), contact.getCreatedBy(),
                contact.getCreatedDate(), contact.getLastModifiedBy(), contact.getLastModifiedDate()));
        assertEquals(expected, List.of(entry.getUuid(), entry.getVersion(), entry.getCreatedBy(),
                entry.getCreatedDate(), entry.getLastModifiedBy(), entry.getLastModifiedDate()));
        assertEquals(List.of("id: null -> " + entityId, "id: " + entityId + " -> " + generatedId,
                "id: " + generatedId + " -> " + uuid, "version: null -> 3", "createdBy: null -> ann",
                "createdDate: null -> " + CREATED, "lastModifiedBy: null -> bob", "lastModifiedDate: null -> " + MODIFIED), events);
    }

    @Test
    void cloneMadeAsEclipseLinkDoesIsDetachedFromTheOriginal() {
        UUID id = UUID.randomUUID();
        Contact original = withId(id);
        original.setPhone("555-0101");
        // Sets EclipseLink's cached primary key, so the test can check that the clone loses it and
        // the original keeps it.
        original._persistence_setId(id);
        List<String> events = listen(original);
        // EclipseLink's change-tracking listener writes to the same list as the entry's listeners,
        // so a clone that still reached either of them would leave events behind after its
        // setPhone.
        original._persistence_setPropertyChangeListener(event -> events.add("tracked " + event.getPropertyName()));
        FetchGroup fetchGroup = new FetchGroup();
        fetchGroup.addAttribute("phone");
        original._persistence_setFetchGroup(fetchGroup);
        // A session from an empty project that never logs in; it only serves as a value the clone
        // must drop.
        Session session = new Project(new DatabaseLogin()).createDatabaseSession();
        original._persistence_setSession(session);

        Contact clone = (Contact) original._persistence_shallow_clone();
        // EntityEntryCopyPolicy makes this same call on each clone EclipseLink builds; it gives
        // the clone an entry whose source is the clone itself, as the next assertion checks.
        clone.__copyEntityEntry();
        clone._persistence_post_clone();
        assertSame(clone, clone.__getEntityEntry().getSource());
        assertNull(clone._persistence_getPropertyChangeListener());
        assertNull(clone._persistence_getFetchGroup());
        assertNull(clone._persistence_getSession());
        assertNull(clone._persistence_getId());

        // The checks below show that the clone's setter reached no listener of the original, and
        // that the original kept its phone, its entry and its persistence state.
        clone.setPhone("555-0102");
        assertEquals(List.of(), events);
        assertEquals("555-0101", original.getPhone());
        assertSame(original, original.__getEntityEntry().getSource());
        assertSame(fetchGroup, original._persistence_getFetchGroup());
        assertSame(session, original._persistence_getSession());
        assertEquals(id, original._persistence_getId());
    }

    @Test
    void equalityFollowsTheId() {
        UUID id = UUID.randomUUID();
        Contact contact = withId(id);
        assertEquals(contact, withId(id));
        assertEquals(contact.hashCode(), withId(id).hashCode());
        assertNotEquals(contact, withId(UUID.randomUUID()));
        Contact withoutId = new Contact();
        assertEquals(withoutId, withoutId);
        // A contact without an id equals only itself, so two new contacts differ even though both
        // ids are null.
        assertNotEquals(withoutId, new Contact());
        assertTrue(contact.toString().contains(id.toString()));
    }

    @Test
    void serializedContactComesBackEqualWithItsOwnEntry() throws Exception {
        Contact contact = withId(UUID.randomUUID());
        contact.setVersion(2);
        contact.setPhone("555-0101");
        contact.setEmail("ann@example.org");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(contact);
        }
        Contact copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (Contact) in.readObject();
        }
        assertNotSame(contact, copy);
        // The copy equals the original through its id, and its entry's source is the copy, not the
        // original.
        assertEquals(contact, copy);
        assertEquals(List.of(2, "555-0101", "ann@example.org"), List.of(copy.getVersion(), copy.getPhone(), copy.getEmail()));
        assertSame(copy, copy.__getEntityEntry().getSource());
    }
}
