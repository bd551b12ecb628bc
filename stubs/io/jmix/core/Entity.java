// Stand-in for the Jmix framework, which Maven Central does not serve: only what Contact uses.
package io.jmix.core;

import java.io.Serializable;

public interface Entity extends Serializable {

    EntityEntry __getEntityEntry();

    void __copyEntityEntry();
}
