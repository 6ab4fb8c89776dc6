/*
 * Checks that class core passes main, toString, equals and hashCode to the shovel.core vars when
 * those vars are bound, and uses Object's behaviour or throws when they are not. Each test
 * restores every var it changes in a finally block, so the other tests still see the vars as they
 * found them.
 */
package shovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clojure.lang.Compiler;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class CoreTest {
    private static Var var(String name) {
        return RT.var("shovel.core", name);
    }

    @Test
    public void mainPrintsItsArguments() {
        var out = new StringWriter();
        // Binding out to the writer captures what -main prints. The binding is popped even on
        // failure.
        Var.pushThreadBindings(RT.map(RT.OUT, out));
        try {
            core.main(new String[] {"dig", "here"});
        } finally {
            Var.popThreadBindings();
        }
        assertEquals("dig here" + System.lineSeparator(), out.toString());
    }

    @Test
    public void mainWithoutMainFails() {
        new core(); // loads the namespace now, so that it does not bind -main again below
        var main = var("-main");
        var root = main.getRawRoot();
        // With no root value there is no function to call, so main throws.
        main.unbindRoot();
        try {
            core.main(new String[0]);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("shovel.core/-main not defined", e.getMessage());
        } finally {
            main.bindRoot(root);
        }
    }

    @Test
    public void methodsAnswerThroughTheNamespaceWhenBound() {
        var c = new core();
        // The vars start unbound, so these calls fall back to Object's behaviour.
        assertEquals("shovel.core@" + Integer.toHexString(System.identityHashCode(c)), c.toString());
        assertTrue(c.equals(c));
        assertFalse(c.equals("dug"));
        assertEquals(System.identityHashCode(c), c.hashCode());
        try {
            c.clone();
            fail();
        } catch (Exception e) {
            assertEquals(CloneNotSupportedException.class, e.getClass());
        }

        var names = new String[] {"-toString", "-equals", "-hashCode"};
        // 4294967298 is 2^32 + 2, so hashCode keeps the low 32 bits and returns 2.
        var fns = new String[] {"(fn [_] \"dug\")", "(fn [_ o] (= \"dug\" o))", "(fn [_] 4294967298)"};
        try {
            for (int i = 0; i < names.length; i++) {
                var(names[i]).bindRoot(Compiler.eval(RT.readString(fns[i])));
            }
            assertEquals("dug", c.toString());
            assertTrue(c.equals("dug"));
            assertEquals(2, c.hashCode());
        } finally {
            // Unbinding returns each var to the unbound state the fallback checks rely on.
            for (String name : names) {
                var(name).unbindRoot();
            }
        }
    }
}
