/*
 * Static logging facade: the shared broadcast tree forwards each debug, info, warn and error call
 * to every tree in a volatile array. Each broadcast method reads that array once, so one call sees
 * a single snapshot even if the array reference is replaced meanwhile.
 */
package app.log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Simplifying the logging feature
 */
public final class Logger {
    /**
     * The only TreeBroadcast instance, since that class's constructor is private; callers log
     * through this field.
     */
    public static final TreeBroadcast broadcast = new TreeBroadcast();

    private static final ArrayList<Tree> trees = new ArrayList<>();

    /**
     * Volatile so that a replaced array is seen by all threads without locking; while it stays
     * empty, broadcasts reach no tree.
     */
    private static volatile Tree[] treeArray = new Tree[0];

    public static Tree[] getTreeArray() {
        return treeArray;
    }

    public static void logThrowable(Throwable t) {
        broadcast.error(t);
    }

    public abstract static class Tree {
        private final ThreadLocal<String> currentTag = new ThreadLocal<>();

        public abstract void debug(String message, Object... args);

        public abstract void info(String message, Object... args);

        public abstract void error(Throwable t);

        public abstract void warn(String message, Object... args);
    }

    /**
     * Forwards every call to each registered tree.
     */
    public static final class TreeBroadcast extends Tree {

        private TreeBroadcast() {
        }

        @Override
        public void debug(String message, Object... args) {
            Tree[] trees = getTreeArray();
            for (Tree tree : trees) {
                // Each tree receives its own copy of the arguments, so one tree changing the array
                // cannot affect what the next tree sees.
                tree.debug(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void info(String message, Object... args) {
            Tree[] trees = getTreeArray();
            for (Tree tree : trees) {
                tree.info(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void error(Throwable t) {
            Tree[] trees = getTreeArray();
            for (Tree tree : trees) {
                tree.error(t);
            }
        }

        @Override
        public void warn(String message, Object... args) {
            Tree[] trees = getTreeArray();
            for (Tree tree : trees) {
                tree.warn(message, Arrays.copyOf(args, args.length));
            }
        }
    }
}
