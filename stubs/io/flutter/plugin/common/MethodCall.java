package io.flutter.plugin.common;

/** Stand-in for the Flutter engine (not served here): only the members the app calls; the Dart side is not rebuilt. */
public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
