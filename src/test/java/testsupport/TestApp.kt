package testsupport

import android.content.pm.PackageInfo
import android.provider.Settings
import backend.BackendServer
import com.facebook.internal.FacebookInitProvider
import com.welriro.fastproxy.base.MyApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a device before the app starts: an android id, a Play Store package (so the
 * advertising-id lookup fails at once instead of binding), the Facebook init provider (library
 * manifests are not merged) and the stand-in backend the app is pointed at through backend.url.
 */
class TestApp : MyApplication() {
    override fun onCreate() {
        // All of this goes before super.onCreate so the app starts with it in place.
        System.setProperty("backend.url", backend.url)
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        shadowOf(packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "$packageName.FacebookInitProvider")
        super.onCreate()
    }

    companion object {
        /** One stand-in backend for the whole test JVM. */
        val backend: BackendServer by lazy { BackendServer().start() }
    }
}
