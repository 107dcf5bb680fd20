/*
 * Declares an abstract coroutine scope whose subclasses must supply coroutineContext.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

abstract class j : CoroutineScope
