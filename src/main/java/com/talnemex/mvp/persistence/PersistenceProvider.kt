/*
 * Gives access to a PresentersPersistence through a read-only property.
 */
package com.talnemex.mvp.persistence

interface PersistenceProvider {
    val persistence: PresentersPersistence
}
