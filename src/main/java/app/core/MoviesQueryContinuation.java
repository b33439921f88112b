/*
 * Keeps suspension state for MoviesViewModel.loadMovieDetails. When resumed it stores the result,
 * sets the top bit of label, and calls that function again with the stored model, a null second
 * argument and this object.
 */
package app.core;

import com.torbevio.cbplayer.feature.movies.MoviesViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MoviesQueryContinuation extends ContinuationImpl {
    public final MoviesViewModel model;
    public app.Movie item;
    public Object value;
    public Object result;
    public int label;

    public MoviesQueryContinuation(MoviesViewModel moviesViewModel, Continuation continuation) {
        super(continuation);
        this.model = moviesViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MoviesViewModel.loadMovieDetails(this.model, null, this);
    }
}
