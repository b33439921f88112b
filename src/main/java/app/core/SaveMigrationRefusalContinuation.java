/*
 * Holds suspension state for FavoritesRepository.saveMigrationRefusal. On resumption it records
 * the result, sets the top bit of label, and calls that method again with two null arguments and
 * this object as its continuation.
 */
package app.core;

import com.torbevio.cbplayer.core.favorites.FavoritesRepository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveMigrationRefusalContinuation extends ContinuationImpl {
    public final FavoritesRepository repository;
    public Object result;
    public int label;

    public SaveMigrationRefusalContinuation(FavoritesRepository favoritesRepository, Continuation continuation) {
        super(continuation);
        this.repository = favoritesRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.saveMigrationRefusal(null, null, this);
    }
}
