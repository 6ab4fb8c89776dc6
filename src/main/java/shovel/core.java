/*
 * Forwards this class's object methods and program entry point to functions in the Clojure
 * namespace shovel.core, which loads when the class initializes. Each method reads a private var
 * and, when it is bound, calls that function with this (and any argument); otherwise it uses the
 * Object behaviour, except main, which throws.
 */
package shovel;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class core {
    /**
     * Static fields initialize before the static block, so these vars exist even if the loaded
     * namespace never defines them; isBound covers that case.
     */
    private static final Var mainVar = Var.internPrivate("shovel.core", "-main");

    private static final Var equalsVar = Var.internPrivate("shovel.core", "-equals");

    private static final Var toStringVar = Var.internPrivate("shovel.core", "-toString");

    private static final Var hashCodeVar = Var.internPrivate("shovel.core", "-hashCode");

    private static final Var cloneVar = Var.internPrivate("shovel.core", "-clone");

    static {
        // Load the Clojure namespace that implements this class
        RT.var("clojure.core", "load").invoke("/shovel/core");
    }

    @Override
    public Object clone() {
        try {
            var fn = cloneVar.isBound() ? cloneVar.get() : null;
            return fn != null ? ((IFn) fn).invoke(this) : super.clone();
        } catch (Throwable t) {
            // Checked exceptions from the function or super.clone propagate as is, without
            // wrapping.
            throw rethrow(t);
        }
    }

    @Override
    public int hashCode() {
        var fn = hashCodeVar.isBound() ? hashCodeVar.get() : null;
        // The function's result must be a Number; a Long is narrowed by intValue.
        return fn != null ? ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public String toString() {
        var fn = toStringVar.isBound() ? toStringVar.get() : null;
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.toString();
    }

    @Override
    public boolean equals(Object other) {
        var fn = equalsVar.isBound() ? equalsVar.get() : null;
        return fn != null ? (boolean) ((IFn) fn).invoke(this, other) : super.equals(other);
    }

    public static void main(String[] args) {
        var fn = mainVar.isBound() ? mainVar.get() : null;
        if (fn != null) {
            ((IFn) fn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("shovel.core/-main not defined");
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked included, leaves unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
