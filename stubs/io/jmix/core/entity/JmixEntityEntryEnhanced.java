// Stand-in for the Jmix framework, which Maven Central does not serve: only what Contact uses.
package io.jmix.core.entity;

public interface JmixEntityEntryEnhanced {
}
