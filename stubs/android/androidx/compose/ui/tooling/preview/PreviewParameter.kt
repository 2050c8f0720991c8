// Stand-in for Compose's @PreviewParameter and PreviewParameterProvider (androidx.compose.ui:ui-tooling-preview,
// not served here): a preview parameter takes each value its provider gives. Nothing reads them at run time.
package androidx.compose.ui.tooling.preview

import kotlin.reflect.KClass

interface PreviewParameterProvider<T> {
    val values: Sequence<T>
    val count: Int get() = values.count()
}

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PreviewParameter(
    val provider: KClass<out PreviewParameterProvider<*>>,
)
