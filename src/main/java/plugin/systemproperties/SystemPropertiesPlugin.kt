package plugin.systemproperties

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** SystemPropertiesPlugin */
class SystemPropertiesPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  suspend fun getSystemProperty(key: String): String {
    try {
      // Run Android shell command `getprop <key>` on a background coroutine.
      val process = withContext(Dispatchers.IO) {
        println("getprop $key in coroutine").also { print("getprop $key") }
        // A blank key runs plain getprop, which prints every property rather than one value.
        val command = if (key.isBlank()) arrayOf("getprop") else arrayOf("getprop", key)
        Runtime.getRuntime().exec(command)
      }

      // Read input stream from the process output, on a background coroutine.
      val output = withContext(Dispatchers.IO) {
        // readText reads until the process closes its output; use then closes the reader, and
        // destroy ends the process and closes its other streams.
        process.inputStream.bufferedReader().use { it.readText() }.also { process.destroy() }
      }

      return output
    } catch (e: IOException) {
      return ""
    }
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // This channel name has to match the one used on the Dart side.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "android_system_properties")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "getSystemProperties") {
      // A missing key becomes an empty string, so every property is returned.
      val key = call.argument<String>("key")
      // getprop runs on the IO dispatcher, so the main thread is not held; the answer is given
      // on the main thread, as Flutter expects.
      CoroutineScope(Dispatchers.Main).launch {
        result.success(getSystemProperty(key ?: ""))
      }
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops calls arriving after the engine detaches.
    channel.setMethodCallHandler(null)
  }
}
