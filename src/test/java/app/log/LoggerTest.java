/*
 * Checks that Logger sends every debug, info, warn and throwable call to each installed tree, and
 * that no tree can change the arguments seen by another tree or by the caller. The test puts two
 * recorders straight into Logger's private static tree array through reflection, drives the
 * broadcast methods and logThrowable, then resets the array to empty.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoggerTest {

    /** Records each call, then overwrites the first argument it was given. */
    private static class Recorder extends Logger.Tree {
        /**
         * Each entry is the call name, the message and the formatted arguments, so debug("d", "a",
         * 1) is stored as "debug d[a, 1]".
         */
        final List<String> calls = new ArrayList<>();

        private void add(String call, Object[] args) {
            calls.add(call + Arrays.toString(args));
            // Writing to args[0] is the probe. If both trees shared one array, the second recorder
            // would log "changed" instead of "a", and the caller's array would change as well.
            if (args.length > 0) args[0] = "changed";
        }

        public void debug(String message, Object... args) { add("debug " + message, args); }
        public void info(String message, Object... args) { add("info " + message, args); }
        public void warn(String message, Object... args) { add("warn " + message, args); }
        public void error(Throwable t) { calls.add("error " + t.getMessage()); }
    }

    @Test
    public void everyTreeGetsEveryCallWithItsOwnArguments() throws Exception {
        Recorder first = new Recorder(), second = new Recorder();
        Field trees = Logger.class.getDeclaredField("treeArray");
        trees.setAccessible(true);
        Object[] args = {"a", 1};
        // The field is static, so null is passed as the target object.
        trees.set(null, new Logger.Tree[]{first, second});
        try {
            Logger.broadcast.debug("d", args);
            Logger.broadcast.info("i", args);
            Logger.broadcast.warn("w", args);
            Logger.logThrowable(new IllegalStateException("boom"));
        } finally {
            // The reset runs in finally so that a failing call does not leave the recorders
            // installed for later tests.
            trees.set(null, new Logger.Tree[0]);
        }
        List<String> expected = List.of("debug d[a, 1]", "info i[a, 1]", "warn w[a, 1]", "error boom");
        assertEquals(expected, first.calls);
        assertEquals(expected, second.calls);
        // The caller's array still holds "a" even after both recorders wrote to the array they
        // each received.
        assertEquals("a", args[0]);
    }
}
