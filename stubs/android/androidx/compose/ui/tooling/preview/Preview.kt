// Stand-in for Compose's @Preview (androidx.compose.ui:ui-tooling-preview, not served here). It only marks a
// composable for the IDE's preview pane and does nothing at run time.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
annotation class Preview(
    val device: String = "",
)
