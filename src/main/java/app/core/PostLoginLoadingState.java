/*
 * Immutable snapshot of the post-login loading screen: images, status message, loading and error
 * flags, navigation flags, step list, fallback mode and next route. New values come from the
 * constructors or copy$default, never from changing fields. copy$default always carries
 * isFallbackMode and nextRoute over unchanged, and equals, hashCode and toString are built from
 * the first eight fields only.
 */
package app.core;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class PostLoginLoadingState {

    public final String backgroundUrl;

    public final String logoUrl;

    public final String message;

    public final boolean isLoading;

    public final String errorMessage;

    public final boolean navigateToLogin;

    public final boolean isDone;

    public final List steps;

    public final boolean isFallbackMode;

    public final String nextRoute;

    /**
     * Bit 4 of i2 picks the message and bit 128 swaps list for an empty step list: i2 = 132 gives
     * "Preparando conteúdo..." with no steps, while i2 = 0 gives "TV ao vivo..." with list. Images
     * and error start null, isLoading true, the other flags false.
     */
    public PostLoginLoadingState(List list, int i2) {
        this(null, null, (i2 & 4) != 0 ? "Preparando conte\u00fado..." : "TV ao vivo...", true, null, false, false, (i2 & 128) != 0 ? CollectionsKt.emptyList() : list);
    }

    /**
     * Leaves isFallbackMode false and nextRoute null; use the ten-argument constructor to set
     * them.
     */
    public PostLoginLoadingState(String str, String str2, String str3, boolean z, String str4, boolean z2, boolean z3, List list) {
        this.backgroundUrl = str;
        this.logoUrl = str2;
        this.message = str3;
        this.isLoading = z;
        this.errorMessage = str4;
        this.navigateToLogin = z2;
        this.isDone = z3;
        this.steps = list;
        this.isFallbackMode = false;
        this.nextRoute = null;
    }

    /** With the fallback mode (the static live catalog only) and the route to go on to. */
    public PostLoginLoadingState(String str, String str2, String str3, boolean z, String str4, boolean z2, boolean z3, List list, boolean z4, String str5) {
        this.backgroundUrl = str;
        this.logoUrl = str2;
        this.message = str3;
        this.isLoading = z;
        this.errorMessage = str4;
        this.navigateToLogin = z2;
        this.isDone = z3;
        this.steps = list;
        this.isFallbackMode = z4;
        this.nextRoute = str5;
    }

    // Each bit set in the mask keeps the current value of the matching field.
    public static PostLoginLoadingState copy$default(PostLoginLoadingState postLoginLoadingState, String str, String str2, String str3, boolean z, String str4, List list, int i2) {
        // With mask 147 (1 + 2 + 16 + 128), only message and isLoading come from the arguments:
        // copy$default(s, null, null, "Done", false, null, null, 147) returns s with message
        // "Done" and isLoading false.
        String str5 = (i2 & 1) != 0 ? postLoginLoadingState.backgroundUrl : str;
        String str6 = (i2 & 2) != 0 ? postLoginLoadingState.logoUrl : str2;
        String str7 = (i2 & 4) != 0 ? postLoginLoadingState.message : str3;
        boolean z2 = (i2 & 8) != 0 ? postLoginLoadingState.isLoading : z;
        String str8 = (i2 & 16) != 0 ? postLoginLoadingState.errorMessage : str4;
        // No argument supplies these two values, so they keep the current ones.
        boolean z3 = postLoginLoadingState.navigateToLogin;
        boolean z4 = postLoginLoadingState.isDone;
        // Bits 32 and 64 are read by nothing here, so setting them changes nothing.
        List list2 = (i2 & 128) != 0 ? postLoginLoadingState.steps : list;
        postLoginLoadingState.getClass();
        // isFallbackMode and nextRoute always come from the source, so no mask bit can change
        // them.
        return new PostLoginLoadingState(str5, str6, str7, z2, str8, z3, z4, list2, postLoginLoadingState.isFallbackMode, postLoginLoadingState.nextRoute);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostLoginLoadingState)) {
            return false;
        }
        PostLoginLoadingState postLoginLoadingState = (PostLoginLoadingState) obj;
        // Intrinsics.areEqual treats two nulls as equal, so states with unset URLs or error still
        // compare equal; steps is compared with the list's own equals.
        if (!Intrinsics.areEqual(this.backgroundUrl, postLoginLoadingState.backgroundUrl) || !Intrinsics.areEqual(this.logoUrl, postLoginLoadingState.logoUrl) || !Intrinsics.areEqual(this.message, postLoginLoadingState.message) || this.isLoading != postLoginLoadingState.isLoading || !Intrinsics.areEqual(this.errorMessage, postLoginLoadingState.errorMessage) || this.navigateToLogin != postLoginLoadingState.navigateToLogin || this.isDone != postLoginLoadingState.isDone || !Intrinsics.areEqual(this.steps, postLoginLoadingState.steps)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        String str = this.backgroundUrl;
        // Uses the multiply-by-31 scheme; null strings add 0 and booleans add 1231 or 1237, the
        // values Boolean.hashCode gives.
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.logoUrl;
        int iCombine = HashHelper.combine((iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31, 31, this.message) + (this.isLoading ? 1231 : 1237);
        String str3 = this.errorMessage;
        return this.steps.hashCode() + (((((((iCombine * 31) + (str3 != null ? str3.hashCode() : 0)) * 31) + (this.navigateToLogin ? 1231 : 1237)) * 31) + (this.isDone ? 1231 : 1237)) * 31);
    }

    public final String toString() {
        return "PostLoginLoadingUiState(backgroundUrl=" + this.backgroundUrl + ", logoUrl=" + this.logoUrl + ", message=" + this.message + ", isLoading=" + this.isLoading + ", errorMessage=" + this.errorMessage + ", navigateToLogin=" + this.navigateToLogin + ", isDone=" + this.isDone + ", steps=" + this.steps + ")";
    }
}
