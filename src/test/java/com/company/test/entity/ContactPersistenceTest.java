/*
 * Stores, reads, edits and removes contacts through the "main" persistence unit, using one factory
 * that is opened before all tests and closed after them. Every step runs in its own transaction
 * through inTransaction. load clears the shared cache first, so each check reads the row rather
 * than an instance cached by an earlier step. Each test makes contacts with fresh random ids, so
 * no test depends on another's rows.
 */
package com.company.test.entity;

import io.jmix.core.entity.EntityEntryAuditable;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.OptimisticLockException;
import jakarta.persistence.Persistence;
import jakarta.validation.ConstraintViolationException;
import org.eclipse.persistence.config.PersistenceUnitProperties;
import org.eclipse.persistence.config.QueryHints;
import org.eclipse.persistence.jpa.JpaCache;
import org.eclipse.persistence.queries.FetchGroup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class ContactPersistenceTest {

    static EntityManagerFactory factory;

    @BeforeAll
    static void open() {
        factory = Persistence.createEntityManagerFactory("main");
    }

    @AfterAll
    static void close() {
        factory.close();
    }

    static Contact newContact(String phone, String email) {
        Contact contact = new Contact();
        // Setting the id through the entry before the persist lets callers use getId right after
        // save; phone and email may be null, so the validation test can build its contacts here.
        contact.__getEntityEntry().setGeneratedId(UUID.randomUUID());
        contact.setPhone(phone);
        contact.setEmail(email);
        return contact;
    }

    static <T> T inTransaction(Function<EntityManager, T> work) {
        EntityManager em = factory.createEntityManager();
        try {
            em.getTransaction().begin();
            T result = work.apply(em);
            em.getTransaction().commit();
            return result;
        } finally {
            // Rollback runs only when work or commit threw; after a commit the transaction is no
            // longer active.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    static Contact save(Contact contact) {
        return inTransaction(em -> {
            em.persist(contact);
            return contact;
        });
    }

    // Reads the row from the database, not from the shared cache.
    static Contact load(UUID id) {
        // evictAll empties the factory's shared cache for every entity, not only for this id.
        factory.getCache().evictAll();
        return inTransaction(em -> em.find(Contact.class, id));
    }

    @Test
    void savedContactReadsBackWithTheSameValues() {
        Contact contact = newContact("555-0101", "ann@example.org");
        ((EntityEntryAuditable) contact.__getEntityEntry()).setCreatedBy("ann");
        ((EntityEntryAuditable) contact.__getEntityEntry()).setCreatedDate(ContactEntityTest.CREATED);
        save(contact);

        Contact loaded = load(contact.getId());
        assertNotSame(contact, loaded);
        assertEquals("555-0101", loaded.getPhone());
        assertEquals("ann@example.org", loaded.getEmail());
        assertEquals("ann", loaded.getCreatedBy());
        // isEqual compares instants, so the check holds even if the database returns the date at
        // another offset.
        assertTrue(ContactEntityTest.CREATED.isEqual(loaded.getCreatedDate()));
        // The first persist stores version 1, and each committed edit raises it by one.
        assertEquals(1, loaded.getVersion());
    }

    @Test
    void editStoresTheChangeRaisesVersionAndAStaleCopyFails() {
        UUID id = save(newContact("555-0102", "bob@example.org")).getId();
        // This copy is loaded before the edit, so it keeps version 1 while the row moves to 2.
        Contact stale = load(id);

        inTransaction(em -> {
            em.find(Contact.class, id).setEmail("robert@example.org");
            return null;
        });
        Contact edited = load(id);
        assertEquals("robert@example.org", edited.getEmail());
        assertEquals(2, edited.getVersion());

        stale.setPhone("555-0199");
        // Merging a copy whose version is older than the row's must fail with
        // OptimisticLockException; inTransaction then rolls back, so the row keeps its old phone.
        assertThrows(OptimisticLockException.class, () -> inTransaction(em -> em.merge(stale)));
        assertEquals("555-0102", load(id).getPhone());
    }

    @Test
    void removedContactIsGone() {
        UUID id = save(newContact("555-0103", "cy@example.org")).getId();
        inTransaction(em -> {
            em.remove(em.find(Contact.class, id));
            return null;
        });
        assertNull(load(id));
    }

    @Test
    void phoneIsRequiredAndEmailIsNot() {
        Contact noPhone = newContact(null, "dan@example.org");
        // Validation refuses the missing phone and the transaction is rolled back, so no row is
        // left, as the following load shows.
        assertThrows(ConstraintViolationException.class, () -> save(noPhone));
        assertNull(load(noPhone.getId()));

        Contact noEmail = save(newContact("555-0104", null));
        assertEquals("555-0104", load(noEmail.getId()).getPhone());
    }

    @Test
    void loadedContactHasAnEntryOfItsOwn() {
        UUID id = save(newContact("555-0106", "fay@example.org")).getId();
        // Creates the entry of the instance that EclipseLink caches and clones from.
        List<String> cachedEvents = ContactEntityTest.listen((Contact) ((JpaCache) factory.getCache()).getObject(Contact.class, id));
        // find builds its result by cloning the cached instance, and that clone must get an entry
        // of its own: its change then reaches only its own listener, and nothing reaches
        // cachedEvents.
        Contact loaded = inTransaction(em -> em.find(Contact.class, id));
        List<String> events = ContactEntityTest.listen(loaded);
        assertSame(loaded, loaded.__getEntityEntry().getSource());
        loaded.setEmail("fay@example.net");
        assertEquals(List.of("email: fay@example.org -> fay@example.net"), events);
        assertEquals(List.of(), cachedEvents);
    }

    @Test
    void fieldOutsideTheFetchGroupIsLoadedOnRead() {
        UUID id = save(newContact("555-0105", "eve@example.org")).getId();
        FetchGroup phoneOnly = new FetchGroup();
        phoneOnly.addAttribute("phone");
        // Without the shared cache, so the full row cached by the save is not returned.
        EntityManagerFactory uncached = Persistence.createEntityManagerFactory("main", Map.of(
                PersistenceUnitProperties.CACHE_SHARED_DEFAULT, "false", PersistenceUnitProperties.SESSION_NAME, "uncached"));
        try {
            EntityManager em = uncached.createEntityManager();
            Contact loaded = em.createQuery("select c from Contact c where c.id = :id", Contact.class)
                    .setParameter("id", id).setHint(QueryHints.FETCH_GROUP, phoneOnly).getSingleResult();
            // Under the fetch group only phone was read, so email has not been fetched yet.
            assertFalse(loaded._persistence_isAttributeFetched("email"));
            // Reading the unfetched email makes EclipseLink load it from the database, which gives
            // the stored value.
            assertEquals("eve@example.org", loaded.getEmail());
        } finally {
            uncached.close();
        }
    }
}
