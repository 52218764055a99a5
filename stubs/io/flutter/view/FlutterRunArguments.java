// Stand-in for the Flutter embedding: what a v1 view runs.
package io.flutter.view;

public class FlutterRunArguments {
    public String bundlePath;
    public String entrypoint;
}
