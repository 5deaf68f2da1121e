package com.live.ricotv

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Shared by the tests: fresh Remote Config values and an empty Firestore before each test. */
fun reset(vararg config: Pair<String, Any>) {
    // These defaults replace the previous test's. Nothing is fetched, so they are the values the
    // app reads.
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*config))
    // After terminate, the next getInstance call builds a new instance.
    FirebaseFirestore.getInstance().terminate()
}

fun add(path: String, vararg documents: Map<String, Any>) {
    documents.forEach { FirebaseFirestore.getInstance().collection(path).add(it) }
    // idle delivers the additions to snapshot listeners before the test reads any list.
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the drawer's frames to its end: it moves while drawn, and Robolectric draws nothing. */
fun settle(drawer: DrawerLayout) = repeat(60) {
    drawer.computeScroll()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}

/** The text of the view [id] in each card the list shows, in order. */
fun RecyclerView.texts(id: Int): List<String> =
    (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

fun RecyclerView.tap(position: Int, cardId: Int) {
    // position is a child index, so it counts only the cards laid out on screen.
    getChildAt(position).findViewById<View>(cardId).performClick()
    idle()
}

fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

/** The dialogs this screen has shown since the last reset: earlier tests' screens may show theirs. */
fun Activity.dialogs() = ShadowDialog.getShownDialogs()
    .filter { dialog -> generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === this } }.toSet()

/** The tamper check's next tick shows [warning] again and no new dialog; destroyed, the screen shows none. */
fun ActivityController<out Activity>.keepsOnlyUntilDestroyed(warning: Dialog) {
    val screen = get()
    // This waits one more tick: the same dialog must remain, with no second one.
    Thread.sleep(1300)
    idle()
    assertEquals(setOf(warning), screen.dialogs())

    pause().stop().destroy()
    // Clearing the record means any dialog seen after destroy would be new.
    ShadowDialog.reset()
    Thread.sleep(1300)
    idle()
    assertEquals(emptySet<Dialog>(), screen.dialogs())
}
