// Stand-in for the Flutter embedding: what a Flutter activity shows until Flutter UI is drawn.
package io.flutter.embedding.android;

public interface SplashScreen {
}
