// Stand-in for Compose's @PreviewLightDark (androidx.compose.ui:ui-tooling-preview, not served here): a preview in
// the light and the dark theme. It does nothing at run time.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
@Preview
annotation class PreviewLightDark
