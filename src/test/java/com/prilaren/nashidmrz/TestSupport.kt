package com.prilaren.nashidmrz

import android.os.Looper
import backend.BackendServer
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Runs the main looper until the condition holds; fails after ten seconds. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Runs the main looper for a while, for answers that should change nothing. */
fun settle() {
    val end = System.currentTimeMillis() + 1_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A small JPEG, as chips hold faces. */
fun jpeg(): ByteArray = ByteArrayOutputStream().also {
    ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it)
}.toByteArray()

/** Points the SDK's servers at the backend stand-in, as the known company with its register token. */
fun useBackend(server: BackendServer) {
    NashidSDK.getInstance().setBaseURL(server.url())
    NashidSDK.getInstance().setRegisterToken("reg-7f3a9c")
    NashidSDK.getInstance().setCompanyUUID("7d1c2f0e-5a41-4b8e-9c3d-2e6f8a9b0c11")
    OtherConstant.getInstance().setMainBaseUrl(server.url())
}
