/*
 * Runs one contact through its life against the "main" persistence unit: store, read back, change,
 * remove, then a store that validation refuses. Each step goes through inTransaction with its own
 * EntityManager, so whatever a step returns is detached afterwards and the next step finds the row
 * again by id. newContact fills in the id and the creation audit values before any setter runs.
 * The one factory serves every step and is closed even when a step throws.
 */
import com.company.test.entity.Contact;
import io.jmix.core.entity.EntityEntryAuditable;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.time.OffsetDateTime;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stores a contact with the phone and email given as arguments, reads it back, changes its email,
 * removes it, and shows that a contact without a phone is refused. Run as the README says.
 */
public class ContactExample {

    public static void main(String[] args) {
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("main");
        try {
            Contact contact = newContact();
            // At least two arguments are needed; with fewer, this throws
            // ArrayIndexOutOfBoundsException before anything is stored, and the finally block
            // still closes the factory.
            contact.setPhone(args[0]);
            contact.setEmail(args[1]);
            inTransaction(factory, em -> {
                em.persist(contact);
                return contact;
            });
            // The id is known before the persist, because newContact set it through the entry.
            UUID id = contact.getId();
            System.out.println("stored:  " + describe(inTransaction(factory, em -> em.find(Contact.class, id))));

            inTransaction(factory, em -> {
                Contact loaded = em.find(Contact.class, id);
                loaded.setEmail("changed." + loaded.getEmail());
                return loaded;
            });
            System.out.println("changed: " + describe(inTransaction(factory, em -> em.find(Contact.class, id))));

            inTransaction(factory, em -> {
                // remove accepts only a managed instance, hence the find in the same
                // EntityManager.
                em.remove(em.find(Contact.class, id));
                return null;
            });
            // The result is printed as it is, because describe would throw NullPointerException on
            // the null that find returns for the removed row.
            System.out.println("removed: found " + inTransaction(factory, em -> em.find(Contact.class, id)));

            Contact noPhone = newContact();
            try {
                inTransaction(factory, em -> {
                    em.persist(noPhone);
                    return noPhone;
                });
            } catch (ConstraintViolationException e) {
                // By the time the exception arrives here, inTransaction has already rolled back
                // and closed its EntityManager; only the first violation is printed.
                ConstraintViolation<?> violation = e.getConstraintViolations().iterator().next();
                System.out.println("refused: " + violation.getPropertyPath() + " " + violation.getMessage());
            }
        } finally {
            factory.close();
        }
    }

    // The framework's part: the generated id and the created-by/date, set through the entity entry.
    static Contact newContact() {
        Contact contact = new Contact();
        contact.__getEntityEntry().setGeneratedId(UUID.randomUUID());
        EntityEntryAuditable audit = (EntityEntryAuditable) contact.__getEntityEntry();
        audit.setCreatedBy(System.getProperty("user.name"));
        audit.setCreatedDate(OffsetDateTime.now());
        return contact;
    }

    static <T> T inTransaction(EntityManagerFactory factory, Function<EntityManager, T> work) {
        EntityManager em = factory.createEntityManager();
        try {
            em.getTransaction().begin();
            T result = work.apply(em);
            em.getTransaction().commit();
            return result;
        } finally {
            // After a successful commit the transaction is no longer active, so rollback runs only
            // when work or commit threw, and that exception then reaches the caller.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    static String describe(Contact contact) {
        return "id=" + contact.getId() + " phone=" + contact.getPhone() + " email=" + contact.getEmail()
                + " version=" + contact.getVersion() + " createdBy=" + contact.getCreatedBy()
                + " createdDate=" + contact.getCreatedDate();
    }
}
