/*
 * Checks that CoroutineServiceLoader yields exactly one main dispatcher factory and exactly one
 * exception pre-handler, the Android one. The dispatcher created from that factory is shown to
 * post work to the main looper: a dispatched block runs only after Robolectric idles that looper.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.Iterator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineServiceLoaderTest {

    @Test
    public void loadsTheAndroidMainDispatcherAndExceptionPreHandler() {
        Iterator<?> factories = CoroutineServiceLoader.loadDispatcherFactories();
        // The list of all loaded factories is passed as empty.
        MainCoroutineDispatcher main = ((MainDispatcherFactory) factories.next()).createDispatcher(Collections.emptyList());
        assertFalse(factories.hasNext());
        boolean[] ran = {false};
        main.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran[0] = true);
        // dispatch only queues the block. It has not run yet because the main looper is paused.
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);

        Iterator<?> handlers = CoroutineServiceLoader.loadExceptionHandlers();
        assertTrue(handlers.next() instanceof AndroidExceptionPreHandler);
        assertFalse(handlers.hasNext());
    }
}
