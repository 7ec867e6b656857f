package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Intrinsics

// The short names that ClickHandler calls, each handing on to kotlin-stdlib or kotlinx-coroutines.

object qw {
    @JvmStatic fun f(value: Any?, name: String) = Intrinsics.checkNotNullParameter(value, name)
    @JvmStatic fun e(value: Any?, expression: String) = Intrinsics.checkNotNullExpressionValue(value, expression)
    @JvmStatic fun m(name: String) = Intrinsics.throwUninitializedPropertyAccessException(name)
}

object ki0 { @JvmStatic fun P(text: CharSequence) = text.isBlank() }

object gi0 { @JvmStatic fun I(text: String) = text.trimIndent() }

object oi0 { @JvmStatic fun n0(text: CharSequence) = text.trim() }

object bh { @JvmStatic fun a(context: CoroutineContext) = CoroutineScope(context) }

object vj { @JvmField val a_4 = Dispatchers.IO }

object jw {
    @JvmStatic fun x(owner: LifecycleOwner) = owner.lifecycleScope

    /** launch(context, block); defaults masks the arguments left at their default (3: context and start). */
    @JvmStatic fun C(scope: CoroutineScope, context: CoroutineContext?, block: suspend (CoroutineScope) -> Unit, defaults: Int) =
        scope.launch(context ?: EmptyCoroutineContext) { block(this) }
}
